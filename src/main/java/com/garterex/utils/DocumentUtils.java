/*
 * Both lookups that reach the media store go through one query helper: it asks for the DATA column
 * only, returns the first row's value, and closes its cursor whether or not a row was found.
 */
package com.garterex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class DocumentUtils {

	/**
	 * The file path behind a picked Uri: a file Uri, a MediaStore content Uri, or a document of the
	 * external storage or media providers. Null when the path cannot be found.
	 */
	public static String getPath(Context pContext, Uri pUri) {
		if ("file".equalsIgnoreCase(pUri.getScheme())) {
			return pUri.getPath();
		}
		if (DocumentsContract.isDocumentUri(pContext, pUri)) {
			// A document id has the form "kind:rest": split[0] gives the storage or media kind,
			// and split[1] gives the relative path or the row id.
			String[] split = DocumentsContract.getDocumentId(pUri).split(":");
			String authority = pUri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(authority)) {
				Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
								: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				// The media document's row id becomes the _id selection argument on the collection
				// for its kind; any kind other than video or audio is looked up among the images.
				return getDataColumn(pContext, contentUri, "_id=?", new String[] { split[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(pUri.getScheme())) {
			return getDataColumn(pContext, pUri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context pContext, Uri pUri, String pSelection, String[] pSelectionArgs) {
		Cursor cursor = pContext.getContentResolver().query(pUri, new String[] { MediaStore.MediaColumns.DATA },
				pSelection, pSelectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
		} finally {
			cursor.close();
		}
	}
}
