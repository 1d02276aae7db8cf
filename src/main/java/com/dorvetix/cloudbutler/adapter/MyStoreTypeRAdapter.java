/*
 * Binds products to rows showing price, name, creation time, sales total and cover image, plus a
 * checkbox shown only when the type is "v". Ticking a row stores its id in two maps, one to the
 * product name and one to the class id. It also sets a per-position flag array that restores the
 * tick when the row is redrawn. getID, getName and getPcid join the picked entries into delimited
 * strings.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.ProductBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;
import com.dorvetix.cloudbutler.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStoreTypeRAdapter extends BaseAdapter {

	private LayoutInflater infater = null;

	private List<ProductBean.AppProductList> mGridItemBeans;

	private Context mContext;

	/**
	 * Only "v" shows the checkboxes, and rows already on screen keep their visibility until they
	 * are redrawn.
	 */
	public String TYPE="";
	
	public MyStoreTypeRAdapter(Context context,
			List<ProductBean.AppProductList> gridItemBeans) {
		mGridItemBeans = gridItemBeans;
		mContext = context;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Sized once here, so every position passed to getView must stay below the list's initial
		// size.
		checks=new boolean[mGridItemBeans.size()];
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
	public View getView(final int pos , View convertView, ViewGroup parent) {
		mconvertView = convertView;
		if ((mconvertView == null) || (mconvertView.getTag() == null)) {
			convertView = infater.inflate(R.layout.activity_mystore_refreshitem,
					null);
		} 
		CheckBox checkbox=(CheckBox) convertView.findViewById(R.id.checkbox);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView total_tv = (TextView) convertView.findViewById(R.id.total_tv);
		TextView price_tv = (TextView) convertView.findViewById(R.id.price_tv);
		ImageView img_iv=(ImageView) convertView.findViewById(R.id.img_iv);
		TextView time_tv=(TextView) convertView.findViewById(R.id.time_tv);
		final ProductBean.AppProductList bean =mGridItemBeans.get(pos);
		
		try {
			try {
				// If trimming throws, for example on a null price, the untrimmed value is shown
				// instead.
				price_tv.setText(subZeroAndDot(bean.getPrice()));
			} catch (Exception e) {
				price_tv.setText(""+bean.getPrice());
			}
			name_tv.setText(bean.getProductName());
			time_tv.setText(bean.getCreateTime());
			total_tv.setText("总销量   "+bean.getSalesTotal());
			checkbox.setTag(bean.getId());
			if(TYPE.equals("v")){
				checkbox.setVisibility(View.VISIBLE);
			}else{
				checkbox.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		
		try {
			ImageCacheManager.loadImage(bean.getCoverImgSrc()+Constant.IMAGE_TYPE, ImageCacheManager.getImageListener(
					img_iv, MyApplication.mDefaultImageDrawable,
					MyApplication.mDefaultImageDrawable));
		} catch (Exception e) {
		}
		
		// Registered before setChecked so that restoring a ticked row also refills the maps. The
		// id check skips duplicates, and unticking removes the id from both maps.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checks[pos]=isChecked;
				if (isChecked) {
					if (!map.keySet().contains(bean.getId())) {
						map.put(bean.getId(), bean.getProductName());
						map1.put(bean.getId(), bean.getClassId());
					}
				} else {
					if (map.keySet().contains(bean.getId())) {
						map.remove(bean.getId());
						map1.remove(bean.getId());
					}
				}
			}
		});
		checkbox.setChecked(checks[pos]);
		return convertView;
	}

	/**
	 * Maps each selected id to its product name, while map1 maps the same ids to class ids. The
	 * two maps are only changed together.
	 */
	private Map<String , String > map=new HashMap<String , String >();
	private Map<String , String > map1=new HashMap<String , String >();
	private boolean[] checks;
	
	/**
	 * Each id is followed by a dash, in HashMap order: ids "a" and "b" give "a-b-" or "b-a-", and
	 * nothing selected gives an empty string.
	 */
	public String getID(){
		String IDS="";
		for (Map.Entry<String, String> entry : map.entrySet()) {
			IDS+=entry.getKey()+"-";
		}
		Logger.getLogger().i("IDS="+IDS);
		return IDS;
	}
	public String getName(){
		String NAMES="";
		for (Map.Entry<String, String> entry : map.entrySet()) {
			NAMES+=entry.getValue()+",";
		}
		Logger.getLogger().i("NAMES="+NAMES);
		return NAMES;
	}
	/**
	 * Works like getName, but over the class ids in map1.
	 */
	public String getPcid(){
		String NAMES="";
		for (Map.Entry<String, String> entry : map1.entrySet()) {
			NAMES+=entry.getValue()+",";
		}
		Logger.getLogger().i("NAMES="+NAMES);
		return NAMES;
	}
	
	public void setType(String type){
		this.TYPE = type;
	}
	
	/**
	 * Trims trailing zeros and then a trailing dot, but only when a dot follows the first
	 * character: "12.50" gives "12.5", "12.00" gives "12", and "100" stays as it is.
	 */
	public String subZeroAndDot(String s){     
		if(s.indexOf(".") > 0){     
			s = s.replaceAll("0+?$", "");//去掉多余的0     
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉     
		}     
		return s;     
	}   
}
