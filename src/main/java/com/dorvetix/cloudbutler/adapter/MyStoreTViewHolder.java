/*
 * Caches the type-name and product-count text views of a product-class row, found once by id.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

class MyStoreTViewHolder {
	TextView type_tv,num_tv;
	
	public MyStoreTViewHolder(View view) {
		type_tv = (TextView) view.findViewById(R.id.type_tv);
		num_tv = (TextView) view.findViewById(R.id.num_tv);
	}

}
