/*
 * Carries the outcome of a router action back to the sender: the request and log number it
 * answers, the source site, an optional tuple and an optional error. The setters return this for
 * chaining. hasError, getStatus and getError are all derived from the single exception field.
 * serialize writes an "ActionResult" sequence and deserialize reads the same fields in the same
 * order, rebuilding the error from its message alone.
 */
package com.tibco.as.space.impl.data.router;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.router.RouterActionResult;
import com.tibco.as.space.router.RouterWriteAction;

/**
 * Result of a router action. Wire form, like the persistence ActionResult: an "ActionResult"
 * sequence of request id, log number, source site name (or null), tuple (or null) and exception
 * (or null).
 */
public class ASRouterActionResult extends RouterActionResult {

	String requestId;
	long logNum;
	String sourceSiteName;
	Tuple tuple;
	ASException exception;

	public ASRouterActionResult() {
	}

	/**
	 * The result of a write action, answered for the given source site.
	 */
	public ASRouterActionResult(RouterWriteAction action, String sourceSiteName) {
		// Request id and log number are copied from the action so the sender can match this result
		// to it; tuple and exception start null, so a new result reports OK.
		this.requestId = action.getRequestId();
		this.logNum = action.getLogNum();
		this.sourceSiteName = sourceSiteName;
	}

	public String getRequestId() {
		return requestId;
	}

	public long getLogNum() {
		return logNum;
	}

	public String getSourceSiteName() {
		return sourceSiteName;
	}

	public RouterActionResult setFailed() {
		exception = new ASException(ASStatus.ROUTE_ERROR, "route failed");
		return this;
	}

	public RouterActionResult setFailed(ASException e) {
		exception = e;
		return this;
	}

	public RouterActionResult setTuple(Tuple tuple) {
		this.tuple = tuple;
		return this;
	}

	public Tuple getTuple() {
		return tuple;
	}

	public ASException getError() {
		return exception;
	}

	/**
	 * OK exactly when no exception is set; otherwise the status the exception itself carries.
	 */
	public ASStatus getStatus() {
		return exception == null ? ASStatus.OK : exception.getStatus();
	}

	public boolean hasError() {
		return exception != null;
	}

	public byte[] serialize() throws ASException {
		try {
			ASEncoder encoder = new ASEncoder();
			encoder.encodeSequenceStart("ActionResult");
			// A null request id is sent as an empty string, so after a round trip getRequestId
			// returns "" rather than null.
			encoder.encodeString(new ASString(requestId == null ? "" : requestId));
			encoder.encodeLong(logNum);
			ASRouterAction.encodeString(encoder, sourceSiteName);
			// Tuple and exception may be null; deserialize reads the tuple with decodeTuple, which
			// takes either a null marker or a tuple sequence.
			encoder.encodeObject(tuple);
			encoder.encodeException(exception);
			encoder.encodeSequenceEnd();
			return encoder.getData().trimBytes();
		} catch (ASSerializerException e) {
			throw new ASException(ASStatus.SYS_ERROR, e);
		}
	}

	public void deserialize(byte[] serialized) throws ASException {
		try {
			deserialize(new ASDecoder(new ASArrayBuffer(serialized, 0, serialized.length)));
		} catch (ASSerializerException e) {
			throw new ASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * The exception comes back as a ROUTE_ERROR carrying the message of its first frame; its
	 * other frames are skipped.
	 */
	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		decoder.decodeSequenceStart("ActionResult");
		requestId = decoder.decodeString(null).getValue();
		logNum = decoder.decodeLong(0);
		sourceSiteName = ASRouterAction.decodeString(decoder);
		tuple = ASRouterAction.decodeTuple(decoder);
		// A null marker in the exception slot means no error, so exception stays as it was and a
		// fresh result keeps hasError false.
		if (decoder.isNull()) {
			decoder.decodeNull();
		} else {
			String message = null;
			decoder.decodeSequenceStart("Exception");
			decoder.decodeNull();
			decoder.decodeBool(false);
			// When the exception sequence ends right after the flag, message stays null and the
			// rebuilt exception carries no message.
			if (!decoder.isSequenceEnd()) {
				decoder.decodeString(null);
				message = decoder.decodeString(null).getValue();
			}
			decoder.decodeSequenceEnd("Exception");
			// The status here is always ROUTE_ERROR, whatever status the sender's exception had; a
			// SYS_ERROR sent over comes back as ROUTE_ERROR.
			exception = new ASException(ASStatus.ROUTE_ERROR, message);
		}
		decoder.decodeSequenceEnd("ActionResult");
	}
}
