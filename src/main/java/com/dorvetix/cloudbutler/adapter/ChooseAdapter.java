/*
 * Lists plain strings and highlights one selected position. setSelect stores the index and
 * triggers a rebind, and getView compares each position with it to pick the background.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;

import java.util.List;

/*
 * Decription：ChooseAdapter 文字选择列表adapter，高亮当前选中项
 */
public class ChooseAdapter extends BaseAdapter {
    private List<String> mData = null;
    private LayoutInflater infater = null;
    private Context mContext = null;
    private View mconvertView;
    /**
     * Selected position, 0 by default, so the first row starts highlighted. A value outside 0 to
     * count minus one highlights no row.
     */
    private int mIndex = 0 ;

    public ChooseAdapter(Context context, List<String> data) {
        this.mData = data;
        this.mContext = context;
        infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * notifyDataSetChanged makes the list rebind the visible rows, which is how the old row loses
     * the highlight and the new one gains it.
     */
    public void setSelect(int index) {
        mIndex = index;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        mconvertView = convertView;
        StateViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = infater.inflate(R.layout.spinner_item, null);
            viewHolder = new StateViewHolder(convertView);
            convertView.setTag(viewHolder);// 通过setTag将ViewHolder与item的View绑定到一起
        } else {
            viewHolder = (StateViewHolder) convertView.getTag();
        }

        viewHolder.text_content.setText(mData.get(position));
        
        // Both branches set a background, because a recycled row may still carry the highlight
        // from another position.
        if (mIndex == position) {
            viewHolder.text_content.setBackgroundColor(mContext.getResources().getColor(R.color.grayo));
        } else {
            viewHolder.text_content.setBackgroundResource(R.drawable.tabrow_w_select);
        }

        return convertView;
    }
}
