/*
 * Holds the outcome one member returned for a remote invocation: the member id, an optional result
 * tuple and an optional error. The caller's context tuple and metaspace come from the constructor,
 * and the rest is filled only by deserialize. Encoding is not supported, so this type is only ever
 * read from the wire.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.ASMember;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.remote.InvokeResult;

public class ASInvokeResult  implements InvokeResult, ASSerializable {

    ASException exception;
    Tuple tuple;
    Tuple context;
    String memberId;

    /**
     * Kept only so that getMember can build a member handle from the decoded id.
     */
    Metaspace metaspace;

    public ASInvokeResult( Metaspace ms, Tuple context ){
        metaspace = ms;
        this.context = context;
    }


    @Override
    public Member getMember() {
        // Builds a new ASMember on each call from the metaspace and the decoded member id; before
        // deserialize, the id is null.
        return new ASMember( metaspace, memberId);
    }

    @Override
    public Tuple getReturn() {
        return tuple;
    }

    @Override
    public Tuple getContext() {
        return context;
    }

    @Override
    public ASException getError() {
        return exception;
    }

    @Override
    public ASStatus getStatus() {
        // With no error the status is OK; otherwise it is the status carried by the decoded
        // exception.
        if ( exception == null)
          return ASStatus.OK;
        return exception.getStatus();
    }

    @Override
    public boolean hasError() {
        return exception != null;
    }

    @Override
    public void serialize( ASEncoder encoder ) throws ASSerializerException {

        throw new UnsupportedOperationException( "Not used" );

    }

    @Override
    public void deserialize( ASDecoder decoder ) throws ASSerializerException {
        // The read order is fixed: member id, then the result tuple or a null marker, then the
        // error or a null marker, all inside one "InvocationResult" sequence.
        decoder.decodeSequenceStart( getObjectName() );
       memberId = decoder.decodeString( memberId ).getValue();
       if (  decoder.isNull()){
           decoder.decodeNull();
       } else {
           // The returned tuple is decoded as a plain key/value map using the ASHashMap reader,
           // with no space definition.
           tuple = new ASTuple();
           (( ASHashMap ) tuple).deserialize( decoder );
       }
        if (  decoder.isNull()){
            decoder.decodeNull();
        } else {
            ASCException cException = new ASCException();
            cException.deserialize( decoder );
            // The decoded ASCException supplies the status, lite flag and message for the
            // ASException it is wrapped in, and is kept as the cause.
            exception = new ASException( cException.getStatus(), cException.isLite(), cException.getMessage(), cException );
        }
        decoder.decodeSequenceEnd( getObjectName() );
    }

    @Override
    public String getObjectName() {
        return "InvocationResult";
    }

    @Override
    public String toString() {
        return "ASInvokeResult{" +
                "exception=" + exception +
                ", tuple=" + tuple +
                ", context=" + context +
                ", memberId='" + memberId + '\'' +
                '}';
    }
}
