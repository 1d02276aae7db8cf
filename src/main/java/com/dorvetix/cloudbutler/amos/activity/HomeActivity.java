/*
 * Home screen: it restores the sid, cid and caid ids, builds a sliding side menu and a grid of
 * tiles that open other activities, and on every resume asks the server for the two counts shown
 * in the pending and coming labels. getInformation runs in onCreate, before onResume sends the ids
 * it found. mHandler fills the two labels from the reply, and the pending and coming tiles
 * navigate only once their label shows a non-zero count. Back exits the app on a second press
 * within two seconds, or, when MyApplication.loging is false, clears the ids and closes.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.StatisticsBean;
import com.dorvetix.cloudbutler.amos.fragment.Left_Fragment;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.Logger;
import com.dorvetix.cloudbutler.utils.PreferenceUtils;
import com.dorvetix.cloudbutler.utils.SystemBarTintManager;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.WaterRipplesView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 云管家--》主页
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	// 控件
	private WaterRipplesView clearing_ll;
	private WaterRipplesView store_ll;
	private WaterRipplesView order_ll;
	private WaterRipplesView sale_ll;
	private WaterRipplesView member_ll;
	private WaterRipplesView promo_ll;
	private WaterRipplesView pending_ll;
	private WaterRipplesView coming_ll;
	private Button reservation_btn;
	private Button bill_btn;
	private TextView pending_tv;
	private TextView coming_tv;
	private ImageView setting_iv;
	private ImageView news_iv;
	private ImageButton left_btn;

	// 自定义变量
	SlidingMenu menu;
	private FragmentManager manager;
	private FragmentTransaction tran;
	private CommonBean<StatisticsBean> bean;
	/**
	 * What code for the statistics request; mHandler handles -1 and -2 as errors.
	 */
	private final int HOMEPAGESTATISTICS = 1;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * show it.
	 */
	private long exitTime = 0;
	private MyApplication application;
	/**
	 * Ids sent with the statistics request; they start empty and are filled from the application
	 * or from stored preferences.
	 */
	private String sid="";
	private String cid="";
	private String caid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		getInformation();
		initview();
	}
	
	//提取数据
	private void getInformation() {
		application = (MyApplication) MyApplication.getContext();
		sid = application.sid;
		cid = application.cid;
		caid = application.caid;
  		application.addActivity(this);
		
		// Only when the application has no cid, and only if the LOGIN flag is stored as true, are
		// the three ids read from preferences and copied back into the application.
		if (cid == null || cid.equals("")) {
			try {
				PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getApplicationContext());
				boolean islogin = preferenceUtils.getBooleanParam("LOGIN");
				if(islogin){
					cid = preferenceUtils.getStringParam("CID","");
	  				sid = preferenceUtils.getStringParam("SID","");
	  				caid = preferenceUtils.getStringParam("CAID","");
	  				
	  				application.cid = cid;
	  				application.sid = sid;
	  				application.caid = caid;
				}
			} catch (Exception e) {
				Logger.getLogger().e("本地存储="+e);
			}
		}
	}

	// 初始化界面
	private void initview() {
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// When the menu is open, 200 pixels of the content stay visible; the content fades by 0.35
		// and the menu scrolls at 0.133 of the content's speed.
		menu.setBehindOffset(200);
		menu.setFadeDegree(0.35f);
		menu.setFadeEnabled(true);
		menu.setBehindScrollScale(0.133f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu);
		manager = getSupportFragmentManager();
		
		// FLAG_TRANSLUCENT_STATUS exists from API 19 on, so the flag is set only there; the tint
		// manager then colours the area behind the status bar with R.color.redo.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			}
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.redo);

		left_btn = (ImageButton) findViewById(R.id.left_btn);
		clearing_ll = (WaterRipplesView) findViewById(R.id.clearing_ll);
		store_ll = (WaterRipplesView) findViewById(R.id.store_ll);
		order_ll = (WaterRipplesView) findViewById(R.id.order_ll);
		sale_ll = (WaterRipplesView) findViewById(R.id.sale_ll);
		member_ll = (WaterRipplesView) findViewById(R.id.member_ll);
		promo_ll = (WaterRipplesView) findViewById(R.id.promo_ll);
		pending_ll = (WaterRipplesView) findViewById(R.id.pending_ll);
		coming_ll = (WaterRipplesView) findViewById(R.id.coming_ll);
		reservation_btn = (Button) findViewById(R.id.reservation_btn);
		bill_btn = (Button) findViewById(R.id.bill_btn);
		pending_tv = (TextView) findViewById(R.id.pending_tv);
		coming_tv = (TextView) findViewById(R.id.coming_tv);
		setting_iv = (ImageView) findViewById(R.id.setting_iv);
		news_iv = (ImageView) findViewById(R.id.news_iv);

		left_btn.setOnClickListener(this);
		clearing_ll.setOnClickListener(this);
		store_ll.setOnClickListener(this);
		order_ll.setOnClickListener(this);
		sale_ll.setOnClickListener(this);
		member_ll.setOnClickListener(this);
		promo_ll.setOnClickListener(this);
		pending_ll.setOnClickListener(this);
		coming_ll.setOnClickListener(this);
		setting_iv.setOnClickListener(this);
		news_iv.setOnClickListener(this);
		reservation_btn.setOnClickListener(this);
		bill_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//首页预约计数，中途来账
		String json = Constant.NORMAL + "{\"sid\":"+jsonString(sid)+",\"cid\":"+jsonString(cid)+",\"caid\":"+jsonString(caid)+"}}";
		HttpClientUtil.gsonRequest(this,Constant.HOMEPAGESTATISTICS,json,mHandler,"",HOMEPAGESTATISTICS);
	}

	// 生成JSON字符串值
	private static String jsonString(String value) {
		return new Gson().toJson(String.valueOf(value));
	}

	@Override
	public void onClick(View v) {
		// A transaction is opened on every click but committed only in the left_btn branch.
		tran = manager.beginTransaction();
		switch (v.getId())
			{
			case R.id.left_btn://左边大侧拉
				menu.setMode(SlidingMenu.LEFT);
				// The menu fragment is replaced with a new Left_Fragment each time, and the same
				// button toggles between menu and content.
				tran.replace(R.id.menu,new Left_Fragment()).commit();
				if (menu.isMenuShowing()) {
					menu.showContent();
				} else {
					menu.showMenu();
				}
				break;
				
			//跳转到预约页面
			case R.id.reservation_btn:
				intent(ReservationActivity.class,"FROM","HOME");
				break;
				
			//跳转到开单页面
			case R.id.bill_btn:
				intent(BillActivity.class,"FROM","HOME");
				break;

			case R.id.pending_ll:// 待结算
				// isShown is true only when the label and its ancestors are visible; mHandler
				// makes the label visible on a successful reply, and a count of "0" leads nowhere.
				if (pending_tv.isShown()&& !pending_tv.getText().toString().equals("0")) {
					Intent intent = new Intent(HomeActivity.this,OrderResActivity.class);
					// The pending tile passes key TYPEO with willPay, the coming tile passes key
					// TYPEB with rightAway, and the order tile passes no extra.
					intent.putExtra("TYPEO","willPay");
					startActivity(intent);
					overridePendingTransition(R.anim.left_in,R.anim.left_in);
				}
				break;
				
			case R.id.coming_ll:// 中途来账
				if (coming_tv.isShown()	&& !coming_tv.getText().toString().equals("0")) {
					Intent intent = new Intent(HomeActivity.this,OrderResActivity.class);
					intent.putExtra("TYPEB","rightAway");
					startActivity(intent);
					overridePendingTransition(R.anim.left_in,R.anim.left_in);
				}
				break;
				
			case R.id.news_iv:intent(NewsActivity.class);break;

			case R.id.setting_iv:intent(SystemActivity.class);break;

				//自定义的九宫格跳转页面
			case R.id.clearing_ll:intent(ClearingActivity.class);break;

			case R.id.store_ll:intent(MyStoreActivity.class);break;

			case R.id.order_ll:intent(OrderResActivity.class);break;

			case R.id.sale_ll:intent(SalesActivity.class);break;

			case R.id.member_ll:intent(MemberTechActivity.class);break;

			case R.id.promo_ll:intent(PromotionsActivity.class);break;

			default:break;
		}
	}

	//双击退出
	@Override
	public void onBackPressed() {
		// With loging true, back goes through the two-second double press. Otherwise the screen
		// closes after Constant.HTTP is reset to Constant.HTTP_OFFICIAL and the three ids in the
		// application are cleared.
		if(MyApplication.loging){
			exitApp();
		}else{
			super.onBackPressed();
			Constant.HTTP = Constant.HTTP_OFFICIAL;
	  		application.cid = "";
	  		application.sid = "";
	  		application.caid = "";
	  		overridePendingTransition(R.anim.right_out, R.anim.right_out);  
	        super.finish();
		}
	}

	// 设置沉浸式状态栏
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only this one bit is set with OR or cleared with AND NOT, so the other window flags stay
		// as they were.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	//页面跳转
	private <T> void intent(Class<T> c) {
		Intent intent = new Intent();
		intent.setClass(this, c);
		startActivity(intent);
		// Both helpers start the target and use left_in as both the enter and the exit animation.
		overridePendingTransition(R.anim.left_in, R.anim.left_in);
	}
	
	//页面跳转带值
	private <T> void intent(Class<T> c, String parameters, String value) {
		Intent intent = new Intent();
		intent.setClass(this, c);
		intent.putExtra(parameters, value);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_in);
	}
	
	//退出应用
	private void exitApp() {
		// E.g. a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms is 1500
		// ms later and exits, while one at 13000 ms is 3000 ms later and shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showShort(R.string.exit_app);
			exitTime = System.currentTimeMillis();
		} else {
			application.exit();
		}
	}

	// 线程间通讯
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String re;
			switch (msg.what) {

			// 首页统计数据
			case HOMEPAGESTATISTICS:
				try {
					re = (String) msg.obj;
					Gson gson = new Gson();
					bean = gson.fromJson(re,new TypeToken<CommonBean<StatisticsBean>>() {
					}.getType());
				} catch (Exception e) {
					ToastUtils.showShort(R.string.severice_err);
					break;
				}

				// Only code "1" updates the labels; on any other code they keep their previous
				// text and visibility and no message is shown.
				if (bean.getCode().equals("1")) {
					pending_tv.setVisibility(View.VISIBLE);
					coming_tv.setVisibility(View.VISIBLE);
					pending_tv.setText(bean.getData().getToBePaidCount());
					coming_tv.setText(bean.getData().getImmediatelyArriveStoreCount());
					
				} 

				break;
				
			case -1:ToastUtils.showShort(R.string.severice_err); break;
			case -2:ToastUtils.showShort((String) msg.obj); break;


			}
		}
	};
}
