/*
 * Shows trading records and their totals for two ranges, the current day and the month so far,
 * each in its own pull-to-refresh list with its own adapter, page counter and more-pages flag.
 * onCreate requests only today's total and today's first page. mHandler parses each reply and,
 * once a today reply succeeds, sets TODAY or TODAYD and requests the month range, so the second
 * reply of each kind fills the month views. Later pages come from AsyncTasks that call getPaging
 * or getPagingt off the main thread; those merge rows into list or listt on the UI thread, and
 * onPostExecute then decides whether paging goes on. The two top bars switch which range is
 * visible.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.BooksAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.TradingRecordBean;
import com.dorvetix.cloudbutler.amos.bean.TradingRecordCounBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.refreshlistview.OnRefreshListener;
import com.dorvetix.cloudbutler.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Also serves as the click listener for the back button and the two range bars.
 */
public class BooksActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * money_tv, num_tv, money1_tv and num1_tv are filled from the month count reply, and the
	 * t-suffixed ones from the today count reply, so each figure appears in two views.
	 */
	private TextView title_tv,money_tv,moneyt_tv,num_tv,numt_tv;
	private TextView money1_tv,moneyt1_tv,num1_tv,numt1_tv;
	private Button back_btn;
	/**
	 * paid_lv lists the month range and paidt_lv the current day.
	 */
	private RefreshListView paid_lv,paidt_lv;
	private RelativeLayout today_rl,today_top_rl,month_top_rl;
	private LinearLayout month_ll;
	private BooksAdapter adapter,adaptert;
	/**
	 * bean holds the month records reply and beant the today one; beanCount holds the today count
	 * reply and beanCoun the month one.
	 */
	private CommonBean<TradingRecordBean> bean,beant;
	private CommonBean<TradingRecordCounBean> beanCount,beanCoun;
	/**
	 * Both start false, so the first reply of each kind is read as today's; mHandler sets each to
	 * true after a successful today reply, so the next reply of that kind is read as the month's.
	 */
	private boolean TODAY = false, TODAYD = false;
	/**
	 * Rows shown by adapter (month) and adaptert (today); the paging methods add later pages into
	 * these lists.
	 */
	private ArrayList<TradingRecordBean.TradingRecordList> list,listt;
	/**
	 * Rows of the last page fetched for each list; onPostExecute reads their size to decide
	 * whether paging continues.
	 */
	private ArrayList<TradingRecordBean.TradingRecordList> addList = new ArrayList<TradingRecordBean.TradingRecordList>(),
			addListt = new ArrayList<TradingRecordBean.TradingRecordList>();
	/**
	 * The what codes passed with each request and matched in mHandler.
	 */
	private final int GETTRADINGRECORD = 1,GETTRADINGRECORDCOUNT = 2;
	/**
	 * Page numbers of the month and today lists, both starting at 1; each GET flag stays true only
	 * while the last page came back full, so more rows may exist.
	 */
	private int page = 1 ; 
	private boolean GETPAGE = false;
	private int paget = 1 ; 
	private boolean GETPAGET = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_books_new);


		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		money_tv =  (TextView) findViewById(R.id.money_tv);
		moneyt_tv =  (TextView) findViewById(R.id.moneyt_tv);
		num_tv =  (TextView) findViewById(R.id.num_tv);
		numt_tv =  (TextView) findViewById(R.id.numt_tv);
		money1_tv =  (TextView) findViewById(R.id.money1_tv);
		moneyt1_tv =  (TextView) findViewById(R.id.moneyt1_tv);
		num1_tv =  (TextView) findViewById(R.id.num1_tv);
		numt1_tv =  (TextView) findViewById(R.id.numt1_tv);
		paidt_lv =  (RefreshListView) findViewById(R.id.paidt_lv);
		paid_lv =  (RefreshListView) findViewById(R.id.paid_lv);
		today_rl =  (RelativeLayout) findViewById(R.id.today_rl);
		today_top_rl =  (RelativeLayout) findViewById(R.id.today_top_rl);
		month_top_rl =  (RelativeLayout) findViewById(R.id.month_top_rl);
		month_ll =  (LinearLayout) findViewById(R.id.month_ll);

		back_btn.setOnClickListener(this);
		today_top_rl.setOnClickListener(this);
		month_top_rl.setOnClickListener(this);
		title_tv.setText(R.string.books);
		paid_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the detail screen for the tapped month row; position is reduced by one
				// before indexing the month reply's records, so position 1 maps to the first
				// record.
				starActivity(BooksDetailsActivity.class,"tradingRecordId",bean.getData().getTradingRecordList().get(position-1).getId());
			}
		});
		
		paid_lv.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... params) {
						// Runs off the main thread and only fetches the page; getPaging hands it
						// to list and its adapter on the main thread.
						if(GETPAGE){
						getPaging(getdayofThisMonth(), getCurrDate(),"t");
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// With paging on, an empty page shows the no-more notice, and a page whose
						// size differs from pageCount ends paging: with a pageCount of "10", a
						// page of 7 rows sets GETPAGE false, while 10 rows leave it on. With
						// paging already off, no request was sent and only the notice shows.
						if(GETPAGE){
							if(addList.size() == 0){
								ToastUtils.showShort(R.string.no_more_data);
							}
							if(!pageCount.equals(addList.size()+"")){
								GETPAGE = false;
							}
						}else{
							ToastUtils.showShort(R.string.no_more_data);
						}
						// adapter stays null until the first month reply succeeds.
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						// Ends the refresh indicator whether or not anything was fetched.
						paid_lv.onRefreshFinish();
					}
					
					
				}.execute();
			}
			
			@Override
			public void onLoadMoring() {
				// Load-more takes the same path as refresh but passes "b", so the page is appended
				// instead of put first.
				new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... params) {
						if(GETPAGE){
						getPaging(getdayofThisMonth(), getCurrDate(),"b");
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						if(GETPAGE){
							if(addList.size() == 0){
								ToastUtils.showShort(R.string.no_more_data); 
							}
							if(!pageCount.equals(addList.size()+"")){
								GETPAGE = false;
							}
						}else{
							ToastUtils.showShort(R.string.no_more_data); 
						}
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						paid_lv.onRefreshFinish();
					}
					
					
				}.execute();
			}
		});
		
		// Same as the month list, but indexes the today reply's records.
		paidt_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				starActivity(BooksDetailsActivity.class,"tradingRecordId",beant.getData().getTradingRecordList().get(position-1).getId());
			}
		});
		
		// Today's list pages with getPagingt over the current day only, using paget and GETPAGET,
		// and applies the same end-of-paging rule to addListt.
		paidt_lv.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... params) {
						if(GETPAGET){
						getPagingt(getCurrDate(), getCurrDate(),"t");
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if(GETPAGET){
							if(addListt.size() == 0){
								ToastUtils.showShort(R.string.no_more_data); 
							}
							if(!pageCount.equals(addListt.size()+"")){
								GETPAGET = false;
							}
						}else{
							ToastUtils.showShort(R.string.no_more_data); 
						}
						if(adaptert != null){
							adaptert.notifyDataSetChanged();
						}
						paidt_lv.onRefreshFinish();
					}
					
					
				}.execute();
			}
			
			@Override
			public void onLoadMoring() {
				new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... params) {
						if(GETPAGET){
						getPagingt(getCurrDate(), getCurrDate(),"b");
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						if(GETPAGET){
							if(addListt.size() == 0){
								ToastUtils.showShort(R.string.no_more_data); 
							}
							if(!pageCount.equals(addListt.size()+"")){
								GETPAGET = false;
							}
						}else{
							ToastUtils.showShort(R.string.no_more_data); 
						}
						if(adaptert != null){
							adaptert.notifyDataSetChanged();
						}
						paidt_lv.onRefreshFinish();
					}
					
					
				}.execute();
			}
		});
		
		// paget is still 1, so page 1 is requested. The month requests are chained from mHandler
		// after today's replies, so results arrive today first.
		getTradingRecordCount(cid, sid, caid,getCurrDate(),getCurrDate());
		getTradingRecord(cid, sid, caid, getCurrDate(),getCurrDate(),paget+"",pageCount);
	}

	@Override
	public void onClick(View v) {
		// Each range bar shows its own panel and hides the other one.
		switch (v.getId()) {
		case R.id.month_top_rl:
			today_rl.setVisibility(View.GONE);
			month_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.today_top_rl:
			today_rl.setVisibility(View.VISIBLE);
			month_ll.setVisibility(View.GONE);
			break;
			case R.id.back_btn:
		     onBackPressed();
			   break;
		default:
			break;
		}
	}
	
	/**
	 * Created on the main thread, so replies are handled there; msg.what is the code given to
	 * HttpClientUtil.gsonRequest, and msg.obj carries the raw JSON string.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case GETTRADINGRECORD:
				String result = (String) msg.obj;
				// TODAYD true means this reply belongs to the month range.
				if(TODAYD){
					 bean = new Gson().fromJson(result,new TypeToken<CommonBean<TradingRecordBean>>(){}.getType());
					 if(bean.getCode().equals("1")){
						 list = bean.getData().getTradingRecordList();
						 adapter = new BooksAdapter(BooksActivity.this,list);
						 paid_lv.setAdapter(adapter);
						 // A full first page (size equal to pageCount) turns month paging on; a
						 // shorter one leaves it off.
						 if(pageCount.equals(list.size()+"")){
							 GETPAGE = true; 
					       }else{
								GETPAGE = false;
							}
					 }
				}else{
				     beant = new Gson().fromJson(result,new TypeToken<CommonBean<TradingRecordBean>>(){}.getType());
					 // The today reply also needs a non-null list. If either check fails, TODAYD
					 // stays false and the month records are never requested.
					 if(beant.getCode().equals("1") && beant.getData().getTradingRecordList() != null){
						 listt = beant.getData().getTradingRecordList();
						 adaptert = new BooksAdapter(BooksActivity.this,listt);
						 paidt_lv.setAdapter(adaptert);
						 if(pageCount.equals(listt.size()+"")){
							 GETPAGET = true; 
						 }else{
							 GETPAGET = false; 
						 }
						 TODAYD = true;
						 // Requests the month records from the first day of the month to today;
						 // page is still 1 here, since paging can only start after this reply.
						 getTradingRecord(cid, sid, caid, getdayofThisMonth(),getCurrDate(),page+"",pageCount);
					 }
				}
				break;
			case GETTRADINGRECORDCOUNT:
				String resultc = (String) msg.obj;
				// TODAY true means this is the month count, whose totals go to the unsuffixed
				// views.
				if(TODAY){
					beanCoun = new Gson().fromJson(resultc,new TypeToken<CommonBean<TradingRecordCounBean>>(){}.getType());
					 if(beanCoun.getCode().equals("1")){
						 money_tv.setText(beanCoun.getData().getRealTotalAmount());
						 // The count is shown followed by the literal 笔.
						 num_tv.setText(beanCoun.getData().getTradingCount()+"笔");
						 money1_tv.setText(beanCoun.getData().getRealTotalAmount());
						 num1_tv.setText(beanCoun.getData().getTradingCount()+"笔");
					 }
				}else{
				   beanCount = new Gson().fromJson(resultc,new TypeToken<CommonBean<TradingRecordCounBean>>(){}.getType());
				   if(beanCount.getCode().equals("1")){
					   moneyt_tv.setText(beanCount.getData().getRealTotalAmount());
					   numt_tv.setText(beanCount.getData().getTradingCount()+"笔");
					   moneyt1_tv.setText(beanCount.getData().getRealTotalAmount());
					   numt1_tv.setText(beanCount.getData().getTradingCount()+"笔");
					   // Marks the today count as handled, then requests the month count from the
					   // first day of the month to today.
					   TODAY = true;
					   getTradingRecordCount(cid, sid, caid,getdayofThisMonth(), getCurrDate());
				   }
				}
				break;

			// -1 shows the service error resource; -2 shows the string carried in msg.obj as the
			// message.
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
	
	/**
	 * Appends a JSON object of the ids, date range and paging fields to Constant.NORMAL and passes
	 * it, with mHandler and the GETTRADINGRECORD code that mHandler matches, to
	 * HttpClientUtil.gsonRequest together with a loading text.
	 */
	private void getTradingRecord(String cid,String sid,String caid,String startDate,String endDate,String page,String pageCount){
		String json = Constant.NORMAL+
				"{\"cid\":\""+cid+"\",\"sid\":\""+sid+"\",\"caid\":\""+caid+"\",\"startDate\":\""+startDate+"\",\"endDate\":\""+endDate+"\",\"page\":\""+page+
				"\",\"pageCount\":\""+pageCount+
				"\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETTRADINGRECORD, json, mHandler, "正在获取账本详情。。。", GETTRADINGRECORD);
	}
	
	/**
	 * Same as getTradingRecord for the totals, without paging fields; the reply is matched as
	 * GETTRADINGRECORDCOUNT.
	 */
	private void getTradingRecordCount(String cid,String sid,String caid,String startDate,String endDate){
		String json = Constant.NORMAL+
				"{\"cid\":\""+cid+"\",\"sid\":\""+sid+"\",\"caid\":\""+caid+"\",\"startDate\":\""+startDate+
				"\",\"endDate\":\""+endDate+
				"\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETTRADINGRECORDCOUNT, json, mHandler, "正在获取账本实收金额。。。", GETTRADINGRECORDCOUNT);
	}
	
	/**
	 * Blocking call, made only from doInBackground; it adds the rows between startDate and endDate
	 * to list, which backs adapter, on the main thread.
	 */
	private void getPaging(String startDate, String endDate,String type) {
		// page rises before the request, so the first pull asks for page 2. It also rises when the
		// reply holds no list, so the next call asks for the page after that.
		page = page + 1;
		String json = Constant.NORMAL
				+ "{\"cid\":\""
				+ cid
				+ "\",\"sid\":\""
				+ sid
				+ "\",\"caid\":\""
				+ caid
				+ "\",\"startDate\":\""
				+ startDate
				+ "\",\"endDate\":\""
				+ endDate
				+ "\",\"page\":\""
				+ page
				+ "\",\"pageCount\":\""
				+ pageCount
				+ "\"}}";
		// This request returns the reply string directly instead of going through mHandler.
		String result = HttpClientUtil.getPaging(Constant.GETTRADINGRECORD,json);
		CommonBean<TradingRecordBean> bean = new Gson().fromJson(result,new TypeToken<CommonBean<TradingRecordBean>>() {}.getType());
		// A null response, a reply without data or a missing list leaves both addList and list
		// unchanged, so the caller still reads the previous addList (empty before the first pull).
		if (bean != null && bean.getData() != null && bean.getData().getTradingRecordList() != null) {
			addList = bean.getData().getTradingRecordList();
			// The adapter reads list on the main thread, so the page joins it there, with the
			// notice. "t" (pull from the top) puts the new page before the rows already shown; any
			// other type appends it after them.
			runOnUiThread(new Runnable() {
				public void run() {
					if(type.equals("t")){
						list.addAll(0, bean.getData().getTradingRecordList());
					}else{
						list.addAll(bean.getData().getTradingRecordList());
					}
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * Mirror of getPaging for the today list: it advances paget, sets addListt and merges the page
	 * into listt before notifying adaptert; both callers pass the current date as start and end.
	 */
	private void getPagingt(String startDate, String endDate,String type) {
		paget = paget + 1;
		String json = Constant.NORMAL
				+ "{\"cid\":\""
				+ cid
				+ "\",\"sid\":\""
				+ sid
				+ "\",\"caid\":\""
				+ caid
				+ "\",\"startDate\":\""
				+ startDate
				+ "\",\"endDate\":\""
				+ endDate
				+ "\",\"page\":\""
				+ paget
				+ "\",\"pageCount\":\""
				+ pageCount
				+ "\"}}";
		String result = HttpClientUtil.getPaging(Constant.GETTRADINGRECORD,json);
		CommonBean<TradingRecordBean> bean = new Gson().fromJson(result,new TypeToken<CommonBean<TradingRecordBean>>() {}.getType());
		if (bean != null && bean.getData() != null && bean.getData().getTradingRecordList() != null) {
			addListt = bean.getData().getTradingRecordList();
			runOnUiThread(new Runnable() {
				public void run() {
					if(type.equals("t")){
						listt.addAll(0, bean.getData().getTradingRecordList());
					}else{
						listt.addAll(bean.getData().getTradingRecordList());
					}
					adaptert.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * Keeps today's year and month and only sets the day to 1, so any day in the ninth month
	 * yields yyyy-09-01 with the current year.
	 */
	public String getdayofThisMonth() {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
				"yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();

		// 因为每月第一天都是1号，所以直接设置一号
		cal.set(Calendar.DAY_OF_MONTH, 1);

		return format.format(cal.getTime());
	}
}
