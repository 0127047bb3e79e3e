package com.chat.file.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The chat media folders under external storage, and copying a file into one of them.
 */
public class FileUtils {

	/**
	 * Each path is relative to the external storage root; File(parent, child) joins the leading
	 * slash.
	 */
	private static final String[] MEDIA_DIRECTORIES = {"/BellaVelMedia/sent/Images", "/BellaVelMedia/sent/Video",
			"/BellaVelMedia/sent/Voice", "/BellaVelMedia/captured", "/BellaVelMedia/videos", "/BellaVelMedia/voice"};

	public static void createMediaDirectoriesIfNotExist() {
		File root = Environment.getExternalStorageDirectory();
		for (String directory : MEDIA_DIRECTORIES) {
			// The result is ignored: an existing directory and a failure both return false.
			new File(root, directory).mkdirs();
		}
	}

	/**
	 * Copies the file into the directory under the same name; returns whether it worked.
	 */
	public static boolean copyFile(String srcFilePath, String destDirPath) {
		File src = new File(srcFilePath);
		File dest = new File(destDirPath, src.getName());
		// Copying a file onto itself would truncate it.
		if (dest.getAbsolutePath().equals(src.getAbsolutePath())) {
			return true;
		}
		// If this fails, opening the output throws and false is returned.
		new File(destDirPath).mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Closed here so a write error on close returns false; the second close in finally
			// does nothing.
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
