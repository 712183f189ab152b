package com.telvalin.xmpp.client.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.app.flaxitalk.R;

public class BitmapHelper {

	private Context context;

	public BitmapHelper(Context c) {
		context = c;

		logoBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher_phone);

	}

	/* Logo */
	public Bitmap logoBitmap;

	/* DPI / Pixel converter */
	public int dpToPx(float dp) {

		// applyDimension returns a float and the cast truncates it. For example, 150dp at density
		// 1.5 gives 225px.
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
						.getDisplayMetrics());
		return px;
	}

	// Find the scale value for decoding the image at the requested size.
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = Math.round((float) height
					/ (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}

		final float totalPixels = width * height;

		// Anything more than 2x the requested pixels we'll sample down further
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;

		// Example: a 4000x3000 image with a 300x400 request gives ratios of 13 and 8, so 8. Then
		// 12,000,000/64 = 187,500, which is under the 240,000 cap, so the result stays 8. A side
		// below half its request rounds to 0; the division here then gives Infinity and the loop
		// raises the value to 1.
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}

		return inSampleSize;
	}

	public Bitmap decodeSampledBitmap(String path) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// The target box is 150x200 dp, converted to pixels for the current screen.
		int width = dpToPx(150);
		int height = dpToPx(200);

		options.inSampleSize = calculateInSampleSize(options, width, height);

		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;

		// Returns null if the file cannot be decoded.
		Bitmap myBitmap = BitmapFactory.decodeFile(path, options);

		return myBitmap;
	}

}
