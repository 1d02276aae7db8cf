/*
 * Collects a new technician's details, an optional single photo and a start date, then creates the
 * technician on the server. On submit with no photo chosen, the form is validated and the insert
 * request is sent at once. With a photo, the form is validated, the first image is uploaded, and
 * the insert is sent only after the upload reply yields a file name. Pop-ups pick the photo and
 * the date, and other screens return the city and service type through onActivityResult. The
 * static path and bitmap lists are shared with the image adapter and are emptied in onDestroy.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.HSVAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.FileBean;
import com.dorvetix.cloudbutler.utils.CalendarUtil;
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

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * @note 描述：添加技师页面
 */
public class AddTechActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Static, so they outlive this instance and are visible to other classes. bitmapPath holds
     * file paths and bitmaps holds the decoded previews in the same order; onDestroy clears both.
     */
    public static ArrayList<String> bitmapPath = new ArrayList<String>();
    public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Both the request tag passed to HttpClientUtil.gsonRequest and the handler case that parses
     * the insert reply.
     */
    private final int INSERTTECHNICIAN = 1;
    private int imagesize = 300;
    private TextView title_tv;
    private Button other_btn, back_btn, submit_btn, btn_take_photo, btn_pick_photo, btn_cancel;
    private RadioGroup as_rg;
    private ClearEditText tname_cet, mobile_cet, iacard_cet, note_cet, job_cet;
    private TextView age_cet, hometown_tv, store_tv, type_tv, remark_cet;
    private HSVLayout movieLayout = null;
    private HSVAdapter imgAdapter = null;
    private Bitmap bitmap;
    /**
     * Form values copied from the views just before sending. sex starts at "1", matching the first
     * radio branch. hometown and type are filled only from screen results. imagePath stays null
     * until an upload reply supplies a file name.
     */
    private String name = "", mobile = "", note = "", idcard = "", age = "", title = "",
            hometown = "", store = "", type = "", sex = "1", remark = "", imagePath;//图片保存
    /**
     * Parsed reply of the photo upload; getData().getFileNameList() supplies the stored file name.
     */
    private CommonBean<FileBean> fileBean;
    /**
     * Parsed reply of the insert request; its code and message drive the handler.
     */
    private CommonBean bean;
    private String path;
    private View customView, convertView;
    private PopupWindow popupwindow, popupwindowd;
    /**
     * Fixed id given to the code-built add-photo button so onClick can tell it apart from the
     * layout's views.
     */
    private static final int POTOBTN_ID = 101;
    /* 加号按钮 */
    private Button photoButton;
    /* 加号按钮布局参数 */
    private LinearLayout.LayoutParams btn_lay;

    /**
     * Runs on the thread that created the activity, so the toasts and onBackPressed here touch the
     * UI safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                // A ready-made text in msg.obj is shown as it is.
                case -2:
                    ToastUtils.showShort((String) msg.obj);
                    break;
                // Shows the generic server error string; no payload is read.
                case -1:
                    ToastUtils.showShort(R.string.severice_err);
                    break;
                case INSERTTECHNICIAN:
                    String result = (String) msg.obj;
                    // The reply is parsed as a raw CommonBean, so only code and msg are used here.
                    bean = new Gson().fromJson(result,
                            new TypeToken<CommonBean>() {}.getType());
                    // Code "1" leaves the screen. The server message is still shown afterwards for
                    // both success and failure.
                    if (bean.getCode().equals("1")) {
                        onBackPressed();
                    }
                    ToastUtils.showShort(bean.getMsg());
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tech);
        movieLayout = (HSVLayout) findViewById(R.id.movieLayout);
        // The add-photo button is built in code, not inflated, so it gets the POTOBTN_ID id and is
        // placed as the footer after the images.
        photoButton = new Button(this);
        // Both sides come from the same dimension, so the button is square.
        int but_w = (int) getResources().getDimension(R.dimen.seventy);
        int but_h = (int) getResources().getDimension(R.dimen.seventy);

        btn_lay = new LinearLayout.LayoutParams(but_w,
                but_h);

        photoButton.setBackgroundResource(R.drawable.icon_add_image);
        photoButton.setId(POTOBTN_ID);
        movieLayout.addFootButton(photoButton, btn_lay);
        // The adapter receives the static bitmaps list, so clearing or filling that list changes
        // what it shows.
        imgAdapter = new HSVAdapter(this, bitmaps);
        photoButton.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        other_btn = (Button) findViewById(R.id.other_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
        as_rg = (RadioGroup) findViewById(R.id.as_rg);
        tname_cet = (ClearEditText) findViewById(R.id.tname_cet);
        mobile_cet = (ClearEditText) findViewById(R.id.mobile_cet);
        iacard_cet = (ClearEditText) findViewById(R.id.iacard_cet);
        note_cet = (ClearEditText) findViewById(R.id.note_cet);
        age_cet = (TextView) findViewById(R.id.age_cet);
        job_cet = (ClearEditText) findViewById(R.id.job_cet);
        remark_cet = (ClearEditText) findViewById(R.id.remark_cet);
        hometown_tv = (TextView) findViewById(R.id.hometown_tv);
        store_tv = (TextView) findViewById(R.id.store_tv);
        type_tv = (TextView) findViewById(R.id.type_tv);
        submit_btn = (Button) findViewById(R.id.submit_btn);

        other_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        hometown_tv.setOnClickListener(this);
        type_tv.setOnClickListener(this);
        age_cet.setOnClickListener(this);

        title_tv.setText(R.string.add_technician);
        back_btn.setText("");

        // Maps the checked radio button to the sex code sent to the server: man "1", woman "2",
        // anything else "0".
        as_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.man_rb) {
                    sex = "1";
                } else if (checkedId == R.id.woman_rb) {
                    sex = "2";
                } else {
                    sex = "0";
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Written on every resume, so this value is restored whenever the user returns from the
        // album or camera.
        MyApplication.IMG_INDEX = MyApplication.IMG_TECH;
        movieLayout.setAdapter(imgAdapter, bitmapPath, 0);
        // The button is taken out before it is added again, so the same view is not attached twice
        // and it stays after the images.
        movieLayout.removeView(photoButton);
        movieLayout.addFootButton(photoButton, btn_lay);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Resets a counter that is not declared in this class when the screen closes.
        imgNum = 0;
        // Recycles the last decoded bitmap. The loop below also recycles every bitmap in the
        // shared list, because they are static and would otherwise outlive the screen.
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
    
    /**
     * Sends the insert with the values already copied into the fields. type goes out as pidStr,
     * note as privilege, and address is always empty. imagePath is null when no upload has run.
     */
    private void submit()
    {
        addTechnician(cid, sid, caid,
                type, name, title, age, idcard, mobile,
                sex, hometown, imagePath,
                "", note, remark);
    }

    /** 转义JSON字符串值中的特殊字符 */
    private static String escapeJson(String value)
    {
        // A null value is returned unchanged rather than turned into an empty string.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a"b becomes a\"b, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void addTechnician(
            String cid, String sid, String caid, String pcid,
            String name, String title, String workingYears,
            String idCardNumber, String mobile, String sex, String nativePlace,
            String headimgurl, String address, String privilege,
            String remark)
    {
        // Builds the body by hand with each value quoted and escaped, prefixed by Constant.NORMAL.
        // Every field is sent as a JSON string, workingYears included.
        String json = Constant.NORMAL + "{\"cid\":\"" + escapeJson(cid) + "\",\"sid\":\"" + escapeJson(sid)
                + "\",\"caid\":\"" + escapeJson(caid) + "\",\"pidStr\":\"" + escapeJson(pcid)
                + "\",\"name\":\"" + escapeJson(name) + "\",\"title\":\"" + escapeJson(title)
                + "\",\"workingYears\":\"" + escapeJson(workingYears) + "\",\"idCardNumber\":\""
                + escapeJson(idCardNumber) + "\",\"mobile\":\"" + escapeJson(mobile) + "\",\"sex\":\"" + escapeJson(sex)
                + "\",\"nativePlace\":\"" + escapeJson(nativePlace) + "\",\"headimgurl\":\""
                + escapeJson(headimgurl) + "\",\"address\":\"" + escapeJson(address) + "\",\"privilege\":\""
                + escapeJson(privilege) + "\",\"remark\":\"" + escapeJson(remark) + "\"}}";

        // The reply comes back through mHandler under INSERTTECHNICIAN. The text passed here is
        // the progress message.
        HttpClientUtil.gsonRequest(this,
                Constant.INSERTTECHNICIAN, json,
                mHandler, "正在添加。。。", INSERTTECHNICIAN);
    }

    /**
     * The photo path runs the same checks as the no-photo branch in onClick, then uploads the
     * first image. The insert runs only from the upload callback, so the server file name is known
     * before the technician is created.
     */
    private void submit(String cid, String sid)
    {
        name = tname_cet.getText().toString();
        mobile = mobile_cet.getText().toString();
        age = age_cet.getText().toString();
        title = job_cet.getText().toString();
        store = store_tv.getText().toString();
        idcard = iacard_cet.getText().toString();
        note = note_cet.getText().toString();
        remark = remark_cet.getText().toString();

        // Checks run in order and only the first failure is shown. The name must not be empty, the
        // mobile must be non-empty and pass JudgeMobile, then sex, start date and service type are
        // checked.
        if (name.equals("")) {
            ToastUtils.showShort(getString(R.string.please_input) + getString(R.string.cname));
        } else if (mobile.equals("")) {
            ToastUtils.showShort(getString(R.string.input_member));
        } else if (!JudgeMobile(mobile)) {
            ToastUtils.showShort(getString(R.string.input_mobile_z));
        } else if (sex.equals("")) {
            ToastUtils.showShort(getString(R.string.please) + getString(R.string.sex));
        } else if (age.equals("") || age.contains("请")) {
            ToastUtils.showShort(getString(R.string.please) + getString(R.string.age_limit));
        } else if (type.equals("")) {
            ToastUtils.showShort(getString(R.string.please) + getString(R.string.service_type));
        } else {
            loadingDialog.setMessage("正在提交数据...");
            loadingDialog.dialogShow();
            // 上传头像
            RequestParams params = new RequestParams();
            // cid and sid go in the query string. uploadType "3" is the fixed upload kind for this
            // screen.
            params.addQueryStringParameter("cid", URLEncoder.encode(cid));
            params.addQueryStringParameter("sid", URLEncoder.encode(sid));
            params.addQueryStringParameter("uploadType", "3");
            // Only bitmapPath.get(0) is uploaded. With no path, the request carries no file part.
            if (bitmapPath.size() > 0) {
                try {
                    // A result above 5 from Tool.getFileSize stops the upload and closes the
                    // dialog before any request is made.
                    if (Tool.getFileSize(new File(bitmapPath.get(0))) > 5) {
                        loadingDialog.dismiss();
                        ToastUtils.showShort("图片大于5M，建议您上传小于5M的图片");
                        return;
                    } else {
                        params.addBodyParameter("form-data", new File(bitmapPath.get(0)));
                    }
                } catch (Exception e) {
                    // If the size check throws, the file is attached anyway, so a failed size
                    // check does not block the upload.
                    e.printStackTrace();
                    params.addBodyParameter("form-data", new File(bitmapPath.get(0)));
                }
            }

            // A new xUtils client is used for each submission, and the callbacks below keep the
            // shared loading dialog's text updated.
            HttpUtils http = new HttpUtils();
            Logger.getLogger().i("uploadfile="+Constant.HTTP + Constant.UPLOADFILE);
            http.send(HttpRequest.HttpMethod.POST,
                    Constant.HTTP + Constant.UPLOADFILE,
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onStart()
                        {
                            loadingDialog.setMessage("正在上传...");
                        }

                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading)
                        {
                            // isUploading is true while the request body is sent; false means the
                            // reply is being received.
                            if (isUploading) {
                                loadingDialog.setMessage("上传图片中... ");
                            } else {
                                loadingDialog.setMessage("上传图片成功!");
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo)
                        {
                            String result = responseInfo.result;
                            loadingDialog.setMessage(result);
                            Logger.getLogger().i(result);
                            // The upload reply is parsed with FileBean as the data type, so
                            // getFileNameList can be read.
                            fileBean = new Gson().fromJson(result,
                                    new TypeToken<CommonBean<FileBean>>() {}.getType());
                            // The dialog is dismissed in every case, and the technician insert is
                            // attempted only for code "1". The server message is shown in every case.
                            loadingDialog.dismiss();
                            if (fileBean.getCode().equals("1")) {
                                try {
                                    // Takes the first returned file name. A missing data object or
                                    // an empty list throws and lands in the catch, which asks for
                                    // a retry.
                                    imagePath = fileBean.getData()
                                            .getFileNameList().get(0);
                                    if (imagePath != null && !imagePath.equals("")) {
                                        submit();
                                    }
                                } catch (Exception e) {
                                    // No insert is sent in this case, and the server message below
                                    // is still shown.
                                    ToastUtils.showShort("图片上传失败了，请重新上传！");
                                }

                            }
                            ToastUtils.showShort(fileBean.getMsg());
                        }

                        @Override
                        public void onFailure(HttpException error, String msg)
                        {
                            // Shows the xUtils exception code next to the message, for example
                            // 404:Not Found.
                            loadingDialog.dismiss();
                            ToastUtils.showShort(error.getExceptionCode()
                                    + ":" + msg);
                        }
                    });
        }
    }

    /**
     * Builds a new photo-choice pop-up on each call and wires its three buttons back to this
     * activity's onClick. The focusable flag lets a tap outside close it.
     */
    public void initmPopupWindowView_photo() {
        // 获取自定义布局文件的视图
        customView = getLayoutInflater().inflate(R.layout.pop_photo_choice,
                null, false);

        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.hundredt), true);
        // 设置动画
        popupwindow.setAnimationStyle(R.style.AnimationPhoto);

        btn_take_photo = (Button) customView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) customView.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) customView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);

        // 点击其他地方消失
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        popupwindow.setFocusable(true);// 设置PopupWindow可获得焦点
        popupwindow.setTouchable(true);// 设置PopupWindow可触摸
        popupwindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        // Applies the changed touch and focus flags to the window.
        popupwindow.update();
    }

    @Override
    public void onClick(View v) {
        // Handles the page buttons, the add-photo button, the photo pop-up buttons and the picker
        // rows.
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            // With no photo chosen, the checks are repeated here and the insert is sent directly,
            // without any upload.
            case R.id.submit_btn:
                // 提交数据
                if (bitmapPath == null || bitmapPath.size() == 0) {
                    name = tname_cet.getText().toString();
                    mobile = mobile_cet.getText().toString();
                    age = age_cet.getText().toString();
                    title = job_cet.getText().toString();
                    store = store_tv.getText().toString();
                    idcard = iacard_cet.getText().toString();
                    note = note_cet.getText().toString();
                    remark = remark_cet.getText().toString();

                    if (name.equals("")) {

                        ToastUtils.showShort(getString(R.string.please_input) + getString(R.string.cname));
                    } else if (mobile.equals("")) {

                        ToastUtils.showShort(getString(R.string.input_member));
                    } else if (!JudgeMobile(mobile)) {

                        ToastUtils.showShort(getString(R.string.input_mobile_z));
                    } else if (sex.equals("")) {

                        ToastUtils.showShort(getString(R.string.please) + getString(R.string.sex));
                    } else if (age.equals("") || age.contains("请")) {

                        ToastUtils.showShort(getString(R.string.please) + getString(R.string.age_limit));
                    } else if (type.equals("")) {

                        ToastUtils.showShort(getString(R.string.please) + getString(R.string.service_type));
                    } else {
                        submit();
                    }
                } else {
                    // A photo is present, so validation and upload go through the two-argument
                    // submit.
                    submit(cid, sid);
                }
                break;
            case POTOBTN_ID:
                // At most one photo is allowed. With one path already chosen, a toast is shown
                // instead of the chooser.
                if (bitmapPath != null && bitmapPath.size() == 1) {
                    ToastUtils.showShort("亲！选一张照片就够了！");
                } else {
                    // Tapping the button while the chooser is showing closes it; otherwise a fresh
                    // chooser opens at the bottom.
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    } else {
                        initmPopupWindowView_photo();
                        popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            case R.id.age_cet:
                if (popupwindowd != null && popupwindowd.isShowing()) {
                    popupwindowd.dismiss();
                } else {
                    // The date pop-up is rebuilt on every opening, so its wheels always start at
                    // the current date.
                    initPopupWindow("起始工作日期");
                    popupwindowd.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.btn_take_photo:

                try {
                    // The capture file is named from the current time and saved in the external
                    // storage root.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
                    File imageFile = new File(Environment.getExternalStorageDirectory(),
                            df.format(new Date()) + ".jpg");
                    // The path is kept in a field because the camera returns no path; request code
                    // 1 reads it in onActivityResult.
                    path = imageFile.getPath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                    // Request code 1 marks the camera result.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;

            case R.id.btn_pick_photo:
                try {
                    Intent intent = new Intent(this, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    // Sends the current paths to the album with any entry containing "default"
                    // removed. FROM tells the album which screen called it.
                    bundle.putStringArrayList("dataList", getIntentArrayList(bitmapPath));
                    bundle.putString("FROM", "TECH");
                    intent.putExtras(bundle);
                    // Request code 0 marks the album result.
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.left_in, R.anim.left_in);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_cancel:
                // popupwindow is only created by the add-photo branch, which is the only way this
                // button appears.
                popupwindow.dismiss();
                break;
            case R.id.hometown_tv:
                // Request code 3 returns a city ID and NAME. The NAME extra here tells the city
                // screen which caller it serves.
                Intent i = new Intent(this, ChooseCityActivity.class);
                i.putExtra("NAME", "ADDTECH");
                startActivityForResult(i, 3);
                overridePendingTransition(R.anim.left_in, R.anim.left_in);
                break;
            case R.id.type_tv:
                // Request code 4 returns the chosen service PID and names. CLASSID is sent empty.
                Intent ts = new Intent(this, MyStoreTypeActivity.class);
                ts.putExtra("NAME", "ADDTECH");
                ts.putExtra("TITLE", "服务项目");
                ts.putExtra("CLASSID", "");
                startActivityForResult(ts, 4);
                overridePendingTransition(R.anim.left_in, R.anim.left_in);
                break;
        }

    }

    /**
     * Returns a new list holding only entries without the text "default", so the passed list is
     * not changed.
     */
    private ArrayList<String> getIntentArrayList(ArrayList<String> dataList)
    {
        ArrayList<String> tDataList = new ArrayList<String>();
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
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {// 从相册返回
                // The chooser may still be showing when the album returns, so it is closed here.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                @SuppressWarnings("unchecked")
                ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
                        .getSerializable("dataList");
                if (tDataList != null) {
                    // The album result replaces the chosen paths rather than adding to them, and
                    // the previews are rebuilt to match.
                    bitmapPath.clear();
                    bitmapPath.addAll(tDataList);
                    bitmaps.clear();
                    for (int i = 0; i < bitmapPath.size(); i++) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 4 decodes a quarter of each side, so a 4000x3000 photo
                        // becomes 1000x750.
                        options.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeFile(bitmapPath.get(i), options);
                        bitmaps.add(bitmap);
                    }
                }
                // The strip is refreshed even when the album returned no list, and the add-photo
                // button is moved back to the end.
                movieLayout.setAdapter(imgAdapter, bitmapPath, 0);
                movieLayout.removeView(photoButton);
                movieLayout.addFootButton(photoButton, btn_lay);
            }

            else if (requestCode == 1) {// 拍照返回
                try {
                    // The rotation is read from the file before the path is added, so the preview
                    // can be turned upright.
                    int degree = Tool.readPictureDegree(path);
                    // The camera path is added to the existing list, unlike the album case, which
                    // replaces it.
                    bitmapPath.add(path);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(path, options);
                    bitmap = Tool.rotaingImageView(degree, bitmap);
                    bitmaps.add(bitmap);
                    movieLayout.setAdapter(imgAdapter, bitmapPath, 0);
                    movieLayout.removeView(photoButton);
                    movieLayout.addFootButton(photoButton, btn_lay);
                    // The rotated preview is written back over the captured file, so the upload
                    // sends the upright, downsampled image.
                    Tool.saveImage(bitmap, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 3) {// 从城市返回
                // The city ID is sent as nativePlace; only the name is displayed.
                hometown = data.getStringExtra("ID");
                hometown_tv.setText(data.getStringExtra("NAME"));
            } else if (requestCode == 4) {// 从服务项目返回
                type = data.getStringExtra("PID");
                // Commas in the returned names become two spaces for display, so A,B shows as A
                // B. The PID stays as returned.
                type_tv.setText(data.getStringExtra("NAME").replace(",", "  "));
            }
        }

    }

    /**
     * 当前日期
     */
    private int mYear;
    /**
     * Filled by setCurDate. mMonth uses Calendar's zero-based month, which matches the month
     * wheel's zero-based item index.
     */
    private int mMonth;
    private int mDay;
    private WheelView year_wv;
    private WheelView date_wv;
    private WheelView month_wv;


    /**
     * Pads month and day to two digits, for example 9 becomes 09.
     */
    private DecimalFormat fo;

    /**
     * Must run before the wheels are set up, since their ranges and starting items use these
     * values.
     */
    private void setCurDate()
    {
        fo = new DecimalFormat("00");
        Calendar currentDate = Calendar.getInstance();
        mYear = currentDate.get(Calendar.YEAR);
        mMonth = currentDate.get(Calendar.MONTH);
        mDay = currentDate.get(Calendar.DATE);
    }

    /**
     * Callback received when the data is changed.
     */
    OnWheelChangedListener timeListener = new OnWheelChangedListener()
    {
        // Shows the raw zero-based item indexes only when the change did not come from a scroll,
        // for example 0 for the first month.
        public void onChanged(WheelView wheel, int oldValue, int newValue)
        {
            if (!timeScrolled) {
                timeChanged = true;
                ToastUtils.showShort(year_wv.getCurrentItem() + "-"
                        + month_wv.getCurrentItem() + "-" + date_wv.getCurrentItem());
                timeChanged = false;
            }
        }
    };

    /**
     * timeScrolled is true between the start and end of a wheel scroll, which holds back the
     * change toast during it.
     */
    private boolean timeChanged = false;
    private boolean timeScrolled = false;

    /**
     * Builds the date pop-up with year, month and day wheels set to the current date. Its confirm
     * button writes the chosen date into age_cet, and submit later sends that text as
     * workingYears.
     */
    public void initPopupWindow(String title)
    {

        // 获取自定义布局文件的视图
        convertView = getLayoutInflater().inflate(R.layout.dialog_date, null,
                false);

        // 创建PopupWindow实例
        popupwindowd = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.hundredt), true);
        // 设置动画
        popupwindowd.setAnimationStyle(R.style.AnimationPhoto);

        // Loads today's values and the formatter that the ranges and the confirm button rely on.
        setCurDate();
        Button submit;
        TextView title_tv;
        submit = (Button) convertView.findViewById(R.id.sure_btn);
        title_tv = (TextView) convertView.findViewById(R.id.title_tv);
        title_tv.setText(title);
        year_wv = (WheelView) convertView.findViewById(R.id.data);
        month_wv = (WheelView) convertView.findViewById(R.id.hour);
        date_wv = (WheelView) convertView.findViewById(R.id.mins);

        SimpleDateFormat mf = new SimpleDateFormat("yyyy-MM-dd");

        // year
        year_wv.setAdapter(new NumericWheelAdapter(1900, mYear, "%04d"));
        year_wv.setLabel("");
        year_wv.setCyclic(true);

        // month
        month_wv.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        month_wv.setLabel("");
        month_wv.setCyclic(true);
        // day
        date_wv.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        date_wv.setLabel("");
        date_wv.setCyclic(true);
        // Item indexes are offsets from each adapter's minimum, so the year is shifted by 1900 and
        // the day by 1.
        year_wv.setCurrentItem(mYear - 1900);
        month_wv.setCurrentItem(mMonth);
        date_wv.setCurrentItem(mDay - 1);

        // 选择器的监听
        year_wv.addChangingListener(timeListener);
        month_wv.addChangingListener(timeListener);
        date_wv.addChangingListener(timeListener);

        // scrolling listener
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener()
        {
            // Marks scrolling so that timeListener skips its toast while the wheel moves.
            public void onScrollingStarted(WheelView wheel)
            {
                timeScrolled = true;
            }


            // Ends the scrolling state so later changes report again. timeChanged ends up false.
            public void onScrollingFinished(WheelView wheel)
            {
                timeScrolled = false;
                timeChanged = true;
                try {
                    timeChanged = false;
                } catch (Exception e) {


                }
            }
        };
        // The same scroll listener is shared by all three wheels, so one flag covers whichever
        // wheel is moving.
        year_wv.addScrollingListener(scrolledListener);
        month_wv.addScrollingListener(scrolledListener);
        date_wv.addScrollingListener(scrolledListener);

        // Confirming closes the pop-up after writing the date. Closing it any other way leaves the
        // field as it was.
        submit.setOnClickListener(new OnClickListener()
        {

            public void onClick(View v)
            {
                // Wheel items are zero-based offsets from each adapter's minimum. Year item 5
                // gives 1905, month item 0 gives "01", and day item 8 gives "09". A day past the
                // chosen month's end, such as 02-31, gives the month's last day.
                String tString = (year_wv.getCurrentItem() + 1900) + "-"
                        + fo.format(month_wv.getCurrentItem() + 1) + "-"
                        + fo.format(Math.min(date_wv.getCurrentItem() + 1, new CalendarUtil()
                                .getLastDayOfMonth(year_wv.getCurrentItem() + 1900, month_wv.getCurrentItem() + 1)));
                age_cet.setText(tString);
                popupwindowd.dismiss();
            }
        });
        // 点击其他地方消失
        popupwindowd.setBackgroundDrawable(new BitmapDrawable());
        popupwindowd.setFocusable(true);// 设置PopupWindow可获得焦点
        popupwindowd.setTouchable(true);// 设置PopupWindow可触摸
        popupwindowd.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        popupwindowd.update();
    }
}
