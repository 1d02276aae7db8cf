/*
 * A dropdown popup that inflates a layout chosen by the caller, which must contain a ListView with
 * id list_pop. It is shown as a focusable, transparent popup 180dp tall and content-wide, and it
 * closes on Back or on a touch outside. Callers attach a BaseAdapter through setListAdapter and
 * call refreshList after changing the adapter's data.
 */
package com.dorvetix.cloudbutler.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.utils.DensityUtils;

/**
 * PopupWindow头部下拉按钮类
 *
 */
public class CheckPopwindow extends PopupWindow {
	public View allView;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private ListView listView;
	private int resourceId;
	private BaseAdapter mAdapter;
	private Activity mActivity;

	/**
	 * The context is cast to Activity, so it must be an Activity instance or construction throws
	 * ClassCastException.
	 */
	public CheckPopwindow(int resource, Context context) {
		super();
		mContext = context;
		resourceId = resource;
		mActivity = (Activity) context;
		initAllPop();
	}

	public void initAllPop() {
		layoutInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		allView = layoutInflater.inflate(resourceId, null);
		// 能够响应返回键
		allView.setFocusable(true);
		allView.setFocusableInTouchMode(true);
		// 弹窗中的列表
		listView = (ListView) allView.findViewById(R.id.list_pop);

		// 获取焦点,一定要先获取焦点，否者监听来的事件没法相应
		allView.setFocusableInTouchMode(true);
		// The key listener only receives events while the content view holds focus, so the
		// focusable settings above must come first. Back dismisses and consumes the event only
		// while the popup is showing.
		allView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		setContentView(allView);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		setHeight(DensityUtils.dip2px(mContext, 180));
		// 背景透明
		setBackgroundDrawable(new ColorDrawable(0));
		setTouchable(true);
		setFocusable(true);
		// 设置弹窗外布局可点击
		setOutsideTouchable(true);
		
	}



	public ListView getListView() {
		return listView;
	}
	
	public void setListAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
		mAdapter = adapter;
	}
	
	/**
	 * setListAdapter must have been called first, because mAdapter stays null until then.
	 */
	public void refreshList() {
		mAdapter.notifyDataSetChanged();
	}
	

}
