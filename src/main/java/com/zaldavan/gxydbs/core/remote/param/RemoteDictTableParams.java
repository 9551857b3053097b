package com.zaldavan.gxydbs.core.remote.param;

/** Names of the code tables that several screens load. */
public class RemoteDictTableParams {

	/** Bank outlets (yhyywd_dm, with the bank's name). */
	public static final String DM_GY_YHYYWD = "dm_gy_yhyywd";
}
