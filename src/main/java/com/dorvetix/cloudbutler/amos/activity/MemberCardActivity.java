/*
 * Lists the store's member card types, fetched with cid, sid and caid each time the screen
 * resumes, and opens screens to recharge, issue or add a card type. mHandler receives the reply
 * tagged GETSTORECARDMEMBERTYPELIST, keeps it in bean, and switches between the list and an
 * empty-state layout. When started with FROM set to CHOOSE, the screen acts as a picker: the
 * recharge and ship buttons are hidden, and tapping a row returns that card type to the caller
 * with RESULT_OK.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.MemberCardAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardtypeBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;

public class MemberCardActivity extends BaseActivity implements
		View.OnClickListener {

	private Button ship_btn, recharge_btn, set_btn, sett_btn;
	private ImageButton left_btn;
	private RelativeLayout list_rl;
	private LinearLayout none_ll;
	private ListView member_lv;
	/**
	 * Latest parsed reply. The item click reads rows from it by position, which matches the list
	 * handed to the adapter.
	 */
	private CommonBean<StoreMemberCardtypeBean> bean;
	private final int GETSTORECARDMEMBERTYPELIST = 1;
	/**
	 * getStringExtra gives null when the extra is absent, so each check on this field tests for
	 * null before comparing.
	 */
	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_card);
		ship_btn = (Button) findViewById(R.id.ship_btn);
		left_btn = (ImageButton) findViewById(R.id.left_btn);
		recharge_btn = (Button) findViewById(R.id.recharge_btn);
		set_btn = (Button) findViewById(R.id.set_btn);
		sett_btn = (Button) findViewById(R.id.sett_btn);
		list_rl = (RelativeLayout) findViewById(R.id.list_rl);
		none_ll = (LinearLayout) findViewById(R.id.none_ll);
		member_lv = (ListView) findViewById(R.id.member_lv);

		left_btn.setOnClickListener(this);
		recharge_btn.setOnClickListener(this);
		ship_btn.setOnClickListener(this);
		set_btn.setOnClickListener(this);
		sett_btn.setOnClickListener(this);
		
		try {
			from = getIntent().getStringExtra("FROM");
			if (from != null && from.equals("CHOOSE")) {
				// INVISIBLE rather than GONE keeps the space of the two hidden buttons in the
				// layout.
				recharge_btn.setVisibility(View.INVISIBLE);
				ship_btn.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}

		member_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside CHOOSE mode a row tap does nothing.
				if (from != null && from.equals("CHOOSE")) {
					Intent i = new Intent();
					// position indexes the same list that was given to MemberCardAdapter, so the
					// returned extra is the row that was tapped.
					i.putExtra("BEAN", bean.getData().getStoreMemberCardtypeList().get(position));
					setResult(RESULT_OK, i);
					finish();
					// Called right after finish to replace the default closing animation with
					// right_out for both sides.
					overridePendingTransition(R.anim.right_out, R.anim.right_out);
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate reloads the list each time the screen comes
		// back to the front, for example after returning from the add screen.
		getStoreCardMembertypeList(cid, sid, caid);
	}

	private void getStoreCardMembertypeList(String cid, String sid, String caid) {
		String params = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETSTORECARDMEMBERTYPELIST,
				params, mHandler, "正在获取会员卡信息。。。", GETSTORECARDMEMBERTYPELIST);
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case GETSTORECARDMEMBERTYPELIST:
				String result = (String) msg.obj;
				bean = new Gson().fromJson(result,
						new TypeToken<CommonBean<StoreMemberCardtypeBean>>() {
						}.getType());
				if (bean.getCode().equals("1")) {
					// A null list and an empty list both show the empty-state layout instead of
					// the list.
					if (bean.getData().getStoreMemberCardtypeList() != null&&bean.getData().getStoreMemberCardtypeList().size()!=0) {
						member_lv.setAdapter(new MemberCardAdapter(MemberCardActivity.this,
								bean.getData().getStoreMemberCardtypeList()));
						none_ll.setVisibility(View.GONE);
						list_rl.setVisibility(View.VISIBLE);
					}else{
						none_ll.setVisibility(View.VISIBLE);
						list_rl.setVisibility(View.GONE);
					}
				} else {
					// For any code other than "1" the layouts are left as they were, and only the
					// server message is shown.
					ToastUtils.showShort(bean.getMsg());
				}

				break;

			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.recharge_btn:
			starActivity(MemberRechargeCardActivity.class);
			break;
		case R.id.ship_btn:
			starActivity(MemberShipCardActivity.class);
			break;
		case R.id.set_btn:
			starActivity(AandUMemberCardActivity.class, "FROM", "ADD");
			break;
		// sett_btn does the same as set_btn: both open AandUMemberCardActivity with FROM set to
		// ADD.
		case R.id.sett_btn:
			starActivity(AandUMemberCardActivity.class, "FROM", "ADD");
			break;
		}
	}
}
