/*
 * Caches ten text views and one image view of a member-card row, each looked up by id once in the
 * constructor. The view passed in must come from a layout that declares these ids. Any id that
 * matches nothing leaves its field null, because findViewById returns null when no view matches.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

class MemberCardViewHolder {
	TextView name_tv;
	TextView validity_tv;
	TextView discount_tv;
	TextView amount_tv;
	TextView get_tv;
	TextView amountq_tv;
	TextView bkzs_tv;
	TextView qcje_tv;
	TextView bkje_tv;
	TextView discountt_tv;
	ImageView update_iv;
	
	public MemberCardViewHolder(View view) {
		name_tv=(TextView) view.findViewById(R.id.name_tv);
		validity_tv=(TextView) view.findViewById(R.id.validity_tv);
		discount_tv=(TextView) view.findViewById(R.id.discount_tv);
		amount_tv=(TextView) view.findViewById(R.id.amount_tv);
		get_tv=(TextView) view.findViewById(R.id.get_tv);
		amountq_tv=(TextView) view.findViewById(R.id.amountq_tv);
		bkzs_tv=(TextView) view.findViewById(R.id.bkzs_tv);
		qcje_tv=(TextView) view.findViewById(R.id.qcje_tv);
		bkje_tv=(TextView) view.findViewById(R.id.bkje_tv);
		discountt_tv=(TextView) view.findViewById(R.id.discountt_tv);
		update_iv=(ImageView) view.findViewById(R.id.update_iv);
	}

}
