/*
 * Encodes and decodes the header shared by all router actions and leaves the action-specific part
 * to serializeFields and deserializeFields, which subclasses override. serialize opens the outer
 * sequence named by getObjectName and writes the three header strings inside an "Action" sequence.
 * It then calls the field hook and closes the outer sequence; deserialize reads back in the same
 * order. The static helpers give subclasses a null marker for optional strings and tuples.
 */
package com.tibco.as.space.impl.data.router;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.router.RouterAction;

/**
 * Base of the router actions. Wire form, like the persistence actions: a sequence named by
 * getObjectName() holding an "Action" sequence (metaspace name, space name, request id), then the
 * fields of the concrete action.
 */
public abstract class ASRouterAction extends RouterAction implements ASSerializable {

	/**
	 * In this class these are set only by deserialize, so the getters return null until then.
	 */
	String metaspaceName;
	String spaceName;
	String requestId;

	public String getRequestId() {
		return requestId;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public String getMetaspaceName() {
		return metaspaceName;
	}

	/**
	 * Encodes into a fresh encoder and returns its data as a byte array; an ASSerializerException
	 * is rethrown as an ASException with SYS_ERROR status.
	 */
	public byte[] serialize() throws ASException {
		try {
			ASEncoder encoder = new ASEncoder();
			serialize(encoder);
			return encoder.getData().trimBytes();
		} catch (ASSerializerException e) {
			throw new ASException(ASStatus.SYS_ERROR, e);
		}
	}

	public void serialize(ASEncoder encoder) throws ASSerializerException {
		encoder.encodeSequenceStart(getObjectName());
		encoder.encodeSequenceStart("Action");
		// The header strings are written directly, without the null marker the helpers add, and
		// deserialize reads them back as plain strings.
		encoder.encodeString(new ASString(metaspaceName));
		encoder.encodeString(new ASString(spaceName));
		encoder.encodeString(new ASString(requestId));
		encoder.encodeSequenceEnd();
		serializeFields(encoder);
		encoder.encodeSequenceEnd();
	}

	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		decoder.decodeSequenceStart(getObjectName());
		decoder.decodeSequenceStart("Action");
		metaspaceName = decoder.decodeString(null).getValue();
		spaceName = decoder.decodeString(null).getValue();
		requestId = decoder.decodeString(null).getValue();
		decoder.decodeSequenceEnd("Action");
		// Subclass fields sit between the header and the end of the outer sequence, so each pair
		// of hooks must read exactly what the other writes.
		deserializeFields(decoder);
		decoder.decodeSequenceEnd(getObjectName());
	}

	/**
	 * The fields of the concrete action; open and close actions have none.
	 */
	protected void serializeFields(ASEncoder encoder) throws ASSerializerException {
	}

	protected void deserializeFields(ASDecoder decoder) throws ASSerializerException {
	}

	static void encodeString(ASEncoder encoder, String value) throws ASSerializerException {
		if (value == null) {
			encoder.encodeNull();
		} else {
			encoder.encodeString(new ASString(value));
		}
	}

	/**
	 * Peeks for the null marker before reading and consumes it explicitly, so the next read starts
	 * at the following value.
	 */
	static String decodeString(ASDecoder decoder) throws ASSerializerException {
		if (decoder.isNull()) {
			decoder.decodeNull();
			return null;
		}
		return decoder.decodeString(null).getValue();
	}

	/**
	 * Same null-marker handling as decodeString; a present tuple is read into a new ASTuple.
	 */
	static Tuple decodeTuple(ASDecoder decoder) throws ASSerializerException {
		if (decoder.isNull()) {
			decoder.decodeNull();
			return null;
		}
		ASTuple tuple = new ASTuple();
		tuple.deserialize(decoder);
		return tuple;
	}
}
