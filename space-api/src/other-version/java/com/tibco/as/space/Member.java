package com.tibco.as.space;

/**
 * A member is an entity in the network with a management role and, per space,
 * a distribution role. Every member has a member name and a member Id. The
 * member name can be provided by the user in {@link MemberDef}.
 */
public interface Member extends Comparable<Member> {

	/**
	 * Returns the name of this Member.
	 * 
	 * @return Member name.
	 */
	public abstract String getName();

	/**
	 * Returns the ID of this Member.
	 * 
	 * @return Member ID.
	 */
	public abstract String getId();

	/**
	 * Returns the management role of this Member.
	 * 
	 * @return role of this Member.
	 */
	public abstract ManagementRole getManagementRole();

	/**
	 * Returns the distribution role of this Member in specified space.
	 * 
	 * @return distribution role of this Member for spaceName.
	 */
	public abstract DistributionRole getDistributionRole(String spaceName);

	/**
	 * @return the context of this Member.
	 */
	public abstract Tuple getContext();

	/**
	 * Returns the host address of this Member.
	 * 
	 * @return Host address of this Member.
	 */
	public abstract String getHostAddress();

	/**
	 * Returns the port of this Member.
	 * 
	 * @return Port of this Member.
	 */
	public abstract int getPort();

	/**
	 * Returns the time that this Member joined to the Metaspace.
	 * 
	 * @return The time that this Member joined to the Metaspace.
	 */
	public abstract DateTime getJoinTime();

	/**
	 * Values are the integers read through getValue; NO_ROLE is 0 in both role enums.
	 */
	public static enum ManagementRole {

		NO_ROLE(0),

		MEMBER(1),

		MANAGER(2);

		int value;

		ManagementRole(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	};

	/**
	 * <code>DistributionRole</code> defines different possible roles of a
	 * Member for distribution purposes.
	 */
	public static enum DistributionRole {

		NO_ROLE(0),

		LEECH(1),

		/**
		 * SEEDER is 3, not 2. Convert roles with getValue, never ordinal(), which would give 2
		 * here.
		 */
		SEEDER(3);

		private final int value;

		DistributionRole(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
