/*
 * Binds orders to rows through a view holder kept in each row's tag, showing order and member
 * codes, mobile, total, arrival time, source, status and the first order detail. The order status
 * picks the status label and decides whether the action buttons show. The list type given to the
 * constructor can then hide the buttons for a whole list. The cancel, update and pay buttons hand
 * the order to the hosting screen, which must be an OrderResActivity because every click casts the
 * context to it.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.activity.BillActivity;
import com.dorvetix.cloudbutler.amos.activity.OrderResActivity;
import com.dorvetix.cloudbutler.amos.activity.PaymentActivity;
import com.dorvetix.cloudbutler.amos.bean.OrderBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;
import com.dorvetix.cloudbutler.utils.Logger;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	
	private LayoutInflater infater = null;
	
	private List<OrderBean.OrderOrderList> mGridItemBeans;
	
	private Context mContext;
	
	/**
	 * The list type must be non-null, since getView calls equals on it. The values "sign",
	 * "cancle" and "finished" hide the buttons on every row.
	 */
	private String type;
	
	public OrderAdapter(Context context,
			List<OrderBean.OrderOrderList> gridItemBeans,String type) {
		mGridItemBeans = gridItemBeans;
		mContext = context;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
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
	
	private View mconvertView;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		mconvertView = convertView;
		OrderViewHolder holder;
		// Inflates a new row when there is no recycled view or it has no holder, then stores the
		// holder in its tag.
		if ((mconvertView == null) || (mconvertView.getTag() == null)) {
			convertView = infater.inflate(R.layout.activity_order_res_refreshitem,
					null);
			holder= new OrderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder= (OrderViewHolder) convertView.getTag();
		}
		
		final OrderBean.OrderOrderList bean=mGridItemBeans.get(position);
		holder.orderid_tv.setText(bean.getOrderCode());
		holder.memberid_tv.setText(bean.getMemberCode());
		holder.mobile_tv.setText(bean.getMobile());
		holder.total_tv.setText("￥"+bean.getTotalAmount());
		holder.fwtime_tv.setText(bean.getArriveStoreStartTime());
		// Detail fields and the image come only from the first order detail; an empty or null list
		// blanks those views and shows the placeholder image.
		if(bean.getOrderDetail()!=null && bean.getOrderDetail().size()!=0){
			holder.name_tv.setText(bean.getOrderDetail().get(0).getProductName());
			holder.amount_tv.setText("￥"+bean.getOrderDetail().get(0).getProductPrice());
			holder.num_tv.setText("x"+bean.getOrderDetail().get(0).getProductQty());
			try {
				ImageCacheManager.loadImage(bean.getOrderDetail().get(0).getCoverImgSrc()+ Constant.IMAGE_TYPE, ImageCacheManager.getImageListener(
						holder.img_iv, MyApplication.mDefaultImageDrawable,
						MyApplication.mDefaultImageDrawable));
			} catch (Exception e) {
			}
			
		}else{
			holder.name_tv.setText("");
			holder.amount_tv.setText("");
			holder.num_tv.setText("");
			holder.img_iv.setImageResource(MyApplication.mDefaultImageDrawable);
		}
		
		// Replaces the raw values set above with a placeholder label when the member code or
		// mobile is null or empty.
		if(bean.getMemberCode()==null || bean.getMemberCode().equals("")){
			holder.memberid_tv.setText("暂无");
		}
		
		if(bean.getMobile()==null || bean.getMobile().equals("")){
			holder.mobile_tv.setText("暂无");
		}
		
		// Only the origin "10" gets the first source label, and a null or any other origin shows
		// the second.
		if(bean!=null && bean.getOrderOriginal()!=null && bean.getOrderOriginal().equals("10") )
			holder.from_tv.setText("微信");
		else
			holder.from_tv.setText("门店");
		
		// Reset on each bind because a recycled row may still have the buttons hidden from its
		// previous order.
		holder.btn_ll.setVisibility(View.VISIBLE);
		
		// Statuses "10" and "30" keep the buttons, while "20", "40" and any other value hide them.
		// For example, an order with status "20" shows its label with no actions.
		if(bean!=null && bean.getOrderStatus()!=null){
			String s=bean.getOrderStatus();
			if(s.equals("10")){
				holder.type_tv.setText("进行中");
			}else if(s.equals("20")){
				holder.type_tv.setText("已完成");
				holder.btn_ll.setVisibility(View.INVISIBLE);
			}else if(s.equals("30")){
				holder.type_tv.setText("加钟");
			}else if(s.equals("40")){
				holder.type_tv.setText("已取消");
				holder.btn_ll.setVisibility(View.INVISIBLE);
			}else{
				holder.type_tv.setText("签单未付款");
				holder.btn_ll.setVisibility(View.INVISIBLE);
			}
		}
		
		// Applied after the status, so these list types win. A status "10" order in a "sign" list
		// has its buttons hidden and gets the same label as the unknown-status case.
		if(type.equals("sign") || type.equals("cancle") || type.equals("finished")){
			holder.btn_ll.setVisibility(View.INVISIBLE);
			if(type.equals("sign")){
				holder.type_tv.setText("签单未付款");
			}
		}
		
				// Listeners are set on every bind so a recycled row's buttons act on the order now
				// shown. Cancel passes the activity's cid, sid and caid together with this order's
				// id.
				holder.cancel_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						((OrderResActivity) mContext).cancleOrder(((OrderResActivity) mContext).cid, ((OrderResActivity) mContext).sid, ((OrderResActivity) mContext).caid, bean.getOrderId());
					}
				});
				
				holder.update_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(mContext,BillActivity.class);
						intent.putExtra("OID", bean.getOrderId());
						intent.putExtra("CODE", bean.getOrderCode());
						// An order without details has no technician to pass, as getView shows no detail.
						if(bean.getOrderDetail()!=null && bean.getOrderDetail().size()!=0)
							intent.putExtra("TID", bean.getOrderDetail().get(0).getTid());
						intent.putExtra("FROM", "ORDER");
						intent.putExtra("BEAN", bean);
						((OrderResActivity) mContext).startActivity(intent);
						((OrderResActivity) mContext).overridePendingTransition(
								R.anim.left_in, R.anim.left_in);
						Logger.getLogger().i("OID=="+bean.getOrderId()+"--CODE=="+bean.getOrderCode());
					}
				});
				
				holder.pay_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The payment screen receives the order id, the total amount and the whole
						// order.
						Intent intent=new Intent(mContext,PaymentActivity.class);
						intent.putExtra("OID", bean.getOrderId());
						intent.putExtra("AMOUNT", bean.getTotalAmount());
						intent.putExtra("BEAN", bean);
						((OrderResActivity) mContext).startActivity(intent);
						((OrderResActivity) mContext).overridePendingTransition(
								R.anim.left_in, R.anim.left_in);
					}
				});
		
		return convertView;
	}
	
}
