/*
 * Binds push-message records to rows through a view holder kept in each row's tag. Each record's
 * content is parsed as JSON, and its keys fill the name, mobile and description views. The
 * creation time is shown directly.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.MessageBean;

import java.util.List;

import org.json.JSONObject;

public class NewsAdapter extends BaseAdapter {

	private LayoutInflater infater = null;

	private List<MessageBean.AppMessage.AppPushRecodeList> mGridItemBeans;

	private Context mContext;

	/**
	 * Holds only the record most recently bound, because getView overwrites it on each call.
	 */
	private MessageBean.AppMessage.AppPushRecodeList bean;
	
	public NewsAdapter(Context context,
			List<MessageBean.AppMessage.AppPushRecodeList> gridItemBeans) {
		mGridItemBeans = gridItemBeans;
		mContext = context;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		NewsViewHolder holder;
		// Inflates a fresh row when there is no recycled view or it carries no holder, then tags
		// it so later calls reuse the lookups.
		if ((mconvertView == null) || (mconvertView.getTag() == null)) {
			convertView = infater.inflate(R.layout.activity_news_item,
					null);
			holder = new NewsViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		
		bean = mGridItemBeans.get(position);
		holder.time_tv.setText(bean.getCreateTime());
		// Cleared first so a recycled row never keeps the previous record's text when a key is
		// missing or the content is not valid JSON.
		holder.name_tv.setText("");
		holder.mobile_tv.setText("");
		holder.des_tv.setText("");
		try {
			JSONObject j=new JSONObject(bean.getContent());
			if(j.has("name")){
				holder.name_tv.setText("预约人："+j.getString("name"));
			}
			if(j.has("mobile")){
				holder.mobile_tv.setText("联系方式："+j.getString("mobile"));
			}
			if(j.has("from")){
				holder.des_tv.setText("预约来源："+j.getString("from"));
			}
			
			// Applied after the labelled fields, so "content" replaces the mobile text and "title"
			// replaces the name: {"title":"A","name":"B"} shows A.
			if(j.has("content")){
				holder.mobile_tv.setText(""+j.getString("content"));
			}
			
			if(j.has("title")){
				holder.name_tv.setText(""+j.getString("title"));
			}
			
		} catch (Exception e) {
		}
		
		
		
		return convertView;
	}

}
