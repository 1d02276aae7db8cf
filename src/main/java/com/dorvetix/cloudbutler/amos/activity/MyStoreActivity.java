/*
 * Shows the store's name and cover image above a paged product list, with a radio toggle that
 * swaps it for a list of product categories. Each request is built as a JSON string and sent
 * through HttpClientUtil.gsonRequest with mHandler and one of the what codes below; mHandler
 * parses the reply by code and fills the views. CLICK records which list is showing, and onResume
 * reloads that list from page 1. Pull-to-refresh and load-more both run getPaging on a background
 * thread, which appends the next page to appProductLists, the list the adapter holds. The adapter
 * is refreshed afterwards.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.MyStoreRefreAdapter;
import com.dorvetix.cloudbutler.adapter.MyStoreTypeAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.ProductBean;
import com.dorvetix.cloudbutler.amos.bean.ProductClassProNumBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.RoundAngleImageView;
import com.dorvetix.cloudbutler.view.refreshlistview.OnRefreshListener;
import com.dorvetix.cloudbutler.view.refreshlistview.RefreshListView;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenu;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuCreator;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuItem;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

/**
 * 
 * <p>
 * 我的店铺
 * </p>
 *
 */
public class MyStoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * What codes passed to gsonRequest and matched in mHandler; the handler also treats -1 and -2
	 * as failures.
	 */
	private final int GETPRODUCTLIST = 1;// 获取商品列表
	private final int GETPRODUCTCLASSPRONUMLIST = 2;// 获取商品分类列表
	private final int GETPRODUCTDETAILBYID = 3;// 获取商品详情
	private final int DELETEPRODUCTBYPIDLIST = 4;// 删除商品
	private Button other_btn, back_btn;
	private TextView title_tv;
	private RadioGroup as_rg, edit_rg;
	private CommonBean<ProductBean> bean, detailsBean;
	private CommonBean<ProductClassProNumBean> classBean;
	private TextView store_tv;
	private RefreshListView refresh_listview;
	private SwipeMenuListView mListView;
	private MyStoreRefreAdapter adapter;
	private ListView type_lv;
	private MyStoreTypeAdapter adaptert;
	private RoundAngleImageView img;
	/**
	 * True while the product list is showing, false while the category list is; onResume uses it
	 * to pick which request to repeat.
	 */
	private boolean CLICK = true;
	/**
	 * Last page number requested. It is reset to 1 on each full reload and raised by getPaging
	 * before it asks for more, so after the first load the first pull asks for page 2.
	 */
	private int page = 1;
	private CommonBean deleteBean;
	/**
	 * Starts empty so getPaging and the adapter have a list before any reply; the handler then
	 * replaces it with the reply's own list object.
	 */
	private ArrayList<ProductBean.AppProductList> appProductLists = new ArrayList<ProductBean.AppProductList>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystore);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		store_tv = (TextView) findViewById(R.id.store_tv);
		as_rg = (RadioGroup) findViewById(R.id.as_rg);
		edit_rg = (RadioGroup) findViewById(R.id.edit_rg);
		refresh_listview = (RefreshListView) findViewById(R.id.refresh_listview);
		type_lv = (ListView) findViewById(R.id.type_lv);
		img = (RoundAngleImageView) findViewById(R.id.img);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.mystore);
		back_btn.setText("");
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);
		other_btn.setText("添加");
		as_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				// Choosing sort_rb hides the products and loads categories. Any other button shows
				// the products again and reloads them from page 1, so the earlier paging state is
				// dropped.
				if (checkedId == R.id.sort_rb) {
					type_lv.setVisibility(View.VISIBLE);
					refresh_listview.setVisibility(View.GONE);
					getProductClassProNumList(cid, sid, caid);
					CLICK = false;
				} else {
					CLICK = true;
					type_lv.setVisibility(View.GONE);
					refresh_listview.setVisibility(View.VISIBLE);
					page = 1;
					getProductList(cid, sid, caid, "", page + "", pageCount);
				}
			}
		});
		// Both callbacks do the same work. getPaging makes a blocking request, so it runs in
		// doInBackground, and the adapter refresh runs in onPostExecute on the main thread.
		refresh_listview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						getPaging();
						return null;
					}

					protected void onPostExecute(Void result) {
						// notifyDataSetChanged only shows new rows when appProductLists is still
						// the list the adapter was built with; pull-to-refresh here fetches the
						// next page rather than reloading page 1. Until a list has loaded there
						// is no adapter.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						refresh_listview.onRefreshFinish();
					}

				}.execute();

			}

			@Override
			public void onLoadMoring() {
				// 加载更多

				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						getPaging();
						return null;
					}

					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						refresh_listview.onRefreshFinish();
					}
				}.execute();
			}
		});
		refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is one higher than the product index, so position 1 opens
				// the product at index 0.
				starActivity(
						MyStoreDetailsActivity.class,
						"PID",
						bean.getData().getAppProductList().get(position - 1)
								.getId());
			}
		});
		type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyStoreActivity.this,
						MyStoreTypeActivity.class);
				// Categories have no offset: position indexes the list in classBean directly.
				intent.putExtra("CLASSID", classBean.getData()
						.getProductClassProNumList().get(position).getPcid());
				intent.putExtra("TITLE", classBean.getData()
						.getProductClassProNumList().get(position).getPcName());
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_in);
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this is what loads the first screen.
		// Returning from the add or details screen reloads it the same way.
		appProductLists = new ArrayList<ProductBean.AppProductList>();
		page = 1;
		if (!CLICK) {
			getProductClassProNumList(cid, sid, caid);
		} else {
			getProductList(cid, sid, caid, "", page + "", pageCount);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:// 添加
			starActivity(AddStoreActivity.class);
			break;
		}
	}

	/**
	 * Appends the next page to appProductLists on the main thread, where the adapter reads it; a null
	 * reply, a reply without data or a null product list adds nothing but page still advances.
	 */
	private void getPaging() {
		page = page + 1;
		// Same body as getProductList, with an empty pcid and the new page number.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"pcid\":\"" + "\",\"page\":\""
				+ page + "\",\"pageCount\":\"" + pageCount + "\"}}";
		// A blocking call, unlike gsonRequest, so getPaging must stay off the main thread. Gson
		// returns null for a null reply string, hence the null checks below.
		String result = HttpClientUtil.getPaging(Constant.GETPRODUCTLIST, json);
		CommonBean<ProductBean> bean = new Gson()
				.fromJson(result, new TypeToken<CommonBean<ProductBean>>() {
				}.getType());
		if (bean != null && bean.getData() != null && bean.getData().getAppProductList() != null) {
			final ArrayList<ProductBean.AppProductList> more = bean.getData().getAppProductList();
			// The append is posted to the main thread before doInBackground returns, so it is
			// queued ahead of onPostExecute and the adapter already holds the new rows when
			// notified.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					appProductLists.addAll(more);
				}
			});
		}
	}

	/**
	 * pcid selects a category; this screen passes an empty one to get all products.
	 */
	private void getProductList(String cid, String sid, String caid,
			String pcid, String page, String pageCount) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"pcid\":\"" + pcid
				+ "\",\"page\":\"" + page + "\",\"pageCount\":\"" + pageCount
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETPRODUCTLIST, json,
				mHandler, "正在获取商品列表。。。", GETPRODUCTLIST);
	}

	private void getProductClassProNumList(String cid, String sid, String caid) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETPRODUCTCLASSPRONUMLIST,
				json, mHandler, "正在获取商品分类列表。。。", GETPRODUCTCLASSPRONUMLIST);
	}

	// 获取商品详情
	private void getProductDetailById(String cid, String sid, String caid,
			String pid) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"pid\":\"" + pid
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETPRODUCTDETAILBYID, json,
				mHandler, "正在获取商品详情。。。", GETPRODUCTDETAILBYID);
	}

	// 删除商品
	private void deleteProductByPidList(String cid, String sid, String caid,
			String pidList) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"pidList\":\"" + pidList
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.DELETEPRODUCTBYPIDLIST, json,
				mHandler, "正在删除。。。", DELETEPRODUCTBYPIDLIST);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETPRODUCTLIST:
				String result = (String) msg.obj;
				bean = new Gson().fromJson(result,
						new TypeToken<CommonBean<ProductBean>>() {
						}.getType());
				// On code "1" the store header is filled first; a missing or empty branch name
				// shows the fallback text "示例商家".
				if (bean.getCode().equals("1")) {
					String name = bean.getData().getAppHhyStore()
							.getBranchName();
					if (name != null && !name.equals("")) {
						store_tv.setText(name);
					} else {
						store_tv.setText("示例商家");
					}
					// Any exception from loading the cover image is dropped, leaving the header
					// text in place.
					try {
						ImageCacheManager.loadImage(bean.getData()
								.getAppHhyStore().getCoverImgSrc(),
								ImageCacheManager.getImageListener(img,
										MyApplication.mDefaultImageDrawable,
										MyApplication.mDefaultImageDrawable));
					} catch (Exception e) {
					}
					// If the reply has no product list, the adapter is built over whatever
					// appProductLists already holds, which after onResume starts as an empty list.
					if (bean != null && bean.getData().getAppProductList() != null) {
						appProductLists = bean.getData().getAppProductList();
					}
					adapter = new MyStoreRefreAdapter(MyStoreActivity.this,
							appProductLists);
					refresh_listview.setAdapter(adapter);
				}
				// The server message is shown for every list reply, success or not.
				ToastUtils.showShort(bean.getMsg());
				break;
			case GETPRODUCTCLASSPRONUMLIST:
				String resultc = (String) msg.obj;
				classBean = new Gson()
						.fromJson(resultc,
								new TypeToken<CommonBean<ProductClassProNumBean>>() {
								}.getType());
				if (classBean.getCode().equals("1")) {
					adaptert = new MyStoreTypeAdapter(MyStoreActivity.this,
							classBean.getData().getProductClassProNumList());
					type_lv.setAdapter(adaptert);
				}
				ToastUtils.showShort(classBean.getMsg());
				break;
			case GETPRODUCTDETAILBYID:
				String resultd = (String) msg.obj;
				detailsBean = new Gson().fromJson(
						resultd, new TypeToken<CommonBean<ProductBean>>() {
						}.getType());
				if (detailsBean.getCode().equals("1")) {
				}
				ToastUtils.showShort(detailsBean.getMsg());
				break;
			case DELETEPRODUCTBYPIDLIST:
				String resultde = (String) msg.obj;
				deleteBean = new Gson().fromJson(resultde,
						new TypeToken<CommonBean>() {
						}.getType());
				// After a successful delete, the first page is reloaded with a page size of "10".
				if (deleteBean.getCode().equals("1")) {
					getProductList(cid, sid, caid, "", "1", "10");
				}
				ToastUtils.showShort(deleteBean.getMsg());
				break;
			// -1 shows the generic service error; with -2 the text to show arrives in obj.
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			}
		};
	};

	/**
	 * Builds a swipe list with a single red 90 dp delete item. Index 0 of that menu sends the
	 * row's product id to deleteProductByPidList. A row tap opens MyStoreDetailsActivity with no
	 * position offset.
	 */
	private void initListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.icon_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		// listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// delete
							deleteProductByPidList(cid, sid, caid, bean.getData().getAppProductList().get(position).getId());
							break;
						}
					}
				});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				starActivity(MyStoreDetailsActivity.class, "PID", bean.getData().getAppProductList().get(position).getId());
			}
		});
	}

	/**
	 * Converts dp to whole pixels at the current density, truncating; e.g. 90 dp at density 3.0
	 * gives 270 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
