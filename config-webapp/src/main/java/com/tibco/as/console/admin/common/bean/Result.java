/*
 * Record with public fields holding a key, a result, a message and an array of nested Message
 * entries that carry the same three fields.
 */
package com.tibco.as.console.admin.common.bean;

/**
 * {result:value, message:value}
 * @see Result.Message for details
 */
public class Result
{
    public static final String SUCCESSFUL = "successful";
    public static final String FAILURE = "failure";
    
    public String key;
    
    public String result;
    public String message;

    public Result.Message[] messageArr;
    /**
     * Message is a non-static inner class and needs an enclosing Result, so getInner builds a
     * fresh one bound to this instance.
     */
    public Message getInner()
    {
        return new Message();
    }
    public class Message{
        public String key;
        public String result;
        public String message;
    }
}
