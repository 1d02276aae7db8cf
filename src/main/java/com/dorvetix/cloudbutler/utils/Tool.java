/*
 * Static helpers for file size, image orientation and saving, cent and yuan conversion with
 * BigDecimal, and sizing a ListView to fit all of its rows.
 */
package com.dorvetix.cloudbutler.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Tool {

	// 文件大小，单位 M
	public static double getFileSize(File file) {
		// Bytes to MiB, e.g. 1,572,864 bytes gives 1.5.
		return file.length() / 1024.0 / 1024.0;
	}

	// 图片的旋转角度
	public static int readPictureDegree(String path) throws Exception {
		// Only the three rotate tags map to an angle. Normal, missing and mirrored orientations
		// all return 0.
		switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter=true smooths the rotated pixels. The result has width and height swapped for 90
		// and 270 degrees.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void saveImage(Bitmap bitmap, String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		// JPEG at quality 90; any existing file at path is overwritten.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	// 元转分
	public static String multiply(String yuan) {
		// Yuan text to whole cents, rounding half up, e.g. "12.345" becomes 1234.5 and then
		// "1235", and " 8 " becomes "800". Non-numeric text throws NumberFormatException.
		return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	// 分转元
	public static String except(String cents) {
		BigDecimal yuan = new BigDecimal(cents.trim()).movePointLeft(2).stripTrailingZeros();
		// stripTrailingZeros can give a negative scale, e.g. "1200" becomes 12.00, then 1.2E+1
		// with scale -1. setScale(0) restores plain "12", while "5" gives "0.05" unchanged.
		return yuan.scale() < 0 ? yuan.setScale(0).toPlainString() : yuan.toPlainString();
	}

	// 按行高设置列表高度
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row is built fresh with a null convertView and measured with unspecified
			// specs, so rows whose height depends on the list width may come out measured wrong.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, e.g. 3 rows of 100px with 2px dividers gives
		// 304.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
