/*
 * Lists a member's tracking entries, each row showing a creation time and a message taken from a
 * JSON payload. getView reuses or inflates a row and sets the time directly. It then parses the
 * entry's content as a JSON object and shows its "content" string. The entry list is held by
 * reference, so getCount and getItem reflect its current contents.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.AppStoreMemberDetailBean.AppStoreMemberDetail.HhyStoreMemberTrackingList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberDetailsAdapter extends BaseAdapter {
	
	private LayoutInflater infater = null;
	private List<HhyStoreMemberTrackingList> mGridItemBeans;
	private Context mContext;
	
	/**
	 * Overwritten on each getView call, so it holds only the entry last bound.
	 */
	private HhyStoreMemberTrackingList bean;
	private View mconvertView;
	
	public MemberDetailsAdapter(Context context, List<HhyStoreMemberTrackingList> items) {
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
		MemberViewHolder viewholder = null;
		mconvertView = convertView;
		
		// Recycled rows are reused only when tagged with a holder, so view lookups happen once per
		// inflated row.
		if (mconvertView != null && mconvertView.getTag() != null) {
			viewholder = (MemberViewHolder) mconvertView.getTag();
		} else {
			mconvertView = infater.inflate(R.layout.activity_member_item, null);
			viewholder = new MemberViewHolder(mconvertView);
			mconvertView.setTag(viewholder);
		}

		bean = mGridItemBeans.get(position);
		viewholder.time_tv.setText(bean.getCreateTime());
		// Content that is not valid JSON or lacks "content" is logged and the name text is emptied,
		// so a recycled row does not keep the previous item's text.
		try {
			JSONObject jsonObject=new JSONObject(bean.getContent());
			// A payload of {"content":"Called back"} shows Called back in the name field.
			viewholder.name_tv.setText(jsonObject.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
			viewholder.name_tv.setText("");
		}
		
		return mconvertView;
	}

}
