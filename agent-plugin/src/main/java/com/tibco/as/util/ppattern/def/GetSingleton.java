package com.tibco.as.util.ppattern.def;

/**
 * Gives access to the single instance of the implementing type.
 *
 * @param <INS> the implementing type itself
 */
public interface GetSingleton<INS extends GetSingleton<INS> > {

	/**
	 * Returns the single instance; INS lets callers use it without casting.
	 */
	public INS get();
	
	
}
