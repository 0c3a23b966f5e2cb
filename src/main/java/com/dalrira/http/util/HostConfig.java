/*
 * Static host tables keyed by resource name for the live, test and backup environments, with only
 * the analytics key registered in each.
 */
package com.dalrira.http.util;

import java.util.HashMap;

public class HostConfig {

	// 线上
	public static HashMap hosts = new HashMap();
	// 测试
	public static HashMap debugHosts = new HashMap();
	// 备份
	public static HashMap backupHosts = new HashMap();

	static {
		hosts.put("analytics", "stats.host.example"); // 0:线上，1：测试
		backupHosts.put("analytics", "");
		debugHosts.put("analytics", "");
	}
}
