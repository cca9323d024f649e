package com.tibco.as.space;

import java.util.Collection;

/**
 * Specifies a cluster member.
 * 
 *
 * @see Metaspace#getMetaspaceMembers()
 * @see Metaspace#getMetaspaceRemoteMembers()
 * @see Metaspace#getSpaceMembers(String)
 * @see Metaspace#getSpaceRemoteMembers(String)
 * @see com.tibco.as.space.listener.MetaspaceMemberListener
 */
public interface Member extends Comparable<Member> {

	/**
	 * Indicates a metaspace member role or desired role.
	 */
	public enum ManagementRole {
		/**
		 * Used to indicate the member does not have a role or was unable to obtain
		 * one. The latter could be due to a policy preventing the member from getting
		 * a role.
		 */
		NO_ROLE(0),
		/**
		 * The member is an ordinary cluster member.
		 */
		MEMBER(1),
		/**
		 * The member is a manager.
		 */
		MANAGER(2),
		/**
		 * The member is a remote client.
		 */
		REMOTE(10);

		int value;

		/**
		 * Values are not contiguous: REMOTE is 10, not 3.
		 */
		private ManagementRole(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Indicates what a member's distribution role is or is desired to be in a
	 * space. It pertains to the good that the member shares in the space. The role
	 * a member has in a space is important in terms of how it contributes to the
	 * establishment of a consistent data set for the space throughout the cluster.
	 */
	public enum DistributionRole {
		/**
		 * Used to indicate the member does not have a role or was not able to obtain
		 * one. The latter could be due to a policy preventing the member from getting
		 * a role.
		 */
		NO_ROLE(0),
		/**
		 * The member is a leech and does not have any shared data to give. It will get
		 * shared data from other seeders.
		 */
		LEECH(1),
		/**
		 * The member is a seeder and has shared data to give. It will both get shared
		 * data from other seeders and give data to any leeches that may be present.
		 */
		SEEDER(3);

		private final int value;

		/**
		 * No role has value 2: LEECH is 1 and SEEDER is 3.
		 */
		private DistributionRole(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Retrieves the member's logical name.
	 * 
	 * @return the logical name
	 */
	String getName();

	/**
	 * Retrieves the member's unique ID.
	 * 
	 * @return the ID
	 */
	String getId();

	/**
	 * Reports the member's role in the metaspace. NO_ROLE covers both having no role and having
	 * failed to obtain one.
	 */
	ManagementRole getManagementRole();

	/**
	 * Retrieves the distribution role the member has or wants to have for a given
	 * space.
	 * 
	 * @param spaceName
	 * @return the distribution role
	 */
	DistributionRole getDistributionRole(String spaceName);

	/**
	 * Retrieves the member's context information.
	 * 
	 * @return the context
	 * @see Metaspace#releaseContext()
	 * @see Metaspace#takeContext(Context)
	 */
	Tuple getContext();

	/**
	 * Retrieves this member's host address.
	 * 
	 * @return the host address
	 */
	String getHostAddress();

	/**
	 * Retrieves this member's process ID.
	 * 
	 * @return the process ID
	 */
	long getProcessId();

	/**
	 * Retrieves this member's process name.
	 * 
	 * @return the process name
	 *
	 */
	String getProcessName();

	/**
	 * Retrieves the unsigned port for this member.
	 * 
	 * @return the port
	 */
	int getPort();

	/**
	 * Retrieves the date and time for when the member joined the metaspace.
	 * 
	 * @return the joining date and time
	 * 
	 */
	DateTime getJoinTime();

	/**
	 * Retrieves a collection of proxied members.
	 * 
	 * @return the collection of proxied members
	 */
	Collection<Member> getProxies();

	/**
	 * Indicates if this member is remote.
	 * 
	 * @return <code>true</code> if the member is remote, <code>false</code>
	 *         otherwise
	 */
	boolean isRemote();

}
