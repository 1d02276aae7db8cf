/*
 * Adapter for a horizontal thumbnail strip that maps each Bitmap in the list to a freshly inflated
 * item_hsv view and sets it on the ImageView without scaling it here.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvetix.cloudbutler.R;

import java.util.List;

/*
 * Decription：HSVAdapter 横向图片条的缩略图，每次都生成新的View
 */
public class HSVAdapter extends BaseAdapter {
	private List<Bitmap> mBitmaps;
	private LayoutInflater infater = null;

	public HSVAdapter(Context context, List<Bitmap> bitmaps) {
		// The list is held by reference, so getCount reflects its current size.
		this.mBitmaps = bitmaps;
		infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mBitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return mBitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new view and looks up the ImageView
		// again.
		View view = infater.inflate(R.layout.item_hsv, null);
		ImageView img_iv = (ImageView) view.findViewById(R.id.hsv_iv);
		img_iv.setImageBitmap(mBitmaps.get(position));
		return view;
	}
}
