/*
 * Shows member card consume records, one row each with card name, member name, card number, time,
 * mobile and amount, all set as text straight from the entity. Rows are inflated once and reused
 * through a holder in the view tag. The list passed in is used directly, so its size sets the row
 * count.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardConsumeBean;

import java.util.List;

/*
 * Decription：MemberCardRechargeRecordAdapter 充值记录对应adapter
 */
public class MemberCardRechargeRecordAdapter extends BaseAdapter {
    private List<StoreMemberCardConsumeBean.DataEntity.StoreMemberCardConsumeListEntity> mGridItemBeans = null;
    private LayoutInflater infater = null;
    private Context mContext = null;
    private View mconvertView;
    /**
     * Overwritten by each getView call, so it only reflects the last row bound.
     */
    private StoreMemberCardConsumeBean.DataEntity.StoreMemberCardConsumeListEntity bean;

    public MemberCardRechargeRecordAdapter(Context context, List<StoreMemberCardConsumeBean.DataEntity.StoreMemberCardConsumeListEntity> gridItemBeans) {
        this.mGridItemBeans = gridItemBeans;
        mContext = context;
        infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // The list must be non-null, since size is called on it.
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
        MemberCardRechargeRecordViewHolder viewHolder;

        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = infater.inflate(R.layout.activity_memberrecharge_record_item, null);
            viewHolder = new MemberCardRechargeRecordViewHolder(convertView);
            convertView.setTag(viewHolder);// 通过setTag将ViewHolder与item的View绑定到一起
        } else {
            viewHolder = (MemberCardRechargeRecordViewHolder) convertView.getTag();
        }

        bean = mGridItemBeans.get(position);
        viewHolder.type_tv.setText(bean.getCardName());
        viewHolder.member_tv.setText(bean.getMemberName());
        viewHolder.number_tv.setText(bean.getCardNumber());
        viewHolder.time_tv.setText(bean.getConsumeDatetime());
        viewHolder.mobile_tv.setText(bean.getMobile());
        // The amount is set as the raw string from the entity, without the currency sign the other
        // adapters here prepend.
        viewHolder.amount_tv.setText(bean.getConsumeAmount());

        return convertView;
    }
}
