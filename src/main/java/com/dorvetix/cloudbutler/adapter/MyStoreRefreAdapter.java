/*
 * Shows products as rows with price, name, creation time, total sales and a cover image. getView
 * reuses or inflates a row and sets the text fields. It then asks the app's image cache to load
 * the cover into the row's image view, using the app-wide default drawable as both placeholder and
 * error image.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.ProductBean.AppProductList;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;

import java.util.List;

public class MyStoreRefreAdapter extends BaseAdapter {
	
	private LayoutInflater infater = null;
	private List<AppProductList> mGridItemBeans;
	private Context mContext;

	private View mconvertView;
	
	public MyStoreRefreAdapter(Context context, List<AppProductList> items) {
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
		MyStoreViewHolder viewholder = null;
		mconvertView = convertView;
		
		if (mconvertView != null && mconvertView.getTag() != null) {
			viewholder = (MyStoreViewHolder) mconvertView.getTag();
		} else {
			mconvertView = infater.inflate(R.layout.activity_mystore_refreshitem, null);
			viewholder = new MyStoreViewHolder(mconvertView);
			mconvertView.setTag(viewholder);
		}

		AppProductList bean = mGridItemBeans.get(position);
		// Appending an empty string turns the price into text whatever its type, so the
		// CharSequence overload of setText is used.
		viewholder.price_tv.setText(bean.getPrice()+"");
		viewholder.name_tv.setText(bean.getProductName());
		viewholder.time_tv.setText(bean.getCreateTime());		
		viewholder.total_tv.setText("总销量   "+bean.getSalesTotal());
		
		// The cover URL is the image source with Constant.IMAGE_TYPE appended. Any exception from
		// building or starting the load is discarded, so the row is still returned with its text
		// set.
		try {
			ImageCacheManager.loadImage(
					bean.getCoverImgSrc() + Constant.IMAGE_TYPE, ImageCacheManager.getImageListener(viewholder.img_iv, MyApplication.mDefaultImageDrawable, MyApplication.mDefaultImageDrawable));
		} catch (Exception e) {
		}
		return mconvertView;
	}

}
