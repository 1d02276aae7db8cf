/*
 * Shows a store's members and technicians as two lists sorted by pinyin, in two frames that a
 * radio group switches between, with one search box that filters whichever frame is on screen.
 * Each list is fetched through HttpClientUtil.gsonRequest, whose reply comes back to mHandler
 * under the request's what code. The handler parses the JSON into a CommonBean, gives each item
 * its sort letter, sorts the list and builds a new adapter. A list is loaded the first time its
 * tab is shown and loaded again in onResume once it exists. The FROM extra "RESERVATION" opens the
 * technician tab and returns the tapped technician to the caller, and "MEMBERCARD" makes the back
 * key also open the home screen.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.MemberAdapter;
import com.dorvetix.cloudbutler.adapter.TechAdapter;
import com.dorvetix.cloudbutler.amos.bean.AppTechnicianDetailBean;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.MemberBean;
import com.dorvetix.cloudbutler.amos.bean.TechnicianBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.sortlistview.CharacterParser;
import com.dorvetix.cloudbutler.view.sortlistview.PinyinMComparator;
import com.dorvetix.cloudbutler.view.sortlistview.PinyinTComparator;
import com.dorvetix.cloudbutler.view.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles clicks on the back and other buttons only; row taps and tab changes have their own
 * listeners set up in onCreate.
 */
