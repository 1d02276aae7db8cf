/*
 * Feeds member-card creation records into an Android list, one row per record. The constructor
 * keeps the given list itself, so getCount and getItem read its current contents. getView reuses a
 * recycled row or inflates the record item layout, then fills six text fields from the record at
 * that position.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardCreaterecardBean.DataEntity.StoreMemberCardCreaterecardListEntity;

import java.util.List;

public class MemberCardRecordAdapter extends BaseAdapter {
	
	private LayoutInflater infater = null;
	private List<StoreMemberCardCreaterecardListEntity> mGridItemBeans;
	private Context mContext;
	
	/**
	 * bean and mconvertView are overwritten on every getView call and hold only the row last
	 * bound.
	 */
	private StoreMemberCardCreaterecardListEntity bean;
	private View mconvertView;
	
	public MemberCardRecordAdapter(Context context, List<StoreMemberCardCreaterecardListEntity> items) {
		this.mGridItemBeans = items;
		this.mContext = context;
		infater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	
	@Override
	public int getCount() {
		return mGridItemBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mGridItemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		MemberCardRecordViewHolder viewholder = null;
		mconvertView = convertView;
		
		// A recycled row is reused only when its tag holds a holder. A fresh row gets its holder
		// as the tag, so the findViewById lookups run once per inflated row.
		if (mconvertView != null && mconvertView.getTag() != null) {
			viewholder = (MemberCardRecordViewHolder) mconvertView.getTag();
		} else {
			mconvertView = infater.inflate(R.layout.activity_membership_record_item, null);
			viewholder = new MemberCardRecordViewHolder(mconvertView);
			mconvertView.setTag(viewholder);
		}

		bean = mGridItemBeans.get(position);
		viewholder.type_tv.setText(bean.getCardName());
		viewholder.member_tv.setText(bean.getMemberName());
		viewholder.number_tv.setText(bean.getCardNumber());
		viewholder.time_tv.setText(bean.getCreateTime());
		viewholder.mobile_tv.setText(bean.getMobile());
		viewholder.amount_tv.setText(bean.getAmount());	
		return mconvertView;
	}

}
