/*
 * Shows one technician's details for a store. onCreate reads the technician id from the TID intent
 * extra and sends a JSON request. The reply arrives in mHandler, which parses it with Gson. On
 * success code "1", it passes the detail object to setInter, which fills the text fields, the
 * gender radio buttons and the photo. The server message is shown as a toast whether or not the
 * request succeeded.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.AppTechnicianDetailBean;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;
import com.dorvetix.cloudbutler.utils.ToastUtils;

import java.lang.reflect.Type;

public class TechManaActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_tv, name_tv, job_tv, tname_tv, checkin_tv, hometown_tv, jobtitle_tv, service_tv, mobile_tv;
	private TextView owned_tv, address_tv, idcard_tv, note_tv, remart_tv;
	private Button other_btn, back_btn;
	private CommonBean<AppTechnicianDetailBean> detailBean;
	private ImageView photo_iv;
	/**
	 * Replaced in onCreate by the TID extra, which is null when the intent lacks it.
	 */
	private String tid = "";
	/**
	 * Passed to gsonRequest and matched as msg.what in mHandler to route the detail reply.
	 */
	private final int GETTECHNICIANDETAILBYID = 1;
	private RadioButton man_rb, woman_rb, sec_rb;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case GETTECHNICIANDETAILBYID:
				String resultd = (String) msg.obj;
				Gson gson = new Gson();
				// The TypeToken keeps the nested generic type so Gson builds an
				// AppTechnicianDetailBean inside CommonBean.
				Type type = new TypeToken<CommonBean<AppTechnicianDetailBean>>() {
				}.getType();
				detailBean = gson.fromJson(resultd, type);
				if (detailBean.getCode().equals("1")) {
					setInter(detailBean.getData().getAppTechnicianDetail());
				}
				// Shown after both the success and failure paths.
				ToastUtils.showShort(detailBean.getMsg());
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tech_manage);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		tname_tv = (TextView) findViewById(R.id.tname_tv);
		checkin_tv = (TextView) findViewById(R.id.checkin_tv);
		hometown_tv = (TextView) findViewById(R.id.hometown_tv);
		jobtitle_tv = (TextView) findViewById(R.id.jobtitle_tv);
		owned_tv = (TextView) findViewById(R.id.owned_tv);
		service_tv = (TextView) findViewById(R.id.service_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		idcard_tv = (TextView) findViewById(R.id.idcard_tv);
		note_tv = (TextView) findViewById(R.id.note_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		job_tv = (TextView) findViewById(R.id.job_tv);
		remart_tv = (TextView) findViewById(R.id.remart_tv);
		photo_iv = (ImageView) findViewById(R.id.photo_iv);
		man_rb = (RadioButton) findViewById(R.id.man_rb);
		woman_rb = (RadioButton) findViewById(R.id.woman_rb);
		sec_rb = (RadioButton) findViewById(R.id.sec_rb);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.technician_manage);
		back_btn.setText("");

		// A null tid is concatenated into the request as the literal text null.
		tid = getIntent().getStringExtra("TID");
		// The request starts right away, after every view has been found above, so setInter has
		// views to fill when the reply arrives.
		getTechnicianDetailById(cid, sid, caid, tid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	/*
	 * 获取门店中技师详情
	 */
	private void getTechnicianDetailById(String cid, String sid, String caid, String tid) {
		// Same shape as the other requests with tid added; the trailing double brace balances only
		// if Constant.NORMAL opens an object.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\",\"tid\":\"" + tid + "\"}}";
		HttpClientUtil.gsonRequest(TechManaActivity.this, Constant.GETTECHNICIANDETAILBYID, json, mHandler, "正在获取门店中技师详情。。。", GETTECHNICIANDETAILBYID);
	}

	/**
	 * Copies detail fields into views: tname_tv and name_tv both show the name, job_tv and
	 * jobtitle_tv both show the title, and address_tv receives the working years.
	 */
	private void setInter(AppTechnicianDetailBean.AppTechnicianDetail detail) {
		tname_tv.setText(detail.getName());
		name_tv.setText(detail.getName());
		job_tv.setText(detail.getTitle());
		mobile_tv.setText(detail.getMobile());
		checkin_tv.setText(detail.getCreateTime());
		hometown_tv.setText(detail.getPlace());
		jobtitle_tv.setText(detail.getTitle());
		owned_tv.setText(detail.getBusinessName());
		address_tv.setText(detail.getWorkingYears());
		idcard_tv.setText(detail.getIdCardNumber());
		note_tv.setText(detail.getPrivilege());
		remart_tv.setText(detail.getRemark());
		// A null or empty product list leaves service_tv as the layout set it.
		if (detail.getProductList() != null && detail.getProductList().size() != 0) {
			String product = "";
			for (int i = 0; i < detail.getProductList().size(); i++) {
				// Each name gets a trailing comma, so products A and B show as "A,B,".
				product += detail.getProductList().get(i).getpName() + ",";
			}
			service_tv.setText(product);
		}
		// A null sex checks sec_rb, "1" checks man_rb, and any other value checks woman_rb.
		if (detail.getSex() == null) {
			sec_rb.setChecked(true);
		} else {
			if (detail.getSex().equals("1")) {
				man_rb.setChecked(true);
			} else {
				woman_rb.setChecked(true);
			}
		}
		// The URL is headimgurl plus Constant.IMAGE_TYPE, and the same default drawable is passed
		// for both drawable arguments; any exception from loading is caught and ignored, so the
		// text fields filled above stay.
		try {
			ImageCacheManager.loadImage(detail.getHeadimgurl() + Constant.IMAGE_TYPE,
					ImageCacheManager.getImageListener(photo_iv, MyApplication.mDefaultImageDrawable, MyApplication.mDefaultImageDrawable));
		} catch (Exception e) {
		}
	}
}
