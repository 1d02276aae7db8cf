/*
 * Lists product classes, showing each class name and, when present, its product count. getView
 * reuses a tagged recycled row or inflates the type item layout. It then sets the name and formats
 * the count as 共N件商品.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.ProductClassProNumBean.ProductClassProNumList;

import java.util.List;

public class MyStoreTypeAdapter extends BaseAdapter {
	
	private LayoutInflater infater = null;
	private List<ProductClassProNumList> mGridItemBeans;
	private Context mContext;

	/**
	 * Overwritten per getView call; it holds only the class last bound.
	 */
	private ProductClassProNumList bean;
	private View mconvertView;
	
	public MyStoreTypeAdapter(Context context, List<ProductClassProNumList> items) {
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
		MyStoreTViewHolder viewholder = null;
		mconvertView = convertView;
		
		if (mconvertView != null && mconvertView.getTag() != null) {
			viewholder = (MyStoreTViewHolder) mconvertView.getTag();
		} else {
			mconvertView = infater.inflate(R.layout.activity_mystore_typeitem, null);
			viewholder = new MyStoreTViewHolder(mconvertView);
			mconvertView.setTag(viewholder);
		}

		bean = mGridItemBeans.get(position);
		viewholder.type_tv.setText(bean.getPcName());
		// A null or empty pNum skips setText, leaving num_tv as it was; a pNum of "12" gives
		// 共12件商品.
		if(bean.getpNum()!=null&&!bean.getpNum().equals("")){
			viewholder.num_tv.setText("共"+bean.getpNum()+"件商品");
		}
		
		return mconvertView;
	}

}
