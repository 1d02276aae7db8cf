/*
 * Binds orders to rows, looking up every view from the row on each call. Each row shows order and
 * member codes, mobile, total, order date, source, status and the first order detail, with an
 * image keyed by that detail's oid. Status codes pick the status label and decide whether the
 * action buttons show, and the list type can hide them for the whole list. The buttons call into
 * the hosting screen, which must be an OrderResActivity because each click casts the context to
 * it.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.activity.BillActivity;
import com.dorvetix.cloudbutler.amos.activity.OrderResActivity;
import com.dorvetix.cloudbutler.amos.activity.PaymentActivity;
import com.dorvetix.cloudbutler.amos.bean.OrderBean;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;
import com.dorvetix.cloudbutler.utils.Logger;

import java.util.List;

public class OrderTAdapter extends BaseAdapter {
	
	private LayoutInflater infater = null;

	private List<OrderBean.OrderOrderList> mGridItemBeans;
	
	private Context mContext;
	
	/**
	 * Must be non-null because getView calls equals on it. The values "sign", "cancle" and
	 * "finished" hide the buttons on every row.
	 */
	private String type;
	
	public OrderTAdapter(Context context,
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		mconvertView = convertView;
		// Only a null view triggers inflation, so a recycled view is reused and all its child
		// views are found again below.
		if (mconvertView == null) {
			convertView = infater.inflate(R.layout.activity_order_res_refreshitem,
					null);
		} 
		TextView orderid_tv=(TextView) convertView.findViewById(R.id.orderid_tv);
		TextView type_tv=(TextView) convertView.findViewById(R.id.type_tv);
		TextView name_tv=(TextView) convertView.findViewById(R.id.name_tv);
		TextView amount_tv=(TextView) convertView.findViewById(R.id.amount_tv);
		TextView num_tv=(TextView) convertView.findViewById(R.id.num_tv);
		TextView memberid_tv=(TextView) convertView.findViewById(R.id.memberid_tv);
		TextView mobile_tv=(TextView) convertView.findViewById(R.id.mobile_tv);
		TextView total_tv=(TextView) convertView.findViewById(R.id.total_tv);
		TextView fwtime_tv=(TextView) convertView.findViewById(R.id.fwtime_tv);
		TextView from_tv=(TextView) convertView.findViewById(R.id.from_tv);
		Button cancel_btn=(Button) convertView.findViewById(R.id.cancel_btn);
		Button update_btn=(Button) convertView.findViewById(R.id.update_btn);
		Button pay_btn=(Button) convertView.findViewById(R.id.pay_btn);
		ImageView img_iv=(ImageView) convertView.findViewById(R.id.img_iv);
		LinearLayout btn_ll=(LinearLayout) convertView.findViewById(R.id.btn_ll);
		
		final OrderBean.OrderOrderList bean=mGridItemBeans.get(position);
		orderid_tv.setText(bean.getOrderCode());
		memberid_tv.setText(bean.getMemberCode());
		mobile_tv.setText(bean.getMobile());
		total_tv.setText("￥"+bean.getTotalAmount());
		fwtime_tv.setText(bean.getOrderDate());
		// Needs a non-null, non-empty detail list: only the first detail is shown, and an empty
		// list throws here before the row is returned.
		name_tv.setText(bean.getOrderDetail().get(0).getProductName());
		amount_tv.setText("￥"+bean.getOrderDetail().get(0).getProductPrice());
		num_tv.setText("x"+bean.getOrderDetail().get(0).getProductQty());
		
		// Only origin "10" gets the first source label, and a null or any other origin gets the
		// second.
		if(bean!=null && bean.getOrderOriginal()!=null && bean.getOrderOriginal().equals("10") )
			from_tv.setText("微信");
		else
			from_tv.setText("门店");
		
		// Reset on each bind since a recycled row may still hide the buttons from its previous
		// order.
		btn_ll.setVisibility(View.VISIBLE);
		
		// Statuses "10" and "30" keep the buttons, while "20", "40" and anything else hide them.
		if(bean!=null && bean.getOrderStatus()!=null){
			String s=bean.getOrderStatus();
			if(s.equals("10")){
				type_tv.setText("进行中");
			}else if(s.equals("20")){
				type_tv.setText("已完成");
				btn_ll.setVisibility(View.INVISIBLE);
			}else if(s.equals("30")){
				type_tv.setText("加钟");
			}else if(s.equals("40")){
				type_tv.setText("已取消");
				btn_ll.setVisibility(View.INVISIBLE);
			}else{
				type_tv.setText("签单未付款");
				btn_ll.setVisibility(View.INVISIBLE);
			}
			Logger.getLogger().i(position+"==bean.getOrderStatus()=="+bean.getOrderStatus());
		}
		try {
			// The image key is the detail's oid as it is, with no image suffix. Exceptions thrown
			// while starting the load are ignored.
			ImageCacheManager.loadImage(bean.getOrderDetail().get(0).getOid(), ImageCacheManager.getImageListener(
					img_iv, MyApplication.mDefaultImageDrawable,
					MyApplication.mDefaultImageDrawable));
		} catch (Exception e) {
		}
		
		// Runs after the status so the list type wins. In a "sign" list, a status "10" order loses
		// its buttons and shows the label used for unknown statuses.
		if(type.equals("sign") || type.equals("cancle") || type.equals("finished")){
			btn_ll.setVisibility(View.INVISIBLE);
			if(type.equals("sign")){
				type_tv.setText("签单未付款");
			}
		}
		Logger.getLogger().i("TYPE=="+type);
		// Listeners are replaced on every bind so a recycled row's buttons act on the order now
		// shown.
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((OrderResActivity) mContext).cancleOrder(((OrderResActivity) mContext).cid, ((OrderResActivity) mContext).sid, ((OrderResActivity) mContext).caid, bean.getOrderId());
			}
		});
		
		update_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the order id and code are passed to the bill screen.
				Intent intent=new Intent(mContext,BillActivity.class);
				intent.putExtra("OID", bean.getOrderId());
				intent.putExtra("CODE", bean.getOrderCode());
				((OrderResActivity) mContext).startActivity(intent);
				((OrderResActivity) mContext).overridePendingTransition(
						R.anim.left_in, R.anim.left_in);
			}
		});
		
		pay_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The payment screen receives only the order id and the total amount.
				Intent intent=new Intent(mContext,PaymentActivity.class);
				intent.putExtra("OID", bean.getOrderId());
				intent.putExtra("AMOUNT", bean.getTotalAmount());
				((OrderResActivity) mContext).startActivity(intent);
				((OrderResActivity) mContext).overridePendingTransition(
						R.anim.left_in, R.anim.left_in);
			}
		});
		
		return convertView;
	}
}
