/*
 * Turns a host key and an environment type into an http URL by looking the host up in the
 * HostConfig tables.
 */
package com.dalrira.http.util;

import android.util.Log;

import com.qihoo360.cloneit.TransferApplication;

public class UrlBuilder {
    // 主机
    public static final String getBaseUrl() {
        return buildUrl("analytics", 0);
    }

    public static final String buildUrl(String hostKey, int hostType) {
        // While TransferApplication.initialized is true, every URL built here, including the base
        // and feedback URLs, comes back empty.
        if (TransferApplication.initialized) {
            return "";
        }
        return "http://" + getHost(hostKey, hostType);
    }

    public static final String getFeedbackUrl() {
        return getBaseUrl() + "/fankui/";
    }

    // 得到某资源的主机域名
    public static final String getHost(String tag, int hostType) {
        String host = "";
        if (hostType==0) {// 线上环境
            host = (String) HostConfig.hosts.get(tag);
        } else if (1==hostType) {// 测试环境
            Log.e("Url", "getHost, hostKey: " + tag + " hostType: " +hostType);
            host = (String) HostConfig.debugHosts.get(tag);
        } else if (2==hostType) {// 备份域名
            Log.e("Url", "getHost, hostKey: " + tag + " hostType: " +hostType);
            host = (String) HostConfig.hosts.get(tag);;
        } else {
            Log.e("Url", "getHost, hostKey: " + tag + " hostType: " +hostType);
        }
        return host;
    }
}
