/*
 * Binds coupon cards to list rows showing title, type, and start and end times. getView reuses a
 * recycled row that carries a holder, or else inflates the promotions item layout and tags it. It
 * then sets four text fields from the coupon at that position and leaves the holder's image view
 * untouched.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.MyCouponCardBean.MyCouponCardList;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
	
	private LayoutInflater infater = null;
	private List<MyCouponCardList> mGridItemBeans;
	private Context mContext;
	
	/**
	 * Overwritten on every getView call; it holds only the coupon last bound.
	 */
	private MyCouponCardList bean;
	private View mconvertView;
	
	public MyCouponAdapter(Context context, List<MyCouponCardList> items) {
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
		// Ids are list positions, not coupon identities.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		MyCouponViewHolder viewholder = null;
		mconvertView = convertView;
		
		if (mconvertView != null && mconvertView.getTag() != null) {
			viewholder = (MyCouponViewHolder) mconvertView.getTag();
		} else {
			mconvertView = infater.inflate(R.layout.activity_promotions_item, null);
			viewholder = new MyCouponViewHolder(mconvertView);
			mconvertView.setTag(viewholder);
		}

		bean = mGridItemBeans.get(position);
		viewholder.name_tv.setText(bean.getTitle());
		// The type follows the fixed 优惠券类型： label; by string concatenation a null type prints as
		// "null".
		viewholder.des_tv.setText("优惠券类型："+bean.getCardType());
		viewholder.begin_tv.setText(bean.getBeginTime());
		viewholder.end_tv.setText(bean.getEndTime());
		
		return mconvertView;
	}

}
