/*
 * Single callback that reports a named space's new SpaceState.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.SpaceDef;

public interface SpaceStateListener {

	public void onStateChange(String spaceName, SpaceDef.SpaceState spaceState);

}
