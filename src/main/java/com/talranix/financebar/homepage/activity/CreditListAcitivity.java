/*
 * Shows a paged list of credit cards filtered by bank, theme, level and extra options, with a bank
 * info header above the list when one bank is chosen. Intent extras give the starting bank and
 * theme. initView wires the views and, for a known theme name, requests the first page. initData
 * loads the bank rows and then, one after the other, the extra option group and the theme and
 * level tags that fill the drop-downs. Every filter change writes into selectMap, bankselect or
 * feature_id and goes through addData or reFreshData, which reset paging and call getHotData.
 * getHotData joins the filters into one tag_ids string, signs the request, and on reply fills the
 * header, appends the page to creditBeans and decides whether more pages may load.
 */
package com.talranix.financebar.homepage.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.homepage.adapter.CreditListAdapter2;
import com.talranix.financebar.homepage.adapter.SpinnerItemBaseAdapter;
import com.talranix.financebar.homepage.bean.CreditBankBean;
import com.talranix.financebar.homepage.bean.CreditBean;
import com.talranix.financebar.homepage.bean.CreditSlectBean;
import com.talranix.financebar.homepage.bean.SelectBean;
import com.talranix.financebar.homepage.bean.TypeBean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.CustomDialog;
import com.talranix.financebar.widget.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名卡热推列表页
 */
public class CreditListAcitivity extends BaseActivity implements View.OnClickListener {
    private RefreshListView lrecycle_view;//名卡热推列表
    private ImageView icon_back;
    private View all_bank_rl;//所有银行
    private View theme_bank_rl;//主题银行
    private View leavl_bank_rl;//等级银行
    private View select_rl;//更多筛选
    private ImageView icon_all_bank;
    private ImageView icon_theme_bank;
    private ImageView icon_leavl_bank;
    private ImageView icon_select;
    private TextView tv_all_bank;
    private TextView tv_theme_bank;
    private TextView tv_select;//分类
    private TextView tv_leavl_bank;
    private View alphaView;
    private RelativeLayout lrecycle_layout;
    private RelativeLayout no_data_rl;
    /**
     * Footer shown once every page is loaded. It is static, so all instances of this activity
     * share it, and each run of initView replaces it.
     */
    private static View view_nomore;
    private CreditListAdapter2 adapter;//名卡热推适配器
    private String clickType = "";//点击类型
    private PopupWindow mPopu;//下拉框
    private ListView spinnerListView;
    /**
     * Rows of the bank drop-down. getBankData puts a "不限" row with no id first, followed only by
     * banks whose id is not "0".
     */
    private List<SelectBean> bankNames = new ArrayList<SelectBean>();
    /**
     * Theme rows, taken from the first tag group in getLabelData and placed after a "不限" row that
     * has no tag id.
     */
    private List<TypeBean> labelLists = new ArrayList<TypeBean>();
    /**
     * Level rows, taken from the fourth tag group in getLabelData and placed after the same kind
     * of "不限" row.
     */
    private List<TypeBean> levelLists = new ArrayList<TypeBean>();
    /**
     * Cards shown by the list. The adapter is built over this same list, so it must be changed in
     * place with clear and addAll and never reassigned.
     */
    private List<CreditBean> creditBeans = new ArrayList<CreditBean>();
    /**
     * Filter values that getHotData joins into tag_ids. "theme" and "level" hold single tag ids.
     * "select" holds the string form of a list of option ids, such as "[1, 3]".
     */
    private HashMap<String, String> selectMap = new HashMap<>();
    private String labelSelect = "";//主题id
    private String lecelSelect = "";//等级id
    /**
     * Page last requested. addData and reFreshData reset it to 1, and each load-more raises it by
     * one before the request.
     */
    private int pages = 1;//刷新加载数
    private String name = "";//卡类型
    private String bank = "";//银行名称
    /**
     * Sent as bank_id, and "0" is what the bank drop-down's "不限" row writes back. Being static, a
     * value set here carries over to the next instance until that instance's preInit overwrites it
     * with the bankid extra, which may be null.
     */
    private static String bankselect = "0";//银行Id
    /**
     * Cleared once the cards already shown reach the server count. After that, load-more only ends
     * the loading state and sends no request.
     */
    private Boolean isLoad = true;//是否允许加载数据
    private Parcelable state;//记录popup listView 滚动位置
    Animation mAppShowAction;//动画
    /**
     * Row last tapped in the shared drop-down. The handler uses it to read the selected item back
     * from whichever adapter is current.
     */
    private int bankLocation = 0;
    /**
     * Extra "其他排序" option group built by getMoreSlectData. getLabelData appends it last to
     * creditSelects, so it must be set before that call runs.
     */
    private CreditSlectBean credit;
    /**
     * Groups and options listed in the more-filters popup. Their isSelect flags keep the user's
     * choices between openings of the popup.
     */
    private List<CreditSlectBean> creditSelects = new ArrayList<CreditSlectBean>();
    private TextView credit_head_title, credit_head_info;
    private ImageView credit_head_img, img1, img2, img3, img4, img5;
    private TextView credit_phone_tv;
    private View credit_list_head_ll;
    private RelativeLayout credit_head_rll;
    private Context mContext = this;
    private CreditSelectAdapter creditSelectAdapter;
    private PopupWindow mPopupWindow;
    private View line1;
    /**
     * Set from the reply's count field only for page 1 and only when that page has at least one
     * item. It is compared with creditBeans.size() to end paging.
     */
    private int coutSum;//数据总数
    /**
     * Filled by the more-filters confirm button only when the selected option id is "1", "2" or
     * "3". It is sent as feature_id only when not empty.
     */
    private String feature_id;//特色分区
    /**
     * First number in the bank header's phone list, dialled by loginOutDialog. A later header with
     * no numbers leaves the old value in place.
     */
    String phoneNum;

    @Override
    public void preInit() {
        // Reads the starting filters from the launching intent. name picks the theme case in
        // initView, bankName labels the bank tab, and bankid becomes bankselect.
        super.preInit();
        Intent intent = getIntent();
        // initView switches on this string, and a switch on a null String throws
        // NullPointerException, so the name extra must be present.
        name = intent.getStringExtra("name");
        bank = intent.getStringExtra("bankName");
        bankselect = intent.getStringExtra("bankid");
    }