public class MemberTechActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView title_tv;
    private Button other_btn, back_btn;
    private RadioGroup as_rg;
    private FrameLayout mem_fl, tech_fl;

    /**
     * Null until the first technician reply with code "1". Afterwards it holds the full sorted
     * list that filterData searches and that onResume checks to decide whether to reload.
     */
    private ArrayList<TechnicianBean.AppTechnicianList> technicianLists;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Null until a non-empty technician list has arrived, so the side bar listener and filterData
     * must cope with it being null.
     */
    private TechAdapter adapter;
    private EditText mClearEditText;
    private CharacterParser characterParser;
    private PinyinTComparator pinyinComparator;

    /**
     * Member counterpart of technicianLists: null until the first member reply with code "1", and
     * then the source list for filterDataM.
     */
    private ArrayList<MemberBean.AppHhyStoreMemberList> memberLists;
    private ListView sortListViewm;
    private SideBar sideBarm;
    private TextView dialogm;
    private MemberAdapter adapterm;
    private PinyinMComparator pinyinComparatorm;

    /**
     * Last parsed reply of each request type, overwritten every time mHandler handles that reply.
     */
    private CommonBean<TechnicianBean> bean;
    private CommonBean<AppTechnicianDetailBean> detailBean;
    private CommonBean<MemberBean> memberBean;
    /**
     * What codes passed to gsonRequest and matched again in mHandler. They must stay different
     * from each other and from -1 and -2, which the handler treats as failures.
     */
    private final int GETTECHNICIANLIST = 1;
    private final int GETTECHNICIANDETAILBYID = 2;
    private final int GETMEMBERLIST = 3;
    /**
     * Replaced at the end of onCreate by the intent extra, which can be null, so every check on it
     * tests for null first.
     */
    private String FROM = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_technician);
        title_tv = (TextView) findViewById(R.id.title_tv);
        other_btn = (Button) findViewById(R.id.other_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
        as_rg = (RadioGroup) findViewById(R.id.as_rg);
        tech_fl = (FrameLayout) findViewById(R.id.tech_fl);
        mem_fl = (FrameLayout) findViewById(R.id.mem_fl);

        other_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);

        title_tv.setText("会员&技师管理");
        back_btn.setText("");
        other_btn.setText(R.string.add_member);
        other_btn.setBackgroundResource(R.drawable.redi_btn_select);
        // mClearEditText is assigned below, before the setChecked call at the end of onCreate,
        // which is the first change this listener can see.
        as_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.member_rb) {
                    mClearEditText.setHint(R.string.input_member);
                    other_btn.setText(R.string.add_member);
                    mem_fl.setVisibility(View.VISIBLE);
                    tech_fl.setVisibility(View.GONE);

                    // A list that has already been loaded is not fetched again on a tab switch;
                    // onResume is what refreshes it.
                    if (memberLists == null || memberLists.size() == 0) {
                        getMemberList(cid, sid, caid);
                    }
                } else {
                    mClearEditText.setHint(R.string.input_technician);
                    other_btn.setText(R.string.add_technician);
                    mem_fl.setVisibility(View.GONE);
                    tech_fl.setVisibility(View.VISIBLE);

                    if (technicianLists == null || technicianLists.size() == 0) {
                        getTechnicianList(cid, sid, caid);
                    }
                }
            }
        });

        // 实例化汉字转拼音类
        mClearEditText = (EditText) findViewById(R.id.input_et);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinTComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                        // The adapter returns -1 when no item starts with the touched letter, and
                        // in that case, or before any list has come, the list is not scrolled.
                        if (position != -1) {
                            sortListView.setSelection(position);
                        }

                    }
                });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opened for a reservation, the tap ends this screen with RESULT_OK and the
                // technician's id and name as extras. Otherwise it opens that technician's
                // management screen. Either way getItem reads the adapter's current, possibly
                // filtered, list, so the position matches the visible row.
                if (FROM != null && !FROM.equals("") && FROM.equals("RESERVATION")) {
                    Intent result = new Intent();
                    result.putExtra("TID", ((TechnicianBean.AppTechnicianList) adapter.getItem(position)).getId());
                    result.putExtra("NAME", ((TechnicianBean.AppTechnicianList) adapter.getItem(position)).getName());
                    setResult(RESULT_OK, result);
                    finish();
                    overridePendingTransition(R.anim.right_out, R.anim.right_out);
                } else {
                    starActivity(TechManaActivity.class, "TID", ((TechnicianBean.AppTechnicianList) adapter.getItem(position)).getId());
                }
            }
        });

        // 会员列表的拼音排序比较器
        pinyinComparatorm = new PinyinMComparator();

        sideBarm = (SideBar) findViewById(R.id.sidrbarm);
        dialogm = (TextView) findViewById(R.id.dialogm);
        sortListViewm = (ListView) findViewById(R.id.country_lvcountrym);
        sideBarm.setTextView(dialogm);

        // 设置右侧触摸监听
        sideBarm.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        int position = adapterm == null ? -1 : adapterm.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            sortListViewm.setSelection(position);
                        }
                    }
                });

        sortListViewm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the management screen for the tapped member, passing its id as SMID. The
                // position refers to the adapter's current, possibly filtered, list.
                starActivity(MemberManaActivity.class, "SMID", ((MemberBean.AppHhyStoreMemberList) adapterm.getItem(position)).getId());
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                if (tech_fl.isShown()) {
                    // Only the visible list is filtered. Text typed before a tab switch is not
                    // applied to the other list until the text changes again.
                    filterData(s.toString());
                } else {
                    filterDataM(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Read after all listeners are in place, because setChecked below fires the radio group
        // listener, which uses the search box and the frames.
        FROM = getIntent().getStringExtra("FROM");
        if (FROM != null && !FROM.equals("") && FROM.equals("RESERVATION")) {
            mClearEditText.setHint(R.string.input_technician);
            other_btn.setText(R.string.add_technician);
            mem_fl.setVisibility(View.GONE);
            tech_fl.setVisibility(View.VISIBLE);
            ((RadioButton) findViewById(R.id.tech_rb)).setChecked(true);
            if (technicianLists == null || technicianLists.size() == 0) {
                getTechnicianList(cid, sid, caid);
            }
        } else {
            // Every other launch, including a missing FROM, starts on the member tab and loads
            // members at once.
            getMemberList(cid, sid, caid);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen first; only for MEMBERCARD is the home screen
        // then started in its place.
        if (FROM != null && FROM.equals("MEMBERCARD")) {
            starActivity(HomeActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the tab on screen is reloaded, and only if its list has loaded before. So the first
        // onResume after onCreate adds no request, while coming back from an add or edit screen
        // refreshes the data. A reply with no list leaves the field null, and no reload happens
        // until a list arrives.
        if (((RadioButton) findViewById(R.id.tech_rb)).isChecked()) {
            if (technicianLists != null) {
                getTechnicianList(cid, sid, caid);
            }
        } else {
            if (memberLists != null) {
                getMemberList(cid, sid, caid);
            }
        }
    }

    /**
     * 为ListView填充数据
     */
    private ArrayList<TechnicianBean.AppTechnicianList> filledData(
            ArrayList<TechnicianBean.AppTechnicianList> list) {

        // Sets each item's sort letter in place and returns the same list: the first character of
        // the name's pinyin, upper-cased. For example, pinyin "zhangsan" gives "Z", while a name
        // whose pinyin starts with a digit or a symbol gets "#".
        for (int i = 0; i < list.size(); i++) {
            TechnicianBean.AppTechnicianList sortModel = list.get(i);

            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(list.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
        }
        return list;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Empty text shows the whole list again, the same object as technicianLists. Any other
        // text builds a new list of matches, which stays empty while no list has been loaded.
        List<TechnicianBean.AppTechnicianList> filterDateList = new ArrayList<TechnicianBean.AppTechnicianList>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = technicianLists;
        } else if (technicianLists != null) {
            filterDateList.clear();
            for (TechnicianBean.AppTechnicianList sortModel : technicianLists) {
                String name = sortModel.getName();
                // A row matches when its name or mobile contains the text, or when the pinyin of its
                // name starts with the text. The match is case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || sortModel.getMobile().indexOf(filterStr) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        try {
            // The catch also covers the case where no technician list or adapter exists yet.
            // Typing before data arrives then changes nothing on screen.
            Collections.sort(filterDateList, pinyinComparator);
            adapter.updateListView(filterDateList);
        } catch (Exception e) {
        }

    }

    /**
     * 为ListView填充数据
     */
    private ArrayList<MemberBean.AppHhyStoreMemberList> filledDataM(
            ArrayList<MemberBean.AppHhyStoreMemberList> list) {

        // Same sort letter rule as filledData, applied to members: the pinyin initial upper-cased
        // if it is A to Z, otherwise "#".
        for (int i = 0; i < list.size(); i++) {
            MemberBean.AppHhyStoreMemberList sortModel = list.get(i);

            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(list.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
        }
        return list;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterDataM(String filterStr) {
        // Same steps as filterData, but over memberLists with the member comparator and adapterm.
        // An empty query restores the full member list.
        List<MemberBean.AppHhyStoreMemberList> filterDateList = new ArrayList<MemberBean.AppHhyStoreMemberList>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = memberLists;
        } else if (memberLists != null) {
            filterDateList.clear();
            for (MemberBean.AppHhyStoreMemberList sortModel : memberLists) {
                String name = sortModel.getName();
                // Matches by substring of the name or mobile, or by a pinyin prefix of the name,
                // case-sensitive. For example, "zh" matches a name whose pinyin is "zhangsan", but
                // "ZH" does not.
                if (name.indexOf(filterStr.toString()) != -1 || sortModel.getMobile().indexOf(filterStr) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        try {
            // As in filterData, a missing list or adapter ends in the empty catch, leaving the
            // list view as it was.
            Collections.sort(filterDateList, pinyinComparatorm);
            adapterm.updateListView(filterDateList);
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.other_btn:
                // The button's label, set by the tab listener and the RESERVATION branch, decides
                // which add screen opens. Any label other than add_member opens the technician
                // form.
                if (other_btn.getText().equals(getString(R.string.add_member))) {
                    starActivity(AddMemberActivity.class);
                } else {
                    starActivity(AddTechActivity.class);
                }
                break;
        }
    }

    /**
     * 查询门店所有技师信息
     */
    private void getTechnicianList(String cid, String sid, String caid) {
        // The body is Constant.NORMAL followed by an object, and the final two braces close both
        // that object and one opened in the prefix. For example, cid "7", sid "3" and caid "9"
        // append {"cid":"7","sid":"3","caid":"9"}}.
        String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\"" + ",\"sid\":\"" + sid + "\""
                + ",\"caid\":\"" + caid + "\"" + "}}";
        // The request runs asynchronously and shows the given progress text. Its reply is parsed
        // later in mHandler under GETTECHNICIANLIST, not here.
        HttpClientUtil.gsonRequest(this, Constant.GETTECHNICIANLIST, json, mHandler, "正在获取门店中技师列表。。。", GETTECHNICIANLIST);
    }

    /**
     * 查询门店所有技师详情
     */
    private void getTechnicianDetailById(String cid, String sid, String caid, String tid) {
        // Same body as the list request plus a tid field. The reply is handled under
        // GETTECHNICIANDETAILBYID.
        String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\"" + ",\"sid\":\"" + sid + "\""
                + ",\"caid\":\"" + caid + "\"" + ",\"tid\":\"" + tid + "\"" + "}}";
        HttpClientUtil.gsonRequest(this, Constant.GETTECHNICIANDETAILBYID, json, mHandler, "正在获取门店中技师详情。。。", GETTECHNICIANDETAILBYID);
    }

    /**
     * 会所查询所有门店会员
     */
    private void getMemberList(String cid, String sid, String caid) {
        String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\"" + ",\"sid\":\"" + sid + "\""
                + ",\"caid\":\"" + caid + "\"" + "}}";
        // The member list reply arrives in mHandler under GETMEMBERLIST, where memberLists and
        // adapterm are replaced.
        HttpClientUtil.gsonRequest(this, Constant.GETMEMBERLIST, json, mHandler, "正在获取门店会员列表。。。", GETMEMBERLIST);
    }

    /**
     * Created while the activity's fields are set up, so the handler is bound to the main thread's
     * looper and may touch views. Every case expects msg.obj to be a String.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETTECHNICIANLIST:
                    String result = (String) msg.obj;
                    bean = new Gson().fromJson(result, new TypeToken<CommonBean<TechnicianBean>>() {
                    }.getType());
                    // Code "1" replaces the cached list. A non-empty list is lettered, sorted and
                    // given a fresh adapter. An empty or missing list shows the "add a technician
                    // first" toast and breaks before the server message, and the old adapter stays
                    // in the view. Any other code shows only the server message and keeps the
                    // previous list.
                    if (bean.getCode().equals("1")) {
                        technicianLists = bean.getData().getAppTechnicianList();
                        if (technicianLists != null && technicianLists.size() != 0) {
                            // 根据a-z进行排序源数据
                            technicianLists = filledData(technicianLists);
                            Collections.sort(technicianLists, pinyinComparator);
                            adapter = new TechAdapter(MemberTechActivity.this, technicianLists);
                            sortListView.setAdapter(adapter);
                        } else {
                            ToastUtils.showShort("您还没有添加技师，请先添加！");
                            break;
                        }
                    }
                    ToastUtils.showShort(bean.getMsg());
                    break;
                case GETTECHNICIANDETAILBYID:
                    String resultd = (String) msg.obj;
                    detailBean = new Gson().fromJson(resultd, new TypeToken<CommonBean<AppTechnicianDetailBean>>() {
                    }.getType());
                    // Nothing is read from a successful detail reply; in every case only its
                    // message is shown.
                    if (detailBean.getCode().equals("1")) {

                    }
                    ToastUtils.showShort(detailBean.getMsg());
                    break;
                case GETMEMBERLIST:
                    String resultm = (String) msg.obj;
                    memberBean = new Gson().fromJson(resultm, new TypeToken<CommonBean<MemberBean>>() {
                    }.getType());
                    // Same flow as the technician case: code "1" rebuilds adapterm from the sorted
                    // members, an empty list gets its own toast instead of the server message, and
                    // other codes only show the message.
                    if (memberBean.getCode().equals("1")) {
                        memberLists = memberBean.getData().getAppHhyStoreMemberList();
                        if (memberLists != null && memberLists.size() != 0) {
                            // 根据a-z进行排序源数据
                            memberLists = filledDataM(memberLists);
                            Collections.sort(memberLists, pinyinComparatorm);
                            adapterm = new MemberAdapter(MemberTechActivity.this, memberLists);
                            sortListViewm.setAdapter(adapterm);
                        } else {
                            ToastUtils.showShort("您还没有添加会员，请先添加！");
                            break;
                        }
                    }
                    ToastUtils.showShort(memberBean.getMsg());
                    break;
                // The handler treats what -2 as a failure whose obj is the text to show, and -1 as
                // a failure reported with the severice_err string.
                case -2:
                    ToastUtils.showShort((String) msg.obj);
                    break;
                case -1:
                    ToastUtils.showShort(R.string.severice_err);
                    break;
            }
        }
    };
}
