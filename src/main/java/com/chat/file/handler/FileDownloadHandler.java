package com.chat.file.handler;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.chat.file.service.DownloadService;
import com.chat.listener.OnProgressReceiveListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads params[0] into a media folder chosen by file type; params[1] is the packet id, which
 * is removed from DownloadService.packedIds once progress reaches 100 or the download fails.
 */
public class FileDownloadHandler extends AsyncTask<String, Void, String> {

	private String mFileType;
	private String mFileName;
	private Context mContext;
	private OnProgressReceiveListener onProgressReceiveListener;
	private int mLastSentProgress = -1;

	public FileDownloadHandler(Context pContext, String fileType,
			String fileName) {
		this.mContext = pContext;
		this.mFileType = fileType;
		this.mFileName = fileName;

	}

	@Override
	protected String doInBackground(String... params) {
		File file = null;
		OutputStream output = null;
		try {
			URL url = new URL(params[0]);
			URLConnection conection = url.openConnection();
			conection.connect();
			// total size, used to compute the 0-100 progress
			int lenghtOfFile = conection.getContentLength();

			// download the file
			InputStream input = new BufferedInputStream(url.openStream(), 8192);
			// Output stream

			StringBuilder path = new StringBuilder();
			path.append(Environment.getExternalStorageDirectory().toString());
			// Only "audio" and "video" get their own folders; every other type goes to captured.
			if (mFileType.equals("audio")) {
				path.append("/BellaVelMedia/voice");
			} else if (mFileType.equals("video")) {
				path.append("/BellaVelMedia/videos");
			} else {
				path.append("/BellaVelMedia/captured");
			}
			File myDir = new File(path.toString());

			if (!myDir.exists()) {
				myDir.mkdirs();
			}
			file = new File(myDir, mFileName);
			// The trailing separator keeps a sibling folder sharing the same prefix from passing
			// the check.
			String dirPath = myDir.getCanonicalPath() + File.separator;
			// Rejects names such as "../x" that would resolve outside the media folder.
			if (!file.getCanonicalPath().startsWith(dirPath)) {
				input.close();
				throw new IOException("File name is outside the media directory: " + mFileName);
			}
			output = new FileOutputStream(file);

			byte data[] = new byte[1024];

			long total = 0;

			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				// publishing the progress....; 0 while the size is unknown
				int progress = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
				publishProgress(params[1], progress);
				output.write(data, 0, count);
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();

			input.close();

			// The end always reports 100, also when the size was unknown.
			publishProgress(params[1], 100);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error: ", e.getMessage());
			// A failed download leaves neither its packet id in the list nor a partial file.
			DownloadService.packedIds.remove(params[1]);
			if (output != null) {
				file.delete();
			}
		}

		return null;
	}

	/**
	 * Reports only changed percentages, so each 1024-byte chunk does not resend the same value.
	 */
	private synchronized void publishProgress(String packetId, int progress) {
		if (mLastSentProgress != progress) {
			mLastSentProgress = progress;
			if (onProgressReceiveListener != null) {
				onProgressReceiveListener.onProgressChange(progress);
			}
			// Removal happens here rather than after the loop, so it also fires when the reported
			// size is smaller than the data read.
			if (progress >= 100) {
				// Remove The progress service
				DownloadService.packedIds.remove(packetId);
			}

		}
	}

	@Override
	protected void onPostExecute(String jsonString) {
		super.onPostExecute(jsonString);

	}

	public void setOnProgressListener(
			OnProgressReceiveListener onProgressReceiveListener) {
		this.onProgressReceiveListener = onProgressReceiveListener;
	}
}
