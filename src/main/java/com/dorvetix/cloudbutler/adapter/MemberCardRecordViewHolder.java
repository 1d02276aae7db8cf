/*
 * Caches the six text views of a member-card record row, looked up by id once when the row is
 * inflated, so the adapter can rebind the row without searching the view tree again.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

class MemberCardRecordViewHolder {
	TextView type_tv;
	TextView member_tv;
	TextView number_tv;
	TextView time_tv;
	TextView mobile_tv;
	TextView amount_tv;
	
	public MemberCardRecordViewHolder(View view) {
		type_tv=(TextView) view.findViewById(R.id.type_tv);
		member_tv=(TextView) view.findViewById(R.id.member_tv);
		number_tv=(TextView) view.findViewById(R.id.number_tv);
		time_tv=(TextView) view.findViewById(R.id.time_tv);
		mobile_tv=(TextView) view.findViewById(R.id.mobile_tv);
		amount_tv=(TextView) view.findViewById(R.id.amount_tv);
	}

}
