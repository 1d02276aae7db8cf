/*
 * Holds the ten text views of a member-card row, found by id once when the adapter inflates the
 * row and reused on every rebind. discountt_tv and amountyt_tv are the labels beside the discount
 * and amount values, which the adapter hides or relabels depending on the card type.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

class MemberCardShipSHolder {
	TextView mname_tv,validity_tv,discount_tv,amount_tv,amounty_tv,time_tv,card_tv,product_tv,discountt_tv,amountyt_tv;
	
	public MemberCardShipSHolder(View view) {
		mname_tv=(TextView) view.findViewById(R.id.mname_tv);
		validity_tv=(TextView) view.findViewById(R.id.validity_tv);
		discount_tv=(TextView) view.findViewById(R.id.discount_tv);
		amount_tv=(TextView) view.findViewById(R.id.amount_tv);
		amounty_tv=(TextView) view.findViewById(R.id.amounty_tv);
		time_tv=(TextView) view.findViewById(R.id.time_tv);
		card_tv=(TextView) view.findViewById(R.id.card_tv);
		product_tv=(TextView) view.findViewById(R.id.product_tv);
		discountt_tv=(TextView) view.findViewById(R.id.discountt_tv);
		amountyt_tv=(TextView) view.findViewById(R.id.amountyt_tv);
	}

}
