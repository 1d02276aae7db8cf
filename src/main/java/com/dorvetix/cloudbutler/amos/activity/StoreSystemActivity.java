/*
 * Shows the logged-in store's profile and sends single-field edits to UpdateStoreActivity. Every
 * onResume requests the store again, using the inherited cid, sid and caid, so values changed on
 * the edit screen appear on return. mHandler keeps the parsed store in beanStore and fills the
 * text views through setInter. Editable rows pass a title, the current value and the whole store
 * object, and they do nothing until the first successful load sets beanStore; the name and address
 * rows only show a toast.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.HhyStoreBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;

public class StoreSystemActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv,sname_tv,regist_tv,mobile_tv,type_tv,tel_tv,area_tv,
	address_tv,time_tv;
	private RelativeLayout sname_rl,type_rl,tel_rl,area_rl,address_rl,time_rl;
	private Button back_btn,other_btn;
	private CommonBean<HhyStoreBean> bean;
	private HhyStoreBean.AppHhyStore beanStore;
	 @Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_store_setting);
			title_tv = (TextView) findViewById(R.id.title_tv);
			back_btn = (Button) findViewById(R.id.back_btn);
			other_btn = (Button) findViewById(R.id.other_btn);
			sname_tv = (TextView) findViewById(R.id.sname_tv);
			regist_tv = (TextView) findViewById(R.id.regist_tv);
			mobile_tv = (TextView) findViewById(R.id.mobile_tv);
			type_tv = (TextView) findViewById(R.id.type_tv);
			tel_tv = (TextView) findViewById(R.id.tel_tv);
			area_tv = (TextView) findViewById(R.id.area_tv);
			address_tv = (TextView) findViewById(R.id.address_tv);
			time_tv = (TextView) findViewById(R.id.time_tv);
			sname_rl = (RelativeLayout) findViewById(R.id.sname_rl);
			type_rl = (RelativeLayout) findViewById(R.id.type_rl);
			tel_rl = (RelativeLayout) findViewById(R.id.tel_rl);
			area_rl = (RelativeLayout) findViewById(R.id.area_rl);
			address_rl = (RelativeLayout) findViewById(R.id.address_rl);
			time_rl = (RelativeLayout) findViewById(R.id.time_rl);
			time_rl.setOnClickListener(this);
			address_rl.setOnClickListener(this);
			area_rl.setOnClickListener(this);
			tel_rl.setOnClickListener(this);
			sname_rl.setOnClickListener(this);
			type_rl.setOnClickListener(this);
			back_btn.setOnClickListener(this);
			other_btn.setOnClickListener(this);
			title_tv.setText(R.string.store_setting);
			// The back button keeps only its background, and the other button shows just the
			// settings icon; setBounds is needed because setCompoundDrawables draws nothing for a
			// drawable without bounds.
			back_btn.setText("");
			Drawable drawable= getResources().getDrawable(R.drawable.icon_setting);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), 
					drawable.getMinimumHeight());
			other_btn.setCompoundDrawables(drawable, null, null, null);
			other_btn.setBackgroundResource(R.drawable.redi_btn_select);
			other_btn.setText("");

	}
	 
	 	 private final int GETSTOREBYID = 1;
		 /**
		  * The three ids are concatenated into quoted strings, so a null id is sent as the text
		  * null.
		  */
		 private void getStoreById(String cid,String sid,String caid) {
		 		String json = Constant.NORMAL+"{\"cid\":\""+cid+"\",\"sid\":\""+sid+"\",\"caid\":\""
		 	 					+caid+"\""+"}"+"}";
		 		HttpClientUtil.gsonRequest(StoreSystemActivity.this, Constant.GETSTOREBYID,
		 				json, mHandler, "正在获取门店信息。。。",
		 				GETSTOREBYID);
		 	}
		@Override
		 protected void onResume() {
			 super.onResume();
			 // Fetching in onResume rather than onCreate is what refreshes the page after an edit.
			 getStoreById(cid, sid, caid);
		 }
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.type_rl:
				if (beanStore != null)
					intentActivity("行业类型",beanStore.getCompanyClassId());
				break;
			case R.id.back_btn:
				onBackPressed();
				break;
			case R.id.other_btn:
				 starActivity(SystemActivity.class);
				break;
			case R.id.area_rl:
				if (beanStore != null)
					intentActivity("所在区域",beanStore.getDistrict());
				break;
			case R.id.sname_rl:
				ToastUtils.showLong(R.string.if_update);
				break;
			case R.id.tel_rl:
				if (beanStore != null)
					intentActivity("门店电话",beanStore.getContactTelephone());
				break;
			case R.id.address_rl:
				ToastUtils.showLong(R.string.if_update);
				break;
			case R.id.time_rl:
				if (beanStore != null)
					intentActivity("营业时间",beanStore.getOpenTime());
				break;
			}
		}
		  private Handler mHandler = new Handler(){
				 @Override
				 public void handleMessage(Message msg) {
					 switch (msg.what) {
					 	case -2:
					 		ToastUtils.showShort((String) msg.obj);
					 		break;
					 	 case -1:
					 		ToastUtils.showShort(R.string.severice_err);
							break;
						case GETSTOREBYID:
							String resultd = (String) msg.obj;
							bean = new Gson().fromJson(resultd,
									new TypeToken<CommonBean<HhyStoreBean>>() {
									}.getType());
							// Only code "1" replaces beanStore; on any other code the previous
							// store, if any, stays on screen and the server message is shown.
							if (bean.getCode().equals("1")) {
								beanStore=bean.getData().getAppHhyStore();
								setInter(beanStore);
							}else {
								ToastUtils.showShort(bean.getMsg());
							}
							break;
					 }
				 }
			};
			private void setInter(HhyStoreBean.AppHhyStore bean) {
				sname_tv.setText(bean.getBusinessName());
				address_tv.setText(bean.getAddress());
				mobile_tv.setText(bean.getMobile());
				regist_tv.setText(bean.getCreateTime());
				type_tv.setText(bean.getClassName());
				tel_tv.setText(bean.getTelephone());
				area_tv.setText(bean.getDistrict());
				time_tv.setText(bean.getOpenTime());
				 // These checks run after the plain setText calls, so a missing telephone or
				 // opening time ends up as empty text.
				 if (bean.getTelephone()==null) {
					 tel_tv.setText("");
				}
				 if (bean.getOpenTime()==null) {
					 time_tv.setText("");
				}
			}
			
			public void intentActivity(String title,String content) {
				Intent intent = new Intent(this,
						UpdateStoreActivity.class);
				intent.putExtra("TITLE", title);
				intent.putExtra("CONTENT", content);
				// The whole store is passed too, so the edit screen also has the fields not being
				// edited; putExtra accepts it only because the type is Serializable or Parcelable.
				intent.putExtra("BEAN", beanStore);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in,
						R.anim.left_in);
			}

}
