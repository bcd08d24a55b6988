/*
 * Shows the details of one manually bound credit card and lets the user edit or delete it. The
 * card id, bank name and card number arrive as intent extras in preInit. initView builds the
 * title, the detail fields and a two-page ViewPager whose cursor image slides under the selected
 * tab label. Every onResume posts a signed detail request, and its success callback fills the
 * fields, bank logo and gradient header from a parsed CreditDetalsBean. The "more" icon offers an
 * edit action, which passes the last loaded bean to HandBindActivity, and a confirmed delete,
 * which posts a signed delete request and closes the screen.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.mine.bean.CreditDetalsBean;
import com.talranix.financebar.mine.fragment.EmptyFragment;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.HeaderViewPagerFragment;
import com.talranix.financebar.widget.UploadPicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillDetelHandActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pages served by ContentAdapter; index 0 is selected by tv_one and index 1 by tv_two, so the
     * add order matters.
     */
    public List<HeaderViewPagerFragment> fragments;
    private ViewPager viewPager;
    /**
     * Left margin in pixels that centres the cursor image under the first tab; computed in
     * initView from the screen and bitmap widths.
     */
    private int offset = 0;
    /**
     * Page the cursor currently sits under; onPageSelected reads it as the animation start before
     * overwriting it with the new position.
     */
    private int currIndex = 0;
    private int bmpWidth; // 动画图片宽度
    private TextView tv_one, tv_two, tv_bank_num, tv_acounts, tv_bill_days, tv_repays, tv_least_moneys, tv_leave_moneys, tv_this_moneys,tv_frees;
    private ImageView img_cursor, icon_back, icon_more, imag_bank;
    /**
     * Cursor travel in pixels for one tab width; two holds twice that.
     */
    private int one = 0;
    private int two = 0;
    private Context mContext = this;
    private RelativeLayout rl_first;
    /**
     * Stays null until a detail response succeeds; the edit action passes whatever is held here.
     */
    private CreditDetalsBean creditDetal;
    private String cardId, bankName, cardNum;

    private TextView tvvv;

    @Override
    public void preInit() {
        // Extras are read before delegating to the base preInit; cardId becomes the request id,
        // while bankName and cardNum feed only the title and the delete prompt.
        cardId = getIntent().getStringExtra("cardId");
        bankName = getIntent().getStringExtra("bankName");
        cardNum = getIntent().getStringExtra("cardNum");
        super.preInit();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_bill_detel_hand;
    }

    @Override
    public void initView() {
        rl_first = (RelativeLayout) findViewById(R.id.rl_first);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        // Plain concatenation with no separator; a missing extra shows as the text "null".
        tv_title.setText(bankName + cardNum);

        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
        tv_acounts = (TextView) findViewById(R.id.tv_acounts);
        tv_bill_days = (TextView) findViewById(R.id.tv_bill_days);
        tv_repays = (TextView) findViewById(R.id.tv_repays);
        tv_leave_moneys = (TextView) findViewById(R.id.tv_leave_moneys);
        tv_this_moneys = (TextView) findViewById(R.id.tv_this_moneys);
        tv_least_moneys = (TextView) findViewById(R.id.tv_least_moneys);
        tv_frees = (TextView) findViewById(R.id.tv_freestv);

        icon_more = (ImageView) findViewById(R.id.more_icon);
        // Made visible so the edit/delete menu can be opened.
        icon_more.setVisibility(View.VISIBLE);


        imag_bank = (ImageView) findViewById(R.id.imag_bank);

        fragments = new ArrayList<>();
        EmptyFragment thisMonthFragment = new EmptyFragment();
        EmptyFragment otherBillFragment = new EmptyFragment();
        fragments.add(thisMonthFragment);
        fragments.add(otherBillFragment);

        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_two.setOnClickListener(this);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_one.setOnClickListener(this);
        img_cursor = (ImageView) findViewById(R.id.img_cursor);
        viewPager = (ViewPager) findViewById(R.id.vpager);
        viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));

        // Only the bitmap's width is kept, for the cursor position math below.
        bmpWidth = BitmapFactory.decodeResource(getResources(),
                R.mipmap.yellow_line).getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Example: a 1080 px wide screen and a 120 px bitmap give tabs 540 px wide, so offset =
        // (540 - 120) / 2 = 210 and the cursor is centred in the left half.
        offset = (screenW / 2 - bmpWidth) / 2; // 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        img_cursor.setImageMatrix(matrix);// 设置动画初始位置
        // With the numbers above, one = 210 * 2 + 120 = 540, a full tab width, and two = 1080.
        one = offset * 2 + bmpWidth;// 移动一页的偏移量
        two = one * 2;// 移动两页的偏移量
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Animation animation = null;
                // Each case picks a start x from currIndex and an end x for the new page; with two
                // fragments only positions 0 and 1 arrive here.
                switch (position) {
                    case 0:
                        if (currIndex == 1) {
                            animation = new TranslateAnimation(one, 0, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, 0, 0, 0);
                        }
                        break;
                    case 1:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(offset, one, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, one, 0, 0);
                        }
                        break;
                    default:
                        break;
                }
                // Updated before the animation starts, so the next selection animates from this
                // page.
                currIndex = position;
                // Without fillAfter the cursor would snap back to its matrix position when the
                // animation ends, and the next start x would no longer match where it is drawn.
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                img_cursor.startAnimation(animation);

            }
        });
        // The cursor matrix already places the image under the first tab, so page 0 is selected to
        // match it.
        viewPager.setCurrentItem(0);
    }


    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
        icon_more.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        // The detail is reloaded on every resume, so values changed on the edit screen show on
        // return.
        getCardDetal();
        super.onResume();
    }

    /**
     * Shows the waiting indicator and sends a signed request for cardId; the indicator is closed
     * on error, on success, or at once when there is no network.
     */
    private void getCardDetal() {

        PackTools.ShowWaiting(this);
        String bankUrl = NetConfigs.CardDetalUrl + UserUtils.getCity(this);
        // 生成的 MD5效验码
        long time = (System.currentTimeMillis() / 1000);
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        //要传递的参数
        Map<String, String> params = new HashMap<>();
        // If building a parameter throws, the exception is only printed and the request still goes
        // out with the parameters put before the failure.
        try {
            // The signature is the MD5 of the seconds timestamp joined with the user key, cut to
            // the 16 characters at indexes 8 through 23; auth_tms sends the same timestamp.
            String auth_dsig = MD5Util.md5(time +
                    key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            // String concatenation turns a null cardId into the text "null".
            params.put("id", "" + cardId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("信用卡详情失败()", volleyError.toString());
                PackTools.closeWaiting();
                // Any VolleyError, not only a timeout, produces this same alert.
                PackTools.ShowAlert(getBaseContext(), "请求超时，请稍后重试");

            }

            @Override
            public void onSuccess(String response) {
                PackTools.closeWaiting();
                Log.e("信用卡详情成功()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    // Only the success code fills the view; any other code shows rs_msg, and if
                    // rs_msg is absent getString throws a JSONException that is printed below.
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        Gson gson = new Gson();
                        // The whole response object is mapped onto the bean, so the card fields
                        // are read from the top level of the response.
                        creditDetal = gson.fromJson(json.toString(), CreditDetalsBean.class);

                        tv_bank_num.setText(creditDetal.getBank_num());
                        tv_acounts.setText(creditDetal.getCard_limit());
                        tv_bill_days.setText(creditDetal.getStatement_date());
                        tv_frees.setText("" + creditDetal.getFree_interest_time());
                        tv_repays.setText(creditDetal.getRepayment_date());
                        tv_leave_moneys.setText(creditDetal.getTime_left_show());
                        tv_this_moneys.setText("" + creditDetal.getNew_balance());
                        // A zero minimum payment leaves the field's existing text unchanged; "" +
                        // turns the number into text rather than passing it to setText(int).
                        if (creditDetal.getMin_payment() != 0) {
                            tv_least_moneys.setText("" + creditDetal.getMin_payment());
                        }

                        // Glide shows the placeholder until the logo URL loads.
                        Glide.with(getBaseContext())
                                .load(creditDetal.getBank_img())
                                .placeholder(R.mipmap.cerdit_null)
                                .crossFade()
                                .into(imag_bank);

                        String startColor = creditDetal.getStart_bgcolor();
                        String endColor = creditDetal.getEnd_bgcolor();

                        // The gradient is applied only when both colours are non-empty.
                        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                        // IllegalArgumentException for other strings.
                        if (StringTools.isNotEmpty(startColor) && StringTools.isNotEmpty(endColor)) {

                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                    new int[]{
                                            Color.parseColor(startColor.trim()), //渐变的开始色彩
                                            Color.parseColor(endColor.trim())  //渐变的结束色彩
                                    });
                            // Replaces the header's background with the left-to-right gradient.
                            rl_first.setBackgroundDrawable(gradientDrawable);
                        }


                    } else {
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Without a network the request is never queued and the indicator closes without a
        // message.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.closeWaiting();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_one:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_two:
                viewPager.setCurrentItem(1);
                break;
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.more_icon:
                // The dialog's first option (edit) reports through takePhoto and its second
                // (delete) through pickPhoto.
                UploadPicDialog upload = new UploadPicDialog(this, "编辑账单", "删除账单");
                upload.show();
                upload.setChangeStageListener(new UploadPicDialog.ChangeStage() {
                    @Override
                    public void takePhoto() {
                        Intent intent = new Intent(BillDetelHandActivity.this, HandBindActivity.class);
                        // The edit screen receives the loaded bean together with isChanges = 1.
                        intent.putExtra("card", creditDetal);
                        intent.putExtra("isChanges", 1);
                        startActivity(intent);
                    }

                    @Override
                    public void pickPhoto() {
                        // Delete asks for confirmation first, naming the bank and the card number.
                        loginOutDialog("确定要删除" + bankName + "尾号为" + cardNum + "的信用卡吗？");
                    }
                });
                break;

        }
    }

    /**
     * OK dismisses the dialog, queues the delete request and closes this screen; cancel only
     * dismisses it.
     */
    private void loginOutDialog(String info) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setConfirmText(info, "确定", "取消");
        dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void ok() {
                dialog.dismiss();
                delateCredit();
                // finish runs right after the request is queued, so the result alert appears after
                // this screen has closed.
                finish();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the same signing recipe as getCardDetal and sends is_spider_statement "0", the value
     * BillsActivity checks before opening this screen.
     */
    private void delateCredit() {
        PackTools.ShowWaiting(this);
        String bankUrl = NetConfigs.DelateCardUrl + UserUtils.getCity(this);
        // 生成的 MD5效验码
        long time = (System.currentTimeMillis() / 1000);
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        //要传递的参数
        Map<String, String> params = new HashMap<>();
        try {
            String auth_dsig = MD5Util.md5(time +
                    key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            params.put("id", "" + cardId);
            params.put("is_spider_statement", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("删除失败()", volleyError.toString());
                PackTools.closeWaiting();

            }

            @Override
            public void onSuccess(String response) {
                PackTools.closeWaiting();
                Log.e("删除成功()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        // Success only shows an alert; the bills list reloads itself in
                        // BillsActivity.onResume.
                        PackTools.ShowAlert(getBaseContext(), "删除成功");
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
            PackTools.closeWaiting();
        }

    }

    /**
     * Fragment内容填充器
     */
    private class ContentAdapter extends FragmentPagerAdapter {

        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the pre-built fragment at that index instead of creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
