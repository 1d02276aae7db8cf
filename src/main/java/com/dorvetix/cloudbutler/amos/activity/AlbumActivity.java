/*
 * Photo picker: onCreate copies any incoming selection, queries device image paths newest first
 * and shows them in a grid where taps toggle paths in dataList. The done button returns dataList
 * under the same extra key it was read from; in single mode, a new pick replaces the whole
 * selection.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 相册：列出本机图片，勾选后点完成把所选路径（dataList）返回；FROM为TECH时只能选一张
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button other_btn, back_btn;
	private GridView album_gv;
	/**
	 * Filled once in onCreate; grid positions index this list directly.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private ArrayList<String> dataList;
	private boolean single;
	private AlbumAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		album_gv = (GridView) findViewById(R.id.album_gv);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.album_title);
		other_btn.setText(R.string.album_done);

		// 已选图片（包括不在相册中的拍照图片）原样保留，除非在这里取消勾选
		dataList = new ArrayList<String>();
		if (getIntent().getStringArrayListExtra("dataList") != null) {
			dataList.addAll(getIntent().getStringArrayListExtra("dataList"));
		}
		// Any FROM value other than "TECH", including none, allows several picks.
		single = "TECH".equals(getIntent().getStringExtra("FROM"));

		// Only the DATA column is requested, ordered by DATE_ADDED descending.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Rows with a null path are skipped, so imagePaths holds only non-null strings.
				if (cursor.getString(0) != null) {
					imagePaths.add(cursor.getString(0));
				}
			}
			cursor.close();
		}
		if (imagePaths.size() == 0) {
			ToastUtils.showShort("相册中没有图片！");
		}

		adapter = new AlbumAdapter();
		album_gv.setAdapter(adapter);
		album_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				// With single on and dataList [a], tapping b gives [b], and tapping b again gives
				// [].
				if (dataList.contains(path)) {
					dataList.remove(path);
				} else {
					if (single) {
						dataList.clear();
					}
					dataList.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Sent even when the selection is empty or unchanged, always with RESULT_OK.
			bundle.putStringArrayList("dataList", dataList);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			// Called after finish() to set the exit animation.
			overridePendingTransition(R.anim.right_out, R.anim.right_out);
			break;
		}
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled but no holder is tagged, so both controls are looked up on every
			// bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.activity_album_item, null);
			}
			ImageView album_iv = (ImageView) convertView.findViewById(R.id.album_iv);
			CheckBox album_cb = (CheckBox) convertView.findViewById(R.id.album_cb);
			String path = imagePaths.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 8 divides each side by 8, so a 4000×3000 photo decodes as 500×375; the
			// file is decoded again on every bind.
			options.inSampleSize = 8;// 图片大小压缩到1/8
			album_iv.setImageBitmap(BitmapFactory.decodeFile(path, options));
			// Check state comes from dataList on each bind, so a recycled cell never keeps another
			// path's check.
			album_cb.setChecked(dataList.contains(path));
			return convertView;
		}
	}
}
