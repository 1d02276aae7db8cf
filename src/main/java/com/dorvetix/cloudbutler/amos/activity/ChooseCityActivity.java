/*
 * Lets the user pick a location one level at a time, or only a province. Provinces load on create.
 * A province tap either returns at once or loads that province's cities, and a city tap loads its
 * districts. Each reply is kept in bean, cityBean or distBean, and the item click listeners index
 * into those lists by grid position. On success the handler hides the previous grid and shows the
 * next one. A district tap returns the district code and the full label built up in city_tv.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.CityAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.ProvinceBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;

/**
 * 地址选择界面
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class ChooseCityActivity extends BaseActivity implements OnClickListener {
	private TextView title_tv;
	private TextView city_tv;
	private Button back_btn;
	private GridView province_gv;// 省份
	private GridView city_gv;// 城市
	private GridView dist_gv;// 区域
	/**
	 * Holds the "NAME" intent extra. When it is non-empty, a province tap returns the province as
	 * the result instead of going down to cities.
	 */
	private String from = "";// 区分该界面的开启

	/**
	 * These three fields hold the last successful reply for provinces, cities and districts. The
	 * click listeners read item codes and names from them, so each must match the adapter
	 * currently shown in its grid.
	 */
	private CommonBean<ProvinceBean> bean;
	private CommonBean<ProvinceBean> cityBean;
	private CommonBean<ProvinceBean> distBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		initView();
	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		city_tv = (TextView) findViewById(R.id.city_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		province_gv = (GridView) findViewById(R.id.province_gv);
		city_gv = (GridView) findViewById(R.id.type_gv);
		dist_gv = (GridView) findViewById(R.id.dist_gv);

		back_btn.setOnClickListener(this);

		title_tv.setText(R.string.choose_area);

		from = getIntent().getStringExtra("NAME");

		// 获取省份
		String rejson = Constant.NORMAL + "{" + "}" + "}";
		HttpClientUtil.gsonRequest(this, Constant.GETPROVICELIST, rejson, mHandler,
				"正在获取省份。。。", GETPROVICELIST);

		province_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A null or empty "from" means the full province, city and district path. Any
				// other value ends the screen here, with "ID" and "NAME" holding the province's
				// code and Chinese name.
				if (from != null && !from.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("ID", bean.getData().getProvinceList()
							.get(position).getLocationCode());
					intent.putExtra("NAME", bean.getData().getProvinceList()
							.get(position).getLocationNameCn());
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.right_out,
							R.anim.right_out);
				} else {
					// city_tv starts the label with the province name. Later levels append to this
					// text, so this must run before the city and district taps.
					city_tv.setText(bean.getData().getProvinceList()
							.get(position).getLocationNameCn());
					getCityList(bean.getData().getProvinceList().get(position)
							.getLocationCode());
				}

			}
		});

		city_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Appends the city after a space, so a label of "A" becomes "A B" when city "B" is
				// tapped.
				city_tv.setText(city_tv.getText()
						+ " "
						+ cityBean.getData().getCityList().get(position)
								.getLocationNameCn());
				getDistrictList(cityBean.getData().getCityList().get(position)
						.getLocationCode());
			}
		});

		dist_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				city_tv.setText(city_tv.getText()
						+ " "
						+ distBean.getData().getDistrictList().get(position)
								.getLocationNameCn());
				Intent intent = new Intent();
				intent.putExtra("locationCode", distBean.getData()
						.getDistrictList().get(position).getLocationCode());
				// locationName carries the whole label, such as "A B C", while locationCode is
				// only the district's own code.
				intent.putExtra("locationName", city_tv.getText());
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.right_out, R.anim.right_out);
			}
		});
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
	 * Request codes passed to gsonRequest and matched in mHandler. They must stay distinct from
	 * each other and from -1 and -2.
	 */
	private final int GETPROVICELIST = 1;// 获取省份
	private final int GETCITYLIST = 2;// 获取城市列表
	private final int GETDISTRICTLIST = 3;// 获取区域

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any exception while parsing or binding, such as a non-JSON reply, is caught and
			// shown as the server error toast.
			try {
				switch (msg.what) {

				case GETPROVICELIST:
					String result = (String) msg.obj;
					bean = new Gson().fromJson(result,
							new TypeToken<CommonBean<ProvinceBean>>() {
							}.getType());
					if (bean.getCode().equals("1")) {
						province_gv.setAdapter(new CityAdapter(bean.getData()
								.getProvinceList(), ChooseCityActivity.this));
					}
					ToastUtils.showShort(bean.getMsg());
					break;
				case GETCITYLIST:
					String city = (String) msg.obj;
					cityBean = new Gson().fromJson(city,
							new TypeToken<CommonBean<ProvinceBean>>() {
							}.getType());
					if (cityBean.getCode().equals("1")) {
						// Grids are swapped only when the code is "1". On failure the current grid
						// stays visible so the user can tap again, and the server message is still
						// toasted.
						province_gv.setVisibility(View.GONE);
						city_gv.setVisibility(View.VISIBLE);
						city_gv.setAdapter(new CityAdapter(cityBean.getData()
								.getCityList(), ChooseCityActivity.this));
					}
					ToastUtils.showShort(cityBean.getMsg());
					break;
				case GETDISTRICTLIST:
					String dist = (String) msg.obj;
					distBean = new Gson().fromJson(dist,
							new TypeToken<CommonBean<ProvinceBean>>() {
							}.getType());
					if (distBean.getCode().equals("1")) {
						city_gv.setVisibility(View.GONE);
						dist_gv.setVisibility(View.VISIBLE);
						dist_gv.setAdapter(new CityAdapter(distBean.getData()
								.getDistrictList(), ChooseCityActivity.this));
					}
					ToastUtils.showShort(distBean.getMsg());
					break;
				case -1:
					ToastUtils.showShort(R.string.severice_err);
					break;
				case -2:
					ToastUtils.showShort((String) msg.obj);
					break;
				}
			} catch (Exception e) {
				ToastUtils.showShort(R.string.severice_err);
			}
		};
	};

	/**
	 * 获取城市列表数据
	 * 
	 * @param provinceCode代表省份编码
	 * 
	 */
	private void getCityList(String provinceCode) {
		String rejson = Constant.NORMAL + "{\"provinceCode\":\""
				+ provinceCode + "\"}" + "}";
		HttpClientUtil.gsonRequest(this, Constant.GETCITYLIST, rejson, mHandler,
				"正在获取城市。。。", GETCITYLIST);
	}

	/**
	 * 获取区域数据
	 * 
	 * @param cityCode城市编码
	 */
	private void getDistrictList(String cityCode) {
		String rejson = Constant.NORMAL + "{\"cityCode\":\"" + cityCode
				+ "\"}" + "}";
		HttpClientUtil.gsonRequest(this, Constant.GETDISTRICTLIST, rejson, mHandler,
				"", GETDISTRICTLIST);
	}

}
