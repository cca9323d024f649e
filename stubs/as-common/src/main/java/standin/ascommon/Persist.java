/*
 * Stands in for the persistence calls of the grid engine (native library as-common): encodes
 * open, load, write, read, alter and close actions for a space's Persister and hands them to
 * the client API's PersisterDispatcher, then reads the ActionResult it returns.
 */
package standin.ascommon;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.impl.PersisterDispatcher;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;

final class Persist {

    private Persist() {
    }

    static void open(SpaceRt space) throws ASException {
        simple(space, "OpenAction");
    }

    static void load(SpaceRt space) throws ASException {
        simple(space, "LoadAction");
    }

    static void close(SpaceRt space) throws ASException {
        simple(space, "CloseAction");
    }

    static void alter(SpaceRt space, ASFullSpaceDef newDef, ASFullSpaceDef oldDef) throws ASException {
        call(space, Wire.reply(e -> {
            e.encodeSequenceStart("AlterAction");
            action(e, space);
            newDef.serialize(e);
            oldDef.serialize(e);
            e.encodeInt(0);
            e.encodeSequenceEnd();
        }));
    }

    /** One put (new and old tuple) or take operation. */
    static void write(SpaceRt space, ASTuple tuple, ASTuple old, boolean take) throws ASException {
        call(space, Wire.reply(e -> {
            e.encodeSequenceStart("WriteAction");
            action(e, space);
            e.encodeLong(0);
            e.encodeString(new ASString(""));
            e.encodeNull();
            e.encodeNull();
            e.encodeSequenceStart("OpList");
            e.encodeSequenceStart(take ? "TakeOp" : "PutOp");
            e.encodeString(new ASString(""));
            plain(tuple).serialize(e);
            if (!take) {
                if (old == null) {
                    e.encodeNull();
                } else {
                    plain(old).serialize(e);
                }
            }
            e.encodeSequenceEnd();
            e.encodeSequenceEnd();
            e.encodeBoolean(false);
            e.encodeNull();
            e.encodeSequenceEnd();
        }));
    }

    /** Asks the persister for the tuple of a key; null when it has none. */
    static ASTuple read(SpaceRt space, ASTuple key) throws ASException {
        return call(space, Wire.reply(e -> {
            e.encodeSequenceStart("ReadAction");
            action(e, space);
            plain(key).serialize(e);
            e.encodeSequenceEnd();
        }));
    }

    private static void simple(SpaceRt space, String name) throws ASException {
        call(space, Wire.reply(e -> {
            e.encodeSequenceStart(name);
            action(e, space);
            e.encodeSequenceEnd();
        }));
    }

    private static void action(ASEncoder e, SpaceRt space) throws ASSerializerException {
        e.encodeSequenceStart("Action");
        e.encodeString(new ASString(space.grid.name));
        e.encodeString(new ASString(space.name()));
        e.encodeNull();
        e.encodeSequenceEnd();
    }

    /** A tuple as a plain "HashMap" with only its non-null fields. */
    private static ASHashMap plain(ASTuple tuple) {
        ASTuple copy = new ASTuple();
        for (String field : tuple.keySet()) {
            if (tuple.getRaw(field) != null) {
                copy.put(field, tuple.get(field));
            }
        }
        return copy;
    }

    /** Dispatches an action; returns the result's tuple, throws when the persister failed. */
    private static ASTuple call(SpaceRt space, ASArrayBuffer action) throws ASException {
        byte[] reply = PersisterDispatcher.dispatch(space.persister, action);
        ASDecoder d = new ASDecoder(Wire.buffer(reply, reply.length));
        try {
            d.decodeSequenceStart("ActionResult");
            d.decodeString(null);
            d.decodeLong(0);
            d.decodeNull();
            ASTuple tuple = null;
            if (d.isNull()) {
                d.decodeNull();
            } else {
                tuple = new ASTuple();
                tuple.deserialize(d);
            }
            if (!d.isNull()) {
                d.decodeSequenceStart("Exception");
                d.decodeNull();
                d.decodeBool(false);
                String message = "persister failed";
                if (!d.isSequenceEnd()) {
                    d.decodeString(null);
                    message = d.decodeString(null).getValue();
                }
                throw Wire.error(ASStatus.SYS_ERROR, "persister of space " + space.name() + ": " + message);
            }
            return tuple;
        } catch (ASSerializerException ex) {
            throw new ASException(ASStatus.SYS_ERROR, ex);
        }
    }
}
