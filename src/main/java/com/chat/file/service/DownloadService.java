/*
 * Queues attachment downloads. Each intent's message type, file name, packet id and URL are read
 * on the IntentService worker thread. A runnable posted to the main looper then starts a
 * FileDownloadHandler for them. Each progress change is forwarded to ProgressManager, and the
 * handler removes the packet id from the shared static packedIds list.
 */
package com.chat.file.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.chat.file.ProgressManager;
import com.chat.file.handler.FileDownloadHandler;
import com.chat.listener.OnProgressReceiveListener;

import java.util.ArrayList;

public class DownloadService extends IntentService {
	private String mFileType;
	private String mFileName;
	private String mPacketId;
	private String mAttachmentUrl;
	/**
	 * Shared statically with FileDownloadHandler, which removes an id when progress reaches 100 or
	 * the download fails. Nothing in this class adds to it.
	 */
	public static ArrayList<String> packedIds = new ArrayList<String>();
	
	public DownloadService() {
		super("DownloadService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		mFileType = intent.getStringExtra("extra_chat_message_type");
		mFileName = intent.getStringExtra("extra_chat_file_name");
		mPacketId = intent.getStringExtra("extra_chat_message_id");
		mAttachmentUrl = intent.getStringExtra("extra_chat_attachment_url");

		// AsyncTask has to be started on the main thread
		Handler mHandler = new Handler(getMainLooper());
		// The runnable keeps this intent's values, since a later intent may overwrite the fields
		// before an earlier post executes.
		final String fileType = mFileType, fileName = mFileName, packetId = mPacketId, attachmentUrl = mAttachmentUrl;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(DownloadService.this, fileType, fileName);
				fileDownloadHandler.setOnProgressListener(new OnProgressReceiveListener() {
					@Override
					public void onProgressChange(int progress) {
						// Only the percentage is forwarded, not the packet id it belongs to.
						ProgressManager.getInstance().updateAllListenersProgress(progress);
					}
				});
				// The order matters because FileDownloadHandler reads the URL as params[0] and the
				// packet id as params[1].
				fileDownloadHandler.execute(new String[]{attachmentUrl,packetId});
			}
		});
		
	}
}
