/*
 * Shows a member's cards as list rows, with one layout for package cards and another for
 * stored-value cards. getView reuses or inflates a row and fills the common fields. It then
 * formats the expiry date and, for package cards, builds a multi-line summary of remaining uses
 * per item. Both branches set visibility and the amount label explicitly, so a recycled row that
 * showed the other card type is reset.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardBean;

import java.util.List;

public class MemberCardShipSAdapter extends BaseAdapter {
	
	private LayoutInflater infater = null;
	private List<StoreMemberCardBean.DataEntity.AppHhyStoreMemberVoEntity.AppStoreMemberCardVoListEntity> mGridItemBeans;
	private Context mContext;
	
	private View mconvertView;
	
	public MemberCardShipSAdapter(Context context, List<StoreMemberCardBean.DataEntity.AppHhyStoreMemberVoEntity.AppStoreMemberCardVoListEntity> items) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		MemberCardShipSHolder viewholder = null;
		mconvertView = convertView;
		
		if (mconvertView != null && mconvertView.getTag() != null) {
			viewholder = (MemberCardShipSHolder) mconvertView.getTag();
		} else {
			mconvertView = infater.inflate(R.layout.activity_membership_card_s_item, null);
			viewholder = new MemberCardShipSHolder(mconvertView);
			mconvertView.setTag(viewholder);
		}

		StoreMemberCardBean.DataEntity.AppHhyStoreMemberVoEntity.AppStoreMemberCardVoListEntity bean = mGridItemBeans.get(position);
		viewholder.mname_tv.setText(bean.getCardName());
		viewholder.validity_tv.setText(bean.getDateInfo());
		// The discount must parse as a number, or Double.valueOf throws. It is divided by ten:
		// "85" shows as 8.5折, and "90" as 9.0折, because a double keeps its .0 when concatenated.
		double discount=Double.valueOf(bean.getDiscount());
		discount=discount/10;
		viewholder.discount_tv.setText(discount+"折");
		viewholder.amount_tv.setText("￥"+bean.getCardAmount());
		viewholder.amounty_tv.setText("￥"+bean.getBalance());
		viewholder.card_tv.setText(bean.getCardNumber());
		
		// Any date info other than 永久 needs an end time of at least ten characters, and only those
		// first ten are shown.
		if(bean.getDateInfo().equals("永久")){
			viewholder.time_tv.setText(bean.getDateInfo());
		}else{
			String time=bean.getAvailableEndtime().substring(0,10);
			viewholder.time_tv.setText(time);
		}
		
		// Package cards hide both discount views and show the card amount under the 办卡金额： label,
		// replacing the balance set above.
		if(bean.getCardType().equals("package_card")){
			//属于套餐卡
			if(bean.getCardPackagecardList()!=null&&bean.getCardPackagecardList().size()!=0){
				//套餐卡详情
				//循环该对象的项列表
				String item="";
				// Each item adds one line ending in a newline; an item with 3 of 5 uses left gives
				// "…剩余/总：3/5 次\n". After the loop the last newline is cut. The list was checked to
				// be non-empty, so the string has at least one character to cut.
				for(int i=0;i<bean.getCardPackagecardList().size();i++){
					item=item+"项目："+
				bean.getCardPackagecardList().get(i).getpName()+"    "+"剩余/总："+
				bean.getCardPackagecardList().get(i).getTimes()+"/"+
				bean.getCardPackagecardList().get(i).getOriginaTimes()+" 次"+"\n";
				}
				item=item.substring(0,item.length()-1);
				
				viewholder.product_tv.setText(item);
				viewholder.product_tv.setVisibility(View.VISIBLE);
			}else{
				viewholder.product_tv.setVisibility(View.GONE);
			}
			viewholder.discount_tv.setVisibility(View.GONE);
			viewholder.discountt_tv.setVisibility(View.GONE);
			viewholder.amountyt_tv.setText("办卡金额：");
			viewholder.amounty_tv.setText("￥"+bean.getCardAmount());
		}else{
			viewholder.product_tv.setVisibility(View.GONE);
			viewholder.discount_tv.setVisibility(View.VISIBLE);
			viewholder.discountt_tv.setVisibility(View.VISIBLE);
			viewholder.amountyt_tv.setText("余额：");
		}
		
		return mconvertView;
	}

}
