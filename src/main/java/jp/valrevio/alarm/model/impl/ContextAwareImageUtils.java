package jp.valrevio.alarm.model.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.ImageUtils;

public class ContextAwareImageUtils implements ImageUtils {
	@Inject
	@ContextScoped
	private Context mContext;

	@Override
	public Bitmap getBitmapFromUri(Uri uri, int width, int height) {
		try {
			ContentResolver cr = mContext.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass only reads the image bounds
			options.inJustDecodeBounds = true;

			// The stream is reopened for the second pass because the first decode has already
			// consumed it.
			InputStream ins = cr.openInputStream(uri);
			try {
				BitmapFactory.decodeStream(ins, null, options);
			} finally {
				ins.close();
			}

			int scale = calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			InputStream ins2 = cr.openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(ins2, null, options);
			} finally {
				ins2.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Uses the shorter side: a 4000x3000 image asked for 1000x1000 gives round(3000/1000)=3.
	 * Rounding can give 1 or 0, both meaning no reduction; a request size of 0 makes the division
	 * overflow.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	@Override
	public Bitmap captureView(View view, int width, int height) {
		// The view is drawn at its own layout size onto a bitmap of the given size; anything
		// outside that size is clipped.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		view.draw(c);
		return bitmap;
	}
}
