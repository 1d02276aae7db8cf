package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.utils.Logger;

/**
 * Screen shown after a successful payment. Leaving it takes the user back to the order screen or
 * the member card screen, depending on the "FROM" extra.
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button other_btn,back_btn,check_btn;
	private TextView amount_tv;
	private String tradingRecordId = "";
	private String amount = "";
	private String from = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);

		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		amount_tv = (TextView) findViewById(R.id.amount_tv);
		check_btn = (Button) findViewById(R.id.check_btn);
	
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		check_btn.setOnClickListener(this);
		
		Intent intent =getIntent();
		tradingRecordId = intent.getStringExtra("TRADINGRECORDID");
		amount = intent.getStringExtra("AMOUNT");
		// Each extra may be null. A null "AMOUNT" leaves the text empty, and a null "FROM" (an
		// order paid on the payment screen) means the order path is taken on back.
		from = intent.getStringExtra("FROM");
		Logger.getLogger().i("TRADINGRECORDID=" + tradingRecordId);
		
		title_tv.setText(getString(R.string.receiv) + "成功");
		back_btn.setVisibility(View.INVISIBLE);
		other_btn.setText(R.string.complete);
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);
		
		amount_tv.setText(amount);
	}

	@Override
	public void onBackPressed() {
		// Both null and "PAY" (an order paid with a member card) go to the order screen; any other
		// value goes to the member card screen. CLEAR_TOP reuses that screen if it is already in
		// the back stack.
		if (from == null || from.equals("PAY")) {
			Intent i = new Intent(PaySuccessActivity.this,OrderResActivity.class);    
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i); 
		}else {
			Intent i = new Intent(PaySuccessActivity.this,MemberCardActivity.class);    
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i); 
		}
		
		// The super call runs after startActivity, so this screen also finishes once the target
		// screen has been started.
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other_btn:
			Intent i = new Intent(PaySuccessActivity.this,OrderResActivity.class);    
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case R.id.check_btn:
			starActivity(BooksDetailsActivity.class, "tradingRecordId", tradingRecordId);
			break;
		default:
			break;
		}
	}

}
