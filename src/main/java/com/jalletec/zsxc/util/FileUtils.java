/*
 * Saves bitmaps as PNG files named name.png in a given directory and reads them back, with a fixed
 * head image directory on external storage.
 */
package com.jalletec.zsxc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片存取
 */
public class FileUtils {
	// 头像目录
	public static final String SDPATH_HEAD = Environment.getExternalStorageDirectory() + "/zsxc/head/";

	public static void saveBitmap(Bitmap bitmap, String name, String dir) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect; an existing file of
			// the same name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static Bitmap getBitmap(String name, String dir) {
		File file = new File(dir, name + ".png");
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
