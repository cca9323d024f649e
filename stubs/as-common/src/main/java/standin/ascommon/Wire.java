/*
 * Stands in for the wire encoding of the grid engine (native library as-common): reads requests
 * and writes replies with the client API's own encoder and decoder classes.
 */
package standin.ascommon;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.security.ASSecurityException;

import java.util.ArrayList;
import java.util.List;

/** Encoding helpers; every reply is an ASArrayBuffer. */
final class Wire {

    private Wire() {
    }

    /** Encodes into an encoder; lets the lambdas below throw the serializer's exceptions. */
    interface Body {
        void write(ASEncoder e) throws ASSerializerException, ASSecurityException, ASException;
    }

    static ASArrayBuffer reply(Body body) throws ASException {
        ASEncoder e = new ASEncoder();
        try {
            body.write(e);
        } catch (ASSerializerException | ASSecurityException ex) {
            throw new ASException(ASStatus.SYS_ERROR, ex);
        }
        return buffer(e.getData());
    }

    static ASArrayBuffer buffer(ASBlob blob) {
        return new ASArrayBuffer(blob.getBytes(), 0, blob.getLength());
    }

    static ASArrayBuffer buffer(byte[] bytes, int length) {
        return new ASArrayBuffer(bytes, 0, length);
    }

    static ASDecoder decoder(byte[] bytes, int length) {
        return new ASDecoder(buffer(bytes, length));
    }

    static ASHashMap map(byte[] bytes, int length) throws ASException {
        return read(new ASHashMap(), bytes, length);
    }

    /** A "HashMap" sequence as a tuple (contexts, persistence and invocation tuples). */
    static ASTuple hashTuple(byte[] bytes, int length) throws ASException {
        return bytes == null || length == 0 ? null : read(new ASTuple(), bytes, length);
    }

    private static <T extends ASHashMap> T read(T map, byte[] bytes, int length) throws ASException {
        try {
            map.deserialize(decoder(bytes, length));
        } catch (ASSerializerException e) {
            throw new ASException(ASStatus.SYS_ERROR, e);
        }
        return map;
    }

    /** One "Tuple" sequence encoded against the space definition; null for a null blob. */
    static ASTuple tuple(byte[] bytes, int length, ASFullSpaceDef def) throws ASException {
        if (bytes == null || length == 0) {
            return null;
        }
        return tuple(decoder(bytes, length), def);
    }

    static ASTuple tuple(ASDecoder d, ASFullSpaceDef def) throws ASException {
        ASTuple tuple = new ASTuple();
        try {
            tuple.deserialize(d, def);
        } catch (ASSerializerException | ASSecurityException e) {
            throw new ASException(ASStatus.SYS_ERROR, e);
        }
        return tuple;
    }

    /** A "TupleList" sequence; null elements stay null. */
    static List<ASTuple> tuples(byte[] bytes, int length, ASFullSpaceDef def) throws ASException {
        List<ASTuple> list = new ArrayList<>();
        if (bytes == null || length == 0) {
            return list;
        }
        ASDecoder d = decoder(bytes, length);
        try {
            d.decodeSequenceStart("TupleList");
            while (!d.isSequenceEnd()) {
                if (d.isNull()) {
                    d.decodeNull();
                    list.add(null);
                } else {
                    list.add(tuple(d, def));
                }
            }
            d.decodeSequenceEnd("TupleList");
        } catch (ASSerializerException e) {
            throw new ASException(ASStatus.SYS_ERROR, e);
        }
        return list;
    }

    static void tuple(ASEncoder e, ASTuple tuple, ASFullSpaceDef def) throws ASSerializerException, ASSecurityException {
        if (tuple == null) {
            e.encodeNull();
        } else {
            tuple.serialize(e, false, def);
        }
    }

    static ASArrayBuffer tupleReply(ASTuple tuple, ASFullSpaceDef def) throws ASException {
        return tuple == null ? null : reply(e -> tuple(e, tuple, def));
    }

    /** A "TupleList" or "ResultList" sequence of tuples. */
    static ASArrayBuffer tupleList(String sequence, List<ASTuple> tuples, ASFullSpaceDef def) throws ASException {
        return reply(e -> {
            e.encodeSequenceStart(sequence);
            for (ASTuple t : tuples) {
                tuple(e, t, def);
            }
            e.encodeSequenceEnd();
        });
    }

    /**
     * A "CException" sequence as ASCException reads it: status, length, then an "Exception"
     * sequence with one frame whose class and method names join to the message.
     */
    static void exception(ASEncoder e, ASException ex, String op) throws ASSerializerException {
        String message = ex.getMessage() == null ? ex.getStatus().name() : ex.getMessage();
        int space = message.indexOf(' ');
        e.encodeSequenceStart("CException");
        e.encodeInt(ex.getStatus().getStatus());
        e.encodeInt(0);
        e.encodeSequenceStart("Exception");
        e.encodeNull();
        e.encodeBoolean(false);
        e.encodeString(new ASString(space < 0 ? message : message.substring(0, space)));
        e.encodeString(new ASString(space < 0 ? "" : message.substring(space + 1)));
        e.encodeString(new ASString("as-common"));
        e.encodeString(new ASString(Engine.class.getName() + ":" + op));
        e.encodeInt(0);
        e.encodeSequenceEnd();
        e.encodeSequenceEnd();
    }

    static ASException error(ASStatus status, String message) {
        return new ASException(status, message);
    }

    /** Round-trips a tuple through the space definition, giving stored form and field types. */
    static ASTuple canonical(ASHashMap tuple, ASFullSpaceDef def) throws ASException {
        ASTuple t = new ASTuple();
        t.putAll(tuple);
        ASArrayBuffer b = reply(e -> t.serialize(e, false, def));
        return tuple(new ASDecoder(b), def);
    }
}
