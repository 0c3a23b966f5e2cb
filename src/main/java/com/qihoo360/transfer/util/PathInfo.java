/*
 * Holds a source path and file name for target-path resolution.
 */
package com.qihoo360.transfer.util;

/**
 * 源文件的路径和文件名。
 */
public class PathInfo {
    public String path = "";    // 原始文件路径
    public String name = "";    // 文件名
}
