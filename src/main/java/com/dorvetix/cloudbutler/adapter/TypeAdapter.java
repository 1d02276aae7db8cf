/*
 * Grid adapter over a string array that highlights one chosen cell with the grayo color and gives
 * every other cell the tabrow_w_select background.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;

/*
 * Decription：TypeAdapter 类型选择网格adapter，高亮当前选中项
 */
public class TypeAdapter extends BaseAdapter {
	private String[] mData;
	private LayoutInflater infater = null;
	private Context mContext;
	/**
	 * -1 matches no position, so nothing is highlighted until setSeclection is called.
	 */
	private int mIndex = -1;

	public TypeAdapter(String[] data, Context context) {
		this.mData = data;
		this.mContext = context;
		infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSeclection(int position) {
		// Only stores the index; the grid changes once the adapter is notified or the cells are
		// redrawn.
		mIndex = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StateViewHolder viewHolder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = infater.inflate(R.layout.item_type, null);
			viewHolder = new StateViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StateViewHolder) convertView.getTag();
		}

		viewHolder.text_content.setText(mData[position]);
		// Both branches set a background, so a recycled cell that was highlighted is reset when it
		// shows another position; e.g. after setSeclection(2), only position 2 is gray.
		if (mIndex == position) {
			viewHolder.text_content.setBackgroundColor(mContext.getResources().getColor(R.color.grayo));
		} else {
			viewHolder.text_content.setBackgroundResource(R.drawable.tabrow_w_select);
		}
		return convertView;
	}
}
