/*
 * Grid adapter that shows getLocationNameCn of each ProvinceList entry in the item_type layout,
 * caching the TextView in a StateViewHolder kept as the view's tag.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.ProvinceBean;

import java.util.ArrayList;

/*
 * Decription：CityAdapter 省、市、区选择网格adapter
 */
public class CityAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so getCount and getView read the caller's list as it
	 * currently stands.
	 */
	private ArrayList<ProvinceBean.ProvinceList> mData;
	private LayoutInflater infater = null;

	public CityAdapter(ArrayList<ProvinceBean.ProvinceList> data, Context context) {
		this.mData = data;
		infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StateViewHolder viewHolder;
		// A recycled view without a tag is inflated anew, so the else branch only casts a non-null
		// tag.
		if (convertView == null || convertView.getTag() == null) {
			// A null parent means the layout's root is inflated without the grid's layout params.
			convertView = infater.inflate(R.layout.item_type, null);
			viewHolder = new StateViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StateViewHolder) convertView.getTag();
		}

		viewHolder.text_content.setText(mData.get(position).getLocationNameCn());
		return convertView;
	}
}
