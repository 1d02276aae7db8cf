/*
 * Caches the four text views and one image view of a coupon row, found by id once when the row is
 * inflated, so rebinding skips the view-tree search.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

class MyCouponViewHolder {
	TextView name_tv;
	TextView des_tv;
	TextView begin_tv;
	TextView end_tv;
	ImageView img_iv;
	
	public MyCouponViewHolder(View view) {
		name_tv=(TextView) view.findViewById(R.id.name_tv);
		des_tv=(TextView) view.findViewById(R.id.des_tv);
		begin_tv=(TextView) view.findViewById(R.id.begin_tv);
		end_tv=(TextView) view.findViewById(R.id.end_tv);
		img_iv=(ImageView) view.findViewById(R.id.img_iv);
	}

}
