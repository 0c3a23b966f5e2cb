/*
 * Command-line zip and unzip tool: run dispatches on args[0] and exits the process with the
 * returned status. doUnzip extracts an archive into a destination directory and sets mode and
 * owner on each path it creates. It skips entries whose names start with any of the
 * semicolon-separated prefixes in args[3] and refuses entries that resolve outside the
 * destination. doZip writes a new archive from a single file or from every regular file under a
 * directory, with entry names relative to the source. Both return 0 on success, 1 to 4 for
 * argument and file checks, 5 for any thrown error and, for zip only, 6 when a directory holds no
 * files.
 */
package com.qihoo360.transfer.util;

import android.os.FileUtils;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class Zip {

    /**
     * Expects args[1] as the archive, args[2] as the destination directory, optional args[3] as
     * exclude prefixes, and args[4] and args[5] as uid and gid (each -1 when absent). Returns 1
     * for an empty source or destination, 2 for a missing archive, 3 for an unreadable one, 4 when
     * the destination is an existing file, and 5 when anything throws, including a rejected entry.
     */
    private int doUnzip(String[] args) {
        int ret_code = 0;
        ZipFile zipFile = null;
        String srcFile = null;
        String dstPath = null;
        String[] exclude = null;
        try {
            srcFile = args != null && args.length > 1 ? args[1] : null;
            dstPath = args != null && args.length > 2 ? args[2] : null;
            if (!TextUtils.isEmpty(dstPath) && !TextUtils.isEmpty(srcFile)) {
                // An empty args[3] means no exclusions, while an empty segment such as the middle
                // of "a;;b" becomes an empty prefix and excludes every entry.
                exclude = args != null && args.length > 3 ? (!TextUtils.isEmpty(args[3]) ? (args[3].split(";")) : null) : null;
                File srcFileObj = new File(srcFile);
                File dstFileObj = new File(dstPath);
                if (srcFileObj.exists()) {
                    if (srcFileObj.canRead()) {
                        if (dstFileObj.exists() && dstFileObj.isFile()) {
                            System.err.print("the dst has exists and is a file");
                            return 4;
                        }
                        int uid = args != null && args.length > 4 ? TransferUtils.parseIntSafely(args[4]) : -1;
                        int gid = args != null && args.length > 5 ? TransferUtils.parseIntSafely(args[5]) : -1;
                        // A missing destination is created, and an existing directory is extracted
                        // into, with FileOutputStream overwriting files of the same name.
                        if (!dstFileObj.exists()) {
                            dstFileObj.mkdirs();
                        }
                        zipFile = new ZipFile(srcFileObj);
                        try {
                            for (Enumeration e = zipFile.entries(); e.hasMoreElements(); ) {
                                ZipEntry zipEntry = (ZipEntry) e.nextElement();
                                String entryName = zipEntry.getName();
                                boolean needExclude = false;
                                if (exclude != null) {
                                    int length = exclude.length;
                                    int index = 0;
                                    while (index < length) {
                                        String pathName = exclude[index];
                                        // Plain prefix match on the entry name: with "lib/;META",
                                        // the entries lib/x.so and META-INF/MANIFEST.MF are
                                        // skipped, and so is one named METADATA.
                                        if (entryName.startsWith(pathName)) {
                                            needExclude = true;
                                            break;
                                        }
                                        ++index;
                                    }
                                }
                                if (!needExclude) {
                                    File dstFile = new File(dstFileObj, zipEntry.getName());
                                    // Checked before anything is created, so an entry like ../x
                                    // throws; the catch below then returns 5, and entries already
                                    // written stay in place.
                                    ensureInside(dstFileObj, dstFile, entryName);
                                    if (zipEntry.isDirectory()) {
                                        dstFile.mkdirs();
                                        // Directory entries get mode 505 with the given uid and
                                        // gid, the same as files and newly created parents.
                                        FileUtils.setPermissions(dstFile.getPath(), 505, uid, gid);
                                    } else {
                                        BufferedInputStream in = null;
                                        try {
                                            in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                                            File pathParent = dstFile.getParentFile();
                                            if (pathParent != null && !pathParent.exists()) {
                                                // mkdirs may create several levels, but only the
                                                // immediate parent gets the mode and owner.
                                                pathParent.mkdirs();
                                                FileUtils.setPermissions(pathParent.getPath(), 505, uid, gid);
                                            }
                                            BufferedOutputStream out = null;
                                            try {
                                                // The char literal equals 8192, so the output buffer
                                                // matches the 8192-byte copy buffer.
                                                out = new BufferedOutputStream(new FileOutputStream(dstFile), '\u2000');
                                                byte[] buffer = new byte['\u2000'];
                                                int len1;
                                                while ((len1 = in.read(buffer, 0, 8192)) != -1) {
                                                    out.write(buffer, 0, len1);
                                                }
                                            } finally {
                                                if (out != null) {
                                                    out.flush();
                                                    out.close();
                                                }
                                                // Runs in the finally, so the mode and owner are
                                                // applied even when copying failed partway.
                                                FileUtils.setPermissions(dstFile.getPath(), 505, uid, gid);
                                            }
                                        } finally {
                                            if (in != null) {
                                                in.close();
                                            }
                                        }
                                    }
                                }
                            }
                        } finally {
                            // Closing in the finally releases the archive on every path out of the
                            // loop, including a rejected entry.
                            zipFile.close();
                        }
                    } else {
                        System.err.print("the src cat not be read");
                        return 3;
                    }
                } else {
                    System.err.print("the src is not exists");
                    return 2;
                }
            } else {
                System.err.print("the src or dst can not be null!");
                return 1;
            }
        } catch (Throwable t) {
            // The message reads SimpleName(message), for example IOException(entry outside of dst:
            // ../x), or just the class name when the message is null.
            ret_code = 5;
            String msg = t.getMessage() != null ?
                    t.getClass().getSimpleName() + "(" + t.getMessage() + ")" :
                    t.getClass().getSimpleName();
            System.err.println(msg);
        }
        return ret_code;
    }

    /**
     * Expects args[1] as the source file or directory and args[2] as an archive path that must not
     * exist yet. Returns 1 for empty paths, 2 for a missing source, 3 for an unreadable one, 4
     * when the destination exists, 6 when a directory has no regular files beneath it, and 5 when
     * anything throws.
     */
    private int doZip(String[] args) {
        int ret_code = 0;
        ZipOutputStream zos = null;
        String srcFile = null;
        String dstPath = null;
        String[] exclude = null;
        try {
            srcFile = args != null && args.length > 1 ? args[1] : null;
            dstPath = args != null && args.length > 2 ? args[2] : null;
            exclude = args != null && args.length > 3 ? (!TextUtils.isEmpty(args[3]) ? (args[3].split(";")) : null) : null;
            if (!TextUtils.isEmpty(dstPath) && !TextUtils.isEmpty(srcFile)) {
                File srcFileObj = new File(srcFile);
                File dstFileObj = new File(dstPath);
                if (srcFileObj.exists()) {
                    if (srcFileObj.canRead()) {
                        if (!dstFileObj.exists()) {
                            if (srcFileObj.isFile()) {
                                zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dstFileObj)));
                                try {
                                    ZipEntry entry = null;
                                    // A single file becomes one entry named by its bare file name,
                                    // carrying its size and modification time.
                                    entry = new ZipEntry(srcFileObj.getName());
                                    entry.setSize(srcFileObj.length());
                                    entry.setTime(srcFileObj.lastModified());
                                    zos.putNextEntry(entry);
                                    BufferedInputStream in = null;
                                    try {
                                        in = new BufferedInputStream(new FileInputStream(srcFileObj));
                                        byte[] buffer = new byte[8192];
                                        int len;
                                        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                                            zos.write(buffer, 0, len);
                                        }
                                    } finally {
                                        if (in != null) {
                                            in.close();
                                        }
                                    }
                                } finally {
                                    zos.close();
                                }
                            } else {
                                // Only regular files are listed, so an empty subdirectory leaves
                                // no entry, and a directory with no files at any depth returns 6
                                // before the archive is created.
                                List entryFiles = getSubFiles(srcFileObj, exclude);
                                if (entryFiles != null && entryFiles.size() > 0) {
                                    zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dstFileObj)));
                                    try {
                                        // One 8192-byte buffer is reused for every entry.
                                        byte[] buffer = new byte['\u2000'];
                                        for (Iterator iterator = entryFiles.iterator(); iterator.hasNext(); ) {
                                            File entryFile = (File) iterator.next();
                                            // Names are relative to srcFile: with srcFile
                                            // /sdcard/a, the file /sdcard/a/b/c.txt is stored as
                                            // b/c.txt.
                                            String absFileName = getAbsFileName(srcFile, entryFile);
                                            ZipEntry ze = new ZipEntry(absFileName);
                                            ze.setSize(entryFile.isFile() ? entryFile.length() : 0L);
                                            ze.setTime(entryFile.lastModified());
                                            zos.putNextEntry(ze);
                                            if (entryFile.isFile()) {
                                                BufferedInputStream in = null;
                                                try {
                                                    in = new BufferedInputStream(new FileInputStream(entryFile));
                                                    int len2;
                                                    while ((len2 = in.read(buffer, 0, buffer.length)) != -1) {
                                                        zos.write(buffer, 0, len2);
                                                    }
                                                } finally {
                                                    if (in != null) {
                                                        in.close();
                                                    }

                                                }
                                            }
                                        }
                                    } finally {
                                        zos.close();
                                    }
                                } else {
                                    System.err.println("NO_DATA");
                                    byte ret = 6;
                                    return ret;
                                }
                            }
                        } else {
                            System.err.print("the dst(" + dstPath + ") has exists");
                            return 4;
                        }
                    } else {
                        System.err.print("the src(" + srcFile + ") cat not be read");
                        return 3;
                    }
                } else {
                    System.err.print("the src(" + srcFile + ") is not exists");
                    return 2;
                }
            } else {
                System.err.print("the src or dst can not be null!");
                return 1;
            }
        } catch (Throwable t) {
            ret_code = 5;
            String msg = t.getMessage() != null ?
                    t.getClass().getSimpleName() + "(" + t.getMessage() + ")" :
                    t.getClass().getSimpleName();
            System.err.println(msg);
        }
        return ret_code;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first; the target
     * may equal the base or lie below the base plus a separator, which stops a sibling such as
     * /out2 from passing for /out.
     */
    private static void ensureInside(File baseDir, File target, String entryName) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("entry outside of dst: " + entryName);
        }
    }

    /**
     * Walks up from f, prepending each parent's name, until a parent equals rootPath; File.equals
     * compares path strings, so both must have the same form. If no parent matches, the walk stops
     * at the top, and non-files get a trailing separator.
     */
    private static String getAbsFileName(String rootPath, File f) {
        File baseFolder = new File(rootPath);
        String fileName = f.getName();
        File parent = f;
        while (true) {
            parent = parent.getParentFile();
            if (parent == null || parent.equals(baseFolder)) {
                return !f.isFile() ? fileName + File.separator : fileName;
            }
            fileName = parent.getName() + File.separator + fileName;
        }
    }

    /**
     * Depth-first list of the regular files under folder, in listFiles order at each level;
     * directories themselves are left out, and an unlistable folder contributes nothing.
     */
    private static ArrayList getSubFiles(File folder, String[] exclude) {
        ArrayList files;
        File[] children;
        files = new ArrayList();
        children = folder.listFiles();
        if (children != null && children.length > 0) {

            for (File fileIndex : children) {
                if (fileIndex.isFile()) {
                    files.add(fileIndex);
                }
                if (fileIndex.isDirectory()) {
                    ArrayList subFiles = getSubFiles(fileIndex, exclude);
                    if (subFiles.size() > 0) {
                        files.addAll(subFiles);
                    }
                }
            }
        }
        return files;
    }

    public static void main(String[] args) {
        new Zip().run(args);
    }

    private void printHelp() {
        StringBuilder sb = new StringBuilder();
        sb.append("------------Acme File utils version(1.0.0)-----------\r\n")
                .append("useage:\r\n")
                .append("\tcmd [action] [agr1] [arg2] [arg3] ...\r\n")
                .append("\taction:zip,unzip\r\n")
                .append("\tsample:\r\n")
                .append("\t\tzip src dst\r\n")
                .append("\t\tunzip src dst\r\n");
        System.err.print(sb.toString());
    }

    /**
     * With no arguments only the help is printed and the process does not exit; an unknown action
     * prints help and exits with -1, the initial value of ret.
     */
    public void run(String[] args) {
        if (args == null || args.length == 0) {
            printHelp();
        } else {
            String arg = args[0];
            int ret = -1;
            if ("zip".equalsIgnoreCase(arg)) {
                ret = doZip(args);
            } else if ("unzip".equalsIgnoreCase(arg)) {
                ret = doUnzip(args);
            } else {
                printHelp();
            }
            System.exit(ret);
        }
    }

}
