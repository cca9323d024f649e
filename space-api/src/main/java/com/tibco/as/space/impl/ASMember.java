/*
 * Represents one member of a metaspace, known by its member id string. The constructor decodes the
 * host address, port and join time from the dash-separated hex fields of that id. Name, management
 * role, proxies, context and distribution role come from NativeImpl calls that take the metaspace
 * handle and the id. Name and context are cached after their first fetch, and a flag records a
 * null context so that call is not repeated. Each ASException from those calls is rethrown as a
 * RuntimeASException with SYS_ERROR. Equality and hashing use only the id, while ordering uses the
 * name.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.ASStringList;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.EnumHelper;

import java.util.Collection;
import java.util.LinkedList;

public final class ASMember extends NativeImpl implements Member
{
   private long m_metaspaceHandle;
   private String m_memberid;
   private String m_memberName;
   private int    m_port;
   private DateTime m_joinTime;
   private String m_hostAddress;
   private Tuple m_context;
   /**
    * Set once the native call has returned no context, so getContext can answer null without
    * asking again.
    */
   private boolean nullContext;
   private boolean m_isRemote = false;
   private long m_processId;
   private String m_processName;


   public ASMember(long metaspaceHandle,String memberId,String memberName, long processId, String processName)
   {
      m_metaspaceHandle=metaspaceHandle;
      m_memberid=memberId;
      m_memberName=memberName;
      // The id needs at least four dash-separated hex tokens; fewer throws
      // ArrayIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
      String [] tokens = memberId.split("-");
      long ip = Long.parseLong(tokens[0],16);
      m_hostAddress=""+((ip>>24) & 0xFF)+"."+((ip>>16) & 0xFF)+"."+((ip>>8) & 0xFF)+"."+(ip&0xFF);
      // The second token is the port in hex, so "1F90" gives 8080.
      m_port = Integer.parseInt(tokens[1],16);
      // The third token is scaled by 1000 and the fourth is added, so tokens "10" and "1F4" give
      // 16*1000+500 = 16500.
      long time = (1000*Long.parseLong(tokens[2],16))+Integer.parseInt(tokens[3],16);
      m_joinTime = DateTime.create(time);
      m_processId = processId;
      m_processName = processName;
      nullContext = false;
      // The role is read once here through a native call, so building a member can itself throw
      // RuntimeASException; isRemote and getProxies depend on this cached value.
      m_isRemote = getManagementRole()==ManagementRole.REMOTE;
   }

   public ASMember(long metaspaceHandle,String memberId,String memberName){
      // Uses process id 0 and an empty process name.
      this(metaspaceHandle,memberId,memberName, 0, "");
   }

   public ASMember(long metaspaceHandle,String memberId){
      // Passes a null name, so getName fetches the name the first time it is called.
      this(metaspaceHandle,memberId,null);
   }

   public ASMember(Metaspace metaspace,String memberId)
   {
     // The metaspace must be an ASMetaspace, or the cast throws ClassCastException.
     this(((ASMetaspace)metaspace).getHandle(),memberId);
   }

   public ASMember(Metaspace metaspace,String memberId,String memberName)
   {
      this(((ASMetaspace)metaspace).getHandle(),memberId,memberName);
   }

   public ASMember(Metaspace metaspace,String memberId,String memberName,long processId,String processName)
   {
      this(((ASMetaspace)metaspace).getHandle(),memberId,memberName, processId, processName);
   }

   @Override
   public String getName() {

      // The name is fetched on first use and kept. If the native call returns null, the field
      // stays null and the next call fetches again.
      if(m_memberName==null)
      {
         try
         {
            m_memberName = NativeImpl.metaspaceGetMemberName(m_metaspaceHandle, m_memberid);
         }
         catch (ASException as)
         {
            throw new RuntimeASException(ASStatus.SYS_ERROR,as);
         }
      }

      return m_memberName;
   }

   @Override
   public String getId() {
      return m_memberid;
   }

   @Override
   public String getHostAddress() {
      return m_hostAddress;
   }

   @Override
   public int getPort() {
      return m_port;
   }

   @Override
   public DateTime getJoinTime() {
      return m_joinTime;
   }

   @Override
   public long getProcessId() {
      return m_processId;
   }

   @Override
   public String getProcessName() {
      return m_processName;
   }

   @Override
   public ManagementRole getManagementRole() {
      try
      {
         // Unlike isRemote, this asks the native layer on every call and caches nothing.
         int role = NativeImpl.metaspaceGetManagementRole(m_metaspaceHandle, m_memberid);

         return EnumHelper.getManagementRole(role);
      }
      catch(ASException ase){
         throw new RuntimeASException(ASStatus.SYS_ERROR,ase);
      }

   }

   @Override
   public boolean isRemote() {
     return m_isRemote;
   }

   @Override
   public Collection<Member> getProxies() {
      // A member that is not remote gets null, not an empty collection.
      if(!m_isRemote){
          return null;
      }

      ASByteBuffer buffer=null;

      try
      {
         Collection<Member> proxies = null;

         buffer = NativeImpl.metaspaceGetMemberProxies(m_metaspaceHandle, m_memberid);

         // A null buffer also gives null. Otherwise each listed id becomes a new ASMember built
         // from the handle and id only, and each one makes its own native role call.
         if(buffer!=null){
            ASStringList list = new ASStringList();
            list.deserialize(buffer);
            proxies = new LinkedList<Member>();
            for (ASString name : list){
               proxies.add(new ASMember(m_metaspaceHandle,name.toString()));
            }
         }

         return proxies;

      }
      catch (ASException ase){
         throw new RuntimeASException(ASStatus.SYS_ERROR,ase);
      }
      finally
      {
         // The native buffer is freed on both the success path and the exception path.
         if (buffer!=null)
         {
            buffer.free();
         }
      }
   }

   @Override
   public Tuple getContext() {
      if(nullContext){
         return null;
      }
      if(m_context==null){
         ASByteBuffer buffer=null;
         try
         {
            buffer = NativeImpl.metaspaceGetMemberContext(m_metaspaceHandle, m_memberid);

            // The flag is set before returning so later calls skip the native fetch.
            if(buffer==null){
               nullContext=true;
               return null;
            }

            ASTuple tuple = new ASTuple();
            tuple.deserialize(buffer);

            // Cached only after deserialization succeeds, so a failed decode is tried again on the
            // next call.
            m_context=tuple;
         }
         catch(ASSerializerException serEx){
            throw new RuntimeASException(ASStatus.SYS_ERROR,serEx);
         }
         catch (ASException ase){
            throw new RuntimeASException(ASStatus.SYS_ERROR,ase);
         }
         finally
         {
            if (buffer!=null)
            {
               buffer.free();
            }
         }
      }

      return m_context;
   }

   @Override
   public DistributionRole getDistributionRole(String spaceName)
   {
      try
      {
         int role = NativeImpl.metaspaceGetDistributionRole(m_metaspaceHandle, m_memberid, spaceName);

         return EnumHelper.getBestDistributionRole(role);
      }
      catch(ASException ase){
         throw new RuntimeASException(ASStatus.SYS_ERROR,ase);
      }

   }

  @Override
  public boolean equals(Object obj){

      if (obj == this)
         return true;
      // The class is final, so only another ASMember can compare equal, and only by id.
      if (obj == null || getClass() != obj.getClass())
         return false;
      Member other = (Member)obj;

      return m_memberid.equals(other.getId());

  }

  @Override
  public int hashCode(){

       int hash = 5;
       // Uses only the id, matching equals. A null id contributes 0, giving 41*5 = 205.
       hash = 41 * hash + (this.m_memberid != null ? this.m_memberid.hashCode() : 0);

       return hash;
  }

   @Override
   public int compareTo(Member o) {
      // Orders by name rather than id, so it may trigger native name fetches on both members.
      return getName().compareTo(o.getName());
   }

  @Override
  public String toString(){

      StringBuilder str=new StringBuilder();
      str.append("{id=").append(getId());
      str.append(", ");
      str.append("name=").append(getName());
      str.append(", ");
      str.append("port=").append(getPort());
      str.append(", ");
      str.append("join time=").append(getJoinTime());
      str.append(", ");
      str.append("process id=").append(getProcessId());
      str.append(", ");
      // getName and getContext may make native calls here, so toString can throw
      // RuntimeASException.
      str.append("context=").append(getContext());
      if(m_isRemote){
          str.append(", Proxies= {\n");
         Collection<Member> proxies = getProxies();
         // A null proxy list is printed as an empty block.
         for (Member m : proxies != null ? proxies : new LinkedList<Member>()){
            str.append("    ");
            str.append(m);
            str.append("\n");
         }
         str.append("}");
      }
      str.append(" }");

      return str.toString();
  }
}
