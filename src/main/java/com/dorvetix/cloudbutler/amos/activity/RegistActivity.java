/*
 * Collects a merchant's sign-up details, asks the server to text a verification code to the
 * entered mobile number, and on success passes a half-built registration body to RegistTActivity.
 * The text fields are read only when the register button is pressed. The industry type comes from
 * a grid popup, and the area comes back from ChooseCityActivity through onActivityResult; both are
 * kept in fields that start empty, so validation can tell whether they were chosen. regist()
 * validates the input, builds the body and posts the code request, and mHandler starts the next
 * screen only when the reply code is "1".
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.TypeAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.MD5;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText account_cet, pwd_cet, store_cet, address_cet,
			avg_cet;
	private Button back_btn, regist_btn;
	private RelativeLayout area_rl, type_rl;
	private TextView title_tv, agreement_tv, area_tv, type_tv;
	/**
	 * area and type start as empty strings, not null, because regist() calls equals on them before
	 * anything may have been picked; they hold the location code and the type id, not the names
	 * shown on screen.
	 */
	private String account, pwd, store, area = "", address, avg,
			type = "";
	private String JSON;
	private CommonBean bean;
	private final int GETSMSCODE = 1;
	private PopupWindow popupwindow;
    private View customView;
    private GridView type_gv;
	private TypeAdapter adapter;
	/**
	 * strings and idStrings are parallel arrays: the grid shows strings[i], and picking it stores
	 * idStrings[i] in type, so both must keep the same length and order.
	 */
	private String[] strings ={"推拿足道", "康体水浴", "理疗保健", "美发造型", "美容美体", "美甲美妆"};
	private String[] idStrings ={"10000", "10001", "10002", "10003", "10004", "10005"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		title_tv = (TextView) findViewById(R.id.title_tv);
		agreement_tv = (TextView) findViewById(R.id.agreement_tv);
		account_cet = (ClearEditText) findViewById(R.id.account_cet);
		pwd_cet = (ClearEditText) findViewById(R.id.pwd_cet);
		store_cet = (ClearEditText) findViewById(R.id.store_cet);
		address_cet = (ClearEditText) findViewById(R.id.address_cet);
		avg_cet = (ClearEditText) findViewById(R.id.avg_cet);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		area_rl = (RelativeLayout) findViewById(R.id.area_rl);
		type_rl = (RelativeLayout) findViewById(R.id.type_rl);
		area_tv = (TextView) findViewById(R.id.area_tv);
		type_tv = (TextView) findViewById(R.id.type_tv);
	
		regist_btn.setOnClickListener(this);
		agreement_tv.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		type_rl.setOnClickListener(this);
		area_rl.setOnClickListener(this);
		title_tv.setText(R.string.regist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_rl:
			// The same row toggles the popup: a tap while it is showing closes it, otherwise a
			// fresh popup is built and anchored at the bottom.
			if (popupwindow != null && popupwindow.isShowing()) {
                popupwindow.dismiss();
            } else {
            	initmPopupWindowView_type();
                popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.regist_btn:
			regist();
			break;
		case R.id.area_rl:
			Intent i = new Intent(RegistActivity.this, ChooseCityActivity.class);
			// Request code 1 is the value onActivityResult checks before reading the chosen
			// location.
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.left_in, R.anim.left_in);
			break;
		case R.id.agreement_tv:
			starActivity(AgreementActivity.class);
			break;
		}
	}

	private void regist() {
		account = account_cet.getText().toString();
		pwd = pwd_cet.getText().toString();
		store = store_cet.getText().toString();
		address = address_cet.getText().toString();
		avg = avg_cet.getText().toString();
		 // Checks run in a fixed order and only the first empty field is reported, so the user
		 // fixes one field at a time.
		 if (account.equals("")) {
			ToastUtils.showLong(R.string.input_member);
		} else if (pwd.equals("")) {
			ToastUtils.showLong(R.string.input_pwd);
		} else if (type.equals("")) {
			ToastUtils.showLong(R.string.choose_type);
		} else if (area.equals("")) {
			ToastUtils.showLong(R.string.choose_area);
		} else if (address.equals("")) {
			ToastUtils.showLong(R.string.input_address);
		} else if (store.equals("")) {
			ToastUtils.showLong(R.string.input_store);
		}else if (avg.equals("")) {
			ToastUtils.showLong(R.string.input_avg);
		}else {
			// The average price is sent scaled by 100, e.g. an entry of 58 becomes "5800"; the
			// text must parse as an int.
			avg = String.valueOf((Integer.valueOf(avg)*100));
			// Typed values go through Gson.toJson so quotes in them are escaped, and the password
			// is sent as its MD5 hash. The string stops inside the open avgPrice value;
			// RegistTActivity appends the closing quote and the remaining fields, so the two must
			// stay in step.
			JSON = "{\"mobile\":" + new Gson().toJson(account) + "," + "\"password\":\""
					+ MD5.Md5(pwd) + "\"," + "\"classId\":\"" + type + "\","
					+ "\"locationCode\":\"" + area + "\"," + "\"businessName\":"
					+ new Gson().toJson(store) + "," + "\"address\":" + new Gson().toJson(address) + "," 
					+"\"avgPrice\":\""+avg;
			// Only the mobile number is sent at this step; the full body travels in the Intent
			// once the code request succeeds.
			String json = Constant.NORMAL + "{\"mobile\":" + new Gson().toJson(account) + "}"
					+ "}";
			HttpClientUtil.gsonRequest(RegistActivity.this,
					Constant.GETSMSCODE, json, mHandler, "正在获取验证码。。。", GETSMSCODE);
		}
	}
	
	private void getLocationList() {
		String json = Constant.NORMAL + "{" + "\"}"
				+ "}";
		HttpClientUtil.gsonRequest(RegistActivity.this,
				Constant.GETLOCATIONLIST, json, mHandler, "正在获取验证码。。。", GETSMSCODE);
	}
	public void initmPopupWindowView_type() {
        customView = getLayoutInflater().inflate(R.layout.dialog_choose_type, null, false);
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.hundredt), true);
        popupwindow.setAnimationStyle(R.style.AnimationPhoto);

        type_gv = (GridView) customView.findViewById(R.id.type_gv);
        adapter = new TypeAdapter(strings, this);
        type_gv.setAdapter(adapter);
        
        type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping position 2, for example, shows strings[2] in type_tv and sets type to
				// "10002", then closes the popup.
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				type_tv.setText(strings[position]);
				type = idStrings[position];
				popupwindow.dismiss();
			}
		});
        
        // 系统返回键生效
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        popupwindow.setFocusable(true);
        popupwindow.setTouchable(true);
        popupwindow.setOutsideTouchable(true);
        popupwindow.update();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a cancelled pick, area keeps its previous value, so an area never chosen still blocks
		// regist().
		if (requestCode == 1 && resultCode == RESULT_OK) {
			area = data.getStringExtra("locationCode");
			area_tv.setText(data.getStringExtra("locationName"));
		}
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -1 and -2 are the failure codes handled here; -2 carries a displayable message in
			// msg.obj.
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				ToastUtils.showShort((String)msg.obj);
				break;
			case GETSMSCODE:
				try {
					String result = (String) msg.obj;
					bean = new Gson().fromJson(result,
							new TypeToken<CommonBean>() {
							}.getType());
				} catch (Exception e) {
					// The break skips the bean checks below, which would otherwise read a stale or
					// null bean after a malformed reply.
					ToastUtils.showShort(R.string.severice_err);
					break;
				}
				// Only code "1" moves on, carrying the partial JSON and the mobile number; the
				// server's message is shown whether or not the request succeeded.
				if (bean.getCode().equals("1")) {	
					Intent intent = new Intent(RegistActivity.this,
							RegistTActivity.class);
					intent.putExtra("JSON", JSON);
					intent.putExtra("MOBILE", account);
					RegistActivity.this.startActivity(intent);
					RegistActivity.this.overridePendingTransition(
							R.anim.left_in, R.anim.left_in);
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			}
		}
	};

}
