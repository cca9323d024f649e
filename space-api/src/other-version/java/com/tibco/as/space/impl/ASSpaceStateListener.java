/*
 * Reports space state changes to a SpaceStateListener from put events on tuples that hold a space
 * name and a numeric state. For a put that replaces an old tuple, both states are decoded through
 * EnumHelper, and the callback fires only when they differ. A first put always reports.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.impl.serializer.EnumHelper;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SpaceStateListener;

public class ASSpaceStateListener implements PutListener {

	private SpaceStateListener listener;

	public ASSpaceStateListener(SpaceStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPut(PutEvent event) {
		Tuple tp = event.getTuple();
                String spaceName = tp.getString("space_name");
                int stateInt = tp.getInt("state");
                SpaceDef.SpaceState newState = EnumHelper.getSpaceState(stateInt);
		if (event.hasOldTuple()) {
                    Tuple old = event.getOldTuple();
                    stateInt = old.getInt("state");
                    SpaceDef.SpaceState oldState = EnumHelper.getSpaceState(stateInt);
                    // only report actual state changes
                    if (newState == oldState) return;
		}
		// stateInt is reused for the old value, but newState was computed before that, so the
		// state reported is always the new one.
		this.listener.onStateChange(spaceName, newState);
	}

}
