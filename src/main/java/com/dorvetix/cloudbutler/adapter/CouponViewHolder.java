/*
 * Finds a coupon row's four text views and its logo image once, so CouponAdapter can reuse them
 * from the view tag. Each id must exist in the inflated layout, or its field stays null.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

/*
 * Decription：CouponViewHolder 优惠券对应viewholder
 */
class CouponViewHolder{
    TextView name_tv;
    TextView des_tv;
    TextView begin_tv;
    TextView end_tv;
    ImageView img_iv;

    public CouponViewHolder(View view) {
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        des_tv = (TextView) view.findViewById(R.id.des_tv);
        begin_tv = (TextView) view.findViewById(R.id.begin_tv);
        end_tv = (TextView) view.findViewById(R.id.end_tv);
        img_iv = (ImageView) view.findViewById(R.id.img_iv);
    }
}
