package com.garterex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.io.File;

public class BitmapUtils {

	/**
	 * The longer side of the screen in pixels, used as the limit for decoding full-screen images.
	 */
	public static int getMaxSize(Context pContext) {
		DisplayMetrics metrics = pContext.getResources().getDisplayMetrics();
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Decodes the file, halving its size until both sides fit pMaxSize; null when it is no image.
	 */
	public static Bitmap getScaledBitmap(File pFile, int pMaxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size and allocates no pixels. When the file is no image,
		// outWidth and outHeight stay -1, so the loop ends at once and the second decode gives
		// null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);
		int sampleSize = 1;
		// The sample size stays a power of two. For example, 4000 px with pMaxSize 1080 gives 4,
		// so the image decodes at 1000 px. A pMaxSize of 0 or less means no limit.
		while (pMaxSize > 0 && Math.max(options.outWidth, options.outHeight) / sampleSize > pMaxSize) {
			sampleSize *= 2;
		}
		// New options, so inJustDecodeBounds is off again and the pixels really are decoded.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);
	}

	/**
	 * Scales the bitmap to cover pWidth x pHeight and cuts off what overhangs, keeping the centre.
	 */
	public static Bitmap getScaledCroppedBitmap(Bitmap pBitmap, int pWidth, int pHeight) {
		// The larger factor makes both sides at least the target. For example, 200x100 into
		// 100x100 scales by 1 and shifts left by 50.
		float scale = Math.max((float) pWidth / pBitmap.getWidth(), (float) pHeight / pBitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((pWidth - pBitmap.getWidth() * scale) / 2f, (pHeight - pBitmap.getHeight() * scale) / 2f);
		Bitmap output = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
		new Canvas(output).drawBitmap(pBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}

	/**
	 * A copy of the bitmap with its corners rounded by the radii pRx and pRy (pixels).
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap pBitmap, int pRx, int pRy) {
		// ARGB_8888 is needed so the cut corners can be transparent.
		Bitmap output = Bitmap.createBitmap(pBitmap.getWidth(), pBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, pBitmap.getWidth(), pBitmap.getHeight()), pRx, pRy, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(pBitmap, 0, 0, paint);
		return output;
	}
}
