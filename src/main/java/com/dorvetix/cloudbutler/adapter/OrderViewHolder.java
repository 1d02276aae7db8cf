/*
 * Holds the widgets of one order row, looked up once from the row's inflated view so that a list
 * adapter can reuse them instead of searching the view tree on every bind. The fields are
 * package-private, so adapter code in the same package sets text, images and button listeners on
 * them directly. Any id missing from the row's layout leaves its field null.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

class OrderViewHolder {
	TextView orderid_tv;
	TextView type_tv;
	TextView name_tv;
	TextView amount_tv;
	TextView num_tv;
	TextView memberid_tv;
	TextView mobile_tv;
	TextView total_tv;
	TextView fwtime_tv;
	TextView from_tv;
	Button cancel_btn;
	Button update_btn;
	Button pay_btn;
	ImageView img_iv;
	LinearLayout btn_ll;
	
	/**
	 * Each lookup is cast to a fixed widget type, so a view with that id but another widget class
	 * throws ClassCastException here rather than later at bind time.
	 */
	public OrderViewHolder(View view){
		orderid_tv=(TextView)view.findViewById(R.id.orderid_tv);
		type_tv=(TextView)view.findViewById(R.id.type_tv);
		name_tv=(TextView)view.findViewById(R.id.name_tv);
		amount_tv=(TextView)view.findViewById(R.id.amount_tv);
		num_tv=(TextView)view.findViewById(R.id.num_tv);
		memberid_tv=(TextView)view.findViewById(R.id.memberid_tv);
		mobile_tv=(TextView)view.findViewById(R.id.mobile_tv);
		total_tv=(TextView)view.findViewById(R.id.total_tv);
		fwtime_tv=(TextView)view.findViewById(R.id.fwtime_tv);
		from_tv=(TextView)view.findViewById(R.id.from_tv);
		cancel_btn=(Button)view.findViewById(R.id.cancel_btn);
		update_btn=(Button)view.findViewById(R.id.update_btn);
		pay_btn=(Button)view.findViewById(R.id.pay_btn);
		img_iv=(ImageView)view.findViewById(R.id.img_iv);
		btn_ll=(LinearLayout)view.findViewById(R.id.btn_ll);
	}

}
