/*
 * Lists the products of one class and doubles as a picker or a delete screen, depending on the
 * "NAME" extra. onCreate reads the title, class id and caller tag, sets up the buttons and list
 * listeners, and then posts a list request; mHandler turns the reply into a new
 * MyStoreTypeRAdapter. With no caller tag, tapping a row opens MyStoreDetailsActivity, and the
 * manage button switches the adapter into a selection mode for deleting. BILL and RESERVATION
 * return the tapped product to the caller, while ADDTECH and AANDUMEMBER return the selected set
 * through the other button. A successful delete leaves selection mode and reloads the first page.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.MyStoreTypeRAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.ProductBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.refreshlistview.OnRefreshListener;
import com.dorvetix.cloudbutler.view.refreshlistview.RefreshListView;

/**
 * 此类用于我的商品分类详情
 * 
 */
public class MyStoreTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private Button back_btn;
	private Button other_btn;
	private TextView title_tv;
	private MyStoreTypeRAdapter adapter;
	/**
	 * Last parsed list reply. Row clicks index into its product list, so it has to match the
	 * adapter built from it.
	 */
	private CommonBean<ProductBean> bean;
	/**
	 * Raw CommonBean, because the delete reply is only checked for its code and message.
	 */
	private CommonBean deleteBean;
	/**
	 * Tags 1 and 4 route list replies and delete replies to separate handler cases.
	 */
	private final int GETPRODUCTLIST = 1;
	private final int DELETEPRODUCTBYPIDLIST = 4;
	private String classID = "";
	private String title = "";
	/**
	 * Caller tag from the "NAME" extra. Null means plain browsing; its value chooses the title bar
	 * setup, the result of a row click and what the other button does.
	 */
	private String from = "";
	private RefreshListView refresh_listview;
	/**
	 * Nothing in this class changes it, so the first request always asks for page 1.
	 */
	private int page = 1;
	// 删除按钮，取消按钮
	private Button delete_btn, cancel_btn;

	/**
	 * mHandler消息接收处理
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETPRODUCTLIST:
				String result = (String) msg.obj;
				Gson gson = new Gson();
				bean = gson.fromJson(result,
						new TypeToken<CommonBean<ProductBean>>() {
						}.getType());
				// Each successful reply replaces the adapter, so any selection held by the
				// previous adapter is lost.
				if (bean.getCode().equals("1")) {
					adapter = new MyStoreTypeRAdapter(MyStoreTypeActivity.this,
							bean.getData().getAppProductList());
					refresh_listview.setAdapter(adapter);

					// Picker callers ADDTECH and AANDUMEMBER start directly in selection mode "v"
					// instead of the plain mode.
					if (from != null && (from.equals("ADDTECH")
							|| from.equals("AANDUMEMBER"))) {
						adapter.setType("v");

						adapter.notifyDataSetChanged();
					}
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			case DELETEPRODUCTBYPIDLIST:
				String resultDelete = (String) msg.obj;
				gson = new Gson();
				deleteBean = gson.fromJson(resultDelete,
						new TypeToken<CommonBean>() {
						}.getType());
				// On success the screen leaves delete mode (buttons hidden, adapter back to "g")
				// and reloads page 1 with 10 items, which builds a fresh adapter.
				if (deleteBean.getCode().equals("1")) {

					delete_btn.setVisibility(View.GONE);
					cancel_btn.setVisibility(View.GONE);
					adapter.setType("g");

					adapter.notifyDataSetChanged();

					// 获取商品项目列表
					getProductList(cid, sid, caid, classID, "1", "10");
				}
				ToastUtils.showShort(deleteBean.getMsg());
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
		setContentView(R.layout.activity_mystore_type);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		refresh_listview = (RefreshListView) findViewById(R.id.refresh_listview);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);

		Intent intent = this.getIntent();
		title = intent.getStringExtra("TITLE");
		classID = intent.getStringExtra("CLASSID");
		// 如果不为空，该界面就做为选择界面
		from = intent.getStringExtra("NAME");

		title_tv.setText(title);
		back_btn.setText("");
		other_btn.setText(R.string.mamager);

		other_btn.setVisibility(View.VISIBLE);

		other_btn.setBackgroundResource(R.drawable.redi_btn_select);

		// The manage setup above stays for null or other tags. The picker tags relabel the button
		// "选择" and back as "取消"; BILL and RESERVATION hide it, since a row tap makes the choice.
		if (from != null) {
			if (from.equals("ADDTECH") || from.equals("AANDUMEMBER")) {
				other_btn.setVisibility(View.VISIBLE);
				other_btn.setText("选择");
				back_btn.setText("取消");
			} else if (from.equals("BILL") || from.equals("RESERVATION")) {
				other_btn.setVisibility(View.GONE);
			}
		}

		refresh_listview.setOnRefreshListener(new OnRefreshListener() {

			// 下拉刷新
			@Override
			public void onRefresh() {
				// Pull to refresh only waits one second and redraws the adapter; no new request is
				// sent. If no list has loaded yet, there is no adapter to redraw.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						SystemClock.sleep(1000);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						refresh_listview.onRefreshFinish();
					}

				}.execute();

			}

			// 加载更多
			@Override
			public void onLoadMoring() {
				// Load more works like refresh but waits two seconds: no next page is requested
				// and page is not advanced.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						SystemClock.sleep(2000);
						return null;
					}

					@Override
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
					int position, long idd) {
				// The clicked position is shifted down by one before indexing the product list, so
				// position 1 reads entry 0.
				position = position - 1;
				// An empty tag counts as null and opens the details screen. ADDTECH, AANDUMEMBER
				// and any tag other than BILL or RESERVATION do nothing on a tap, because those
				// pickers return their choice through the other button.
				if (from != null && !from.equals("")) {
					if (from.equals("ADDTECH")) {

					} else if (from.equals("BILL")) {
						// Returns the tapped product's id, name and price as PID, NAME and MONEY,
						// then closes; the RESERVATION branch below returns the same fields.
						Intent intent = new Intent();
						intent.putExtra("PID",
								bean.getData().getAppProductList()
										.get(position).getId());
						intent.putExtra("NAME", bean.getData()
								.getAppProductList().get(position)
								.getProductName());
						intent.putExtra("MONEY", bean.getData()
								.getAppProductList().get(position).getPrice());

						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.right_out,
								R.anim.right_out);
					} else if (from.equals("RESERVATION")) {
						Intent intent = new Intent();
						intent.putExtra("PID",
								bean.getData().getAppProductList()
										.get(position).getId());
						intent.putExtra("NAME", bean.getData()
								.getAppProductList().get(position)
								.getProductName());
						intent.putExtra("MONEY", bean.getData()
								.getAppProductList().get(position).getPrice());

						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.right_out,
								R.anim.right_out);
					}
				} else {
					// The id goes under the "PID" key, which MyStoreDetailsActivity reads for its
					// detail request.
					starActivity(MyStoreDetailsActivity.class, "PID", bean
							.getData().getAppProductList().get(position).getId());
				}

			}

		});

		// 获取商品项目列表
		getProductList(cid, sid, caid, classID, page + "", pageCount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;

		// 点击管理按钮
		case R.id.other_btn:
			// In picker mode this button confirms the selection. Otherwise it enters delete mode
			// by showing the delete and cancel buttons and setting the adapter to "v".
			if (from != null && (from.equals("ADDTECH")
					|| from.equals("AANDUMEMBER"))) {
				// adapter.getID() returns an empty string when nothing is selected; a chosen set
				// is joined with "-" and passed back comma-separated, for example "a-b" becomes
				// "a,b". Before a list has loaded there is no adapter, so nothing is selected and
				// the manage branch below does nothing.
				if (adapter == null || adapter.getID().equals("")) {
					ToastUtils.showShort("请选择商品项目！");
				} else {
					Intent intent = new Intent();
					intent.putExtra("PID", adapter.getID().replaceAll("-", ","));
					intent.putExtra("NAME", adapter.getName());
					intent.putExtra("PCID", adapter.getPcid());
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.right_out, R.anim.right_out);
				}

			} else if (adapter != null) {
				delete_btn.setVisibility(View.VISIBLE);
				cancel_btn.setVisibility(View.VISIBLE);
				adapter.setType("v");

				adapter.notifyDataSetChanged();
			}

			break;

		// 点击取消按钮
		case R.id.cancel_btn:
			// Cancel undoes manage mode: the adapter goes back to "g" and both buttons are hidden.
			adapter.setType("g");

			adapter.notifyDataSetChanged();

			delete_btn.setVisibility(View.GONE);
			cancel_btn.setVisibility(View.GONE);

			break;

		// 点击删除按钮
		case R.id.delete_btn:
			// The selected ids are sent to the server in the form adapter.getID() gives them; the
			// picker path, by contrast, turns "-" into commas first.
			if (adapter.getID().equals("")) {
				ToastUtils.showShort("请选择要删除的商品！");
			} else {
				deleteProductByPidList(cid, sid, caid, adapter.getID());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取商品项目列表
	 */
	private void getProductList(String cid, String sid, String caid,
			String pcid, String page, String pageCount) {
		// Values are spliced in between quotes as they are; for class 7 and page 1, the object
		// carries "pcid":"7","page":"1".
		String mgs = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"pcid\":\"" + pcid
				+ "\",\"page\":\"" + page + "\",\"pageCount\":\"" + pageCount
				+ "\"}}";
		// The reply arrives in mHandler under GETPRODUCTLIST, which rebuilds the adapter.
		HttpClientUtil.gsonRequest(this, Constant.GETPRODUCTLIST, mgs,
				mHandler, "正在获取商品列表。。。", GETPRODUCTLIST);

	}

	/**
	 * 删除商品
	 */
	private void deleteProductByPidList(String cid, String sid, String caid,
			String pidList) {
		// pidList is sent as one string, for example "a-b" for two selected ids.
		String mgs = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"pidList\":\"" + pidList
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.DELETEPRODUCTBYPIDLIST, mgs,
				mHandler, "正在删除。。。", DELETEPRODUCTBYPIDLIST);
	}

}