    @Override
    protected int getLayout() {
        // Layout holding the tab bar, the list area, the empty view and the divider line1 that all
        // popups hang from.
        return R.layout.activity_credit_list_acitivity;
    }

    @Override
    public void initView() {
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(getResources().getText(R.string.credit_list));
        lrecycle_view = (RefreshListView) findViewById(R.id.lrecycle_view);
        lrecycle_layout = (RelativeLayout) findViewById(R.id.lrecycle_layout);
        // The footer is inflated without a parent and kept hidden until paging reaches the end.
        view_nomore = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_nomore, null);
        view_nomore.setVisibility(View.GONE);
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
        // Slides its view down from one own height above its place to its place over 1000 ms.
        mAppShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mAppShowAction.setDuration(1000);
        all_bank_rl = findViewById(R.id.all_bank_rl);
        theme_bank_rl = findViewById(R.id.theme_bank_rl);
        leavl_bank_rl = findViewById(R.id.leavl_bank_rl);
        tv_all_bank = (TextView) findViewById(R.id.tv_all_bank);
        icon_all_bank = (ImageView) findViewById(R.id.icon_all_bank);
        tv_theme_bank = (TextView) findViewById(R.id.tv_theme_bank);
        icon_theme_bank = (ImageView) findViewById(R.id.icon_theme_bank);
        tv_leavl_bank = (TextView) findViewById(R.id.tv_leavl_bank);
        icon_leavl_bank = (ImageView) findViewById(R.id.icon_leavl_bank);
        select_rl = findViewById(R.id.select_rl);
        tv_select = (TextView) findViewById(R.id.tv_select);
        icon_select = (ImageView) findViewById(R.id.icon_select);
        alphaView = findViewById(R.id.view);
        line1 = findViewById(R.id.line1);
        all_bank_rl.setOnClickListener(this);
        theme_bank_rl.setOnClickListener(this);
        select_rl.setOnClickListener(this);
        leavl_bank_rl.setOnClickListener(this);
        // The adapter is given creditBeans itself, so later clear and addAll calls on that list
        // show up after notifyDataSetChanged.
        adapter = new CreditListAdapter2(this, creditBeans);
        lrecycle_view.setAdapter(adapter);
        lrecycle_view.onRefreshComplete(false);
        view_nomore.setVisibility(View.GONE);
        // The footer is attached once here. Every getHotData call removes it, and it is only added
        // back when the last page has been reached.
        lrecycle_view.addFooterView(view_nomore);
        // All four tabs start gray with no tab marked as chosen.
        tv_all_bank.setTextColor(getResources().getColor(R.color.tv_light_gray));
        tv_select.setTextColor(getResources().getColor(R.color.tv_light_gray));
        tv_theme_bank.setTextColor(getResources().getColor(R.color.tv_light_gray));
        tv_leavl_bank.setTextColor(getResources().getColor(R.color.tv_light_gray));
        icon_all_bank.setImageResource(R.mipmap.select_false);
        getLayoutInflater();
        // One ListView serves all three drop-downs. onClick swaps its adapter per tab and mPopu
        // wraps it, so initPopu has to run after this inflate.
        spinnerListView = (ListView) LayoutInflater.from(this).inflate(R.layout.spinner, null);
        // Bank header layout. It is inflated here but attached to the list only by getHotData,
        // when a non-empty bank_info comes back.
        credit_list_head_ll = LayoutInflater.from(this).inflate(R.layout.creadit_list_head_ll, null);
        credit_head_title = (TextView) credit_list_head_ll.findViewById(R.id.credit_head_title);
        credit_head_img = (ImageView) credit_list_head_ll.findViewById(R.id.credit_head_img);
        credit_head_info = (TextView) credit_list_head_ll.findViewById(R.id.credit_head_info);
        img1 = (ImageView) credit_list_head_ll.findViewById(R.id.img1);
        img2 = (ImageView) credit_list_head_ll.findViewById(R.id.img2);
        img3 = (ImageView) credit_list_head_ll.findViewById(R.id.img3);
        img4 = (ImageView) credit_list_head_ll.findViewById(R.id.img4);
        img5 = (ImageView) credit_list_head_ll.findViewById(R.id.img5);
        credit_phone_tv = (TextView) credit_list_head_ll.findViewById(R.id.credit_phone_tv);
        credit_head_rll = (RelativeLayout) credit_list_head_ll.findViewById(R.id.credit_head_rll);
        // A bank name from the intent labels the bank tab. The matching id is already in
        // bankselect from preInit.
        if (StringTools.isNotEmpty(bank)) {
            tv_all_bank.setText(bank);
        }
        // initPopu needs spinnerListView, which was inflated just above.
        initPopu();
        view_nomore.setVisibility(View.GONE);

