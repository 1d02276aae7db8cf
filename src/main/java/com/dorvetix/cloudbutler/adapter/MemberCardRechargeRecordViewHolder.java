/*
 * Looks up the six text views of a recharge record row once, so MemberCardRechargeRecordAdapter
 * can reuse them from the view tag.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

/*
 * Decription：MemberCardRechargeRecordViewHolder 充值记录对应viewholder
 */
class MemberCardRechargeRecordViewHolder{
    TextView type_tv;
    TextView member_tv;
    TextView number_tv;
    TextView time_tv;
    TextView mobile_tv;
    TextView amount_tv;

    /**
     * A missing id in the inflated layout leaves its field null, and the adapter's setText on that
     * field then throws.
     */
    public MemberCardRechargeRecordViewHolder(View view) {
        type_tv = (TextView) view.findViewById(R.id.type_tv);
        member_tv = (TextView) view.findViewById(R.id.member_tv);
        number_tv = (TextView) view.findViewById(R.id.number_tv);
        time_tv = (TextView) view.findViewById(R.id.time_tv);
        mobile_tv = (TextView) view.findViewById(R.id.mobile_tv);
        amount_tv = (TextView) view.findViewById(R.id.amount_tv);
    }
}
