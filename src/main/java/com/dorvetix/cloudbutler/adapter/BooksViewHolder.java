/*
 * Looks up the three text views of a trading-record row once, so BooksAdapter can reuse them
 * through the view tag.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

/*
 * Decription：BooksViewHolder 底单viewholder
 */
class BooksViewHolder{
    TextView orderid_tv;
    TextView time_tv;
    TextView price_tv;

    public BooksViewHolder(View view) {
        orderid_tv = (TextView) view.findViewById(R.id.orderid_tv);
        time_tv = (TextView) view.findViewById(R.id.time_tv);
        price_tv = (TextView) view.findViewById(R.id.price_tv);
    }
}
