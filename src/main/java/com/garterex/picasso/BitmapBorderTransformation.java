/*
 * Picasso transformation that paints the source through a clamped shader into a rounded rectangle
 * of the same size, then draws the border as a stroke inside the edge. key() includes all three
 * settings, so Picasso caches copies with different styles separately.
 */
package com.garterex.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the image's corners by mCornerRadius pixels and draws a border of mBorderWidth pixels in
 * mBorderColor over its edge (none when the width is 0).
 */
public class BitmapBorderTransformation implements Transformation {

	private int mBorderWidth;
	private int mCornerRadius;
	private int mBorderColor;

	public BitmapBorderTransformation(int borderWidth, int cornerRadius, int borderColor) {
		mBorderWidth = borderWidth;
		mCornerRadius = cornerRadius;
		mBorderColor = borderColor;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, paint);
		if (mBorderWidth > 0) {
			Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(mBorderWidth);
			borderPaint.setColor(mBorderColor);
			// A stroke is centred on its path, so the rect is inset by half the width to keep the
			// whole border inside the bitmap; e.g. width 4 insets 2 px on each side.
			rect.inset(mBorderWidth / 2f, mBorderWidth / 2f);
			canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, borderPaint);
		}
		// Picasso requires the source to be recycled when a new bitmap is returned.
		source.recycle();
		return output;
	}

	@Override
	public String key() {
		return "border(" + mBorderWidth + "," + mCornerRadius + "," + mBorderColor + ")";
	}
}
