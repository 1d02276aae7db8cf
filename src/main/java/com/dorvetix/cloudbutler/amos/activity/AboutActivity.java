/*
 * Shows the about screen, with the title set and the back button's text cleared. All taps go to
 * one click handler. Tapping the website text opens it in a browser, tapping the phone text opens
 * the dialer with that number filled in, and the back button behaves like the system back key.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private TextView tel_tv;
	private TextView wap_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		
		tel_tv= (TextView) findViewById(R.id.tel_tv);
		wap_tv = (TextView) findViewById(R.id.wap_tv);
		
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		wap_tv.setOnClickListener(this);
		tel_tv.setOnClickListener(this);
		
		title_tv.setText(R.string.about);
		back_btn.setText("");
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.wap_tv:
			Uri uri = Uri.parse("http://"+wap_tv.getText().toString());  
			Intent intentw = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(intentw);
			break;
		case R.id.tel_tv:
			// ACTION_DIAL only opens the dialer with the number filled in and places no call, so
			// no call permission is needed.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel_tv.getText().toString()));
			dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dialIntent);
			break;
		case R.id.back_btn:
			this.onBackPressed();
			break;
		}
	}

}
