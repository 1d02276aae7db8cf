/*
 * Shows trading records as rows with a transaction number, creation time and amount. Each row is
 * inflated once and its views are cached in a BooksViewHolder kept in the view tag.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.TradingRecordBean;

import java.util.List;

/*
 * Decription：BooksAdapter 底单对应adapter
 */
public class BooksAdapter extends BaseAdapter {
    private List<TradingRecordBean.TradingRecordList> mGridItemBeans = null;
    private LayoutInflater infater = null;
    private Context mContext = null;
    private View mconvertView;
    /**
     * Overwritten by each getView call, so it only reflects the last row bound.
     */
    private TradingRecordBean.TradingRecordList bean;

    public BooksAdapter(Context context, List<TradingRecordBean.TradingRecordList> gridItemBeans) {
        this.mGridItemBeans = gridItemBeans;
        mContext = context;
        infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // The list must be non-null; its size sets the number of rows.
        return mGridItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mGridItemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        mconvertView = convertView;
        BooksViewHolder viewHolder;

        // A recycled view without a holder tag is inflated fresh instead of cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = infater.inflate(R.layout.activity_books_item, null);
            viewHolder = new BooksViewHolder(convertView);
            convertView.setTag(viewHolder);// 通过setTag将ViewHolder与item的View绑定到一起
        } else {
            viewHolder = (BooksViewHolder) convertView.getTag();
        }

        bean = mGridItemBeans.get(position);

        // The trading number gets a "交易号 " prefix and the real amount a "+" prefix, so an amount
        // of 12.5 displays as "+12.5".
        viewHolder.orderid_tv.setText("交易号 " + bean.getTradingNumber());
        viewHolder.time_tv.setText(bean.getCreateTime());
        viewHolder.price_tv.setText("+" + bean.getRealAmount());

        return convertView;
    }

}
