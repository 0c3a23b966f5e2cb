package com.qihoo360.transfer.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File names, sizes and whole-file reads and writes.
 */
public class FileIoUtils {

    /**
     * The last path segment: "/a/b/c.txt" gives "c.txt". A null path gives "".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * Everything before the last separator: "/a/b/c.txt" gives "/a/b". A path without a separator
     * gives "".
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? "" : path.substring(0, index);
    }

    /**
     * The name of the folder holding the file: "/a/b/c.txt" gives "b".
     */
    public static String getParentDirectoryName(String path) {
        return getFileName(getParentPath(path));
    }

    /**
     * The text after the last dot of the file name, as written: "/a/Report.PDF" gives "PDF". A
     * name without a dot gives "".
     */
    public static String getFileExtensionFromPath(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1);
    }

    /**
     * The name an installed APK gets when copied: the file name, or for a "base.apk" inside its own
     * folder the folder name plus ".apk" ("/data/app/com.foo-1/base.apk" gives "com.foo-1.apk").
     */
    public static String getApkFileName(String path) {
        String name = getFileName(path);
        String parent = getParentDirectoryName(path);
        if ("base.apk".equals(name) && parent.length() > 0) {
            return parent + ".apk";
        }
        return name;
    }

    /**
     * Sizes with two decimals in B, KB, MB or GB, e.g. 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        return formatSize(size, 2);
    }

    public static String formatSize(long size, int decimals) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return size + units[0];
        }
        return String.format(Locale.US, "%." + decimals + "f", value) + units[unit];
    }

    /**
     * Copies at most maxBytes (all when negative) and closes both streams. Returns the bytes
     * copied.
     */
    public static long copyStream(InputStream in, OutputStream out, long maxBytes) throws IOException {
        long copied = 0;
        byte[] buf = new byte[8192];
        try {
            while (maxBytes < 0 || copied < maxBytes) {
                int want = buf.length;
                if (maxBytes >= 0 && maxBytes - copied < want) {
                    want = (int) (maxBytes - copied);
                }
                int len = in.read(buf, 0, want);
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
                copied += len;
            }
            out.flush();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
            out.close();
        }
        return copied;
    }

    private static String readToString(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copyStream(in, bos, -1L);
        return bos.toString("UTF-8");
    }

    /**
     * The file's text as UTF-8, or null when it cannot be read.
     */
    public static String readFileToString(File file) {
        try {
            return readToString(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The asset's text as UTF-8, or null when it is missing.
     */
    public static String readAssetToString(Context context, String assetName) {
        try {
            return readToString(context.getAssets().open(assetName));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the text as UTF-8, replacing the file. Returns false on failure.
     */
    public static boolean writeJsonToFile(String json, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(json.getBytes("UTF-8"));
            fos.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Deletes the ".apk" files directly in dir.
     */
    public static void deleteApkFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".apk")) {
                f.delete();
            }
        }
    }

    /**
     * Deletes everything inside dir and keeps dir itself.
     */
    public static void clearDirectory(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDirectory(f);
            }
            f.delete();
        }
    }
}
