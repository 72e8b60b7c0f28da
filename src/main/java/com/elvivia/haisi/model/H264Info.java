package com.elvivia.haisi.model;

public class H264Info
{

	public static H264Info h264Info;
	private byte[] sps, pps;
	private int sps_length, pps_length;
	private boolean isInit = false;

	/// <summary>
	/// Gets or sets the length of the pps.
	/// </summary>
	/// <value>The length of the pps.</value>
	public int getPps_length()
	{
		return pps_length;
	}

	public void setPps_length(int pps_length)
	{
		this.pps_length = pps_length;
	}

	/// <summary>
	/// Gets or sets the length of the sps.
	/// </summary>
	/// <value>The length of the sps.</value>
	public int getSps_length()
	{
		return sps_length;
	}

	public void setSps_length(int sps_length)
	{
		this.sps_length = sps_length;
	}

	/// <summary>
	/// Set device parameter PPS set
	/// </summary>
	/// <value>PPS frame</value>
	public void setPps(byte[] pps)
	{
		this.pps = pps;
		isInit = true;
	}

	/// <summary>
	/// Set device parameter SPS set
	/// </summary>
	/// <value>SPS frame</value>
	public void setSps(byte[] sps)
	{
		this.sps = sps;
		isInit = true;
	}

	/// <summary>
	/// Return device H264 PPS  frame
	/// </summary>
	/// <value>PPS</value>
	public byte[] getPps()
	{
		return pps;
	}

	/// <summary>
	/// Return device H264 SPS  frame
	/// </summary>
	/// <value>SPS</value>
	public byte[] getSps()
	{
		return sps;
	}

	public boolean isInit()
	{
		return isInit;
	}

	/**
	 * The lazy creation is not synchronized, and the public static field can also be replaced
	 * directly.
	 */
	public static H264Info getInfo()
	{
		if (h264Info == null)
		{
			h264Info = new H264Info();
		}
		return h264Info;
	}
}
