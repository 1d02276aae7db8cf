/*
 * A screen for picking one day with a DatePicker limited to today and the days_of_select - 1 days
 * before it. The order_day extra, if present, sets the initial date; otherwise it starts at today.
 * Confirming returns the picked day as "year#month#day" with RESULT_OK, and back leaves without a
 * result.
 */
package com.dorvetix.cloudbutler.view.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.activity.BaseActivity;

import java.util.Calendar;

/**
 * 日期选择：可选今天及之前days_of_select天；传入和返回的order_day格式为"年#月#日"（月从1开始，不补零）
 */
public class CalendarSelectorActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button back_btn, sure_btn;
	private DatePicker date_dp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_selector);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		date_dp = (DatePicker) findViewById(R.id.date_dp);

		back_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		title_tv.setText(R.string.calendar_title);

		// Defaults to 365 when the extra is absent.
		int days = getIntent().getIntExtra("days_of_select", 365);
		Calendar c = Calendar.getInstance();
		date_dp.setMaxDate(c.getTimeInMillis());
		// Moves back days - 1, so the range includes today, e.g. 7 allows today and the six days
		// before it.
		c.add(Calendar.DAY_OF_MONTH, 1 - days);
		date_dp.setMinDate(c.getTimeInMillis());

		c = Calendar.getInstance();
		String day = getIntent().getStringExtra("order_day");
		if (!TextUtils.isEmpty(day)) {
			String[] info = day.split("#");
			// The incoming month is 1-based and Calendar's is 0-based. Text that is not three
			// '#'-separated numbers throws.
			c.set(Integer.valueOf(info[0]), Integer.valueOf(info[1]) - 1, Integer.valueOf(info[2]));
		}
		date_dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.sure_btn:
			Intent intent = new Intent();
			// getMonth is 0-based, so 1 is added back to match the incoming format.
			intent.putExtra("order_day", date_dp.getYear() + "#" + (date_dp.getMonth() + 1) + "#" + date_dp.getDayOfMonth());
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.right_out, R.anim.right_out);
			break;
		}
	}
}
