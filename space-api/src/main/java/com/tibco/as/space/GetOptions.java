/*
 * Options type whose create factory returns the ASGetOptions implementation.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASGetOptions;

public abstract class GetOptions implements SpaceOptions<GetOptions> {

	public static GetOptions create() {
		return new ASGetOptions();
	}

}
