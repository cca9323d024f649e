/*
 * Holds one metaspace's connection status along with its retry settings and progress, and renders
 * them as a status message. The setters return this, so callers can chain them when building or
 * updating an instance.
 */
package com.tibco.as.admin.server.stats.beans;

import com.tibco.as.admin.server.stats.MSConnectManager.ConnectStatus;

public class MetaspaceConnectInfo
{
	private String metaspace_key;
	/**
	 * A new instance reports a disconnected status until a caller sets another status.
	 */
	private ConnectStatus connectStatus = ConnectStatus.DISCONNECT;
	private int totalRetryCount;
	private long retryInterval;
	private int currentRetryCount;

	public MetaspaceConnectInfo setStatus( ConnectStatus status )
	{
		this.connectStatus = status;
		return this;
	}
	
	public ConnectStatus getStatus()
	{
		return connectStatus;
	}
	
	public int getTotalRetryCount()
	{
		return totalRetryCount;
	}
	
	public MetaspaceConnectInfo setTotalRetryCount( int totalRetryCount )
	{
		this.totalRetryCount = totalRetryCount;
		return this;
	}
	
	public long getRetryInterval()
	{
		return retryInterval;
	}
	
	public MetaspaceConnectInfo setRetryInterval( long retryInterval )
	{
		this.retryInterval = retryInterval;
		return this;
	}
	
	public int getCurrentRetryCount()
	{
		return currentRetryCount;
	}
	
	public MetaspaceConnectInfo setCurrentRetryCount( int currentRetryCount )
	{
		this.currentRetryCount = currentRetryCount;
		return this;
	}
	
	/**
	 * The retry counters are used only while the status is CONNECTING; any other status returns
	 * that status's own description.
	 */
	public String getDescription()
	{
		String message = "";
		if( connectStatus == ConnectStatus.CONNECTING )
		{
			// A retry count of 0 or 1 is treated as the first attempt, so no counter is shown.
			if( currentRetryCount <= 1 )
			{
					message = "Connecting " + metaspace_key + "...";
			}
			else if( currentRetryCount < totalRetryCount )
			{
				// With retry 3 of 5 and a 2000 ms interval, this gives "Connecting X [3/5]: retry
				// in 2000 ms".
				message = "Connecting " + metaspace_key
						+ " ["
						+ currentRetryCount + "/" + totalRetryCount + "]: retry in "
						+ retryInterval + " ms";
			}
			else
			{
				// Once the current retry count reaches the total, the message reports that the
				// connection failed.
				message = "Metaspace " + metaspace_key 
						+ " connect failed: Max retry "
						+ totalRetryCount + " exceeded ";
			}
		}
		else
			message = connectStatus.description();
		
		return message;
	}
	
	public String getMetaspaceKey()
	{
		return metaspace_key;
	}
	
	public void setMetaspaceKey( String metaspace_key )
	{
		this.metaspace_key = metaspace_key;
	}
}
