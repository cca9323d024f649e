/*
 * Listener subtype called when a SpaceDef is defined, altered or dropped; onAlter receives both
 * the new and the old definition.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.SpaceDef;

public interface SpaceDefListener extends Listener {

	public void onDefine(SpaceDef spaceDef);

	public void onAlter(SpaceDef spaceDef, SpaceDef oldSpaceDef);

	public void onDrop(SpaceDef spaceDef);

}
