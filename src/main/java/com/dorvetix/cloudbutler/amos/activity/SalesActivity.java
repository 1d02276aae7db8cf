/*
 * Sales summary page: onCreate binds nine text fields and sends one request with cid, sid and
 * caid. The reply reaches mHandler as a Message. For GETSALEDATA, the reply is parsed with Gson
 * into CommonBean<SaleDataBean>; when code is "1", it fills today's, yesterday's and overall
 * totals plus the per-category breakdowns, and the server message is toasted whatever the code.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.SaleDataBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;

import java.util.Map;

/**
 * 销售：今日、昨日、累计的销售总额，及按商品分类、按服务类别的销售额
 */
@SuppressLint("HandlerLeak")
public class SalesActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_tv;
	private Button back_btn;
	private TextView today_tv, today_sale_tv, today_class_tv;
	private TextView yesterday_tv, yesterday_sale_tv, yesterday_class_tv;
	private TextView all_tv, all_sale_tv, all_class_tv;

	/**
	 * Tag given to gsonRequest and matched in handleMessage; it must not be -1 or -2, which the
	 * switch treats as errors.
	 */
	private final int GETSALEDATA = 1;
	private CommonBean<SaleDataBean> bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		today_tv = (TextView) findViewById(R.id.today_tv);
		today_sale_tv = (TextView) findViewById(R.id.today_sale_tv);
		today_class_tv = (TextView) findViewById(R.id.today_class_tv);
		yesterday_tv = (TextView) findViewById(R.id.yesterday_tv);
		yesterday_sale_tv = (TextView) findViewById(R.id.yesterday_sale_tv);
		yesterday_class_tv = (TextView) findViewById(R.id.yesterday_class_tv);
		all_tv = (TextView) findViewById(R.id.all_tv);
		all_sale_tv = (TextView) findViewById(R.id.all_sale_tv);
		all_class_tv = (TextView) findViewById(R.id.all_class_tv);

		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.sale_title);

		getSaleData(cid, sid, caid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		}
	}

	/**
	 * @方法说明:销售数据
	 */
	private void getSaleData(String cid, String sid, String caid) {
		// The ids object is appended after Constant.NORMAL and followed by one extra closing
		// brace.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\"}" + "}";
		HttpClientUtil.gsonRequest(this, Constant.GETSALEDATA, json, mHandler,
				"正在获取销售数据。。。", GETSALEDATA);
	}

	/**
	 * 分类销售额（分）转为每类一行的文字
	 */
	private String mapText(Map<String, String> map) {
		// Null or empty maps yield a placeholder line instead of an empty field.
		if (map == null || map.isEmpty()) {
			return "暂无销售";
		}
		StringBuilder sb = new StringBuilder();
		// One line per entry in the map's own iteration order, with no trailing newline.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			// Values are divided by 100 as doubles, e.g. "1250" shows as ￥12.5 and "100" as ￥1.0.
			sb.append(entry.getKey()).append("：￥").append(Double.valueOf(entry.getValue()) / 100);
		}
		return sb.toString();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETSALEDATA:
				String result = (String) msg.obj;
				try {
					// The anonymous TypeToken subclass keeps the generic argument, so Gson builds
					// a SaleDataBean for data.
					bean = new Gson().fromJson(result,
							new TypeToken<CommonBean<SaleDataBean>>() {
							}.getType());
				} catch (Exception e) {
					ToastUtils.showShort(R.string.severice_err);
					// A parse failure returns early, so no field changes and no server message is
					// shown.
					return;
				}
				// Any other code leaves the previously shown figures in place.
				if (bean.getCode().equals("1")) {
					SaleDataBean.AppSaleData data = bean.getData().getAppSaleData();
					// Totals are shown as received after the currency sign, without the division
					// by 100 that mapText applies.
					today_tv.setText("￥" + data.getTodayAllsaleMap());
					today_sale_tv.setText(mapText(data.getTodaySaleMap()));
					today_class_tv.setText(mapText(data.getTodayServiceClassMap()));
					yesterday_tv.setText("￥" + data.getYesterdayAllsaleMap());
					yesterday_sale_tv.setText(mapText(data.getYesterdaySaleMap()));
					yesterday_class_tv.setText(mapText(data.getYesterdayServiceClassMap()));
					all_tv.setText("￥" + data.getAllsaleMap());
					all_sale_tv.setText(mapText(data.getSaleMap()));
					all_class_tv.setText(mapText(data.getServiceClassMap()));
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				// msg.obj is shown directly as the toast text here.
				ToastUtils.showShort((String) msg.obj);
				break;
			}
		};
	};
}
