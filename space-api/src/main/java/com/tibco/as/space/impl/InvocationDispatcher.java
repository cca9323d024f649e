/*
 * Keeps two alias tables, one for key invocables and one for member invocables, and runs the named
 * code when invokeKey or invokeMember is called with a space handle and serialized arguments. An
 * alias maps either to a ready instance, reused on every call, or to a class-name string. A name
 * that is not an alias is treated as a class name. Class names are loaded and checked against the
 * expected interface, then instantiated on each call. Results come back as serialized tuple bytes
 * or null, and any failure is rethrown as an ASRemoteException with REMOTE_ERROR.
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

public class InvocationDispatcher
{
   /**
    * Values are Invocable instances or class-name strings, and invokeKey tells them apart with
    * instanceof String. Putting an existing alias again replaces the earlier entry.
    */
   private static      Map<String, Object> invocableMap = new ConcurrentHashMap<String, Object>();

   /**
    * Returns a copy, so callers can read or change it without touching the live table.
    */
   public static Map<String, Object> getInvocableAliases()
   {
      return new HashMap<String, Object>(invocableMap);
   }

   /**
    * The given instance is shared by every later invokeKey call for this alias rather than created
    * per call.
    */
   public static void setInvocableAlias(String alias, Invocable invocable)
   {
      invocableMap.put(alias, invocable);
   }

   public static void setMemberInvocableAlias(String alias, MemberInvocable invocable)
   {
      memberInvocableMap.put(alias, invocable);
   }

   /**
    * Checks the class at registration by loading, initializing and instantiating it. A missing
    * class, one without an accessible no-argument constructor, or one that is not an Invocable
    * fails with INVALID_ARG. Only the name is stored, so invokeKey creates a fresh instance on
    * each call.
    */
   public static void setInvocableAlias(String alias, String invocable) throws ASException
   {
      try
      {
         Class<?> cls = Class.forName(invocable);
         Object obj = cls.newInstance();
         if (!(obj instanceof Invocable))
            throw new ASException(ASStatus.INVALID_ARG, invocable + " is not of type " + Invocable.class.getName());

         invocableMap.put(alias, invocable);
      }
      catch (ClassNotFoundException e)
      {
         throw new ASException(ASStatus.INVALID_ARG, "Class is not found", e);
      }
      catch (InstantiationException e)
      {
         throw new ASException(ASStatus.INVALID_ARG, "Cannot initialize class", e);
      }
      catch (IllegalAccessException e)
      {
         throw new ASException(ASStatus.INVALID_ARG, "Cannot initilaize class", e);
      }
   }

   /**
    * Makes the same checks as the string form of setInvocableAlias, against MemberInvocable, and
    * stores the name in the member table.
    */
   public static void setMemberInvocableAlias(String alias, String invocable) throws ASException
   {
      try
      {
         Class<?> cls = Class.forName(invocable);
         Object obj = cls.newInstance();
         if (!(obj instanceof MemberInvocable))
            throw new ASException(ASStatus.INVALID_ARG, invocable + " is not of type " + MemberInvocable.class.getName());

         memberInvocableMap.put(alias, invocable);
      }
      catch (ClassNotFoundException e)
      {
         throw new ASException(ASStatus.INVALID_ARG, "Class is not found", e);
      }
      catch (InstantiationException e)
      {
         throw new ASException(ASStatus.INVALID_ARG, "Cannot initialize class", e);
      }
      catch (IllegalAccessException e)
      {
         throw new ASException(ASStatus.INVALID_ARG, "Cannot initilaize class", e);
      }
   }

   /**
    * Returns true only if the alias was present.
    */
   public static boolean removeInvocableAlias(String alias)
   {
      return invocableMap.remove(alias) != null;
   }

   public static boolean removeMemberInvocableAlias(String alias)
   {
      return memberInvocableMap.remove(alias) != null;
   }

   public static byte[] invokeKey(long spaceHandle, ASByteBuffer tupleBuffer, ASByteBuffer contextBuffer, String classname) throws ASRemoteException
   {
      try
      {
         // Wraps the native handle in a space object for this call; the key tuple is decoded
         // against that space's definition.
         Space space = new ASSpace(spaceHandle);
         Object obj = invocableMap.get(classname);
         Invocable serviceObj = null;
         if (obj != null && !(obj instanceof String))
         {
            serviceObj = (Invocable)obj;
         }
         else
         {
            // If alias "a" maps to the string "x.Y", then x.Y is loaded; if "a" is not an alias at
            // all, a class named "a" is loaded.
            String invocable = (obj == null) ? classname : (String)obj;
            // Loads through this class's loader without running static initializers and checks the
            // type before instantiating, so a class of the wrong type is rejected without being
            // constructed.
            Class<?> cls = Class.forName(invocable, false, InvocationDispatcher.class.getClassLoader());
            if (!Invocable.class.isAssignableFrom(cls))
               throw new ASException(ASStatus.INVALID_ARG, invocable + " is not of type " + Invocable.class.getName());
            serviceObj = (Invocable)cls.newInstance();
         }

         Tuple keyTuple = TupleHelper.deserialize(space.getSpaceDef(), tupleBuffer);
         ASHashMap contextTuple = null;
         // The context is optional; without a buffer the invocable receives null.
         if (contextBuffer != null)
         {
            contextTuple = new ASTuple();
            contextTuple.deserialize(contextBuffer);
         }
         Tuple result = serviceObj.invoke(space, keyTuple, contextTuple);
         // A null result from the invocable is returned as null instead of as serialized bytes.
         if (result == null)
            return null;

         return result.serialize();
      }
      catch (RuntimeException rex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, rex);
      }
      catch (Exception ex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, ex);
      }
      catch (Throwable throwable)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, throwable);
      }
      finally
      {
         // Both buffers are freed on every path, including failures, so callers must not reuse
         // them.
         if (contextBuffer != null)
         {
            contextBuffer.free();
         }
         if (tupleBuffer != null)
         {
            tupleBuffer.free();
         }
      }
   }

   /**
    * Same shape as invocableMap but holds MemberInvocable entries. It is used only from methods,
    * which run after class initialization, so declaring it after them does no harm.
    */
   private static      Map<String, Object> memberInvocableMap = new ConcurrentHashMap<String, Object>();

   public static Map<String, Object> getMemberInvocableAliases()
   {
      return new HashMap<String, Object>(memberInvocableMap);
   }

   /**
    * Uses the same lookup and loading as invokeKey but against the member table; there is no key
    * tuple, only the optional context.
    */
   public static byte[] invokeMember(long spaceHandle, ASByteBuffer contextBuffer, String classname) throws ASRemoteException
   {
      try
      {
         Space space = new ASSpace(spaceHandle);
         Object obj = memberInvocableMap.get(classname);
         MemberInvocable serviceObj = null;
         if (obj != null && !(obj instanceof String))
         {
            serviceObj = (MemberInvocable)obj;
         }
         else
         {
            String invocable = (obj == null) ? classname : (String)obj;
            Class<?> cls = Class.forName(invocable, false, InvocationDispatcher.class.getClassLoader());
            if (!MemberInvocable.class.isAssignableFrom(cls))
               throw new ASException(ASStatus.INVALID_ARG, invocable + " is not of type " + MemberInvocable.class.getName());
            serviceObj = (MemberInvocable)cls.newInstance();
         }

         ASHashMap contextTuple = null;
         if (contextBuffer != null)
         {
            contextTuple = new ASTuple();
            contextTuple.deserialize(contextBuffer);
         }
         Tuple result = serviceObj.invoke(space, contextTuple);
         if (result == null)
            return null;

         return result.serialize();
      }
      catch (RuntimeException rex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, rex);
      }
      catch (Exception ex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, ex);
      }
      catch (Throwable throwable)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, throwable);
      }
      finally
      {
         // Only the context buffer exists here, and it is freed on every path.
         if (contextBuffer != null)
         {
            contextBuffer.free();
         }
      }
   }
}
