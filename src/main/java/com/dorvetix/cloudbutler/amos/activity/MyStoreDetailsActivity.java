/*
 * Shows one product's details. onCreate binds the views, reads the product id from the "PID" extra
 * and posts a detail request whose JSON reply comes back to mHandler. The handler parses the reply
 * into detailsBean and, when its code is "1", hands the product detail to setInter, which fills
 * the text views and loads the first image. Every parsed reply also shows its message as a toast.
 * The request is sent only after the views are bound, because setInter writes to them.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.ProductBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;
import com.dorvetix.cloudbutler.utils.ToastUtils;

/**
 * 此类用于我的商品的详情界面
 */
public class MyStoreDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private Button back_btn;
	private Button other_btn;
	private TextView title_tv;
	// 商品名称
	private TextView pname_tv;
	// 商品服务名、商品价格
	private TextView sname_tv, price_tv;
	// 商品分类名、商品时间
	private TextView pclass_tv, time_tv;
	// 商品描述、商品详细
	private TextView description_tv, detail_tv;
	/**
	 * Holds the last parsed detail reply; only the handler sets it, and each reply replaces it.
	 */
	private CommonBean<ProductBean> detailsBean;

	/**
	 * Request tag passed to HttpClientUtil and matched against msg.what, so the reply to this
	 * request lands in the first handler case.
	 */
	private final int GETPRODUCTDETAILBYID = 1;
	private String pid = "";
	private ImageView img_iv;

	/**
	 * mHandler消息接收处理
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Three cases are handled: this request's tag with the JSON reply in msg.obj, -1 for a
			// server error, and -2 with a text message in msg.obj.
			switch (msg.what) {
			case GETPRODUCTDETAILBYID:
				String resultDetails = (String) msg.obj;
				Gson gson = new Gson();
				detailsBean = gson
						.fromJson(
								resultDetails,
								new TypeToken<CommonBean<ProductBean>>() {
								}.getType());
				// Only code "1" fills the screen; any other code leaves the views as they were but
				// still shows the reply's message below.
				if (detailsBean.getCode().equals("1")) {
					setInter(detailsBean.getData().getProductDetail());

				}
				ToastUtils.showShort(detailsBean.getMsg());
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:

				ToastUtils.showShort((String) msg.obj);

				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		pname_tv = (TextView) findViewById(R.id.pname_tv);
		sname_tv = (TextView) findViewById(R.id.sname_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		pclass_tv = (TextView) findViewById(R.id.pclass_tv);
		description_tv = (TextView) findViewById(R.id.description_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		detail_tv = (TextView) findViewById(R.id.detail_tv);
		img_iv = (ImageView) findViewById(R.id.img_iv);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);

		// Read before the request is built because it is sent as the "pid" field; a missing extra
		// gives null, which the string concatenation writes out as the text null.
		pid = getIntent().getStringExtra("PID");

		title_tv.setText(R.string.product_details);
		back_btn.setText("");

		// 获取商品详情
		getProductDetailById(cid, sid, caid, pid);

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

	/**
	 * 获取商品详情
	 */
	private void getProductDetailById(String cid, String sid, String caid,
			String pid) {
		// Values are spliced in between quotes as they are, so a pid of 42 becomes "pid":"42" in
		// the payload.
		String mgs = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"pid\":\"" + pid
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETPRODUCTDETAILBYID, mgs,
				mHandler, "正在获取商品详情。。。", GETPRODUCTDETAILBYID);
	}

	/**
	 * 设置数据
	 * 
	 * @param bean
	 */
	private void setInter(ProductBean.AppProductList bean) {
		pname_tv.setText(bean.getProductName());
		sname_tv.setText(bean.getsName());
		price_tv.setText(bean.getPrice());
		// The duration is shown in minutes, so a duration of 30 reads as "30分钟".
		time_tv.setText(bean.getDuration() + "分钟");
		pclass_tv.setText(bean.getPcName());
		description_tv.setText(bean.getDescription());
		detail_tv.setText(bean.getDetail());
		try {
			// Only the first image is shown. A null or empty image array leaves img_iv unchanged,
			// and anything thrown while loading is swallowed, so the text fields filled above stay
			// in place.
			if (bean.getImageSeq() != null && bean.getImageSeq().length != 0) {
				// 加载图片
				final String url=bean.getImageSeq()[0]+Constant.IMAGE_TYPE;
				
				// The image URL is the first array entry with Constant.IMAGE_TYPE appended.
				ImageCacheManager.loadImage(url,
				          ImageCacheManager.getImageListener(img_iv,
				        		  MyApplication.mDefaultImageDrawable, MyApplication.mDefaultImageDrawable));
			}
		} catch (Exception e) {

		}

	}

}
