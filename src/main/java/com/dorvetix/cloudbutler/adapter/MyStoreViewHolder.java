/*
 * Holds the name, sales total, price, image and time views of a product row, found once from the
 * row view given to the constructor so binding code can skip repeated lookups.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

class MyStoreViewHolder{
	TextView name_tv;
	TextView total_tv;
	TextView price_tv;
	ImageView img_iv;
	TextView time_tv;
	
	public MyStoreViewHolder(View view) {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		total_tv = (TextView) view.findViewById(R.id.total_tv);
		price_tv = (TextView) view.findViewById(R.id.price_tv);
		img_iv = (ImageView) view.findViewById(R.id.img_iv);
		time_tv=(TextView) view.findViewById(R.id.time_tv);
	}
}
