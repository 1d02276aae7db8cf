/*
 * Lets a user fill in a new product (title, price, duration, description, note, a service category
 * and one or more photos) and submit it in two network steps. Photos come from the camera or from
 * AlbumActivity through onActivityResult. Their paths and downsampled bitmaps are kept in two
 * static lists that the horizontal strip displays and that onDestroy empties. The complete button
 * runs submit, which checks the fields and uploads the image files. The file names returned by a
 * successful upload go through addPro and addProduct into the product request, whose reply
 * mHandler handles, so the product request is sent only after the upload succeeds.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.HSVAdapter;
import com.dorvetix.cloudbutler.adapter.TypeAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.FileBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.Logger;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.utils.Tool;
import com.dorvetix.cloudbutler.view.ClearEditText;
import com.dorvetix.cloudbutler.view.HSVLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddStoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The add-photo button is built in code, not in the layout, so it gets this fixed id for
	 * onClick to switch on.
	 */
	private static final int POTOBTN_ID = 101;

	// 图片本地路径
	public static ArrayList<String> bitmapPath = new ArrayList<String>();

	// 图片列表
	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/**
	 * 水平滚动控件
	 */
	private HSVLayout movieLayout = null;

	/**
	 * 水平滚动适配器
	 */
	private HSVAdapter imgAdapter = null;

	private View customView;
	private PopupWindow popupwindow;
	private Button btn_pick_photo, btn_take_photo, btn_cancel;
	private LinearLayout.LayoutParams btn_lay;
	private Button photoButton;

	private Bitmap bitmap;

	private Button other_btn, back_btn;
	private TextView title_tv;

	/**
	 * The labels shown in the category grid; idStrings holds, at the same index, the value sent as
	 * the category, so both arrays must keep the same length and order.
	 */
	private String[] strings = { "推拿足道", "康体水浴", "理疗保健", "美发造型", "美容美体", "美甲美妆" };
	private String[] idStrings = { "10000", "10001", "10002", "10003", "10004","10005" };
	
	
	private ClearEditText title_cet,price_cet,des_cet,note_cet,time_cet;
	private TypeAdapter adapter;
	private GridView type_gv;
	private TextView type_tv;
	
	/**
	 * type stays null until a grid cell is tapped, and submit refuses to continue while it is null
	 * or empty.
	 */
	private String title,price,des,note="",time,type;
	private CommonBean<FileBean> fileBean;
	private ArrayList<String> imagePath;

	private String path;

	/**
	 * The what code passed to HttpClientUtil.gsonRequest and matched in mHandler to recognise the
	 * product reply.
	 */
	private final int INSERTPRODUCT = 1;

	private CommonBean bean;
	
	private int imagesize = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_store);
		movieLayout = (HSVLayout) findViewById(R.id.movieLayout);
		photoButton = new Button(this);

		int but_w = (int) getResources().getDimension(R.dimen.seventy);
		int but_h = (int) getResources().getDimension(R.dimen.seventy);
		
		btn_lay = new LinearLayout.LayoutParams(but_w, but_h);

		photoButton.setBackgroundResource(R.drawable.icon_add_image);
		
		photoButton.setId(POTOBTN_ID);
		// Adds the photo button after the image strip; the adapter below wraps the static bitmaps
		// list itself, so later changes to that list reach the strip when it is bound again.
		movieLayout.addFootButton(photoButton, btn_lay);
		imgAdapter = new HSVAdapter(this, bitmaps);
		photoButton.setOnClickListener(this);
		
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		
		title_cet = (ClearEditText) findViewById(R.id.title_cet);
		price_cet = (ClearEditText) findViewById(R.id.price_cet);
		des_cet = (ClearEditText) findViewById(R.id.des_cet);
		note_cet = (ClearEditText) findViewById(R.id.note_cet);
		time_cet = (ClearEditText) findViewById(R.id.time_cet);
		
		type_tv = (TextView) findViewById(R.id.type_tv);
		
		type_gv = (GridView) findViewById(R.id.type_gv);
		
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.add_mystore);
		other_btn.setText(R.string.complete);
		back_btn.setText("");
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);
		
		adapter = new TypeAdapter(strings, this);
		type_gv.setAdapter(adapter);
		type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap highlights the cell, shows its label and stores the matching id from
				// idStrings in type.
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				type_tv.setText(strings[position]);
				type=idStrings[position];
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the strip to the current paths on every resume, since the static lists may have
		// changed while another screen was in front. The photo button is removed and added again
		// so it follows the rebuilt images.
		MyApplication.IMG_INDEX = MyApplication.IMG_STORE;
		movieLayout.setAdapter(imgAdapter, bitmapPath, 0);
		movieLayout.removeView(photoButton);
		movieLayout.addFootButton(photoButton, btn_lay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the inherited counter and frees every bitmap, then empties both static lists so
		// the next opening of this screen starts with no images.
		imgNum = 0;
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (bitmapPath.size() != 0) {
			bitmapPath.clear();
		}
		if (bitmaps.size() != 0) {
			for (Bitmap bit : bitmaps) {
				bit.recycle();
			}
			bitmaps.clear();
		}
	}

	private void submit(String cid, String sid) {
		// An image is required. After that the fields are checked in a fixed order (title, price,
		// time, category, description) and the first empty one stops the submit with a toast; the
		// note may stay empty.
		if(bitmapPath==null||bitmapPath.size()==0){
			ToastUtils.showShort(R.string.please_image);
		}else{
			title=title_cet.getText().toString();
			price=price_cet.getText().toString();
			des=des_cet.getText().toString();
			time=time_cet.getText().toString();
			note=note_cet.getText().toString();
			
			if(title.equals("")){
				ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.product_title));
				return;
			}
			if(price.equals("")){
				ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.product_price));
				return;
			}
			
			if(time.equals("")){
				ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.product_time));
				return;
			}
			
			if(type==null||type.equals("")){
				ToastUtils.showShort(getString(R.string.choose_type));
				return;
			}
			
			if(des.equals("")){
				ToastUtils.showShort(getString(R.string.please_input)+getString(R.string.product_des));
				return;
			}
		
		loadingDialog.setMessage("正在提交数据...");
		loadingDialog.dialogShow();
		RequestParams params = new RequestParams();
		// cid and sid are URL-encoded into the query, and uploadType is always 4 for this screen.
		params.addQueryStringParameter("cid", URLEncoder.encode(cid));
		params.addQueryStringParameter("sid", URLEncoder.encode(sid));
		params.addQueryStringParameter("uploadType", "4");

		// 上传图片到文件服务器
		if (bitmapPath.size() > 0) {
			for (int i = 0; i < bitmapPath.size(); i++) {
				try {
					// Files larger than 5 by Tool.getFileSize's measure abort the whole
					// submission and close the loading dialog, even if earlier files were already
					// added to params. If the size check throws, the file is attached anyway.
					if(Tool.getFileSize(new File(bitmapPath.get(i)))>5){
						loadingDialog.dismiss();
						ToastUtils.showShort("图片大于5M，建议您上传小于5M的图片");
						return;
					}else{
						params.addBodyParameter("form-data", new File(
								bitmapPath.get(i)));
					}
				} catch (Exception e) {
					e.printStackTrace();
					params.addBodyParameter("form-data", new File(
							bitmapPath.get(i)));
				}
			}
		}
		HttpUtils http = new HttpUtils();
		Logger.getLogger().i("uploadfile="+ Constant.HTTP+ Constant.UPLOADFILE);
		http.send(HttpRequest.HttpMethod.POST, Constant.HTTP+ Constant.UPLOADFILE, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						loadingDialog.setMessage("正在上传...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							loadingDialog.setMessage("上传图片中... ");
						} else {
							loadingDialog.setMessage("上传图片成功!");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						loadingDialog.setMessage(result);
						Logger.getLogger().i(result);
						// The reply is parsed as a CommonBean holding a FileBean whose file name
						// list holds the stored names of the uploaded images.
						fileBean = new Gson().fromJson(result, new TypeToken<CommonBean<FileBean>>() {}.getType());
						
						// On any code other than "1" the loading dialog is closed and the message
						// is shown.
						if(fileBean.getCode().equals("1")){
							loadingDialog.dismiss();
							imagePath=fileBean.getData().getFileNameList();
							// If the list comes back null or empty the dialog has already been
							// closed and no product request is sent.
							if(imagePath!=null&&imagePath.size()!=0){
								addPro();
							}
						}else{
							loadingDialog.dismiss();
							ToastUtils.showShort(fileBean.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						ToastUtils.showShort(error.getExceptionCode() + ":"
								+ msg);
					}
				});
	  }
	}
	
	
	private void addProduct(String cid, String sid,String caid,String pcid,String pName,String pPrice,String pDescription,
			String pDetail,String pDuration,String tid,String pImage) {
		// Every string value is escaped and placed inside quotes. pImage is inserted without
		// quotes because it is already a JSON array built by Gson in addPro.
		String json = Constant.NORMAL + "{\"cid\":\""
				+ escape(cid) + "\",\"sid\":\"" + escape(sid) + "\",\"caid\":\"" + escape(caid) + "\",\"pcid\":\"" + escape(pcid) + "\",\"pName\":\""+escape(pName)+"\",\"pPrice\":\""+escape(pPrice)+"\"," +
						"\"pDescription\":\""+escape(pDescription)+"\",\"pDetail\":\""+escape(pDetail)+"\",\"pDuration\":\""+escape(pDuration)+"\",\"tid\":\""+escape(tid)+"\",\"pImage\":"+pImage+"}}";
		HttpClientUtil.gsonRequest(this, Constant.INSERTPRODUCT, json, mHandler, "正在添加。。。", INSERTPRODUCT);
	}

	// 转义字符串中的 JSON 特殊字符
	private static String escape(String value) {
		// A null value becomes the four letters null inside the quotes, so a missing cid is sent
		// as "cid":"null". Otherwise JSONObject.quote escapes the text and adds outer quotes,
		// which the substring then removes: a"b becomes a\"b.
		if (value == null) {
			return String.valueOf(value);
		}
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}
	
	private void addPro(){
		// The entered price in yuan is sent in cents, e.g. "25" becomes "2500" and "25.5" becomes
		// "2550".
		price=Tool.multiply(price);
		Gson gson = new Gson();
		String image = gson.toJson(imagePath);
		// The selected category id is passed as pcid and the note as pDetail, so the argument
		// order must match addProduct's parameters.
		addProduct(cid, sid, caid, type, title, price, des, note, time, tid, image);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSERTPRODUCT:
				String result = (String) msg.obj;
				bean = new Gson().fromJson(result, new TypeToken<CommonBean>() {}.getType());
				// On code "1" the screen closes. In every case the server message is shown. A
				// reply of -2 carries its own message text in msg.obj.
				if(bean.getCode().equals("1")){
					onBackPressed();
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:

				ToastUtils.showShort((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	

	public void initmPopupWindowView_photo() {

		// 获取自定义布局文件的视图
		customView = getLayoutInflater().inflate(R.layout.pop_photo_choice,
				null, false);

		// 创建PopupWindow实例,
		popupwindow = new PopupWindow(customView, LinearLayout.LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(R.dimen.hundredt), true);
		// 动画效果 从底部弹起
		popupwindow.setAnimationStyle(R.style.AnimationPhoto);
		// 初始化页面组件
		btn_take_photo = (Button) customView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) customView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) customView.findViewById(R.id.btn_cancel);

		// 取消按钮
		btn_cancel.setOnClickListener(this);
		// 从相册中选择
		btn_pick_photo.setOnClickListener(this);
		// 拍照
		btn_take_photo.setOnClickListener(this);

		// 设置PopupWindow弹出窗体的背景
		popupwindow.setBackgroundDrawable(new BitmapDrawable());

		popupwindow.setFocusable(true);

		// 设置PopupWindow可触摸
		popupwindow.setTouchable(true);

		// 点击外部区域可使PopupWindow dismiss
		popupwindow.setOutsideTouchable(true);

		popupwindow.update();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case POTOBTN_ID:
			// The add-photo button toggles the popup: a press while it is showing closes it, and
			// otherwise a new one opens at the bottom.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				// 拍照 button 的布局id为POTOBTN_ID
				initmPopupWindowView_photo();
				// 弹出位置
				popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			submit(cid, sid);
			break;
		case R.id.btn_take_photo:
			// 选择拍照图片存放地址
			try {
				// The photo file is named after the current time in the external storage root. hh
				// is the 12-hour hour, so 13:05:07 is written as 01-05-07. path keeps the name for
				// onActivityResult, which reads it under request code 1.
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd-hh-mm-ss");//格式化时间
				File imageFile = new File(Environment
						.getExternalStorageDirectory(), df.format(new Date())
						+ ".jpg");// 新建1个文件
				path = imageFile.getPath();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定图片存储位置
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(imageFile));
				// 启动意图
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_pick_photo:
			try {
				Intent intent = new Intent(AddStoreActivity.this,
						AlbumActivity.class);
				// 传入已选图片路径
				Bundle bundle = new Bundle();
				// The album receives the current paths without entries containing "default" and
				// returns a full list that replaces them, under request code 0.
				bundle.putStringArrayList("dataList",
						getIntentArrayList(bitmapPath));
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.left_in, R.anim.left_in);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;

		case R.id.btn_cancel:
			popupwindow.dismiss();
			break;
		}
	}

	/**
	 * ArrayList过滤掉含default字符
	 * 
	 * @param dataList
	 * @return
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList = new ArrayList<String>();
		// Keeps the order of the paths and drops any that contain the text default anywhere, for
		// example a path ending in default.png.
		for (String s : dataList) {
			if (!s.contains("default")) {
				tDataList.add(s);
			}
		}
		return tDataList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled camera or album, leave both lists
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				/* 选择相册 */
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				Bundle bundle = data.getExtras();
				ArrayList<String> tDataList = (ArrayList<String>) bundle
						.getSerializable("dataList");
				// 跳转页面后 清空之前添加的图片 避免图片重复
				if (tDataList != null) {
					// The returned list replaces the old one rather than being appended, so images
					// picked earlier and kept in the album are not added twice.
					bitmapPath.clear();
					bitmapPath.addAll(tDataList);
					bitmaps.clear();
					for (int i = 0; i < bitmapPath.size(); i++) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 8 divides width and height by 8, so a 4000x3000 photo
						// decodes as 500x375, one sixty-fourth of the pixels.
						options.inSampleSize = 8;// 图片大小压缩到1/8
						bitmap = BitmapFactory.decodeFile(bitmapPath.get(i),
								options);
						bitmaps.add(bitmap);
					}
				}
				movieLayout.setAdapter(imgAdapter, bitmapPath, 0);
				movieLayout.removeView(photoButton);
				movieLayout.addFootButton(photoButton, btn_lay);
			} else if (requestCode == 1) {
				/* 选择拍照 */

				try {
					// The rotation is read from the file before anything is written to it. The
					// downsampled bitmap is then turned by that angle and passed to Tool.saveImage
					// with the same path.
					int degree = Tool.readPictureDegree(path); // 获取图片旋转角度
					bitmapPath.add(path);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 8;// 图片大小压缩到1/8
					bitmap = BitmapFactory.decodeFile(path, options);
					// 旋转角度纠正
					bitmap = Tool.rotaingImageView(degree, bitmap);
					bitmaps.add(bitmap);
					movieLayout.setAdapter(imgAdapter, bitmapPath, 0);
					movieLayout.removeView(photoButton);
					movieLayout.addFootButton(photoButton, btn_lay);
					Tool.saveImage(bitmap, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
