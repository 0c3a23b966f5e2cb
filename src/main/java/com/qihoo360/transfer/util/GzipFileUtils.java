/*
 * Compresses a file into an in-memory gzip byte array and expands a gzip stream into a file. Both
 * copy fixed-size chunks through buffered streams and report failure by return value rather than
 * by exception. Two small null-or-empty checks sit alongside them.
 */
package com.qihoo360.transfer.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩解压工具类
 */
public class GzipFileUtils {

    /**
     * 解压到指定文件
     */
    public static boolean decompressToFile(InputStream compressedStream, File decompressedFile) {
        // Returns true only when the whole stream was copied. Any exception, including input that
        // is not gzip data, is printed and leaves the result false. The target file is truncated
        // rather than appended to, and closing the gzip stream also closes compressedStream.
        GZIPInputStream is = null;
        BufferedOutputStream os = null;
        boolean result = false;
        try {
            is = new GZIPInputStream(new BufferedInputStream(compressedStream, 8192));
            os = new BufferedOutputStream(new FileOutputStream(decompressedFile, false), 8192);

            byte[] bytes = new byte[1024];
            int n;
            while ((n = is.read(bytes)) != -1) {
                os.write(bytes, 0, n);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (Exception e2) {
            }
        }

        return result;
    }

    /**
     * Treats the literal text "null" in any letter case as empty, besides null and zero length;
     * for example "NULL" returns true.
     */
    public static boolean isNullOrEmpty(CharSequence input) {
        return input == null || input.length() == 0 || "null".equalsIgnoreCase(input.toString());
    }

    public static boolean isEmpty(List input) {
        return input == null || input.size() <= 0;
    }

    /**
     * 对指定文件进行压缩 <BR>
     */
    public static byte[] compressFile(File fileToCompress) {

        // Stays null so that a read or write failure returns null. A path that is not a regular
        // file still yields the bytes of an empty gzip stream, because the header and trailer are
        // written when output closes.
        byte[] bytes = null;
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        BufferedInputStream input = null;
        GZIPOutputStream output = null;
        try {
            output = new GZIPOutputStream(byteOutputStream);
            if (fileToCompress.isFile()) {
                input = new BufferedInputStream(new FileInputStream(fileToCompress), 8192);
                byte[] data = new byte[4096];
                int count = -1;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bytes;
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
                byteOutputStream.close();
            } catch (Exception e2) {
            }
        }
        // read only after the gzip stream is closed so its trailer is included
        return byteOutputStream.toByteArray();
    }

}
