/*
 * Fetches one store member's details and shows them on a single screen. onCreate binds the views,
 * reads the member id from the "SMID" intent extra and posts the detail request with the cid, sid
 * and caid values. HttpClientUtil hands the response to mHandler under the GETMEMBERDETAILBYID
 * code. The handler parses it with Gson and, on code "1", setInter fills the name, member code,
 * mobile, tracking list and head image.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.MemberDetailsAdapter;
import com.dorvetix.cloudbutler.amos.bean.AppStoreMemberDetailBean;
import com.dorvetix.cloudbutler.amos.bean.AppStoreMemberDetailBean.AppStoreMemberDetail;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;
import com.dorvetix.cloudbutler.utils.ToastUtils;

//会员管理
public class MemberManaActivity extends BaseActivity implements OnClickListener {

	private TextView title_tv, name_tv, job_tv, mobile_tv;
	private Button other_btn, back_btn;
	private ImageView photo_iv;
	private ListView type_lv;

	/**
	 * Replaced in onCreate by the "SMID" extra before the request is built.
	 */
	private String smid = "";

	/**
	 * Request code given to HttpClientUtil and matched against msg.what in mHandler.
	 */
	private final int GETMEMBERDETAILBYID = 1;

	private CommonBean<AppStoreMemberDetailBean> detailBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_manage);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		name_tv = (TextView) findViewById(R.id.name_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		job_tv = (TextView) findViewById(R.id.job_tv);
		photo_iv = (ImageView) findViewById(R.id.photo_iv);
		type_lv = (ListView) findViewById(R.id.type_lv);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.member_manage);
		back_btn.setText("");
		smid = getIntent().getStringExtra("SMID");
		// Only starts the request; the views stay empty until mHandler receives the response.
		getMemberDetailById(cid, sid, caid, smid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void getMemberDetailById(String cid, String sid, String caid,
			String smid) {
		String json = Constant.NORMAL
				+ "{\"cid\":\""
				+ cid
				+ "\",\"sid\":\""
				+ sid
				+ "\",\"caid\":\""
				+ caid
				+ "\",\"smid\":\"" + smid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETMEMBERDETAILBYID, json,
				mHandler, "正在获取门店会员详情。。。",
				GETMEMBERDETAILBYID);
	}

	private void setInter(AppStoreMemberDetail bean) {
		name_tv.setText(bean.getName());
		// job_tv shows the member code.
		job_tv.setText(bean.getMemberCode());
		mobile_tv.setText(bean.getMobile());
		type_lv.setAdapter(new MemberDetailsAdapter(this, bean
				.getHhyStoreMemberTrackingList()));
		// The image URL is headimgurl with Constant.IMAGE_TYPE appended. Any exception here is
		// caught and ignored, so the text fields and list set above stay filled.
		try {
			ImageCacheManager.loadImage(bean.getHeadimgurl() + Constant.IMAGE_TYPE, ImageCacheManager
					.getImageListener(photo_iv, MyApplication.mDefaultImageDrawable,
							MyApplication.mDefaultImageDrawable));
		} catch (Exception e) {

		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A what of -1 shows the generic server-error string, and -2 shows the text carried in
			// msg.obj.
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case GETMEMBERDETAILBYID:
				String resultd = (String) msg.obj;

				detailBean = new Gson()
						.fromJson(
								resultd,
								new TypeToken<CommonBean<AppStoreMemberDetailBean>>() {
								}.getType());

				// Only code "1" fills the views; the toast below shows the server message for
				// success and failure alike.
				if (detailBean.getCode().equals("1")) {
					setInter(detailBean.getData().getAppStoreMemberDetail());
				}

				ToastUtils.showShort(detailBean.getMsg());
				break;
			}
		}
	};
}
