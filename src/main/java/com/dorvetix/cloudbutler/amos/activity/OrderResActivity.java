/*
 * Shows orders and bookings in two panels, each with five status tabs whose lists are fetched from
 * the server and cached per tab. Radio-group listeners set the tab index and query type, then
 * either rebind a cached list or call a request method. Each request method builds a JSON string
 * and passes it to HttpClientUtil with mHandler and a request code. mHandler parses the reply with
 * Gson according to that code, and on success setAdapterc or setAdapter stores the list in the
 * cache slot for the current index and rebinds the list view. Cancel and delete replies trigger a
 * refetch, and Intent extras can preselect tabs.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.BookingAdapter;
import com.dorvetix.cloudbutler.adapter.OrderAdapter;
import com.dorvetix.cloudbutler.amos.bean.BookingBean;
import com.dorvetix.cloudbutler.amos.bean.BookingDetailsBean;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.OrderBean;
import com.dorvetix.cloudbutler.amos.bean.OrderDetailsBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.refreshlistview.OnRefreshListener;
import com.dorvetix.cloudbutler.view.refreshlistview.RefreshListView;

import java.util.ArrayList;

public class OrderResActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button other_btn, back_btn;
	private RadioButton res_rb, pending_rb,signr_rb;
	private RadioGroup as_rg, aos_rg, aosr_rg;
	private LinearLayout res_ll, order_ll;
	/**
	 * Last successful order-list reply. setAdapterc always reads its list from here, so the
	 * listeners write a cached list back into it before rebinding.
	 */
	private CommonBean<OrderBean> bean;
	private CommonBean<BookingBean> bookBean;
	private OrderAdapter adapter;
	private BookingAdapter adapterr;
	/**
	 * List currently bound in the order panel; null means the selected status has no cached data
	 * yet, which makes the listeners fetch instead of reuse.
	 */
	private ArrayList<OrderBean.OrderOrderList> orderLists;
	private CommonBean<OrderDetailsBean> detailsBean;
	private RefreshListView refresh_listview,refreshr_listview;
	/**
	 * Request codes passed to HttpClientUtil and matched as msg.what in mHandler; they must differ
	 * from each other and from -1 and -2, which the handler uses for error toasts.
	 */
	private final int GETORDERLIST = 1;
	private final int CANCLEORDER = 2;
	private final int GETORDERDETAIL = 3;
	private final int GETBOOKINGLISTBYQUERYTYPE = 4;
	private final int GETBOOKINGDETAIL = 5;
	private final int CANCLEBOOKING = 6;
	private final int DELETEBOOKING = 7;
	/**
	 * Order status tab from 0 to 4 (all, willPay, sign, cancle, finished); it selects which cache
	 * field setAdapterc writes.
	 */
	private int index = 0;
	private String orderQueryType = "all";
	private String bookingQueryType = "all";
	private CommonBean cancelBean,cancelBookBean,deleteBean;
	/**
	 * Per-status order caches, null until the first successful fetch for that status.
	 */
	private ArrayList<OrderBean.OrderOrderList> allOrderLists, payOrderLists,signOrderLists,
			finishOrderLists,cancleOrderLists;
	/**
	 * Booking caches indexed by indexr; slots 1 and 2 hold the "underWay" and "rightAway" lists,
	 * despite the pay and sign names.
	 */
	private ArrayList<BookingBean.AppBookingList> allOrderListsr, payOrderListsr,signOrderListsr,
			finishOrderListsr,cancleOrderListsr;
			private int indexr = 0;
	private ArrayList<BookingBean.AppBookingList> orderListsr;
	private CommonBean<BookingDetailsBean> bookDetailsBean;
	/**
	 * Status values read from the launching Intent's TYPEO and TYPEB extras.
	 */
	private String typeo="",typeb="";
	/**
	 * Never changed in this class, so every list request asks for page 1.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_reservation);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		as_rg = (RadioGroup) findViewById(R.id.as_rg);
		aos_rg = (RadioGroup) findViewById(R.id.aos_rg);
		aosr_rg = (RadioGroup) findViewById(R.id.aosr_rg);
		res_ll = (LinearLayout) findViewById(R.id.res_ll);
		order_ll = (LinearLayout) findViewById(R.id.order_ll);
		refresh_listview = (RefreshListView) findViewById(R.id.refresh_listview);
		refreshr_listview = (RefreshListView) findViewById(R.id.refreshr_listview);
		res_rb = (RadioButton) findViewById(R.id.res_rb);
		pending_rb = (RadioButton) findViewById(R.id.pending_rb);
		signr_rb = (RadioButton) findViewById(R.id.signr_rb);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		title_tv.setText("订单&预约管理");
		back_btn.setText("");
		other_btn.setText(R.string.bill);
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);
		// Switches between the order and booking panels. The first order fetch uses the literal
		// page "1" and size "20". The label set on other_btn here is what onClick compares to pick
		// the next activity.
		as_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.order_rb) {
					if (orderLists == null) {
						getOrderList(cid, sid, caid, orderQueryType, "1",
								"20");
					} else {
						// Needed because setAdapterc re-reads its list from bean; without this,
						// the last reply from another tab would be shown and filed into this tab's
						// cache slot.
						bean.getData().setOrderOrderList(orderLists);
						setAdapterc(index);
					}
					order_ll.setVisibility(View.VISIBLE);
					res_ll.setVisibility(View.GONE);
					other_btn.setText(R.string.bill);
				} else {
					order_ll.setVisibility(View.GONE);
					res_ll.setVisibility(View.VISIBLE);
					other_btn.setText(R.string.reservation);
					if (orderListsr == null) {
						getBookingListByQueryType(cid, sid, caid, bookingQueryType, page+"",pageCount);
					} else {
						bookBean.getData().setAppBookingList(orderListsr);
						setAdapter(indexr);
					}
					
				}

			}
		});
		// Maps each status button to an index, a query type and a cache field. Example: pending_rb
		// gives index 1 and "willPay"; while payOrderLists is null a fetch starts, and the reply
		// is later stored in payOrderLists.
		aos_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.all_rb) {
					index = 0;
					orderQueryType = "all";
					orderLists = allOrderLists;
				} else if (checkedId == R.id.pending_rb) {
					index = 1;
					orderQueryType = "willPay";
					orderLists = payOrderLists;
				} else if (checkedId == R.id.sign_rb) {
					index = 2;
					orderQueryType = "sign";
					orderLists = signOrderLists;
				} else if (checkedId == R.id.cancel_rb) {
					index = 3;
					orderQueryType = "cancle";
					orderLists = cancleOrderLists;
				} else if (checkedId == R.id.complete_rb) {
					index = 4;
					orderQueryType = "finished";
					orderLists = finishOrderLists;
				}
				if (orderLists == null) {
					getOrderList(cid, sid, caid, orderQueryType, page + "",
							pageCount);
				} else {
					bean.getData().setOrderOrderList(orderLists);
					setAdapterc(index);
				}
				

			}
		});
		// Same scheme for bookings. Example: signr_rb gives indexr 2 and "rightAway", and the
		// result is cached in signOrderListsr.
		aosr_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.allr_rb) {
					indexr = 0;
					bookingQueryType = "all";
					orderListsr = allOrderListsr;
				} else if (checkedId == R.id.pendingr_rb) {
					indexr = 1;
					bookingQueryType = "underWay";
					orderListsr = payOrderListsr;
				} else if (checkedId == R.id.signr_rb) {
					indexr = 2;
					bookingQueryType = "rightAway";
					orderListsr = signOrderListsr;
				} else if (checkedId == R.id.cancelr_rb) {
					indexr = 3;
					bookingQueryType = "cancle";
					orderListsr = cancleOrderListsr;
				} else if (checkedId == R.id.completer_rb) {
					indexr = 4;
					bookingQueryType = "finished";
					orderListsr = finishOrderListsr;
				}
				if (orderListsr == null) {
					getBookingListByQueryType(cid, sid, caid, bookingQueryType,
							page + "", pageCount);
				} else {
					bookBean.getData().setAppBookingList(orderListsr);
					setAdapter(indexr);
				}

			}
		});

		// Pull-to-refresh and load-more only sleep on a background thread for one or two seconds
		// and then call onRefreshFinish on the UI thread. No request is sent, so the list content
		// stays the same.
		refresh_listview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						SystemClock.sleep(1000);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						refresh_listview.onRefreshFinish();
					}

				}.execute();
			}

			@Override
			public void onLoadMoring() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						SystemClock.sleep(2000);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						refresh_listview.onRefreshFinish();
					}

				}.execute();
			}
		});

		refresh_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		refreshr_listview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						SystemClock.sleep(1000);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						refreshr_listview.onRefreshFinish();
					}

				}.execute();
			}

			@Override
			public void onLoadMoring() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						SystemClock.sleep(2000);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						refreshr_listview.onRefreshFinish();
					}

				}.execute();
			}
		});

		refreshr_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		// Either extra may be absent; getStringExtra then returns null, which the checks below
		// treat like an empty string.
		Intent intent = getIntent();
		typeo = intent.getStringExtra("TYPEO");
		typeb = intent.getStringExtra("TYPEB");
		if(typeo!=null&&!typeo.equals("")){
			orderQueryType = typeo;
			// Checking pending_rb runs the aos_rg listener at once. That listener sets index 1 and
			// orderQueryType to "willPay", replacing the value copied from typeo, and starts a
			// fetch because no cache exists yet.
			pending_rb.setChecked(true);
		}
		if(typeb!=null&&!typeb.equals("")){
			// The first booking fetch uses typeb. Checking signr_rb afterwards runs the aosr_rg
			// listener, which sets indexr to 2 and bookingQueryType to "rightAway". A booking
			// reply handled after that point is filed under signOrderListsr.
			bookingQueryType = typeb;
			order_ll.setVisibility(View.GONE);
			res_ll.setVisibility(View.VISIBLE);
			other_btn.setText(R.string.reservation);
			getBookingListByQueryType(cid, sid, caid, bookingQueryType, page + "",
					pageCount);
			res_rb.setChecked(true);
			signr_rb.setChecked(true);
		}else{
			// Without a booking extra, the order panel loads using the current orderQueryType.
			getOrderList(cid, sid, caid, orderQueryType, page + "", pageCount);
		}
		
	}
	/**
	 * Refetches the visible tab only when a list is already bound, so the first resume after
	 * onCreate does not repeat the request onCreate started. On later resumes, for example after
	 * returning from BillActivity, the current tab is reloaded. The panel visibility and button
	 * label are also reapplied from the order_rb state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		RadioButton order_rb = (RadioButton) findViewById(R.id.order_rb);
		if (order_rb.isChecked()) {
			if (orderLists != null) {
				getOrderList(cid, sid, caid, orderQueryType, page + "",
						pageCount);
			}

			order_ll.setVisibility(View.VISIBLE);
			res_ll.setVisibility(View.GONE);
			other_btn.setText(R.string.bill);
		} else {
			order_ll.setVisibility(View.GONE);
			res_ll.setVisibility(View.VISIBLE);
			other_btn.setText(R.string.reservation);
			if (orderListsr != null) {
				getBookingListByQueryType(cid, sid, caid, bookingQueryType,
						page + "", pageCount);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: {
			onBackPressed();
		}
			break;
		case R.id.other_btn: {
			// The label comparison stands in for the selected panel: the bill label means orders
			// are showing, and any other label opens ReservationActivity.
			if (other_btn.getText().equals(getString(R.string.bill))) {
				starActivity(BillActivity.class);
			} else {
				starActivity(ReservationActivity.class);
			}
		}
			break;
		default:
			break;
		}
	}
	/**
	 * 根据条件获取订单列表
	 */
	private void getOrderList(String cid, String sid, String caid,
			String orderQueryType, String page, String pageCount) {
		// Every field, including page and pageCount, is sent as a JSON string value after the
		// Constant.NORMAL prefix.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""+ sid+ "\",\"caid\":\"" + caid + "\",\"orderQueryType\":\""+ orderQueryType + "\",\"page\":\"" + page
				+ "\",\"pageCount\":\"" + pageCount + "\"}}";
		// The final argument returns as msg.what in mHandler; the text before it is the loading
		// message.
		HttpClientUtil.gsonRequest(this, Constant.GETORDERLIST, json, mHandler,
				"正在获取订单信息。。。", GETORDERLIST);
	}
	/**
	 * 取消订单
	 * 
	 * @param oid
	 *            订单id
	 */
	public void cancleOrder(String cid, String sid, String caid, String oid) {
		// On a "1" reply, mHandler reloads the current order tab. Only that tab's cache slot is
		// refreshed; other status caches keep their earlier lists.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"oid\":\"" + oid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.CANCLEORDER, json, mHandler,
				"正在取消订单。。。", CANCLEORDER);
	}
	/**
	 * 获取订单详情
	 * 
	 * @param oid
	 *            订单id
	 */
	private void getOrderDetail(String cid, String sid, String caid, String oid) {
		// The reply is parsed into detailsBean, but only its message is shown.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"oid\":\"" + oid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETORDERDETAIL, json,
				mHandler, "正在获取订单详情。。。", GETORDERDETAIL);
	}
	/**
	 * 根据条件获取预约列表
	 */
	private void getBookingListByQueryType(String cid, String sid, String caid,
			String bookingQueryType, String page, String pageCount) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"bookingQueryType\":\""
				+ bookingQueryType + "\",\"page\":\"" + page
				+ "\",\"pageCount\":\"" + pageCount + "\"}}";
		// The reply is handled under GETBOOKINGLISTBYQUERYTYPE and filed by the current indexr,
		// not by the bookingQueryType argument.
		HttpClientUtil.gsonRequest(this, Constant.GETBOOKINGLISTBYQUERYTYPE,
				json, mHandler, "正在获取订单详情。。。", GETBOOKINGLISTBYQUERYTYPE);
	}
	/**
	 * 获取预约详情
	 * 
	 * @param bid
	 *            预约id
	 */
	private void getBookingDetail(String cid, String sid, String caid,
			String bid) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"bid\":\"" + bid
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETBOOKINGDETAIL, json,
				mHandler, "正在获取预约详情。。。", GETBOOKINGDETAIL);
	}
	/**
	 * 取消预约
	 * 
	 * @param bid
	 *            预约id
	 */
	public void cancleBooking(String cid, String sid, String caid, String bid) {
		// A "1" reply reloads the current booking tab before the server message is shown.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"bid\":\"" + bid
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.CANCLEBOOKING, json, mHandler,
				"正在取消预约。。。", CANCLEBOOKING);
	}
	
	/**
	 * 删除预约
	 * 
	 * @param bid
	 *            预约id
	 */
	public void deleteBooking(String cid, String sid, String caid, String bid) {
		// Same flow as cancleBooking: the booking list is refetched only when the code is "1", and
		// the message is always shown.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"bid\":\"" + bid
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.DELETEBOOKING, json, mHandler,
				"正在删除预约。。。", DELETEBOOKING);
	}
	
	/**
	 * Created with no Looper argument during activity construction, so messages are handled on the
	 * main thread, where the views can be changed.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -1 shows a fixed server-error string, and -2 shows the string carried in msg.obj.
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			// 获取订单列表字段
			case GETORDERLIST:
				String resultd = (String) msg.obj;
				CommonBean<OrderBean> orderBean = new Gson().fromJson(resultd,new TypeToken<CommonBean<OrderBean>>() {}.getType());
				// A code of "1" means success. Any other code shows the server message instead of
				// updating the list, and bean keeps the last list reply for the cached tabs.
				if (orderBean.getCode().equals("1")) {
					bean = orderBean;
					setAdapterc(index);
				}else {
					ToastUtils.showShort(orderBean.getMsg());
				}
				break;
			// 取消订单字段
			case CANCLEORDER:
				// The list is reloaded only on code "1", but the server message is toasted in
				// every case.
				String result = (String) msg.obj;
				cancelBean = new Gson().fromJson(result,new TypeToken<CommonBean>() {}.getType());
				if (cancelBean.getCode().equals("1")) {
					getOrderList(cid, sid, caid, orderQueryType, page + "",
							pageCount);
				}
				ToastUtils.showShort(cancelBean.getMsg());
				break;
			// 获取订单详情字段
			case GETORDERDETAIL:
				String resultde = (String) msg.obj;
				// The parsed details are kept in detailsBean; the success branch does nothing
				// else, so the user sees only the message.
				detailsBean = new Gson()
						.fromJson(
								resultde,
								new TypeToken<CommonBean<OrderDetailsBean>>() {
								}.getType());
				if (detailsBean.getCode().equals("1")) {

				}
				ToastUtils.showShort(detailsBean.getMsg());
				break;
			// 根据条件获取预约列表字段
			case GETBOOKINGLISTBYQUERYTYPE:
				String resultb = (String) msg.obj;
				CommonBean<BookingBean> bookingBean = new Gson()
				.fromJson(
						resultb,
						new TypeToken<CommonBean<BookingBean>>() {
						}.getType());
				// Mirrors the order-list case: success replaces bookBean and rebinds by indexr,
				// and failure shows the server message.
				if (bookingBean.getCode().equals("1")) {
					bookBean = bookingBean;
					setAdapter(indexr);
				}else {
					ToastUtils.showShort(bookingBean.getMsg());
				}
				break;
			// 获取预约详情字段
			case GETBOOKINGDETAIL:
				String resultbd = (String) msg.obj;
				bookDetailsBean = new Gson()
				.fromJson(
						resultbd,
						new TypeToken<CommonBean<BookingDetailsBean>>() {
						}.getType());
				if (bookDetailsBean.getCode().equals("1")) {

				}
				ToastUtils.showShort(bookDetailsBean.getMsg());
				break;
			// 取消预约字段
			case CANCLEBOOKING:
				String resultcb = (String) msg.obj;
				// Parsed with the raw CommonBean type, because only the code and message are read.
				cancelBookBean = new Gson().fromJson(resultcb,new TypeToken<CommonBean>() {}.getType());
				if (cancelBookBean.getCode().equals("1")) {
					getBookingListByQueryType(cid, sid, caid, bookingQueryType, page + "",
							pageCount);
				}
				ToastUtils.showShort(cancelBookBean.getMsg());
				break;
				// 删除预约字段
			case DELETEBOOKING:
				String resultdb = (String) msg.obj;
				// On success, the current booking tab is refetched so the deleted entry leaves the
				// visible list.
				deleteBean = new Gson().fromJson(resultdb,new TypeToken<CommonBean>() {}.getType());
				if (deleteBean.getCode().equals("1")) {
					getBookingListByQueryType(cid, sid, caid, bookingQueryType, page + "",
							pageCount);
				}
				ToastUtils.showShort(deleteBean.getMsg());
				break;
			default:
				break;
			}
		};
	};
	/**
	 * The index parameter shadows the field of the same name. The raw server list is cached before
	 * the empty check. So a null list leaves the slot null and the next visit refetches, while an
	 * empty list is cached and the next visit rebinds it and shows the no-order toast again.
	 * Either way, orderLists ends up non-null.
	 */
	private void setAdapterc(int index) {
		orderLists = bean.getData().getOrderOrderList();
		if (index == 0) {
			allOrderLists = orderLists;
		} else if (index == 1) {
			payOrderLists = orderLists;
		} else if (index == 2) {
			signOrderLists = orderLists;
		} else if (index == 3) {
			cancleOrderLists = orderLists;
		} else if (index == 4) {
			finishOrderLists = orderLists;
		}
		if (orderLists == null || orderLists.size() == 0) {
			ToastUtils.showShort(R.string.no_order);
			orderLists = new ArrayList<OrderBean.OrderOrderList>();
		}
		// A new adapter is built on every call, using the field orderQueryType, rather than
		// updating the existing one.
		adapter = new OrderAdapter(OrderResActivity.this, orderLists,
				orderQueryType);
		refresh_listview.setAdapter(adapter);
	}
	/**
	 * Booking twin of setAdapterc: it caches the list by indexr slot, swaps a null or empty list
	 * for a new empty one after the no-order toast, and binds a new BookingAdapter with the
	 * current bookingQueryType.
	 */
	private void setAdapter(int index) {
		orderListsr = bookBean.getData().getAppBookingList();
		if (index == 0) {
			allOrderListsr = orderListsr;
		} else if (index == 1) {
			payOrderListsr = orderListsr;
		} else if (index == 2) {
			signOrderListsr = orderListsr;
		}else if (index == 3) {
			cancleOrderListsr = orderListsr;
		}else if (index == 4) {
			finishOrderListsr = orderListsr;
		}
		if (orderListsr == null || orderListsr.size() == 0) {
			ToastUtils.showShort(R.string.no_order);
			orderListsr = new ArrayList<BookingBean.AppBookingList>();
		}
		adapterr = new BookingAdapter(OrderResActivity.this, orderListsr,
				bookingQueryType);
		refreshr_listview.setAdapter(adapterr);
	}
}
