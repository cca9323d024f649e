package com.tibco.as.space;

import com.tibco.as.space.impl.ASSNFileReader;

import java.io.File;
import java.util.BitSet;
import java.util.Collection;

/**
 * <code>SNFileReader</code> is the interface to be used by AS clients
 * to read transaction logs datastore files.
 * 
 *
 */
public abstract class SNFileReader {

	/**
	 * Read the specified datastore file.
	 * 
	 * @param datastore
	 *            the file
	 * @return the file reader
	 * @throws ASException
	 *             if an error occurs
	 */
	public static SNFileReader read(File datastore) throws ASException {
		// Opens the whole file with no metaspace, space or member filter. If the ASSNFileReader
		// constructor throws, the ASException reaches the caller and no reader is returned.
		return new ASSNFileReader(datastore);
	}

	/**
	 * Read the specified datastore file.
	 * 
	 * @param datastore
	 *            the file.
	 * @param metaspaceName
	 *            the name of the metaspace to filter with.
	 * @param spaceName
	 *            the name of the space to filter with.
	 * @param memberName
	 *            the name of the member to filter with.
	 * @return the file reader
	 * @throws ASException
	 *             if an error occurs
	 */
	public static SNFileReader open(File datastore, String metaspaceName,
			String spaceName, String memberName) throws ASException {
		// Like read, but limits the contents to the given metaspace, space and member names. Each
		// call creates a new reader, whose resources the caller releases with close().
		return new ASSNFileReader(datastore, metaspaceName, spaceName,
				memberName);
	}

	/**
	 * Return the field bits set.
	 * 
	 * @return the field bits set
	 * @throws ASException
	 *             if an error occurs
	 */
	public abstract BitSet getBitSet() throws ASException;

	/**
	 * Return the next tuple.
	 * 
	 * @return the tuple
	 * @throws ASException
	 *             if an error occurs
	 */
	public abstract Tuple next() throws ASException;

	/**
	 * Return the fields.
	 *         
	 * @return  the fields
	 */
	public abstract Collection<FieldDef> getFields();

	/**
	 * Return the space definition corresponding to the file contents.
	 * 
	 * @return the space definition
	 */
	public abstract SpaceDef getSpaceDef();

	/**
	 * Closes the reader,releasing any system resources associated with it.
	 * 
	 * @throws ASException
	 *             if an error occurs
	 */
	public abstract void close() throws ASException;

}
