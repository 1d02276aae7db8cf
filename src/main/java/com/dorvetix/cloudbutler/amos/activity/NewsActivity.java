/*
 * Message center menu whose two rows open NewsDetalisActivity with extra NAME set to "1" or "2";
 * the back button leaves through onBackPressed.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

/**
 * 消息中心：预约消息（pushType 1）和系统消息（pushType 2）两个入口
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button back_btn;
	private RelativeLayout order_news_rl, system_news_rl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		order_news_rl = (RelativeLayout) findViewById(R.id.order_news_rl);
		system_news_rl = (RelativeLayout) findViewById(R.id.system_news_rl);

		// All three views share this activity's onClick, which switches on the view id.
		back_btn.setOnClickListener(this);
		order_news_rl.setOnClickListener(this);
		system_news_rl.setOnClickListener(this);

		title_tv.setText(R.string.message_center);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.order_news_rl:
			// Passed through putExtra as a String, so the receiving page must read NAME with
			// getStringExtra.
			starActivity(NewsDetalisActivity.class, "NAME", "1");
			break;
		case R.id.system_news_rl:
			// Same target page; only the NAME value differs.
			starActivity(NewsDetalisActivity.class, "NAME", "2");
			break;
		}
	}
}
