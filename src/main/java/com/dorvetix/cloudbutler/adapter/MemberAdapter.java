/*
 * List adapter for letter-grouped member rows: getView shows a header on the first row of each run
 * of equal sortLetters, and getPositionForSection returns where a letter's run begins. Both rely
 * on the list already being sorted by sortLetters, and updateListView swaps the list and triggers
 * a redraw.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.MemberBean;

import java.util.List;

/*
 * Decription：MemberAdapter 会员列表，按首字母分组，每组第一行显示字母
 */
public class MemberAdapter<T extends MemberBean.AppHhyStoreMemberList> extends BaseAdapter {
	private List<T> list;
	private LayoutInflater infater = null;

	public MemberAdapter(Context context, List<T> list) {
		this.list = list;
		infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据变化时刷新列表
	 */
	public void updateListView(List<T> list) {
		// Replaces the reference rather than copying, so later edits to the passed list also show
		// on the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 首字母第一次出现的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			// Compares the first upper-cased character with the section code, e.g. section 66
			// ('B') matches the first entry whose sortLetters start with "b" or "B".
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder viewHolder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = infater.inflate(R.layout.activity_member_tech_item, null);
			viewHolder = new MemberViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MemberViewHolder) convertView.getTag();
		}

		T bean = list.get(position);
		// With letters A, A, B, headers show on rows 0 and 2; the whole sortLetters string is
		// compared, not just its first character.
		if (position == 0 || !bean.getSortLetters().equals(list.get(position - 1).getSortLetters())) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(bean.getSortLetters());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		viewHolder.name_tv.setText(bean.getName());
		viewHolder.mobile_tv.setText(bean.getMobile());
		return convertView;
	}
}
