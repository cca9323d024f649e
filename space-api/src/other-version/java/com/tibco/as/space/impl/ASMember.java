package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.EnumHelper;

/**
 * Class ASMember
 */
public final class ASMember extends NativeImpl implements Member {

	/**
	 * Metaspace native handle
	 */
	private long m_metaspaceHandle = 0L;

	/**
	 * Name of the member
	 */
	private String m_memberName = null;

	/**
	 * Id of the member
	 */
	private String m_memberid = null;

	/**
	 * IP of the machine hosting the member
	 */
	private String m_hostAddress = null;

	/**
	 * Port of the member
	 */
	private int m_port = 0;

	/**
	 * Join time of the member
	 */
	private DateTime m_joinTime = null;

	/**
	 * Context of the member
	 */
	private Tuple m_context = null;

	/**
	 * Flag indicating that the member hasn't a context
	 */
	private boolean nullContext = false;

	/**
	 * Constructor
	 * 
	 * @param metaspaceHandle
	 *            metaspace native handle
	 * @param memberid
	 *            id of the member
	 * @param memberName
	 *            name of the member
	 */
	public ASMember(long metaspaceHandle, String memberid, String memberName) {
		super();
		m_metaspaceHandle = metaspaceHandle;
		m_memberid = memberid;
		m_memberName = memberName;
		// The id must have at least four '-'-separated hex tokens: address, port, then two time
		// parts. Fewer tokens throw ArrayIndexOutOfBoundsException, and non-hex text throws
		// NumberFormatException.
		final String[] tokens = memberid.split("-");
		final long ip = Long.parseLong(tokens[0], 16);

		// The low 32 bits become a dotted address, high byte first. For example, "0a000001" gives
		// 10.0.0.1.
		m_hostAddress = ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
		// The port token is parsed as an int, so "1f90" gives 8080.
		m_port  = Integer.parseInt(tokens[1], 16);
		// The third token is scaled by 1000 and the fourth is added. For example, "10" and "fa"
		// give 16 * 1000 + 250 = 16250.
		long time = Long.parseLong(tokens[2], 16) * 1000 + Integer.parseInt(tokens[3], 16);
		m_joinTime = DateTime.create(time);
		nullContext = false;
	}

	/**
	 * Constructor
	 * 
	 * @param metaspaceHandle
	 *            metaspace native handle
	 * @param memberid
	 *            id of the member
	 */
	public ASMember(long metaspaceHandle, String memberid) {
		this(metaspaceHandle, memberid, null);
	}

	/**
	 * Constructor
	 * 
	 * @param metaspace
	 *            the metaspace
	 * @param memberid
	 *            the member id
	 */
	public ASMember(Metaspace metaspace, String memberid) {
		this(((ASMetaspace) metaspace).getHandle(), memberid, null);
	}

    /**
     * Constructor
     * 
     * @param metaspace
     *            the metaspace
     * @param memberid
     *            the member id
     * @param membername
     *            the member name
     */
    public ASMember(Metaspace metaspace, String memberid, String membername) {
        this(((ASMetaspace) metaspace).getHandle(), memberid, membername);
    }


    /**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		// The name is fetched from the native side on first use and cached. Native failures
		// surface as RuntimeASException with SYS_ERROR.
		if (null == m_memberName) {
			try {
				m_memberName = metaspaceGetMemberName(m_metaspaceHandle,
						m_memberid);
			} catch (ASException as) {
				throw new RuntimeASException(ASStatus.SYS_ERROR, as);
			}
		}
		return m_memberName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		return m_memberid;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHostAddress() {
		return m_hostAddress;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPort() {
		return m_port;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DateTime getJoinTime() {
		return m_joinTime;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ManagementRole getManagementRole() {
		int role;
		try {
			// This is not cached, so every call asks the native side again.
			role = metaspaceGetManagementRole(m_metaspaceHandle, m_memberid);
			return EnumHelper.getManagementRole(role);
		} catch (ASException ase) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Tuple getContext() {
		// Once the native side reports no context, later calls return null without asking it
		// again.
		if (nullContext)
			return null;

		if (m_context == null) {
			ASByteBuffer buffer = null;
			try {
				// If decoding fails, m_context stays null and the next call retries. The buffer is
				// freed in every case.
				buffer = metaspaceGetMemberContext(m_metaspaceHandle, m_memberid);
				if (buffer == null) {
				    nullContext = true;
				    return null;
				}

				ASTuple tuple = new ASTuple();
				tuple.deserialize(buffer);
				m_context = tuple;
			} catch (ASSerializerException serEx) {
				throw new RuntimeASException(ASStatus.SYS_ERROR, serEx);
			} catch (ASException ase) {
				throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
			} finally {
				if (buffer != null)
					buffer.free();
			}
		}
		return m_context;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DistributionRole getDistributionRole(String name) {
		int role;
		try {
			// This is not cached, so every call asks the native side for the role within the named
			// scope.
			role = metaspaceGetDistributionRole(m_metaspaceHandle, m_memberid, name);
			return EnumHelper.getBestDistributionRole(role);
		} catch (ASException ase) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
		}

	}

	/**
	 * Implements Object.equals
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj == this) {
			return true;
		}

		// Equality needs the exact same class and the same id. The name is not compared.
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}
		Member other = (Member) obj;
		return m_memberid.equals(other.getId());
	}

	/**
	 * Implements Object.hashCode
	 */
	@Override
	public int hashCode() {
		int hash = 5;
		// This uses only the id, matching equals.
		hash = 41 * hash + ((m_memberid != null) ? m_memberid.hashCode() : 0);
		return hash;
	}

	/**
	 * Implements Comparable.compareTo
	 * 
	 * @param o
	 *            object to compare with
	 * @return <0 , if this instance is less than the input parameter, 0 if this
	 *         instance is equals to the input parameter or >0 if this instance
	 *         is greater than the input parameter.
	 */
	public int compareTo(Member o) {
		// Ordering is by name while equality is by id, so two members with the same name compare
		// as 0. getName() may make a native call.
		return (getName().compareTo(o.getName()));
	}

	/**
	 * Returns a String
	 */
	public String toString() {
		// getName() and getContext() may call the native side here and throw RuntimeASException.
		return "{id=" + getId() + ", " + "name=" + getName() + ", "
				+ "ip=" + getHostAddress() + ", "
				+ "port=" + getPort() + ", " + "join time=" + getJoinTime()
				+ "," + "context=" + getContext() + "}";
	}
}
