package com.qihoo360.transfer.util;

/**
 * 源文件路径 → 目标存储路径的映射。
 * 由 TransferFileUtils 的 buildPathPair 系列方法构造。
 */
public class FilePair {
    /**
     * Both remain null until one of the builders assigns them.
     */
    public String sourcePath;   // 源文件路径
    public String targetPath;   // 目标存储路径
}
