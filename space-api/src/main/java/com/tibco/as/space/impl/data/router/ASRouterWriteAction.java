/*
 * Carries a batch of put and take operations for the router, plus the sites, transaction and
 * replay data that go with it. serializeFields chooses each operation's sequence name by its type
 * and writes its space name and tuple; put operations add further fields. deserializeFields reads
 * the name of each sequence first, rebuilds the operation as the nested PutOp or TakeOp class, and
 * appends it to ops. Optional values travel through the ASRouterAction helpers as null markers.
 */
package com.tibco.as.space.impl.data.router;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.ASStringList;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.router.RouterPutOp;
import com.tibco.as.space.router.RouterTakeOp;
import com.tibco.as.space.router.RouterWriteAction;
import com.tibco.as.space.router.RouterWriteOp;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Fields, in the order of the persistence WriteAction: log number, source site, target sites
 * ("StringList" or null), transaction id (or null), an "OpList" of "PutOp" / "TakeOp" sequences,
 * the replay flag and the closure tuple (or null).
 */
public class ASRouterWriteAction extends RouterWriteAction {

	long logNum;
	String sourceSiteName;
	/**
	 * Null means no target sites were given; a null marker keeps that apart from an empty
	 * "StringList", which decodes to an empty list.
	 */
	Collection<String> targetSiteNames;
	String transactionId;
	/**
	 * Starts empty and is only appended to, so decoding into the same instance twice doubles the
	 * operations; decode into a fresh action.
	 */
	Collection<RouterWriteOp> ops = new ArrayList<RouterWriteOp>();
	boolean replay;
	Tuple closure;

	public String getObjectName() {
		return "WriteAction";
	}

	public String getSourceSiteName() {
		return sourceSiteName;
	}

	public long getLogNum() {
		return logNum;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public Collection<String> getTargetSiteNames() {
		return targetSiteNames;
	}

	public Collection<RouterWriteOp> getOps() {
		return ops;
	}

	public boolean isReplay() {
		return replay;
	}

	public Tuple getClosure() {
		return closure;
	}

	/**
	 * Replaces the closure tuple and returns this for chaining; the closure is the last value
	 * encoded.
	 */
	public RouterWriteAction setClosure(Tuple closure) {
		this.closure = closure;
		return this;
	}

	protected void serializeFields(ASEncoder encoder) throws ASSerializerException {
		encoder.encodeLong(logNum);
		ASRouterAction.encodeString(encoder, sourceSiteName);
		if (targetSiteNames == null) {
			encoder.encodeNull();
		} else {
			ASStringList names = new ASStringList();
			for (String name : targetSiteNames) {
				names.add(new ASString(name));
			}
			names.serialize(encoder);
		}
		ASRouterAction.encodeString(encoder, transactionId);
		encoder.encodeSequenceStart("OpList");
		for (RouterWriteOp op : ops) {
			// Any operation that is not a RouterPutOp is written as a TakeOp and carries only its
			// space name and tuple.
			encoder.encodeSequenceStart(op instanceof RouterPutOp ? "PutOp" : "TakeOp");
			encoder.encodeString(new ASString(op.getSpaceName()));
			encoder.encodeObject(op.getTuple());
			if (op instanceof RouterPutOp) {
				RouterPutOp put = (RouterPutOp) op;
				// Put-only fields follow in the order deserializeFields reads them: old tuple,
				// ttl, forget flag.
				encoder.encodeObject(put.getOldTuple());
				encoder.encodeLong(put.getTtl());
				encoder.encodeBoolean(put.isForget());
			}
			encoder.encodeSequenceEnd();
		}
		encoder.encodeSequenceEnd();
		encoder.encodeBoolean(replay);
		encoder.encodeObject(closure);
	}

	protected void deserializeFields(ASDecoder decoder) throws ASSerializerException {
		logNum = decoder.decodeLong(0);
		sourceSiteName = ASRouterAction.decodeString(decoder);
		if (decoder.isNull()) {
			decoder.decodeNull();
		} else {
			ASStringList names = new ASStringList();
			names.deserialize(decoder);
			// A new list replaces any earlier value here; on a null marker the branch above leaves
			// the field untouched, which is null on a new action.
			targetSiteNames = new ArrayList<String>();
			for (ASString name : names) {
				targetSiteNames.add(name.getValue());
			}
		}
		transactionId = ASRouterAction.decodeString(decoder);
		decoder.decodeSequenceStart("OpList");
		while (!decoder.isSequenceEnd()) {
			// The sequence name is read first and then passed to decodeSequenceStart, so the
			// branch below can choose the op type by it.
			String name = decoder.getSequenceName(null);
			decoder.decodeSequenceStart(name);
			if (name.equals("PutOp")) {
				PutOp op = new PutOp();
				op.spaceName = decoder.decodeString(null).getValue();
				op.tuple = ASRouterAction.decodeTuple(decoder);
				op.oldTuple = ASRouterAction.decodeTuple(decoder);
				op.ttl = decoder.decodeLong(0);
				op.forget = decoder.decodeBool(false);
				ops.add(op);
			} else if (name.equals("TakeOp")) {
				TakeOp op = new TakeOp();
				op.spaceName = decoder.decodeString(null).getValue();
				op.tuple = ASRouterAction.decodeTuple(decoder);
				ops.add(op);
			} else {
				// An unknown op name ends decoding with an exception; operations read before it
				// stay in ops.
				throw new ASSerializerException("unknown op " + name);
			}
			decoder.decodeSequenceEnd(name);
		}
		decoder.decodeSequenceEnd("OpList");
		replay = decoder.decodeBool(false);
		closure = ASRouterAction.decodeTuple(decoder);
	}

	/**
	 * Decoded take operation; it holds only the space name and tuple.
	 */
	static class TakeOp implements RouterTakeOp {
		String spaceName;
		Tuple tuple;

		public OpType getType() {
			return OpType.TAKE;
		}

		public Tuple getTuple() {
			return tuple;
		}

		public String getSpaceName() {
			return spaceName;
		}
	}

	/**
	 * Decoded put operation; hasOldTuple is true only when the old-tuple slot held a tuple rather
	 * than a null marker, and setForget can change the flag after decoding.
	 */
	static class PutOp implements RouterPutOp {
		String spaceName;
		Tuple tuple;
		Tuple oldTuple;
		long ttl;
		boolean forget;

		public OpType getType() {
			return OpType.PUT;
		}

		public Tuple getTuple() {
			return tuple;
		}

		public String getSpaceName() {
			return spaceName;
		}

		public Tuple getOldTuple() {
			return oldTuple;
		}

		public boolean hasOldTuple() {
			return oldTuple != null;
		}

		public long getTtl() {
			return ttl;
		}

		public boolean isForget() {
			return forget;
		}

		public RouterPutOp setForget(boolean forget) {
			this.forget = forget;
			return this;
		}
	}
}
