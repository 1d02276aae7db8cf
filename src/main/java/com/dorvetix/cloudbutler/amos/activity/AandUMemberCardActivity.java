/*
 * Lets a store create, edit or delete a member card type: either a balance card or a package card
 * made of service items. onCreate wires up the form. When the launching intent carries a card
 * under BEAN, it prefills the form, and a FROM extra of UPDATE switches the screen to edit mode.
 * The complete button routes by cardType to complete or completeP, which validate and normalise
 * the inputs and build a JSON request body by string concatenation. Server replies arrive in
 * mHandler keyed by message code, and a code of "1" closes the screen. Package items come back
 * from MyStoreTypeActivity through onActivityResult and are kept in list, one row per item in
 * type_lv.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CardProductBean;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardtypeBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.utils.Tool;
import com.dorvetix.cloudbutler.view.ClearEditText;

import java.util.ArrayList;

public class AandUMemberCardActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private Button complete_btn;
	private ClearEditText name_cet;
	private ClearEditText type_cet;
	private ClearEditText faoc_cet;
	private ClearEditText get_cet;
	private ClearEditText discount_cet;
	private ClearEditText validity_cet;
	private ClearEditText price_cet;
	private RadioGroup as_rg;
	private RadioGroup va_rg;
	/**
	 * Card kind sent to the server and used by the complete button to choose the balance path or
	 * the package path. It starts as the balance kind and is switched by the as_rg listener.
	 */
	private String cardType = "general_balance_card";

	private RadioButton recharge_rb;
	private RadioButton pack_rb;
	private LinearLayout chuzhi_ll;
	private LinearLayout cishu_ll;
	private RadioButton permanent_rb;
	private RadioButton six_rb;
	private RadioButton one_rb;
	private RadioButton two_rb;
	private RelativeLayout type_rl;
	private LinearLayout type_lv;
	private PopupWindow popupwindow;

	private View customView;
	private CommonBean<StoreMemberCardtypeBean> bean;

	private CommonBean addBean;
	private CommonBean updateBean;
	private CommonBean deleteBean;

	private CommonBean<StoreMemberCardtypeBean> beanDetails;

	/**
	 * Message codes shared by the request methods and mHandler's switch. mHandler also handles -2
	 * (a message string in obj) and -1 (a server error).
	 */
	private final int GETSTORECARDMEMBERTYPELIST = 1;
	private final int GETSTORECARDMEMBERTYPEDETAILBYID = 2;
	private final int ADDSTOREMEMBERCARD = 3;
	private final int UPDATESTOREMEMBERCARD = 4;
	private final int DELETESTOREMEMBERCARD = 5;

	/**
	 * Form values read at submit time. validity holds a month count, with -1 meaning permanent.
	 */
	private String name;
	private String type;
	private String faoc;
	private String get;
	private String discount;
	private String validity;
	private String cardAmount;

	/**
	 * Set from the FROM extra; only the value UPDATE turns on edit mode, the delete button and the
	 * update requests.
	 */
	private String from = "";
	/**
	 * The card being edited, or null in add mode. Its id is the cardtypeid sent by the update and
	 * delete calls.
	 */
	private StoreMemberCardtypeBean.StoreMemberCardtypeList updatebean;

	/**
	 * Package items in display order. Each entry matches the type_lv child at the same index,
	 * which completeP relies on when it reads back the times.
	 */
	private ArrayList<CardProductBean> list = new ArrayList<CardProductBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_membber_card);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		complete_btn = (Button) findViewById(R.id.complete_btn);

		name_cet = (ClearEditText) findViewById(R.id.name_cet);
		type_cet = (ClearEditText) findViewById(R.id.type_cet);
		faoc_cet = (ClearEditText) findViewById(R.id.faoc_cet);
		get_cet = (ClearEditText) findViewById(R.id.get_cet);
		discount_cet = (ClearEditText) findViewById(R.id.discount_cet);
		validity_cet = (ClearEditText) findViewById(R.id.validity_cet);
		price_cet = (ClearEditText) findViewById(R.id.price_cet);

		as_rg = (RadioGroup) findViewById(R.id.as_rg);
		va_rg = (RadioGroup) findViewById(R.id.va_rg);
		recharge_rb = (RadioButton) findViewById(R.id.recharge_rb);
		pack_rb = (RadioButton) findViewById(R.id.pack_rb);
		permanent_rb = (RadioButton) findViewById(R.id.permanent_rb);
		six_rb = (RadioButton) findViewById(R.id.six_rb);
		one_rb = (RadioButton) findViewById(R.id.one_rb);
		two_rb = (RadioButton) findViewById(R.id.two_rb);
		chuzhi_ll = (LinearLayout) findViewById(R.id.chuzhi_ll);
		cishu_ll = (LinearLayout) findViewById(R.id.cishu_ll);
		type_rl = (RelativeLayout) findViewById(R.id.type_rl);
		type_lv = (LinearLayout) findViewById(R.id.type_lv);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		complete_btn.setOnClickListener(this);
		type_rl.setOnClickListener(this);

		title_tv.setText("添加" + getResources().getString(R.string.member_card));
		back_btn.setText("");
		// Switching the card kind also switches which input block is visible: chuzhi_ll for
		// balance fields, cishu_ll for package items and price.
		as_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if ((checkedId == R.id.recharge_rb)) {
					cardType = "general_balance_card";
					chuzhi_ll.setVisibility(View.VISIBLE);
					cishu_ll.setVisibility(View.GONE);
				} else {
					cardType = "package_card";
					chuzhi_ll.setVisibility(View.GONE);
					cishu_ll.setVisibility(View.VISIBLE);
				}
			}
		});

		// Each preset writes its month count both to validity and to the text box. Permanent
		// stores -1 but shows the permanent label, which complete and completeP turn back into -1.
		va_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.six_rb) {
					// 6个月
					validity = "6";
					validity_cet.setText("6");
				} else if (checkedId == R.id.one_rb) {
					// 1年
					validity = "12";
					validity_cet.setText("12");
				} else if (checkedId == R.id.two_rb) {
					// 2年
					validity = "24";
					validity_cet.setText("24");
				} else {
					// 永久
					validity = "-1";
					validity_cet.setText("永久");
				}
			}
		});

		// Prefill for edit mode. Any exception here is caught and ignored, so the screen still
		// opens with whatever was set before the failure.
		try {
			Intent intent = getIntent();
			from = intent.getStringExtra("FROM");
			updatebean = (StoreMemberCardtypeBean.StoreMemberCardtypeList) intent.getSerializableExtra("BEAN");
			if (updatebean != null) {
				// The stored date text is turned into the month form the radios use. For example,
				// "2年" becomes 2 * 12 = "24", "6月" becomes "6", and "-1" becomes the permanent
				// label.
				validity = updatebean.getDateInfo();
				if (validity.equals("-1")) {
					validity = "永久";
				} else if (validity.contains("年")) {
					validity = (Integer.valueOf(validity.replace("年", "")) * 12) + "";
				} else if (validity.contains("月")) {
					validity = validity.replace("月", "");
				}
				validity_cet.setText(validity);
				name_cet.setText(updatebean.getCardName());
				// Checking a preset fires the va_rg listener, which rewrites validity and the text
				// box with the same value. For permanent it leaves validity at -1.
				if (validity.equals("6")) {
					six_rb.setChecked(true);
				} else if (validity.equals("12")) {
					one_rb.setChecked(true);
				} else if (validity.equals("24")) {
					two_rb.setChecked(true);
				} else if (validity.equals("永久")) {
					permanent_rb.setChecked(true);
				} else {
					// A duration that matches no preset unchecks every radio, and the custom month
					// count stays only in validity_cet.
					two_rb.setChecked(false);
					one_rb.setChecked(false);
					six_rb.setChecked(false);
					permanent_rb.setChecked(false);
				}
				// Any card kind other than the balance kind is treated as a package card. Its
				// items are copied into list so they can be shown and edited.
				if (!updatebean.getCardType().equals("general_balance_card")) {
					for (int i = 0; i < updatebean.getCardtypePackagecardList().size(); i++) {
						CardProductBean bean = new CardProductBean();
						bean.setPcid(updatebean.getCardtypePackagecardList().get(i).getPcid());
						bean.setPid(updatebean.getCardtypePackagecardList().get(i).getPid());
						bean.setpName(updatebean.getCardtypePackagecardList().get(i).getpName());
						bean.setTimes(updatebean.getCardtypePackagecardList().get(i).getTimes());
						list.add(bean);
					}
					price_cet.setText(updatebean.getCardAmount());
					// Must run after list is filled, because setLinear builds the item rows from
					// list.
					setLinear();
					recharge_rb.setChecked(false);
					// Making the other kind unclickable locks the card kind while editing.
					// Checking pack_rb also fires the as_rg listener, which sets cardType and
					// shows the package block.
					recharge_rb.setClickable(false);
					pack_rb.setChecked(true);

				} else {
					// The box shows the discount as stored, in 折 as the list and the add screen use it.
					discount_cet.setText(updatebean.getDiscount());
					get_cet.setText(updatebean.getGiftAmount() + "");
					faoc_cet.setText(updatebean.getRechargeAmount() + "");
					pack_rb.setChecked(false);
					// Same locking for a balance card. cardType already defaults to the balance
					// kind, so the listener is not needed here.
					pack_rb.setClickable(false);
					recharge_rb.setChecked(true);
				}
			}
		} catch (Exception e) {
		}

		if (from != null && from.equals("UPDATE")) {
			other_btn.setText(getString(R.string.delete));
			other_btn.setBackgroundResource(R.drawable.redi_btn_select);
			title_tv.setText("修改" + getResources().getString(R.string.member_card));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the service item picker with request code 1, which onActivityResult checks for.
		case R.id.type_rl:
			Intent ts = new Intent(AandUMemberCardActivity.this, MyStoreTypeActivity.class);
			ts.putExtra("NAME", "AANDUMEMBER");
			ts.putExtra("TITLE", "服务项目");
			ts.putExtra("CLASSID", "");
			startActivityForResult(ts, 1);
			overridePendingTransition(R.anim.left_in, R.anim.left_in);
			break;
		case R.id.complete_btn:
			// cardType decides which form is validated and submitted: the balance form via
			// complete, or the package form via completeP.
			if (cardType.equals("general_balance_card")) {
				complete();
			} else {
				completeP();
			}
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			// The delete button toggles the confirmation popup: a second tap while it is showing
			// closes it. In add mode there is no card to delete and the blank button does nothing.
			if (updatebean == null) {
				break;
			}
			// The popup is built again on each show, so its listeners always act on the current
			// updatebean.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowView();
				popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns PID, NAME and PCID as comma-separated lists in the same order. The
		// loop indexes all three by the PCID count. For example, PCID "p1,p2" gives two items,
		// each starting at 1 use.
		if ((resultCode == RESULT_OK) && (requestCode == 1)) {
			String[] productPid = data.getStringExtra("PID").split(",");
			String[] productName = data.getStringExtra("NAME").split(",");
			String[] productPcid = data.getStringExtra("PCID").split(",");
			// A new selection replaces the earlier items, including counts the user typed, instead
			// of adding to them.
			if (list != null && list.size() != 0) {
				list.clear();
			}
			for (int i = 0; i < productPcid.length; i++) {
				CardProductBean bean = new CardProductBean();
				bean.setPcid(productPcid[i]);
				bean.setPid(productPid[i]);
				bean.setpName(productName[i]);
				bean.setTimes("1");
				list.add(bean);
			}
			setLinear();
		}
	}

	/**
	 * Rebuilds the item rows from list. Edits to a row's count stay in its EditText until
	 * completeP copies them back into list.
	 */
	private void setLinear() {
		LayoutInflater inflater = getLayoutInflater();
		type_lv.removeAllViews();
		View view;
		for (int i = 0; i < list.size(); i++) {
			CardProductBean bean = list.get(i);
			view = inflater.inflate(R.layout.activity_add_membber_card_item, null);
			TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
			EditText num_et = (EditText) view.findViewById(R.id.num_et);

			name_tv.setText(bean.getpName());
			num_et.setText(bean.getTimes());
			type_lv.addView(view);
		}
	}

	private void complete() {
		// Balance card path. The fields are checked in order and only the first missing one is
		// reported in a toast; nothing is sent until all pass.
		name = name_cet.getText().toString();
		faoc = faoc_cet.getText().toString();
		get = get_cet.getText().toString();
		discount = discount_cet.getText().toString();
		validity = validity_cet.getText().toString();
		if (validity.equals("永久")) {
			validity = "-1";
		}
		if (name.equals("")) {
			ToastUtils.showShort(getString(R.string.please_input) + getString(R.string.member_name));
		} else if (faoc.equals("")) {
			ToastUtils.showShort(getString(R.string.please_input) + getString(R.string.member_faoc));
		} else if (discount.equals("")) {
			ToastUtils.showShort(getString(R.string.please_input) + getString(R.string.member_discount));
		} else if (validity.equals("") || validity.equals("0")) {
			ToastUtils.showShort(getString(R.string.please) + getString(R.string.member_validity));
		} else {
			// The gift amount is optional and is sent as "0" when left blank.
			if (get == null || get.equals("")) {
				get = "0";
			}
			// A balance card always sends "10" as cardMaterial and "0" as cardAmount. Only the
			// recharge amount, gift amount and discount carry its value.
			type = "10";
			cardAmount = "0";
			name = name.trim();
			// When updating, the card kind comes from the edited card. Currency and discount
			// symbols are stripped, and year or month text is converted to months. For example,
			// "1年" becomes 1 * 12 = "12".
			if ("UPDATE".equals(from)) {
				cardType = updatebean.getCardType();
				faoc = faoc.replace("￥", "");
				get = get.replace("￥", "");
				discount = discount.replace("折", "");
				if (validity.equals("永久")) {
					validity = "-1";
				} else if (validity.contains("年")) {
					validity = (Integer.valueOf(validity.replace("年", "")) * 12) + "";
				} else if (validity.contains("月")) {
					validity = validity.replace("月", "");
				}
				updateStoreMemberCard(cid, sid, caid, updatebean.getId(), cardType, name, cardAmount, faoc, get,
						discount, validity, type);
			} else {
				addStoreMemberCard(cid, sid, caid, cardType, name, cardAmount, faoc, get, discount, validity, type);
			}
		}
	}

	/**
	 * Package card path. A request is sent only when the name, validity and price are all
	 * non-empty; a missing price gives its own toast in the final else.
	 */
	private void completeP() {
		name = name_cet.getText().toString();
		cardAmount = price_cet.getText().toString();
		validity = validity_cet.getText().toString();
		if (validity.equals("永久")) {
			validity = "-1";
		}

		if (name.equals("")) {
			ToastUtils.showShort(getString(R.string.please_input) + getString(R.string.member_name));
		} else if (validity.equals("")) {
			ToastUtils.showShort(getString(R.string.please) + getString(R.string.member_validity));
		} else if (!cardAmount.equals("")) {
			cardType = "package_card";
			type = "10";
			name = name.trim();

			EditText num_et;
			// Copies each row's typed count into the matching list entry. This relies on type_lv
			// having one child per list entry in the same order, as setLinear builds it.
			for (int i = 0; i < list.size(); i++) {
				num_et = (EditText) type_lv.getChildAt(i).findViewById(R.id.num_et);
				list.get(i).setTimes(num_et.getText().toString());
			}

			// For updates the price loses its currency symbol and the validity text is converted
			// to months, as in the balance path. The item list is sent as JSON produced by Gson
			// from list.
			if ("UPDATE".equals(from)) {
				if (validity.equals("永久")) {
					validity = "-1";
				} else if (validity.contains("年")) {
					validity = (Integer.valueOf(validity.replace("年", "")) * 12) + "";
				} else if (validity.contains("月")) {
					validity = validity.replace("月", "");
				}
				cardAmount = cardAmount.replace("￥", "");
				updateStoreMemberCardP(cid, sid, caid, updatebean.getId(), cardType, name, cardAmount, validity, type,
						new Gson().toJson(list));
			} else {
				addStoreMemberCardP(cid, sid, caid, cardType, name, cardAmount, validity, type,
						new Gson().toJson(list));
			}
		} else {
			ToastUtils.showShort(getString(R.string.please) + "价格");
		}
	}

	/**
	 * Runs on the main thread and parses each reply with Gson into CommonBean. For add, update and
	 * delete, a code of "1" closes the screen, and the server's msg is shown as a toast in every
	 * case.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2: // 错误信息
				ToastUtils.showShort((String) msg.obj);
				break;
			case -1: // 服务器错误
				ToastUtils.showShort(R.string.severice_err);
				break;
			case GETSTORECARDMEMBERTYPELIST: // 获取会员卡列表
				String resultl = (String) msg.obj;
				bean = new Gson().fromJson(resultl, new TypeToken<CommonBean<StoreMemberCardtypeBean>>() {
				}.getType());
				// A code other than "1" only shows the server's msg; the parsed list is kept in
				// bean.
				if (bean.getCode().equals("1")) {
					// 成功
				} else {
					ToastUtils.showShort(bean.getMsg());
				}
				break;
			case GETSTORECARDMEMBERTYPEDETAILBYID: // 获取会员卡详情
				String resultd = (String) msg.obj;
				beanDetails = new Gson().fromJson(resultd, new TypeToken<CommonBean<StoreMemberCardtypeBean>>() {
				}.getType());
				// On success the detail is parsed into beanDetails, but nothing else on the screen
				// changes.
				if (beanDetails.getCode().equals("1")) {
					beanDetails.getData().getStoreMemberCardtype();
				} else {
					ToastUtils.showShort(beanDetails.getMsg());
				}
				break;
			case ADDSTOREMEMBERCARD: // 添加会员卡
				String resulta = (String) msg.obj;
				addBean = new Gson().fromJson(resulta, new TypeToken<CommonBean>() {
				}.getType());
				if (addBean.getCode().equals("1")) {
					// 成功
					onBackPressed();
				}
				ToastUtils.showShort(addBean.getMsg());
				break;
			case UPDATESTOREMEMBERCARD: // 修改会员卡
				String resultu = (String) msg.obj;
				updateBean = new Gson().fromJson(resultu, new TypeToken<CommonBean>() {
				}.getType());
				if (updateBean.getCode().equals("1")) {
					// 成功
					onBackPressed();
				}
				ToastUtils.showShort(updateBean.getMsg());
				break;
			case DELETESTOREMEMBERCARD: // 删除会员卡
				String resultde = (String) msg.obj;
				deleteBean = new Gson().fromJson(resultde, new TypeToken<CommonBean>() {
				}.getType());
				if (deleteBean.getCode().equals("1")) {
					// 成功
					onBackPressed();
				}
				ToastUtils.showShort(deleteBean.getMsg());
				break;
			}
		}
	};

	/** 查询会员卡卡类接口 */
	private void getStoreCardMembertypeList(String cid, String sid, String caid) {
		// The ids are inserted into the JSON text unescaped, so they must not contain quotes or
		// backslashes.
		String params = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETSTORECARDMEMBERTYPELIST, params, mHandler, "", GETSTORECARDMEMBERTYPELIST);
	}

	/** 根据会员类型ID查询会员卡卡类 */
	private void getStoreCardMembertypeDetailById(String cid, String sid, String caid, String cardtypeid) {
		String params = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid
				+ "\",\"cardtypeid\":\"" + cardtypeid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETSTORECARDMEMBERTYPEDETAILBYID, params, mHandler, "", GETSTORECARDMEMBERTYPEDETAILBYID);
	}

	/** 店内管理-会员卡管理 -删除会员卡卡类 */
	private void deleteStoreMemberCard(String cid, String sid, String caid, String cardtypeid) {
		String params = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid
				+ "\",\"cardtypeid\":\"" + cardtypeid + "\"}}";
		// The reply is handled under DELETESTOREMEMBERCARD, which closes the screen on success.
		HttpClientUtil.gsonRequest(this, Constant.DELETESTOREMEMBERCARD, params, mHandler, "正在删除会员卡。。。", DELETESTOREMEMBERCARD);
	}

	/** 店内管理-会员卡管理 -添加会员储值卡卡类 */
	private void addStoreMemberCard(String cid, String sid, String caid, String cardType, String cardName,
			String cardAmount, String rechargeAmount, String giftAmount, String discount, String dateInfo,
			String cardMaterial) {
		// Only cardName is passed through Gson.toJson, so it is quoted and escaped; every other
		// value is inserted inside quotes as is. Money fields pass through Tool.multiply first,
		// while discount and dateInfo are sent unchanged.
		String params = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\",\"cardType\":\""
				+ cardType + "\",\"cardName\":" + new Gson().toJson(cardName) + ",\"cardAmount\":\"" + Tool.multiply(cardAmount)
				+ "\",\"rechargeAmount\":\"" + Tool.multiply(rechargeAmount) + "\",\"giftAmount\":\""
				+ Tool.multiply(giftAmount) + "\",\"discount\":\"" + discount + "\",\"dateInfo\":\"" + dateInfo
				+ "\",\"cardMaterial\":\"" + cardMaterial + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.ADDSTOREMEMBERCARD, params, mHandler, "正在添加会员卡。。。", ADDSTOREMEMBERCARD);
	}

	/** 店内管理-会员卡管理 -添加会员打包卡卡类 */
	private void addStoreMemberCardP(String cid, String sid, String caid, String cardType, String cardName,
			String cardAmount, String dateInfo, String cardMaterial, String pList) {
		// pList is inserted as raw JSON, an array built from list, so it must already be valid
		// JSON.
		String params = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\",\"cardType\":\""
				+ cardType + "\",\"cardName\":" + new Gson().toJson(cardName) + ",\"cardAmount\":\"" + Tool.multiply(cardAmount)
				+ "\",\"dateInfo\":\"" + dateInfo + "\",\"cardMaterial\":\"" + cardMaterial + "\",\"pList\":" + pList
				+ "}}";
		HttpClientUtil.gsonRequest(this, Constant.ADDSTOREMEMBERCARD, params, mHandler, "正在添加会员卡。。。", ADDSTOREMEMBERCARD);
	}

	/** 店内管理-会员卡管理 -修改会员储值卡卡类 */
	private void updateStoreMemberCard(String cid, String sid, String caid, String cardtypeid, String cardType,
			String cardName, String cardAmount, String rechargeAmount, String giftAmount, String discount,
			String dateInfo, String cardMaterial) {
		// Same body as the add call plus cardtypeid, the id of the card being edited. Its reply
		// arrives under UPDATESTOREMEMBERCARD.
		String params = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid
				+ "\",\"cardtypeid\":\"" + cardtypeid + "\",\"cardType\":\"" + cardType + "\",\"cardName\":" + new Gson().toJson(cardName)
				+ ",\"cardAmount\":\"" + Tool.multiply(cardAmount) + "\",\"rechargeAmount\":\""
				+ Tool.multiply(rechargeAmount) + "\",\"giftAmount\":\"" + Tool.multiply(giftAmount)
				+ "\",\"discount\":\"" + discount + "\",\"dateInfo\":\"" + dateInfo + "\",\"cardMaterial\":\""
				+ cardMaterial + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.UPDATESTOREMEMBERCARD, params, mHandler, "正在修改会员卡。。。", UPDATESTOREMEMBERCARD);
	}

	/** 店内管理-会员卡管理 -修改会员打包卡卡类 */
	private void updateStoreMemberCardP(String cid, String sid, String caid, String cardtypeid, String cardType,
			String cardName, String cardAmount, String dateInfo, String cardMaterial, String pList) {
		// Package update: the same fields as the package add call plus cardtypeid, with pList
		// inserted as raw JSON.
		String params = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid
				+ "\",\"cardtypeid\":\"" + cardtypeid + "\",\"cardType\":\"" + cardType + "\",\"cardName\":" + new Gson().toJson(cardName)
				+ ",\"cardAmount\":\"" + Tool.multiply(cardAmount) + "\",\"dateInfo\":\"" + dateInfo
				+ "\",\"cardMaterial\":\"" + cardMaterial + "\",\"pList\":" + pList + "}}";
		HttpClientUtil.gsonRequest(this, Constant.UPDATESTOREMEMBERCARD, params, mHandler, "正在修改会员卡。。。", UPDATESTOREMEMBERCARD);
	}

	/**
	 * Builds a full-width bottom popup asking to confirm the deletion. Confirming sends the delete
	 * request for updatebean and closes the popup; cancelling only closes it.
	 */
	public void initmPopupWindowView() {
		customView = getLayoutInflater().inflate(R.layout.dialog_update, null, false);
		// The height comes from a dimension resource, and the popup takes focus so it receives the
		// touches.
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.hundreds), true);
		popupwindow.setAnimationStyle(R.style.AnimationPhoto);
		Button yes_btn = (Button) customView.findViewById(R.id.yes_btn);
		Button no_btn = (Button) customView.findViewById(R.id.no_btn);
		TextView content_tv = (TextView) customView.findViewById(R.id.content_tv);
		content_tv.setText("确定删除该会员卡吗");
		yes_btn.setText("确定");
		no_btn.setText("取消");

		yes_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteStoreMemberCard(cid, sid, caid, updatebean.getId());
				popupwindow.dismiss();
			}
		});

		no_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow.dismiss();

			}
		});

		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		// With outside touches enabled on a focusable popup, tapping outside it dismisses it.
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
	}
}
