/*
 * Declares loading a Bitmap from a Uri within size limits and capturing a View as a Bitmap.
 */
package jp.valrevio.alarm.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

public interface ImageUtils {

	Bitmap getBitmapFromUri(Uri uri, int maxWidth, int maxHeight);

	Bitmap captureView(View view, int desiredWidth, int desiredHeight);

}
