/*
 * Turns put events on a space-state tuple into onStateChange calls that carry the space name and
 * the state decoded by EnumHelper.getSpaceState. When the put replaced an earlier tuple, the
 * decoded old and new states are compared, and the call is skipped if they are equal. A put that
 * changes only other fields therefore produces no notification, while a first put always does.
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

	public ASSpaceStateListener(SpaceStateListener l) {
		this.listener = l;
	}

	@Override
	public void onPut(PutEvent e) {
		Tuple tuple = e.getTuple();
		String spaceName = tuple.getString("space_name");
		int state = tuple.getInt("state");
		SpaceDef.SpaceState spaceState = EnumHelper.getSpaceState(state);

		if( e.hasOldTuple() ){
			Tuple old = e.getOldTuple();
			int oldState = old.getInt("state");
			SpaceDef.SpaceState oldSpaceState = EnumHelper.getSpaceState(oldState);
			// == compares the decoded values, so two equal decodes suppress the call, and so do
			// two null decodes.
			if(spaceState == oldSpaceState){
				// if state do not changed, just return
				return;
			}
		}

		listener.onStateChange(spaceName, spaceState);
	}
}
