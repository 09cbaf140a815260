package com.jalletec.zsxc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image stream into a bitmap no larger than the requested box, first subsampling by
 * powers of two, then scaling down exactly.
 */
public class BitmapHelper {
	/**
	 * 读取图片并缩小到width x height以内
	 */
	public static Bitmap compressBitmap(InputStream in, int width, int height) throws IOException {
		// The whole stream is buffered so the bytes can be decoded twice: once for bounds, once
		// for pixels.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) {
			bytes.write(buf, 0, n);
		}
		in.close();
		byte[] data = bytes.toByteArray();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = 1;
		// Doubles the sample while both halved sides still reach the target; 4000x3000 into
		// 800x600 stops at 4, decoding 1000x750, which is then scaled by 0.8 to 800x600.
		while (opts.outWidth / (opts.inSampleSize * 2) >= width && opts.outHeight / (opts.inSampleSize * 2) >= height) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return scale < 1 ? Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true) : bitmap;
	}
}
