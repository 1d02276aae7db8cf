/*
 * Builds the side menu, which shows the current store's name, province, phone and cover image and
 * leads to the news, system and store screens or to logout. On each resume it copies cid, sid and
 * caid from the application; if a store reply is already cached it refills the views from it,
 * otherwise it sends a request whose reply reaches mHandler under the GETSTOREBYID code. The
 * handler parses the JSON into bean and, when the code is "1", fills the views; the store button
 * then uses that same cached bean. Logout resets session state held on the application and in
 * Constant, deletes the saved user, then opens the login screen.
 */
package com.dorvetix.cloudbutler.amos.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.activity.LoginActivity;
import com.dorvetix.cloudbutler.amos.activity.NewsActivity;
import com.dorvetix.cloudbutler.amos.activity.StoreSystemActivity;
import com.dorvetix.cloudbutler.amos.activity.SystemActivity;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.HhyStoreBean;
import com.dorvetix.cloudbutler.database.Recorddao;
import com.dorvetix.cloudbutler.database.Recorddbhelper;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.WaterRipplesView;

public class Left_Fragment extends Fragment implements OnClickListener {
	private WaterRipplesView stores_wrv, news_wrv, system_wrv;
	private ImageView photo_iv;
	private TextView store_tv, mobile_tv, address_tv;
	private Button left_btn;
	private MyApplication application;
	/**
	 * Last parsed store reply: onResume reuses it to skip another request, and the store button
	 * needs it before it will open.
	 */
	private CommonBean<HhyStoreBean> bean;
	/**
	 * Public and refreshed from the application on every onResume, so values set here from outside
	 * are overwritten there.
	 */
	public String sid = "", cid = "", caid = "";
	/**
	 * The request code passed to gsonRequest; mHandler handles its reply in the case of the same name.
	 */
	private final int GETSTOREBYID = 1;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETSTOREBYID:
				String result = (String) msg.obj;
				// bean is replaced even when the code is not "1", so the cache then holds that
				// reply and the null checks in onResume decide whether to request again.
				bean = new Gson().fromJson(result,
						new TypeToken<CommonBean<HhyStoreBean>>() {
						}.getType());
				// Only the exact string "1" counts as success; any other code has its message
				// shown as a toast.
				if (bean.getCode().equals("1")) {
					setInter(bean.getData().getAppHhyStore());
				} else {
					ToastUtils.showShort(bean.getMsg());
				}
				break;
			// -1 shows a fixed error string, while -2 shows the String carried in msg.obj.
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_left_menu, container, false);
		stores_wrv = (WaterRipplesView) v.findViewById(R.id.stores_wrv);
		news_wrv = (WaterRipplesView) v.findViewById(R.id.news_wrv);
		system_wrv = (WaterRipplesView) v.findViewById(R.id.system_wrv);
		photo_iv = (ImageView) v.findViewById(R.id.photo_iv);
		store_tv = (TextView) v.findViewById(R.id.store_tv);
		mobile_tv = (TextView) v.findViewById(R.id.mobile_tv);
		address_tv = (TextView) v.findViewById(R.id.address_tv);
		left_btn = (Button) v.findViewById(R.id.left_btn);

		stores_wrv.setOnClickListener(this);
		news_wrv.setOnClickListener(this);
		system_wrv.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		application = (MyApplication) MyApplication.getContext();
		sid = application.sid;
		cid = application.cid;
		caid = application.caid;
		// With a store already loaded, returning to this screen only redraws from the cache; with
		// no data yet, it fetches using the ids just read.
		if (bean != null && bean.getData() != null && bean.getData().getAppHhyStore() != null) {
			setInter(bean.getData().getAppHhyStore());
		} else {
			getStoreById(cid, sid, caid);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_btn: // 退出登录
			MyApplication myApplication = (MyApplication) MyApplication.getContext();
			// Clears the static login flag and sets Constant.HTTP back to HTTP_OFFICIAL before the
			// ids are blanked, so the next login starts from that base.
			MyApplication.loging = false;
			Constant.HTTP = Constant.HTTP_OFFICIAL;
			// Uses the application field set in onResume, not the myApplication local above it.
			application.cid = "";
			application.sid = "";
			application.caid = "";
			// 退出后清除保存的用户
			Recorddao.deleteUserById(new Recorddbhelper(getActivity()));
			starActivity(LoginActivity.class);
			getActivity().finish();
			break;
		// news
		case R.id.news_wrv:
			starActivity(NewsActivity.class);
			break;
		// store
		case R.id.stores_wrv:
			// Does nothing until a store reply with data has been cached.
			if (bean != null && bean.getData() != null && bean.getData().getAppHhyStore() != null) {
				intent = new Intent(getActivity(), StoreSystemActivity.class);
				intent.putExtra("BEAN", bean.getData().getAppHhyStore());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.left_in,
						R.anim.left_in);
			}
			break;
		// system
		case R.id.system_wrv:
			starActivity(SystemActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取门店信息
	 */
	private void getStoreById(String cid, String sid, String caid) {
		// The body is Constant.NORMAL, then a cid/sid/caid object, then one more closing brace;
		// e.g. cid "7", sid "3", caid "" gives NORMAL + {"cid":"7","sid":"3","caid":""}}.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\"}" + "}";
		// The last argument becomes the message code, so the reply is handled in the GETSTOREBYID
		// case of mHandler.
		HttpClientUtil.gsonRequest(getActivity(), Constant.GETSTOREBYID, json,
				mHandler,"正在获取门店信息。。。", GETSTOREBYID);
	}

	private void setInter(HhyStoreBean.AppHhyStore bean) {
		// Any exception while filling the views is caught and dropped, leaving the views as they
		// were.
		try {
			store_tv.setText(bean.getBusinessName());
			// The address view is filled from the province field, not from a full address.
			address_tv.setText(bean.getProvince());
			mobile_tv.setText(bean.getMobile());
			ImageCacheManager.loadImage(bean.getCoverImgSrc(),
					ImageCacheManager.getImageListener(photo_iv,
							MyApplication.mDefaultImageDrawable,
							MyApplication.mDefaultImageDrawable));
		} catch (Exception e) {
		}
	}

	/**
	 * Shared launcher for the menu entries; it applies the left_in animation to both the entering
	 * and the exiting screen.
	 */
	public <T> void starActivity(Class<T> c) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), c);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_in);
	}
}
