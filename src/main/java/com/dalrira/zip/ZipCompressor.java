/*
 * Writes a list of files and directories into one zip archive. zipFiles normalizes the archive
 * name and opens the stream, then each top-level item goes through addToZip, which sets basePath
 * to that item's parent directory. Directories recurse through addDirectoryToZip and addArrayToZip
 * with the base left unchanged, and addFileToZip strips basePath from each absolute path to form
 * the entry name. As a result, every entry is named relative to the folder that held its top-level
 * item.
 */
package com.dalrira.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
	/**
	 * buffer, bytesRead, basePath and zipStream are instance state shared by every call, so one
	 * instance must run only one zipFiles at a time.
	 */
	private byte[] buffer;

	private int bufferSize;

	private ZipOutputStream zipStream;

	private int bytesRead;

	private String basePath;

	public ZipCompressor() {
		// The default copy buffer is 512 bytes.
		this(512);
	}

	public ZipCompressor(int bufferSize) {
		this.bufferSize = bufferSize;
		buffer = new byte[this.bufferSize];
		basePath = null;
	}

	/**
	 * 在路径末尾补上文件分隔符
	 */
	private String appendSeparator(String path) {
		if (!path.endsWith(File.separator)) {
			return path + File.separator;
		}
		return path;
	}

	/**
	 * 把文件添加到压缩文件中
	 */
	private void addFileToZip(File file, ZipOutputStream zipStream)
			throws IOException {
		String path = file.toString();
		if (file.isAbsolute()) {
			// Stripping basePath leaves the path relative to the top-level item's parent: with
			// basePath /sdcard/a/, the file /sdcard/a/dir/x.txt becomes the entry dir/x.txt. A
			// relative file keeps its path as given.
			path = path.substring(basePath.length());
		}

		if (path != null && !path.isEmpty()) {
			if (file.isDirectory()) {
				// ZipEntry中目录以'/'结尾
				path += "/";
			}

			ZipEntry zipEntry = new ZipEntry(path);
			zipStream.putNextEntry(zipEntry);

			// Only regular files get content, so a directory entry stays empty.
			if (file.isFile()) {
				FileInputStream inputStream = new FileInputStream(file);

				// read returns -1 at end of file, which ends the loop.
				while ((bytesRead = inputStream.read(buffer)) > 0) {
					zipStream.write(buffer, 0, bytesRead);
				}

				inputStream.close();
			}

			zipStream.closeEntry();
		}
	}

	/**
	 * 把文件或目录添加到压缩文件中
	 */
	private void addToZip(File file, ZipOutputStream zipStream,
			boolean generateRootDir) throws IOException {
		if (file != null) {
			if (file.isAbsolute()) {
				// Only top-level calls reset basePath; nested calls pass false, so every child
				// keeps the prefix of the item it was found under.
				if (generateRootDir) {
					basePath = file.getParentFile().getAbsolutePath();
					basePath = appendSeparator(basePath);
				}
			} else {
				// A relative file sets the base to empty, though addFileToZip does no stripping
				// for it anyway.
				basePath = "";
			}

			if (file.isDirectory()) {
				addDirectoryToZip(file, zipStream);
			} else {
				addFileToZip(file, zipStream);
			}
		}
	}

	/**
	 * 将列表中的文件或目录压缩到压缩文件输出流中
	 */
	private void addListToZip(List<File> files, ZipOutputStream zipStream,
			boolean generateRootDir) throws IOException {
		for (File file : files) {
			addToZip(file, zipStream, generateRootDir);
		}
	}

	/**
	 * 将数组中的文件或目录压缩到压缩文件输出流中
	 */
	private void addArrayToZip(File[] files, ZipOutputStream zipStream,
			boolean generateRootDir) throws IOException {
		for (File file : files) {
			addToZip(file, zipStream, generateRootDir);
		}
	}

	/**
	 * 将目录压缩到压缩文件输出流中
	 */
	private void addDirectoryToZip(File directory, ZipOutputStream zipStream)
			throws IOException {
		File[] files = directory.listFiles();
		// A directory with children gets no entry of its own, only entries for its contents; an
		// empty or unlistable directory becomes a single entry ending in /.
		if (files == null || files.length == 0) {
			addFileToZip(directory, zipStream);
		} else {
			addArrayToZip(files, zipStream, false);
		}
	}

	/**
	 * 压缩文件列表
	 */
	public void zipFiles(List<File> fileList, String zipFile) {
		// A null or empty name becomes ZipFile.zip, and a name such as out becomes out.zip.
		if (zipFile == null || zipFile.equals("")) {
			zipFile = "ZipFile";
		}
		if (!zipFile.endsWith(".zip")) {
			zipFile += ".zip";
		}

		try {
			zipStream = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(zipFile)));
			addListToZip(fileList, zipStream, true);
			zipStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure, the stream is closed quietly, the partial archive is deleted and the
			// IOException is rethrown wrapped in a RuntimeException.
			if (zipStream != null) {
				try {
					zipStream.close();
				} catch (IOException ignored) {
				}
			}
			new File(zipFile).delete();
			throw new RuntimeException(e);
		}
	}
}