        // Each known theme name maps to a fixed theme tag id. The id is stored as the only
        // selectMap entry, and then page 1 is requested. For example "旅游卡" sets theme to "0109"
        // and gives the theme tab the same text. Any name not listed makes no request here, and
        // the list stays empty until a filter is picked.
        switch (name) {
            case "大额取现":
                labelSelect = "0108";
                selectMap.clear();
                selectMap.put("theme", labelSelect);
                tv_theme_bank.setText("大额取现");
                // Clearing here and again in addData is harmless; either way page 1 starts from an
                // empty list.
                creditBeans.clear();
                addData();
                adapter.notifyDataSetChanged();
                break;
            case "旅游卡":
                // 旅游卡
                labelSelect = "0109";
                selectMap.clear();
                selectMap.put("theme", labelSelect);
                tv_theme_bank.setText("旅游卡");
                creditBeans.clear();
                addData();
                adapter.notifyDataSetChanged();
                break;
            case "商超卡":
                //商超卡
                labelSelect = "0107";
                tv_theme_bank.setText("商超卡");
                selectMap.clear();
                selectMap.put("theme", labelSelect);
                creditBeans.clear();
                addData();
                adapter.notifyDataSetChanged();
                break;
            case "女性卡":
                //女性卡
                labelSelect = "0111";
                tv_theme_bank.setText("女性卡");
                creditBeans.clear();
                selectMap.clear();
                selectMap.put("theme", labelSelect);
                addData();
                adapter.notifyDataSetChanged();
                break;
            case "车主卡":
                //车主卡
                labelSelect = "0110";
                selectMap.clear();
                selectMap.put("theme", labelSelect);
                tv_theme_bank.setText("车主卡");
                creditBeans.clear();
                addData();
                adapter.notifyDataSetChanged();
                break;
            case "商旅卡":
                //商旅卡
                labelSelect = "0106";
                tv_theme_bank.setText("商旅卡");
                selectMap.clear();
                selectMap.put("theme", labelSelect);
                creditBeans.clear();
                addData();
                adapter.notifyDataSetChanged();
                break;
            case "美食卡":
                //美食卡
                labelSelect = "0113";
                selectMap.clear();
                selectMap.put("theme", labelSelect);
                tv_theme_bank.setText("美食卡");
                creditBeans.clear();
                addData();
                adapter.notifyDataSetChanged();
                break;
            case "联名卡":
                //联名卡
                labelSelect = "0102";
                selectMap.clear();
                selectMap.put("theme", labelSelect);
                tv_theme_bank.setText("联名卡");
                creditBeans.clear();
                addData();
                adapter.notifyDataSetChanged();
                break;
            case "航空卡":
                //航空卡
                labelSelect = "0104";
                tv_theme_bank.setText("航空卡");
                selectMap.clear();
                selectMap.put("theme", labelSelect);
                creditBeans.clear();
                addData();
                adapter.notifyDataSetChanged();
                break;
            // An empty theme still goes into selectMap. With no other filter, getHotData joins it
            // to an empty tag_ids string.
            case "主题":
                // 所有主题
                labelSelect = "";
                tv_theme_bank.setText("所有主题");
                selectMap.clear();
                selectMap.put("theme", labelSelect);
                creditBeans.clear();
                addData();
                adapter.notifyDataSetChanged();
                break;
        }
        // Rows map directly to creditBeans by position, and positions outside that list are
        // ignored. The chosen card's id is passed to the detail screen, and an analytics event is
        // logged.
        lrecycle_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position < 0 || position >= creditBeans.size()) {
                    return;
                }
                CreditBean creditBean = creditBeans.get(position);
                Intent intent = new Intent(getBaseContext(), CreditDetailActivity.class);
                intent.putExtra("cardId", creditBean.getCard_id());
                startActivity(intent);
                MobclickAgent.onEvent(CreditListAcitivity.this, "10011");//名卡热推信用卡点击
            }
        });
        // Saves the drop-down scroll position whenever its scroll state changes, so onClick can
        // reapply it after swapping adapters.
        spinnerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                state = spinnerListView.onSaveInstanceState();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Handles a row tap in whichever drop-down is open. clickType, set by onClick, says
        // whether the row is a bank, a theme or a level; "grade", or any other value, falls to the
        // level branch. An empty id means the "不限" row was tapped, which clears that filter and
        // reloads. Any other id is stored, and reFreshData copies the row text into the tab title
        // and reloads.
        spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view_nomore.setVisibility(View.GONE);
                bankLocation = position;
                view.setVisibility(View.GONE);
                if ("bank".equals(clickType)) {
                    // position indexes bankNames directly, because the bank adapter is built over
                    // that same list in onClick.
                    bankselect = bankNames.get(position).getBank_id();
                    SelectBean selectBean = (SelectBean) spinnerListView.getAdapter().getItem(bankLocation);
                    // Only one bank row is marked: every color flag is reset to 0 and then the
                    // tapped row is set to 1.
                    for (int i = 0; i < bankNames.size(); i++) {
                        bankNames.get(i).setColor(0);
                    }
                    selectBean.setColor(1);
                    adapter.notifyDataSetChanged();
                    // The "不限" bank row has no id, so the filter falls back to "0" and the tab
                    // shows "全部银行". This path reloads through addData, which resets pages but,
                    // unlike reFreshData, leaves coutSum, isLoad and the empty view as they were.
                    if (TextUtils.isEmpty(bankselect)) {
                        bankselect = "0";
                        tv_all_bank.setText("全部银行");
                        mPopu.dismiss();
                        addData();
                        adapter.notifyDataSetChanged();
                    } else {
                        reFreshData(tv_all_bank, view.findViewById(R.id.tv_item_pop));
                    }
                    // The tab just used turns blue with a filled icon, and the other two tabs go
                    // back to gray.
                    tv_all_bank.setTextColor(getResources().getColor(R.color.text_light_blue));
                    tv_theme_bank.setTextColor(getResources().getColor(R.color.tv_light_gray));
                    tv_leavl_bank.setTextColor(getResources().getColor(R.color.tv_light_gray));
                    icon_all_bank.setImageResource(R.mipmap.select_true);
                    icon_theme_bank.setImageResource(R.mipmap.select_false);
                    icon_leavl_bank.setImageResource(R.mipmap.select_false);
                    // This local hides the name field within the branch. An analytics event is
                    // sent only when the bank name equals one of the listed string resources, and
                    // other banks send none.
                    String name = selectBean.getBank_name();
                    if (name.equals(getString(R.string.bank_jt))) {
                        MobclickAgent.onEvent(mContext, "10024");
                    } else if (name.equals(getString(R.string.bank_gd))) {
                        MobclickAgent.onEvent(mContext, "10025");
                    } else if (name.equals(getString(R.string.bank_zx))) {
                        MobclickAgent.onEvent(mContext, "10026");
                    } else if (name.equals(getString(R.string.bank_zhaos))) {
                        MobclickAgent.onEvent(mContext, "10027");
                    } else if (name.equals(getString(R.string.bank_pa))) {
                        MobclickAgent.onEvent(mContext, "10028");
                    } else if (name.equals(getString(R.string.bank_zhes))) {
                        MobclickAgent.onEvent(mContext, "10029");
                    } else if (name.equals(getString(R.string.bank_xy))) {
                        MobclickAgent.onEvent(mContext, "10030");
                    } else if (name.equals(getString(R.string.bank_pf))) {
                        MobclickAgent.onEvent(mContext, "10031");
                    } else if (name.equals(getString(R.string.bank_ms))) {
                        MobclickAgent.onEvent(mContext, "10032");
                    } else if (name.equals(getString(R.string.bank_gz))) {
                        MobclickAgent.onEvent(mContext, "10033");
                    }
                } else if ("theme".equals(clickType)) {
                    // The theme id goes into selectMap under "theme", so the next getHotData puts
                    // it into tag_ids. The bank and level filters stay as they are.
                    labelSelect = labelLists.get(position).getTag_id();
                    TypeBean typeBean = (TypeBean) spinnerListView.getAdapter().getItem(bankLocation);
                    for (int i = 0; i < labelLists.size(); i++) {
                        labelLists.get(i).setColor(0);
                    }
                    typeBean.setColor(1);
                    // The "不限" theme row has no tag id, so theme becomes an empty string rather
                    // than being removed from selectMap, and the tab reads "所有主题".
                    if (TextUtils.isEmpty(labelSelect)) {
                        labelSelect = "";
                        selectMap.put("theme", labelSelect);
                        mPopu.dismiss();
                        addData();
                        adapter.notifyDataSetChanged();
                        tv_theme_bank.setText("所有主题");
                    } else {
                        selectMap.put("theme", labelSelect);
                        reFreshData(tv_theme_bank, view.findViewById(R.id.tv_item_pop));
                    }
                    tv_all_bank.setTextColor(getResources().getColor(R.color.tv_light_gray));
                    tv_theme_bank.setTextColor(getResources().getColor(R.color.text_light_blue));
                    tv_leavl_bank.setTextColor(getResources().getColor(R.color.tv_light_gray));
                    icon_all_bank.setImageResource(R.mipmap.select_false);
                    icon_theme_bank.setImageResource(R.mipmap.select_true);
                    icon_leavl_bank.setImageResource(R.mipmap.select_false);
                    // A theme analytics event is sent only for names matching one of the listed
                    // string resources.
                    String name = typeBean.getTag_name();
                    if (name.equals(getString(R.string.credit_hot_bz))) {
                        MobclickAgent.onEvent(mContext, "10012");
                    } else if (name.equals(getString(R.string.credit_hot_lm))) {
                        MobclickAgent.onEvent(mContext, "10013");
                    } else if (name.equals(getString(R.string.credit_hot_ms))) {
                        MobclickAgent.onEvent(mContext, "10023");
                    } else if (name.equals(getString(R.string.credit_hot_zt))) {
                        MobclickAgent.onEvent(mContext, "10014");
                    } else if (name.equals(getString(R.string.credit_hot_hk))) {
                        MobclickAgent.onEvent(mContext, "10015");
                    } else if (name.equals(getString(R.string.credit_hot_cz))) {
                        MobclickAgent.onEvent(mContext, "10016");
                    } else if (name.equals(getString(R.string.credit_hot_sl))) {
                        MobclickAgent.onEvent(mContext, "10017");
                    } else if (name.equals(getString(R.string.credit_hot_sc))) {
                        MobclickAgent.onEvent(mContext, "10018");
                    } else if (name.equals(getString(R.string.credit_hot_de))) {
                        MobclickAgent.onEvent(mContext, "10019");
                    } else if (name.equals(getString(R.string.credit_hot_ly))) {
                        MobclickAgent.onEvent(mContext, "10020");
                    } else if (name.equals(getString(R.string.credit_hot_nx))) {
                        MobclickAgent.onEvent(mContext, "10021");
                    } else if (name.equals(getString(R.string.credit_hot_ct))) {
                        MobclickAgent.onEvent(mContext, "10022");
                    }
                } else {
                    // The level id goes under "level". The "不限" row writes an empty string there
                    // and resets the tab text to "等级".
                    lecelSelect = levelLists.get(position).getTag_id();
                    TypeBean typeBean = (TypeBean) spinnerListView.getAdapter().getItem(bankLocation);
                    for (int i = 0; i < levelLists.size(); i++) {
                        levelLists.get(i).setColor(0);
                    }
                    typeBean.setColor(1);
                    if (TextUtils.isEmpty(lecelSelect)) {
                        lecelSelect = "";
                        selectMap.put("level", lecelSelect);
                        tv_leavl_bank.setText("等级");
                        mPopu.dismiss();
                        addData();
                        adapter.notifyDataSetChanged();
                    } else {
                        selectMap.put("level", lecelSelect);
                        reFreshData(tv_leavl_bank, view.findViewById(R.id.tv_item_pop));
                    }
                    tv_all_bank.setTextColor(getResources().getColor(R.color.tv_light_gray));
                    tv_theme_bank.setTextColor(getResources().getColor(R.color.tv_light_gray));
                    tv_leavl_bank.setTextColor(getResources().getColor(R.color.text_light_blue));
                    icon_all_bank.setImageResource(R.mipmap.select_false);
                    icon_theme_bank.setImageResource(R.mipmap.select_false);
                    icon_leavl_bank.setImageResource(R.mipmap.select_true);
                }
            }
        });
        // Pull-to-refresh does nothing here, and only load-more requests data. Each load-more asks
        // for the next page while isLoad holds; otherwise it just ends the loading state.
        lrecycle_view.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (isLoad) {
                    pages = pages + 1;
                    getHotData(selectMap, pages);
                } else {
                    lrecycle_view.onRefreshComplete(true);
                }
            }
        });
    }

    /**
     * 重新获取数据
     */
    protected void reFreshData(TextView tv_title_item, View view) {
        // view must be the TextView of the tapped row, and its text becomes the tab title. The
        // method closes the drop-down, resets pages and coutSum, hides the empty view and reloads
        // page 1 through addData. Because isLoad is set to true, paging can resume even after an
        // earlier query reached its end.
        TextView iv_item = (TextView) view;
        tv_title_item.setText(iv_item.getText());
        mPopu.dismiss();
        coutSum = 0;
        pages = 1;
        no_data_rl.setVisibility(View.GONE);
        addData();
        isLoad = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * 更多筛选弹框
     */
    private void showPopupWindow() {
        // Builds a new more-filters popup on every call, 460 dp high and listing creditSelects
        // through a new CreditSelectAdapter. Reset clears every option flag without reloading.
        // Confirm gathers the selected option ids into selectMap["select"], sets feature_id,
        // reloads from page 1 and closes the popup.
        View contain = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_select_credit, null);
        ListView popupView = (ListView) contain.findViewById(R.id.select_listview);
        View select_reset_tv = contain.findViewById(R.id.select_reset_tv);
        View select_sure_tv = contain.findViewById(R.id.select_sure_tv);
        mPopupWindow = new PopupWindow(contain, ViewGroup.LayoutParams.MATCH_PARENT, PackTools.dip2px(getBaseContext(), 460.0f), true);
        mPopupWindow.setBackgroundDrawable(
                getResources().getDrawable(R.drawable.popu_bg));
        mPopupWindow.setAnimationStyle(R.style.PopupAnimations);
        creditSelectAdapter = new CreditSelectAdapter(getBaseContext());
        popupView.setAdapter(creditSelectAdapter);
        creditSelectAdapter.updateData(creditSelects);
        // Dismissing the popup, by confirm or by an outside tap, hides the dim overlay that
        // onClick showed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                alphaView.setVisibility(View.INVISIBLE);
            }
        });
        select_reset_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset only clears the flags shown in the popup. The filters already sent stay in
                // selectMap until confirm is pressed.
                for (int i = 0; i < creditSelects.size(); i++) {
                    List<CreditSlectBean.OptionsBean> list = creditSelects.get(i).getOptions();
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).setIsSelect(false);
                    }
                }
                creditSelectAdapter.notifyDataSetChanged();
            }
        });
        select_sure_tv.setOnClickListener(new View.OnClickListener() {
            List mList = new ArrayList();

            @Override
            public void onClick(View view) {
                // feature_id ends as the id of the last selected option scanned: "1", "2" or "3"
                // keep their value, and any other id empties it. For example, with options 2 then
                // 5 selected, feature_id becomes "" and the list holds 2 and 5.
                feature_id = "";
                for (int i = 0; i < creditSelects.size(); i++) {
                    List<CreditSlectBean.OptionsBean> list = creditSelects.get(i).getOptions();
                    for (int j = 0; j < list.size(); j++) {
                        CreditSlectBean.OptionsBean optionsBean = list.get(j);
                        if (optionsBean.isSelect()) {
                            mList.add(optionsBean.getTag_id());
                            switch (optionsBean.getTag_id()) {
                                case "1":
                                    feature_id = "1";
                                    break;
                                case "2":
                                    feature_id = "2";
                                    break;
                                case "3":
                                    feature_id = "3";
                                    break;
                                default:
                                    feature_id = "";
                            }
                        }
                    }
                }
                // The list is stored in its string form, such as "[2, 5]". getHotData later strips
                // the brackets and spaces from it.
                selectMap.put("select", mList + "");
                creditBeans.clear();
                addData();
                adapter.notifyDataSetChanged();
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Anchored under line1 with no offset, in the same place as the drop-downs.
        mPopupWindow.showAsDropDown(line1, 0, 0);
    }

    private void initPopu() {
        // The single drop-down popup: full width, 220 dp high, focusable, and wrapping
        // spinnerListView. Dismissing it hides the dim overlay alphaView.
        mPopu = new PopupWindow(spinnerListView, ViewGroup.LayoutParams.MATCH_PARENT, StringTools.dipToPixels(getBaseContext(), 220.0f), true);
        mPopu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popu_bg));
        mPopu.setAnimationStyle(R.style.PopupAnimations);
        mPopu.setOutsideTouchable(true);
        mPopu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                alphaView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Starts a fresh query: it empties creditBeans, sets pages back to 1 and requests page 1 with
     * the current selectMap. Unlike reFreshData, it leaves coutSum and isLoad untouched.
     */
    private void addData() {
        if (creditBeans != null && creditBeans.size() > 0) {
            creditBeans.clear();
        }
        pages = 1;
        getHotData(selectMap, 1);
    }


    @Override
    public void initListener() {
        /*****返回****/
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        // Each tab sets clickType, builds a new adapter over its own list, reapplies the saved
        // scroll state, opens the shared drop-down under line1 and shows the dim overlay. The bank
        // adapter is built with true and the theme and level adapters with false. The more-filters
        // tab clears clickType and opens its own popup instead.
        switch (view.getId()) {
            case R.id.all_bank_rl:
                no_data_rl.setVisibility(View.GONE);
                clickType = "bank";
                SpinnerItemBaseAdapter adapter = new SpinnerItemBaseAdapter(this, bankNames, true);
                // The scroll state is read from the current adapter just before the swap and
                // applied to the new one, so all three lists share one position.
                state = spinnerListView.onSaveInstanceState();
                spinnerListView.setAdapter(adapter);
                if (state != null)
                    spinnerListView.onRestoreInstanceState(state);
                mPopu.showAsDropDown(line1, 0, 0);
                alphaView.setVisibility(View.VISIBLE);
                break;
            case R.id.theme_bank_rl:
                no_data_rl.setVisibility(View.GONE);
                clickType = "theme";
                SpinnerItemBaseAdapter adapter1 = new SpinnerItemBaseAdapter(this, labelLists, false);
                state = spinnerListView.onSaveInstanceState();
                spinnerListView.setAdapter(adapter1);
                if (state != null)
                    spinnerListView.onRestoreInstanceState(state);
                mPopu.showAsDropDown(line1, 0, 0);
                alphaView.setVisibility(View.VISIBLE);
                break;
            case R.id.leavl_bank_rl:
                no_data_rl.setVisibility(View.GONE);
                clickType = "grade";
                SpinnerItemBaseAdapter adapter2 = new SpinnerItemBaseAdapter(this, levelLists, false);
                state = spinnerListView.onSaveInstanceState();
                spinnerListView.setAdapter(adapter2);
                if (state != null)
                    spinnerListView.onRestoreInstanceState(state);
                mPopu.showAsDropDown(line1, 0, 0);
                alphaView.setVisibility(View.VISIBLE);
                break;
            case R.id.select_rl:
                no_data_rl.setVisibility(View.GONE);
                clickType = "";
                showPopupWindow();
                alphaView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initData() {
        // Loads the bank rows and, through getMoreSlectData, the option groups and tags. No card
        // request is made here; cards are requested only from initView's theme switch and from
        // filter changes.
        getBankData();
        getMoreSlectData();
    }

    private void getHotData(HashMap<String, String> map, final int page) {
        // Requests one page of cards for the current filters. For a new query, page must be 1,
        // because the total count and the empty view are only updated for page 1. The footer is
        // taken off and a waiting indicator is shown until the reply, the error or the offline
        // check closes it.
        no_data_rl.setVisibility(View.GONE);
        view_nomore.setVisibility(View.GONE);
        lrecycle_view.removeFooterView(view_nomore);
        PackTools.ShowWaiting(this, true);
        String two = map.get("select");
        // Filters are joined in a fixed order: theme, level, select. A missing key (null) is
        // skipped, but an empty string still takes a slot.
        String[] jibStr = new String[]{map.get("theme"), map.get("level"), map.get("select")};
        StringBuilder sdb = new StringBuilder();
        for (String memTemp : jibStr) {
            if (memTemp != null) {
                if (sdb.length() > 0) {
                    sdb.append(",").append(memTemp);
                } else {
                    sdb.append(memTemp);
                }
            }
        }
        // For example, theme "0108", level "" and select "[1, 3]" join to "0108,,[1, 3]", and
        // after stripping they become "0108,,1,3".
        String aaa = sdb.toString();
        aaa = aaa.replace("[", "");
        aaa = aaa.replace("]", "");
        aaa = aaa.replaceAll(" ", "");
        final String type = aaa.toString();
        Log.e("typessssss", aaa.toString());
        final List<CreditBean> listCreditBean = new ArrayList<CreditBean>();
        String bankUrl = NetConfigs.HotCreditUrl + UserUtils.getCity(this);
        // Requests are signed with the current Unix time in seconds. auth_dsig is characters 8
        // through 23 of MD5Util.md5 of that time followed by the user key, and auth_tms carries
        // the same time.
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            String auth_dsig = MD5Util.md5((time) + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            params.put("page", page + "");
            params.put("bank_id", bankselect);
            // Ten cards per page. The end of paging is found by the count field, not by a short
            // page.
            params.put("page_size", "10");
            params.put("online", "1");
            params.put("tag_ids", type);
            if (feature_id != null && feature_id.length() > 0) {
                params.put("feature_id", feature_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback closes the waiting indicator on both paths. On error it only ends the
        // loading state and leaves the list as it was.
        OnVolleyResponseListener responseListener = new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                PackTools.closeWaiting();
                lrecycle_view.onRefreshComplete(true);
            }

            @Override
            public void onSuccess(final String response) {
                try {
                    final JSONObject json = new JSONObject(response);
                    Log.d("嘻嘻", json.toString());
                    // A non-success rs_code shows rs_msg and leaves the list and header unchanged.
                    int code = json.optInt("rs_code");
                    Log.d("rs_code", code + "");
                    PackTools.closeWaiting();
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        Log.d("成功之后数据", json.optString("count") + "--------");
                        // count must parse as an integer. A count below 1 hides the bank header
                        // and shows the empty view.
                        if (Integer.valueOf(json.optString("count")) < 1) {
                            // A header count other than 1 is taken to mean credit_list_head_ll is
                            // attached, so it is removed; a count of exactly 1 means it is not.
                            if (lrecycle_view.getHeaderViewsCount() != 1) {
                                lrecycle_view.removeHeaderView(credit_list_head_ll);
                            }
                            credit_list_head_ll.setVisibility(View.GONE);
                            no_data_rl.setVisibility(View.VISIBLE);
                        } else {
                            credit_list_head_ll.setVisibility(View.VISIBLE);
                            no_data_rl.setVisibility(View.GONE);
                        }
                        Log.d("bankselect", bankselect + "--------");
                        // An empty bank_info object takes the bank header off the list. A
                        // non-empty one adds it back if it is not attached yet.
                        if (json.getJSONObject("bank_info").toString().equals("{}")) {
                            if (lrecycle_view.getHeaderViewsCount() != 1) {
                                lrecycle_view.removeHeaderView(credit_list_head_ll);
                            }
                        } else {
                            if (lrecycle_view.getHeaderViewsCount() == 1) {
                                lrecycle_view.addHeaderView(credit_list_head_ll);
                            }
                        }
                        // Header filling and all changes to creditBeans and the paging state
                        // happen inside runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final Gson gsons = new Gson();
                                    // bank_info is mapped with Gson, and the header is filled only
                                    // when it carries a bank name.
                                    final CreditBankBean creditBankBean = gsons.fromJson(json.getJSONObject("bank_info").toString(), CreditBankBean.class);
                                    if (StringTools.isNotEmpty(creditBankBean.getBank_name())) {
                                        String startColor = creditBankBean.getStart_bgcolor();
                                        String endColor = creditBankBean.getEnd_bgcolor();
                                        // Both colors must be in a form Color.parseColor accepts,
                                        // such as "#RRGGBB", or it throws
                                        // IllegalArgumentException. With both present, the header
                                        // gets a left-to-right gradient.
                                        if (StringTools.isNotEmpty(startColor) && StringTools.isNotEmpty(endColor)) {
                                            Log.e("color", startColor + "------" + endColor + "");
                                            int start = Color.parseColor(startColor.trim());
                                            int end = Color.parseColor(endColor.trim());
                                            GradientDrawable gradientDrawable = new GradientDrawable(
                                                    GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
                                            credit_head_rll.setBackgroundDrawable(gradientDrawable);
                                        }
                                        credit_head_title.setText(creditBankBean.getBank_name());
                                        // The bank image loads with a placeholder and a
                                        // cross-fade. bank_img and desc must be present, since
                                        // toString is called on them.
                                        Glide.with(getBaseContext())
                                                .load(creditBankBean.getBank_img().toString())
                                                .placeholder(R.mipmap.cerdit_null)
                                                .crossFade()
                                                .into(credit_head_img);
                                        credit_head_info.setText(creditBankBean.getDesc().toString());
                                        if (creditBankBean.getBank_tel_list() != null && creditBankBean.getBank_tel_list().size() > 0) {
                                            phoneNum = creditBankBean.getBank_tel_list().get(0).getTel();
                                        }
                                        // The phone text opens the call confirmation only when the
                                        // bank has at least one number. The dialog shows that
                                        // first number, which is also the one phoneNum holds.
                                        credit_phone_tv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                //拨号
                                                if (creditBankBean.getBank_tel_list() != null && creditBankBean.getBank_tel_list().size() > 0) {
                                                    loginOutDialog("确定拨打" + creditBankBean.getBank_tel_list().get(0).getTel());
                                                }
                                            }
                                        });
                                        // sugest must parse as an integer. Values 1 to 5 light
                                        // that many of the five star images, and any other value
                                        // leaves them as they were. For example, 3 lights img1 to
                                        // img3 and clears img4 and img5.
                                        int size = Integer.parseInt(creditBankBean.getSugest());
                                        Log.e("个数", size + "");
                                        switch (size) {
                                            case 1:
                                                img1.setImageResource(R.mipmap.ratingbar_select);
                                                img2.setImageResource(R.mipmap.rattingbar_unselect);
                                                img3.setImageResource(R.mipmap.rattingbar_unselect);
                                                img4.setImageResource(R.mipmap.rattingbar_unselect);
                                                img5.setImageResource(R.mipmap.rattingbar_unselect);
                                                break;
                                            case 2:
                                                img1.setImageResource(R.mipmap.ratingbar_select);
                                                img2.setImageResource(R.mipmap.ratingbar_select);
                                                img3.setImageResource(R.mipmap.rattingbar_unselect);
                                                img4.setImageResource(R.mipmap.rattingbar_unselect);
                                                img5.setImageResource(R.mipmap.rattingbar_unselect);
                                                break;
                                            case 3:
                                                img1.setImageResource(R.mipmap.ratingbar_select);
                                                img2.setImageResource(R.mipmap.ratingbar_select);
                                                img3.setImageResource(R.mipmap.ratingbar_select);
                                                img4.setImageResource(R.mipmap.rattingbar_unselect);
                                                img5.setImageResource(R.mipmap.rattingbar_unselect);
                                                break;
                                            case 4:
                                                img1.setImageResource(R.mipmap.ratingbar_select);
                                                img2.setImageResource(R.mipmap.ratingbar_select);
                                                img3.setImageResource(R.mipmap.ratingbar_select);
                                                img4.setImageResource(R.mipmap.ratingbar_select);
                                                img5.setImageResource(R.mipmap.rattingbar_unselect);
                                                break;
                                            case 5:
                                                img1.setImageResource(R.mipmap.ratingbar_select);
                                                img2.setImageResource(R.mipmap.ratingbar_select);
                                                img3.setImageResource(R.mipmap.ratingbar_select);
                                                img4.setImageResource(R.mipmap.ratingbar_select);
                                                img5.setImageResource(R.mipmap.ratingbar_select);
                                                break;
                                        }
                                    }
                                    // Each item becomes a CreditBean in listCreditBean, which is
                                    // kept apart from creditBeans until the end test below decides
                                    // whether to add it.
                                    JSONArray arr = json.getJSONArray("items");
                                    for (int i = 0; i < arr.length(); i++) {
                                        Gson gson = new Gson();
                                        CreditBean creditBean = gson.fromJson(arr.get(i).toString(), CreditBean.class);
                                        listCreditBean.add(creditBean);
                                        if (page == 1) {
                                            coutSum = Integer.valueOf(json.optString("count"));
                                        }
                                        Log.e("list", listCreditBean.size() + "");
                                    }
                                    // On page 1, the empty view follows whether this page had any
                                    // items.
                                    if (page == 1) {
                                        if (listCreditBean.size() != 0) {
                                            no_data_rl.setVisibility(View.GONE);
                                        } else {
                                            no_data_rl.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    Log.e("集合大小", creditBeans.size() + "");
                                    // The end test compares the cards shown before this page with
                                    // the total, so the page that finds them equal is not added.
                                    // For example, with count 25, pages 1 to 3 add 10, 10 and 5
                                    // cards; page 4 sees 25 equal 25, stops paging and shows the
                                    // no-more footer.
                                    if (creditBeans.size() == coutSum) {
                                        Log.e("集合大小___", listCreditBean.size() + "");
                                        isLoad = false;
                                        lrecycle_view.setIsLoadingMore(false);
                                        lrecycle_view.onRefreshComplete(true);
                                        if (page > 1) {
                                            // When paging ends on page 2 with a known item height,
                                            // the footer is shown only if the cards outnumber the
                                            // rows that fit. For example, a 1200 px area and 200
                                            // px rows fit 6, so 10 cards show the footer. With an
                                            // item height of 0, the else branch shows it directly.
                                            if (page == 2 && adapter.getItemHeight() > 0) {
                                                int count = lrecycle_layout.getHeight() / adapter.getItemHeight();
                                                if (creditBeans.size() > count) {
                                                    lrecycle_view.addFooterView(view_nomore);
                                                    view_nomore.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                lrecycle_view.addFooterView(view_nomore);
                                                view_nomore.setVisibility(View.VISIBLE);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        // Otherwise the page is appended and paging stays open for
                                        // the next load-more.
                                        isLoad = true;
                                        creditBeans.addAll(listCreditBean);
                                        adapter.notifyDataSetChanged();
                                        lrecycle_view.onRefreshComplete(false);
                                        view_nomore.setVisibility(View.GONE);
                                    }
                                    Log.e("信用卡获取展示----------", creditBeans.size() + creditBeans.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // labelSelect is emptied after every successful reply. selectMap
                                // keeps its theme entry, so later requests still filter by it.
                                labelSelect = "";
                                PackTools.closeWaiting();
                            }
                        });
                    } else {
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Class stringClass = String.class;
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, stringClass, responseListener);
        // The request is only queued when the network is up. Otherwise a message is shown and the
        // waiting indicator is closed.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
            PackTools.closeWaiting();
        }

    }

    public void getMoreSlectData() {
        // Fetches the extra sort options and wraps them as one "其他排序" group in credit. Only on
        // success does it call getLabelData, so the tag groups always load after credit is ready.
        // Its signing parameters follow the same scheme as getHotData.
        String bankUrl = NetConfigs.MoreSelectUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            String auth_dsig = MD5Util.md5((time) + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", "" + UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("更多标签失败", volleyError.toString());
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("更多标签成功", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    PackTools.closeWaiting();
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        credit = new CreditSlectBean();
                        credit.setTag_name("其他排序");
                        List<CreditSlectBean.OptionsBean> listOptions = new ArrayList<CreditSlectBean.OptionsBean>();
                        JSONArray jsonArr = json.getJSONArray("items");
                        // Each item's name and id become one option. The id later feeds both
                        // feature_id and the select filter.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            CreditSlectBean.OptionsBean op = new CreditSlectBean.OptionsBean();
                            JSONObject obj = (JSONObject) jsonArr.get(i);
                            op.setTag_name(obj.getString("name"));
                            op.setTag_id(obj.getString("id"));
                            listOptions.add(op);
                        }
                        credit.setOptions(listOptions);
                        // getLabelData appends credit to creditSelects, so it has to run after
                        // credit is set.
                        getLabelData();
                    } else {
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
            PackTools.closeWaiting();
        }
    }

    public void getLabelData() {
        // listss and lists collect the theme and level rows. They are final so that the reply
        // callback can fill them.
        final List<TypeBean> listss = new ArrayList<TypeBean>();
        final List<TypeBean> lists = new ArrayList<TypeBean>();
        // Fetches the tag groups. The reply's items array must hold at least four groups: group 0
        // supplies the theme rows and group 3 the level rows, whatever the exclusions below.
        String bankUrl = NetConfigs.BankTagtUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            String auth_dsig = MD5Util.md5((time) + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", "" + UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("银行列表()", volleyError.toString());
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("标签()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    PackTools.closeWaiting();
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        List<CreditSlectBean> ll = new ArrayList<CreditSlectBean>();
                        JSONArray arr = json.getJSONArray("items");
                        for (int i = 0; i < arr.length(); i++) {
                            Gson gson = new Gson();
                            CreditSlectBean aa = gson.fromJson(arr.get(i).toString(), CreditSlectBean.class);
                            // Groups with tag id "01", "04", "07" or "10" are kept out of the
                            // more-filters popup. The rest are added in reply order, with credit
                            // last.
                            if (!StringTools.equals("01", aa.getTag_id()) && !StringTools.equals("04", aa.getTag_id()) && !StringTools.equals("07", aa.getTag_id()) && !StringTools.equals("10", aa.getTag_id())) {
                                ll.add(aa);
                            }
                        }
                        ll.add(credit);
                        creditSelects.addAll(ll);
                        // Theme and level rows are read straight from the raw JSON options, so
                        // they include groups excluded from the popup above.
                        JSONArray arrss = ((JSONObject) arr.get(0)).getJSONArray("options");
                        for (int i = 0; i < arrss.length(); i++) {
                            TypeBean typeBean = new TypeBean();
                            JSONObject o = (JSONObject) arrss.get(i);
                            typeBean.setTag_id(o.getString("tag_id"));
                            typeBean.setTag_name(o.getString("tag_name"));
                            listss.add(typeBean);
                        }
                        JSONArray arrLevel = ((JSONObject) arr.get(3)).getJSONArray("options");
                        for (int i = 0; i < arrLevel.length(); i++) {
                            TypeBean typeBean = new TypeBean();
                            JSONObject o = (JSONObject) arrLevel.get(i);
                            typeBean.setTag_id(o.getString("tag_id"));
                            typeBean.setTag_name(o.getString("tag_name"));
                            lists.add(typeBean);
                        }
                        // A single "不限" row with no tag id goes first in both the theme and the
                        // level list. Picking it gives an empty id, which the drop-down handler
                        // treats as clearing that filter.
                        TypeBean typeBean = new TypeBean();
                        typeBean.setTag_name("不限");
                        labelLists.add(0, typeBean);
                        labelLists.addAll(listss);
                        levelLists.add(0, typeBean);
                        levelLists.addAll(lists);
                    } else {
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
            PackTools.closeWaiting();
        }
    }

    public void getBankData() {
        // Loads the bank rows; list is final so the reply callback can fill it. The signing
        // parameters match getHotData.
        final List<SelectBean> list = new ArrayList<>();
        String bankUrl = NetConfigs.HotBankUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            String auth_dsig = MD5Util.md5((time) + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", "" + UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("银行列表()", volleyError.toString());
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("银行列表()", response);
                try {
                    final JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    PackTools.closeWaiting();
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Rows with bank id "0" are dropped. The "不限" row added below
                                    // keeps its id unset, and the bank drop-down turns that empty
                                    // id into "0".
                                    JSONArray arr = json.getJSONArray("items");
                                    for (int i = 0; i < arr.length(); i++) {
                                        SelectBean selectBean = new SelectBean();
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        selectBean.setBank_id(obj.getString("bank_id"));
                                        selectBean.setBank_name(obj.getString("bank_name").toString());
                                        if (!StringTools.equals("0", selectBean.getBank_id())) {
                                            list.add(selectBean);
                                        }
                                    }
                                    SelectBean selectBean = new SelectBean();
                                    selectBean.setBank_name("不限");
                                    // "不限" is inserted at index 0 before the banks are appended,
                                    // so it is always the first row of the bank drop-down.
                                    bankNames.add(0, selectBean);
                                    bankNames.addAll(list);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
            PackTools.closeWaiting();
        }
    }

    /**
     * 拨打电话确认弹出框
     */
    private void loginOutDialog(String info) {

        // Asks before dialing phoneNum. On confirm, from API 23 the call needs CALL_PHONE to be
        // granted, and a denied result offers a dialog that opens system settings. Below API 23
        // the call starts at once and an analytics event is logged.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setConfirmText(info, "确定", "取消");
        dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void ok() {
                dialog.dismiss();
                //检查拨打电话权限
                if (Build.VERSION.SDK_INT >= 23) {
                    // 0 is PermissionChecker.PERMISSION_GRANTED and -1 is PERMISSION_DENIED. Any
                    // other result, such as PERMISSION_DENIED_APP_OP, does nothing.
                    if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == 0) {
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which is why the permission check comes first.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    } else if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == -1) {
                        new CustomDialog(mContext, "请在“设置”中开放拨打电话权限"
                                , "去设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转到系统设置页面
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        }, "取消");
                    }
                } else {//API level 小于 23 时无需运行时权限
                    // This path places the call without any runtime check, because such checks
                    // only apply from API 23.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                    startActivity(intent);
                    MobclickAgent.onEvent(CreditListAcitivity.this, "10035");
                }
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }

}
