/*
 * Holds the row TextViews looked up once per inflated view, so adapters skip findViewById when
 * they reuse a tagged row.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

/**
 * 会员、技师列表行与会员跟踪记录行共用；布局中没有的控件为null
 */
class MemberViewHolder {
	TextView catalog;
	TextView name_tv;
	TextView mobile_tv;
	TextView time_tv;

	public MemberViewHolder(View view) {
		catalog = (TextView) view.findViewById(R.id.catalog);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		mobile_tv = (TextView) view.findViewById(R.id.mobile_tv);
		time_tv = (TextView) view.findViewById(R.id.time_tv);
	}
}
