/*
 * Static agreement page that inflates its layout, sets the title text and leaves through the back
 * button.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button back_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);

		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.agreement_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Routes through onBackPressed, the same path as the device back key, instead of
			// calling finish directly.
			onBackPressed();
			break;
		}
	}
}
