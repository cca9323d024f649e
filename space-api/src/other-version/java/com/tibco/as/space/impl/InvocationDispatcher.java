/*
 * Keeps two process-wide alias registries, one for Invocable and one for MemberInvocable, and runs
 * the matching class when a key or member invocation arrives. A registry value is either an
 * instance, reused on every call, or a class name string, which is loaded and instantiated afresh
 * for each call. invokeKey and invokeMember first treat the given name as an alias; if no alias
 * exists, the name itself is loaded as a class. Both deserialize their input buffers, call the
 * service, serialize any result to bytes, wrap every failure as a remote error and free the
 * buffers they receive.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASRemoteException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.remote.Invocable;
import com.tibco.as.space.remote.MemberInvocable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is an implementation of the Invocation handler.
 * 
 */
public class InvocationDispatcher {

    /**
     * Values are Invocable instances or class name strings. ConcurrentHashMap rejects null keys
     * and values, so a null alias or target throws NullPointerException.
     */
    private static Map<String, Object> invocableMap = new ConcurrentHashMap<String, Object>();

    public static Map<String, Object> getInvocableAliases() {

        // Returns a snapshot copy; changing it does not alter the registry.
        return new HashMap<String, Object>(invocableMap);
    }

    public static void setInvocableAlias(String alias, Invocable invocable) {

        invocableMap.put(alias, invocable);
    }
    
    public static void setMemberInvocableAlias(String alias, MemberInvocable invocable) {

        memberInvocableMap.put(alias, invocable);
    }
    /**
     * The class is loaded and instantiated here only to check its type. The instance is discarded
     * and the name string is stored, so invokeKey loads the class again on each call.
     */
    public static void setInvocableAlias(String alias, String invocable)
            throws ASException {

        try {
            // This form of Class.forName initializes the class, and newInstance runs its
            // no-argument constructor, so static initializers and constructor side effects happen
            // at registration time.
            Class<?> cls = Class.forName(invocable);
            Object obj = cls.newInstance();
            if (!(obj instanceof Invocable)) {
                throw new ASException(ASStatus.INVALID_ARG, invocable + " is not of type " + Invocable.class.getName());
            }
            invocableMap.put(alias, invocable);
        } catch (ClassNotFoundException e) {
            throw new ASException(ASStatus.INVALID_ARG, "Class is not found", e);
        } catch (InstantiationException e) {
            throw new ASException(ASStatus.INVALID_ARG, "Cannot initialize class", e);
        } catch (IllegalAccessException e) {
            throw new ASException(ASStatus.INVALID_ARG, "Cannot initilaize class", e);
        }
    }
    
    /**
     * The same check as the string form of setInvocableAlias, but against MemberInvocable and
     * stored in memberInvocableMap.
     */
    public static void setMemberInvocableAlias(String alias, String invocable)
            throws ASException {

        try {
            Class<?> cls = Class.forName(invocable);
            Object obj = cls.newInstance();
            if (!(obj instanceof MemberInvocable)) {
                throw new ASException(ASStatus.INVALID_ARG, invocable + " is not of type " + MemberInvocable.class.getName());
            }
            memberInvocableMap.put(alias, invocable);
        } catch (ClassNotFoundException e) {
            throw new ASException(ASStatus.INVALID_ARG, "Class is not found", e);
        } catch (InstantiationException e) {
            throw new ASException(ASStatus.INVALID_ARG, "Cannot initialize class", e);
        } catch (IllegalAccessException e) {
            throw new ASException(ASStatus.INVALID_ARG, "Cannot initilaize class", e);
        }
    }

    private static Class<?> loadInvocableClass(String name, Class<?> type)
            throws ClassNotFoundException, ASException {

        // Loads without running static initializers and checks the type on the Class object, so a
        // class of the wrong type fails with INVALID_ARG before any instance is built.
        Class<?> cls = Class.forName(name, false, InvocationDispatcher.class.getClassLoader());
        if (!type.isAssignableFrom(cls)) {
            throw new ASException(ASStatus.INVALID_ARG, name + " is not of type " + type.getName());
        }
        return cls;
    }

    public static boolean removeInvocableAlias(String alias) {

        // True only when the alias was registered; an unknown alias returns false and changes
        // nothing.
        return invocableMap.remove(alias) != null;
    }
    
