package com.qihoo360.transfer.util;

/**
 * 安装任务：apk文件路径和应用包名
 */
public class InstallTask {
    public String apkPath;
    public String packageName;
}
