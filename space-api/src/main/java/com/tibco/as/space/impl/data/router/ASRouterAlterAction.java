/*
 * Router alter action that carries a new and an old space definition after the common header,
 * writing and reading them in that order.
 */
package com.tibco.as.space.impl.data.router;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.router.RouterAlterAction;

/**
 * Fields, as in the persistence AlterAction: the new space definition, then the old one.
 */
public class ASRouterAlterAction extends RouterAlterAction {

	/**
	 * Both definitions exist from construction, so deserializeFields decodes into them and the
	 * getters never return null. The getters hand out these same objects rather than copies.
	 */
	ASFullSpaceDef spaceDef = new ASFullSpaceDef();
	ASFullSpaceDef oldSpaceDef = new ASFullSpaceDef();

	public String getObjectName() {
		return "AlterAction";
	}

	public SpaceDef getSpaceDef() {
		return spaceDef;
	}

	public SpaceDef getOldSpaceDef() {
		return oldSpaceDef;
	}

	protected void serializeFields(ASEncoder encoder) throws ASSerializerException {
		spaceDef.serialize(encoder);
		oldSpaceDef.serialize(encoder);
	}

	protected void deserializeFields(ASDecoder decoder) throws ASSerializerException {
		spaceDef.deserialize(decoder);
		oldSpaceDef.deserialize(decoder);
	}
}
