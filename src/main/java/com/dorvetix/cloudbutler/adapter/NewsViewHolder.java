/*
 * Holds the name, description, time and mobile views of a message row, looked up once from the row
 * view given to the constructor.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

class NewsViewHolder {
	TextView name_tv;
	TextView des_tv;
	TextView time_tv;
	TextView mobile_tv;
	
	public NewsViewHolder(View view) {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		des_tv = (TextView) view.findViewById(R.id.des_tv);
		time_tv = (TextView) view.findViewById(R.id.time_tv);
		mobile_tv=(TextView) view.findViewById(R.id.mobile_tv);
	}
}