    public static boolean removeMemberInvocableAlias(String alias) {

        return memberInvocableMap.remove(alias) != null;
    }
    
    
    /**
     * Runs an Invocable for one key tuple. Example: with alias calc mapped to the string pkg.Calc,
     * classname calc loads pkg.Calc; with no alias, classname pkg.Calc is loaded directly; with
     * calc mapped to an instance, that same instance serves every call.
     */
    public static byte[] invokeKey(long spaceHandle, ASByteBuffer tupleBuffer, ASByteBuffer contextBuffer, String classname) throws ASRemoteException {
        try {
            // The space is wrapped from its native handle so that its definition can decode the
            // key tuple.
            Space space = new ASSpace(spaceHandle);
            Object obj = invocableMap.get(classname);
            Invocable serviceObj;
            if (obj != null && !(obj instanceof String)) {
                serviceObj = (Invocable) obj;
            } else {
                String invocable = (obj == null) ? classname : (String) obj;
                Class<?> cls = loadInvocableClass(invocable, Invocable.class);
                // A new instance is created on each call, so a string-registered invocable keeps
                // no instance state between calls.
                serviceObj = (Invocable) cls.newInstance();
            }
            
            Tuple keyTuple = TupleHelper.deserialize(space.getSpaceDef(), tupleBuffer);
            
            ASHashMap contextTuple = null;
            // A null context buffer reaches the invocable as a null context tuple, not an empty
            // one.
            if(contextBuffer != null) {
                contextTuple = new ASTuple();
                contextTuple.deserialize(contextBuffer);
            }
            
            Tuple result = serviceObj.invoke(space, keyTuple, contextTuple);
            
            // A null result is returned as a null byte array, not an empty one.
            if (result == null) {
                return null;
            } else {
                return result.serialize();
            }
            
        } catch (RuntimeException rex) {
            // Both catches wrap the failure with REMOTE_ERROR. Checked failures, such as
            // ClassNotFoundException or the ASException from the type check, end up in the second
            // catch.
            throw new ASRemoteException(ASStatus.REMOTE_ERROR, rex);
        } catch (Exception ex) {
            throw new ASRemoteException(ASStatus.REMOTE_ERROR, ex);
        } finally {
            // Both input buffers are freed on every path, so the caller must not use them after
            // this call.
            if(contextBuffer != null)
            contextBuffer.free();
            
            if(tupleBuffer != null )
            tupleBuffer.free();
        }
    }
    
    
    /****Member Invocables*****/

    private static Map<String, Object> memberInvocableMap = new ConcurrentHashMap<String, Object>();

    public static Map<String, Object> getMemberInvocableAliases() {

        return new HashMap<String, Object>(memberInvocableMap);
    }
        
    /**
     * Resolves the alias and handles errors the same way as invokeKey, but with no key tuple; only
     * the context buffer is received and freed.
     */
    public static byte[] invokeMember(long spaceHandle, ASByteBuffer contextBuffer, String classname) throws ASRemoteException {
        try {
            Space space = new ASSpace(spaceHandle);
            Object obj = memberInvocableMap.get(classname);
            MemberInvocable serviceObj;
            if (obj != null && !(obj instanceof String)) {
                serviceObj = (MemberInvocable) obj;
            } else {
                String invocable = (obj == null) ? classname : (String) obj;
                Class<?> cls = loadInvocableClass(invocable, MemberInvocable.class);
                serviceObj = (MemberInvocable) cls.newInstance();
            }
            
            ASHashMap contextTuple = null;
            if(contextBuffer != null) {
                contextTuple = new ASTuple();
                contextTuple.deserialize(contextBuffer);
            }
            
            Tuple result = serviceObj.invoke(space, contextTuple);
            
            if (result == null) {
                return null;
            } else {
                return result.serialize();
            }
            
        } catch (RuntimeException rex) {
            throw new ASRemoteException(ASStatus.REMOTE_ERROR, rex);
        } catch (Exception ex) {
            throw new ASRemoteException(ASStatus.REMOTE_ERROR, ex);
        } finally {
            if(contextBuffer != null)
            contextBuffer.free();                        
        }
    }
}
