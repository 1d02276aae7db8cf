/*
 * Collects a coupon's name, two amounts, quantity, optional note and three date-times, then sends
 * them as one JSON request and closes the screen when the server accepts. Tapping a date field
 * opens a bottom popup with three cyclic wheels for date, hour and minute. The date wheel runs
 * from the first of the current month to the end of the year, and its confirm button writes the
 * pick back into the tapped field. complete() checks the fields in order, addCoupon() builds the
 * escaped JSON body and hands it with mHandler to HttpClientUtil, and mHandler reads the reply on
 * the main thread. The popup's fields are rebuilt each time it opens.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.utils.CalendarUtil;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class AddCouponActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	
	private ClearEditText name_cet;
	private ClearEditText amount_cet;
	private ClearEditText amounts_cet;
	private ClearEditText num_cet;
	private ClearEditText release_cet;
	private ClearEditText effective_cet;
	private ClearEditText effectives_cet;
	private ClearEditText other_cet;
	
	private String name ;
	private String amount ;
	private String amounts ;
	private String other;
	private String num ;
	private String release ;
	private String effective ;
	private String effectives ;
	
	/**
	 * The message code passed to the request helper and matched in mHandler to recognise the
	 * add-coupon reply.
	 */
	private final int ADDCOUPON=1;
	private CommonBean bean;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				ToastUtils.showShort((String)msg.obj);
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case ADDCOUPON:
				String resultd=(String)msg.obj;
				bean = new Gson().fromJson(resultd,new TypeToken<CommonBean>() {
				}.getType());
				// Only a reply code of "1" closes the screen. The server's message is toasted in
				// either case, so a rejection is shown while the form stays open.
				if(bean.getCode().equals("1")){
					onBackPressed();
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coupon);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		
		name_cet= (ClearEditText) findViewById(R.id.name_cet);
		amount_cet = (ClearEditText) findViewById(R.id.amount_cet);
		amounts_cet= (ClearEditText) findViewById(R.id.amounts_cet);
		num_cet = (ClearEditText) findViewById(R.id.num_cet);
		release_cet= (ClearEditText) findViewById(R.id.release_cet);
		effective_cet = (ClearEditText) findViewById(R.id.effective_cet);
		effectives_cet = (ClearEditText) findViewById(R.id.effectives_cet);
		other_cet= (ClearEditText) findViewById(R.id.other_cet);
		
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		release_cet.setOnClickListener(this);
		effective_cet.setOnClickListener(this);
		effectives_cet.setOnClickListener(this);
		
		title_tv.setText(R.string.coupon_add);
		back_btn.setText("");
		other_btn.setText(R.string.complete);
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);
	}
	@Override
	public void onClick(View v) {
		
		// The three date fields open the picker instead of the keyboard, and each passes its own
		// field, which the picker fills in on confirm.
		switch (v.getId()) {
		case R.id.release_cet:
			showTime(v,"发布时间",release_cet);
			break;
		case R.id.effective_cet:
			showTime(v,"生效时间",effective_cet);
			break;
		case R.id.effectives_cet:
			showTime(v,"失效时间",effectives_cet);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			complete();
			break;
		}
	}
		
	/**
	 * The fields are checked top to bottom, and only the first empty one is reported. The note
	 * field (other) is never checked, so it may be sent empty.
	 */
	private void complete(){
		
		name = name_cet.getText().toString();
		amount = amount_cet.getText().toString();
		amounts = amounts_cet.getText().toString();
		num = num_cet.getText().toString();
		release = release_cet.getText().toString();
		effective = effective_cet.getText().toString();
		effectives = effectives_cet.getText().toString();
		other= other_cet.getText().toString();
		
		if(name.equals("")){
			ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.coupon_name));
		}else
		if(amount.equals("")){
			ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.coupon_amount));
		}else
		if(amounts.equals("")){
			ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.coupon_amount_s));
		}else
		if(num.equals("")){
			ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.coupon_num_s));
		}else
		if(release.equals("")){
			ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.coupon_release_s));
		}else
		if(effective.equals("")){
			ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.coupon_effective_s));
		}else
		if(effectives.equals("")){
			ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.coupon_effectives_s));
		}else{
			// Arguments map by position: name becomes title, amount becomes leastCost, amounts
			// becomes reduceCost, num becomes skuQuantity, other becomes defaultDetail, and
			// release, effective and effectives become the publish, begin and end times.
			addCoupon(cid, sid, caid, name, amount, amounts, num, other, release, effective, effectives);
		}
	}
	private void addCoupon(String cid,String sid,String caid,String title,String leastCost,String reduceCost,String skuQuantity,String defaultDetail,String publishDateTime,String dateInfoBeginTimestamp,String dateInfoEndTimestamp){
		// The body is built by hand, so every value goes through escapeJson. A null value is
		// concatenated by Java as the text null, which ends up inside the quotes.
		String json= Constant.NORMAL+"{"+"\"cid\":\""+escapeJson(cid)+
				"\",\"sid\":\""+escapeJson(sid)+"\",\"caid\":\""+escapeJson(caid)+"\",\"title\":\""+escapeJson(title)+
				"\",\"leastCost\":\""+escapeJson(leastCost)+"\",\"reduceCost\":\""+escapeJson(reduceCost)+
				"\",\"defaultDetail\":\""+escapeJson(defaultDetail)+"\",\"publishDatetime\":\""+escapeJson(publishDateTime)+
				"\",\"dateInfoBeginTimestamp\":\""+escapeJson(dateInfoBeginTimestamp)+"\",\"dateInfoEndTimestamp\":\""+escapeJson(dateInfoEndTimestamp)+
				"\",\"skuQuantity\":\""+escapeJson(skuQuantity)+"\"}}";;
		HttpClientUtil.gsonRequest(this, Constant.ADDCOUPON, json, mHandler,
				"正在新增优惠券。。。", ADDCOUPON);
	}
	
	/**
	 * Escapes a value for use inside a JSON string literal; null stays null.
	 */
	private static String escapeJson(String value){
		// A null value is returned as is rather than escaped.
		if(value==null){
			return null;
		}
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again. For example, a"b becomes a\"b.
		return value.replace("\\","\\\\").replace("\"","\\\"").replace("\n","\\n").replace("\r","\\r");
	}
	
	/**
	*选择时间
	*/

	private PopupWindow popupwindow;
	/**
	 * A two-digit formatter shared by the date arrays, the wheel listeners and the confirm button.
	 * It is only created in setCurDate, so setCurDate must run before any of those.
	 */
	private DecimalFormat fo;
	private  int mDay;
	/**
	 * Zero-based month as returned by Calendar (January is 0), which is why it is shifted by one
	 * wherever it is shown or compared.
	 */
	private  int mMonth;
	private  int mYear;
	private  int mHours;
	private  int mMinutes;
	private View convertView;
	private ArrayList<String> timeList;
	/**
	 * Set around the end-of-scroll update while timeList is rewritten.
	 */
	private boolean timeChanged=false;
	/**
	 * True while any wheel is being dragged. It stops the change listener from toasting on every
	 * step of a scroll.
	 */
	private boolean timeScrolled=false;
	private void showTime(View v,String title,ClearEditText cet){
		// The same tap closes an open popup. Otherwise a new popup is built each time, so the
		// wheels start again from the current date and time.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		} else {
			initPopupWindow(title,cet);
			popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * Takes the current date and time from the device clock into mYear through mMinutes, which
	 * later set the wheels' starting positions.
	 */
	private void setCurDate(){
		fo =new DecimalFormat("00");
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		mHours = c.get(Calendar.HOUR_OF_DAY);
		mMinutes = c.get(Calendar.MINUTE);
		
		String formatDate = mYear +"-"+ fo.format(mMonth+1) +"-"+ fo.format(mDay) +" "+fo.format(mHours) +":"+ fo.format(mMinutes);
	}
	/**
	 * Parallel arrays indexed by the date wheel's position. names holds yyyy-MM-dd for display,
	 * and times holds yyyyMMdd for the compact value.
	 */
	private String[] names=null;
	private String[] times=null;
	private WheelView data;
	private WheelView hour;
	private WheelView min;
	
	public void initPopupWindow(String titles,final ClearEditText time_tv) {
		
		convertView = getLayoutInflater().inflate(R.layout.dialog_time, null, false);
		// The last argument makes the popup focusable, so it takes key and touch focus while open.
		popupwindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.hundredt), true);
		popupwindow.setAnimationStyle(R.style.AnimationPhoto);
		timeList=new ArrayList<String>();
		setCurDate();
		
		Button submit = (Button)convertView. findViewById(R.id.sure_btn);
		TextView title=(TextView)convertView. findViewById(R.id.title_tv);
		title.setText(titles);
		
		CalendarUtil tt=new CalendarUtil();
		data = (WheelView) convertView.findViewById(R.id.data);
		hour = (WheelView) convertView.findViewById(R.id.hour);
		min = (WheelView) convertView.findViewById(R.id.mins);
		
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
		int length=0;
		int cur=0;
        // The first pass only counts days and finds today's index. The outer loop runs once, for
        // the current year, and months start at the current month. For example, if
        // getLastDayOfMonth gives 30 and 31 for the last two months, starting in November gives 61
        // entries, and the 15th gets index 14.
        for (int k = mYear; k < (mYear + 1); k++) {  
            for (int i = mMonth + 1; i <= 12; i++) {  
                for (int j = 1; j <= tt.getLastDayOfMonth(k, i); j++) { 
                	length++;
                	if(k==mYear&&i==mMonth+1&&j==mDay){
 						cur=length-1;
 					}
                }  
            }  
        }  
		names=new String[length];
		times=new String[length];
		int s=0;
        // The second pass must loop exactly like the first, so that the array sizes and the index
        // cur match the filled entries.
        for (int k = mYear; k < (mYear + 1); k++) {  
            for (int i = mMonth + 1; i <= 12; i++) {  
                for (int j = 1; j <= tt.getLastDayOfMonth(k, i); j++) { 
                	String date=k+"-"+i+"-"+j; 
                    try {
                        df.parse(date);  
                    } catch (ParseException e) {  
                            e.printStackTrace();  
                    }  
                    names[s]= k+"-"+fo.format(i)+"-"+fo.format(j);
                    times[s]=k+fo.format(i)+fo.format(j);
                    s++;
                }  
            }  
        }  
        data.setAdapter(new ArrayWheelAdapter<String>(names));  
        data.setLabel("");
        data.setCyclic(true);
        
        // The hour and minute wheels start at 0, so the current hour and minute can serve directly
        // as item indices below.
        hour.setAdapter(new NumericWheelAdapter(0,23,"%02d"));  
        hour.setLabel("");
        hour.setCyclic(true);
        
        min.setAdapter(new NumericWheelAdapter(0,59,"%02d"));  
        min.setLabel("");
        min.setCyclic(true);
          
		data.setCurrentItem(cur);
        hour.setCurrentItem(mHours);
        min.setCurrentItem(mMinutes);
        
		OnWheelChangedListener wheelListener=new OnWheelChangedListener() {
	        public void onChanged(WheelView wheel, int oldValue, int newValue) {
	            // Only changes outside a drag, such as taps or programmatic moves, reach this
	            // branch. It toasts the current selection.
	            if (!timeScrolled) {
	            	timeChanged = true;
	            	ToastUtils.showShort(names[data.getCurrentItem()] +"--"+times[data.getCurrentItem()]+"--"+hour.getCurrentItem() +":"+ min.getCurrentItem());
	            	timeChanged = false;
		        }
	        }
    	};
    	
    data.addChangingListener(wheelListener);
    hour.addChangingListener(wheelListener);
    min.addChangingListener(wheelListener);
    
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {  
        public void onScrollingStarted(WheelView wheel) {  
        	timeScrolled = true;  
        }
          
        // When a drag ends, timeList holds a single yyyyMMddHHmm string. For example, a times
        // entry followed by hour 9 and minute 5 ends in 0905. Any exception here is swallowed.
        public void onScrollingFinished(WheelView wheel) {  
        	timeScrolled = false;  
        	timeChanged = true;  
            try {
            	timeList.clear();
            	timeList.add(0, times[data.getCurrentItem()] +fo.format(hour.getCurrentItem()) +fo.format( min.getCurrentItem()));
            	timeChanged = false; 
			} catch (Exception e) {
			}
        }
    };
    
    data.addScrollingListener(scrolledListener);
    hour.addScrollingListener(scrolledListener);
    min.addScrollingListener(scrolledListener);  
       
	submit.setOnClickListener(new View.OnClickListener() {                        
		public void onClick(View v) {
			// Writes yyyy-MM-dd HH:mm:00 into the tapped field. For example, hour 9 and minute 5
			// give a names entry followed by " 09:05:00". Seconds are always zero.
			time_tv.setText(names[data.getCurrentItem()]+" "+fo.format(hour.getCurrentItem()) +":"+ fo.format(min.getCurrentItem())+":00");
			popupwindow.dismiss();
		}
	});
	
		
		// On older Android versions a PopupWindow needs a background drawable before outside
		// touches and the back key can dismiss it, so this must come before the outside-touch
		// setting takes effect.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
	}


}
