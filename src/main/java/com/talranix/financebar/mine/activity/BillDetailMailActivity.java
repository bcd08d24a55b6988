/*
 * Shows one bound credit card's details. The card passed in the intent fills a coloured header,
 * and a two-page pager below holds a this-month fragment and an other-bills fragment, with an
 * underline cursor that slides between the tabs. Three signed POST requests follow one
 * parameter-building pattern: getOwnCardAgain reloads the header figures on every resume and after
 * an update, reflashData asks the server to update the statement, and delateCard removes the card
 * and closes the screen. The more icon opens a two-choice dialog that leads either to an update or
 * to a confirmation before delete. One update reply can send the user on to MailBindActivity with
 * fields saved from that reply.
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
import android.support.v4.content.LocalBroadcastManager;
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
import com.talranix.financebar.mine.bean.BindCreditBean;
import com.talranix.financebar.mine.bean.TMonthBills;
import com.talranix.financebar.mine.fragment.OtherBillFragment;
import com.talranix.financebar.mine.fragment.ThisMonthFragment;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.LogUtil;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.HeaderViewPager;
import com.talranix.financebar.widget.HeaderViewPagerFragment;
import com.talranix.financebar.widget.UploadPicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡详情
 */
public class BillDetailMailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This activity itself, handed to the fragments, the requests and UserUtils wherever a Context
     * is needed.
     */
    private Context mContext = BillDetailMailActivity.this;
    private ImageView icon_back,imag_bank;
    private TextView tv_frees, tv_repays, tv_one, tv_two,tv_bank_num,tv_acounts,
            tv_bill_days,tv_leave_moneys,tv_this_moneys,tv_least_moneys;
    private RelativeLayout rl_first;
    private ImageView img_cursor ;// 动画图片
    private HeaderViewPager scrollableLayout;
    private ViewPager viewPager;
    /**
     * Page order is fixed: index 0 is the this-month fragment and index 1 the other-bills
     * fragment. The adapter, the page listener and the two tab clicks all index into this list.
     */
    public List<HeaderViewPagerFragment> fragments;
    private String bankName,bankNum;
    /**
     * Card supplied by the caller. It seeds the header, gives the id for every request, and gives
     * the name and number for the delete prompt.
     */
    private BindCreditBean bindCreditBean;
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int one = 0;// 单个水平动画位移
    /**
     * Twice one, the cursor shift across two tab widths.
     */
    private int two = 0;
    private int bmpWidth;// 动画图片宽度
    private ImageView do_image;//更多
    /**
     * Filled from an update reply whose rs_code is 9101, then passed as extras to
     * MailBindActivity.
     */
    private String id,type,username;

    @Override
    public void preInit() {
        // Requires a Serializable "bindCreditBean" extra. The name and number read here must be
        // set before initView builds the title.
        bindCreditBean = (BindCreditBean) getIntent().getSerializableExtra("bindCreditBean");
        bankName = bindCreditBean.getBank_name();
        bankNum = bindCreditBean.getBank_num();
        super.preInit();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bill_detal;
    }

    @Override
    public void initView() {
        TextView tv_title= (TextView) findViewById(R.id.title_tv);
        // Name and number are joined directly, with no separator.
        tv_title.setText(bankName+bankNum);
        rl_first= (RelativeLayout) findViewById(R.id.rl_first);
        tv_frees= (TextView) findViewById(R.id.tv_freestv);
        tv_bank_num= (TextView) findViewById(R.id.tv_bank_num);
        tv_bank_num.setText(bindCreditBean.getBank_num());
        tv_acounts= (TextView) findViewById(R.id.tv_acounts);
        tv_acounts.setText(bindCreditBean.getCard_limit());
        tv_bill_days= (TextView) findViewById(R.id.tv_bill_days);
        tv_bill_days.setText(bindCreditBean.getStatement_date());
        tv_repays= (TextView) findViewById(R.id.tv_repays);
        tv_repays.setText(bindCreditBean.getRepayment_date());
        imag_bank= (ImageView) findViewById(R.id.imag_bank);
        // Concatenating with an empty string turns the value into text whatever its type.
        tv_frees.setText(""+bindCreditBean.getFree_interest_time());

        tv_leave_moneys= (TextView) findViewById(R.id.tv_leave_moneys);
        tv_leave_moneys.setText(bindCreditBean.getTime_left_show());

        tv_this_moneys= (TextView) findViewById(R.id.tv_this_moneys);
        tv_this_moneys.setText(bindCreditBean.getNew_balance());

        tv_least_moneys= (TextView) findViewById(R.id.tv_least_moneys);
        tv_least_moneys.setText(bindCreditBean.getMin_payment());



        // The placeholder shows until the bank image loads, then the image cross-fades in.
        Glide.with(getBaseContext()).load(bindCreditBean.getBank_img())
                .placeholder(R.mipmap.cerdit_null)
                .crossFade().into(imag_bank);


        String start_bgcolor=bindCreditBean.getStart_bgcolor();
        String end_bgcolor=bindCreditBean.getEnd_bgcolor();
        // The gradient is applied only when both colours are non-empty; otherwise the layout's own
        // background stays.
        if (StringTools.isNotEmpty(start_bgcolor)&&StringTools.isNotEmpty(end_bgcolor)){
            // Trimmed because Color.parseColor needs a leading '#' or a known colour name and
            // throws IllegalArgumentException on anything else.
            GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{Color.parseColor(start_bgcolor.trim()),Color.parseColor(end_bgcolor.trim())});
            rl_first.setBackgroundDrawable(gd1);
        }

        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        do_image= (ImageView) findViewById(R.id.more_icon);

        do_image.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        // Both fragments get the card id and this context through their constructors.
        ThisMonthFragment tb = new ThisMonthFragment(bindCreditBean.getId(),mContext);
        OtherBillFragment ob = new OtherBillFragment(bindCreditBean.getId(),mContext);

        fragments.add(tb);
        fragments.add(ob);




        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_two.setOnClickListener(this);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_one.setOnClickListener(this);
        img_cursor = (ImageView) findViewById(R.id.img_cursor);

        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        viewPager = (ViewPager) findViewById(R.id.vpager);
        ContentAdapter adapter = new ContentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // The underline bitmap is decoded only to read its width.
        bmpWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.yellow_line).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the cursor under the first half-screen tab. For example, screen 1080 and bitmap
        // 100 give offset (540 - 100) / 2 = 220.
        offset = (screenW / 2 - bmpWidth) / 2;
        // imgageview设置平移，使下划线平移到初始位置（平移一个offset）
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        img_cursor.setImageMatrix(matrix);// 设置动画初始位置
        // Continuing the example: one = 220 * 2 + 100 = 540, which is one tab width, and two =
        // 1080.
        one = offset * 2 + bmpWidth;// 移动一页的偏移量,比如1->2,或者2->3
        two = one * 2;

        // Sets the scroll target for page 0 up front, since the listener below only reacts to page
        // selections.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the header layout's scroll target on the fragment of the page now shown.
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));

                Animation animation = null;
                // Each TranslateAnimation runs from where the cursor sits to where it should end.
                // currIndex still holds the previous page here, so it may only be updated after
                // the switch.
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

                }
                currIndex = position;
                // fillAfter leaves the cursor at its end position after the 300 ms slide instead
                // of letting it snap back.
                animation.setFillAfter(true);
                animation.setDuration(300);
                img_cursor.startAnimation(animation);
            }
        });
        // Starts on the this-month tab, where the cursor matrix already points.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
        do_image.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including the first launch, so the header
        // figures are reloaded after any other screen closes.
        getOwnCardAgain();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
                // Offers two labelled choices. Its takePhoto callback starts the statement update,
                // and pickPhoto asks to confirm deleting this card.
                UploadPicDialog uploadPicDialog=new UploadPicDialog(this,"更新账单","删除账单");
                uploadPicDialog.show();
                uploadPicDialog.setChangeStageListener(new UploadPicDialog.ChangeStage() {
                    @Override
                    public void takePhoto() {
                        reflashData();
                    }

                    @Override
                    public void pickPhoto() {
                        // The prompt names the bank and the card number so the user can tell which
                        // card will be removed.
                        loginOutDialog("确定要删除"+bankName+"尾号为"+bankNum+"的信用卡吗？");
                    }
                });
                break;
        }
    }


    /**
     * ok dismisses the dialog and then sends the delete request; cancel only dismisses.
     */
    private void loginOutDialog(String s) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setConfirmText(s, "确定", "取消");
        dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void ok() {
                dialog.dismiss();
                delateCard();
            }
            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });

    }

    private void reflashData() {
        // Shows the waiting indicator. The error path, the success path and the no-network branch
        // each close it again.
        PackTools.ShowWaiting(this);
        // The user's city is appended to the base URL.
        String bankUrl = NetConfigs.LoadMailCardUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            // 8-24

            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug","0");
            params.put("is_bind_email","0");
            params.put("card_id",""+bindCreditBean.getId());

        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError error) {
                        Log.e("更新失败了()",
                                error.toString());
                        PackTools.closeWaiting();
                    }

                    @Override
                    public void onSuccess(String response) {
                        PackTools.closeWaiting();
                        Log.e("更新成功了++++++()",
                                response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int update_code;
                            update_code = json.optInt("rs_code");
                            // Success and code 9100 show an alert only. Code 9101 also offers to
                            // rebind the mailbox. Any other code shows the server's rs_msg.
                            if (update_code == NetConfigs.SUCCESSEDCODE) {
                                PackTools.ShowAlert(getBaseContext(),"更新账单成功");
                                // After a successful update, the header is reloaded and a local
                                // broadcast is sent.
                                getOwnCardAgain();
                                // The intent carries the action "custom-event-name" with a
                                // "message" extra. LocalBroadcastManager delivers it only to
                                // receivers in this app registered for that action.
                                Intent intent = new Intent("custom-event-name");
                                intent.putExtra("message", "message");
                                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                            }else if (update_code == 9100) {
                                PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                            }else if (update_code == 9101) {
                                PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));

                                // The dialog appears before the fields below are set. They are
                                // assigned in this same callback, before any tap can be handled,
                                // so ok in showDialogInfoUpdateFailThree reads the new values.
                                showDialogInfoUpdateFailThree("密码错误，是否重新绑定邮箱");
                                // If "items" is absent, the JSONException is caught below and id,
                                // type and username keep their earlier values.
                                JSONObject obj=json.getJSONObject("items");
                                id=obj.optString("id");
                                type=obj.optString("suffix");
                                username=obj.optString("username");
                            }else{
                                PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
        // Without a network, the request is dropped and only the indicator is closed; nothing
        // tells the user.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params,mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.closeWaiting();
        }
    }

    //单个卡片更新
    private void getOwnCardAgain() {
        // Unlike the other two requests, this one shows no waiting indicator. Failures are only
        // logged, and without a network nothing is sent.
        String bankUrl = NetConfigs.ThisMonthUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            // 8-24

            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug","0");
            params.put("id",bindCreditBean.getId());
            // is_read is always sent as "1" together with the card id.
            params.put("is_read","1");

        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.E("信用卡详情()",
                                error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.E("信用卡详情()",
                                response);
                        try {
                            JSONObject json=new JSONObject(response);
                            int rs_code=json.optInt("rs_code");
                            if (rs_code==NetConfigs.SUCCESSEDCODE){
                                Gson gson=new Gson();
                                // The whole response is mapped into TMonthBills by Gson, and its
                                // fields overwrite the header text set in initView.
                                TMonthBills tMonthBills= gson.fromJson(json.toString(),TMonthBills.class);
                                tv_bank_num.setText(tMonthBills.getBank_num());
                                tv_acounts.setText(tMonthBills.getCard_limit());
                                tv_bill_days.setText(tMonthBills.getStatement_date());
                                tv_frees.setText(""+tMonthBills.getFree_interest_time());
                                tv_repays.setText(tMonthBills.getRepayment_date());
                                tv_leave_moneys.setText(tMonthBills.getTime_left_show());
                                tv_this_moneys.setText(tMonthBills.getNew_balance());
                                tv_least_moneys.setText(bindCreditBean.getMin_payment());

                            }else{
                                // A non-success code shows the server's rs_msg.
                                PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params,mContext);
            VolleyManager.addRequest(LoginRequest, null);
        }
    }


    /**
     * ok opens MailBindActivity with the id, type and username saved from the 9101 reply, then
     * finishes this screen. cancel only closes the dialog.
     */
    private void showDialogInfoUpdateFailThree(String info) {
        final ConfirmDialog dialog = new ConfirmDialog(BillDetailMailActivity.this);
        dialog.show();
        dialog.setConfirmText(info, "确定", "取消");
        dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void ok() {
                Intent intent=new Intent(BillDetailMailActivity.this,MailBindActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("type",type);
                intent.putExtra("username",username);
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }


    //删除
    private void delateCard() {
        // Follows the same signing and request pattern as reflashData, and also sends the card's
        // is_spider_statement value.
        PackTools.ShowWaiting(this);
        String bankUrl = NetConfigs.DelateCardUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            // 8-24

            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug","0");
            params.put("id",bindCreditBean.getId());
            // Concatenation turns the bean value into the String the parameter map needs.
            params.put("is_spider_statement",""+bindCreditBean.getIs_spider_statement());

        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError error) {
                        Log.e("删除失败了()",
                                error.toString());
                        PackTools.closeWaiting();
                    }

                    @Override
                    public void onSuccess(String response) {
                        PackTools.closeWaiting();
                        Log.e("删除成功()",
                                response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int updata_code = json.optInt("rs_code");
                            // Only the success code closes the screen. Any other code shows rs_msg
                            // and leaves the card in view.
                            if (updata_code == NetConfigs.SUCCESSEDCODE) {
                                PackTools.ShowAlert(getBaseContext(),"删除账单成功");
                                // Finishing returns to the previous screen once the card is gone.
                                // The alert uses the base context, so it is not tied to this
                                // activity.
                                finish();
                            }else{
                                PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params,mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.closeWaiting();
        }

    }


    /**
     * 碎片适配器
     */
    private class ContentAdapter extends FragmentPagerAdapter {

        /**
         * The fragment manager comes from getSupportFragmentManager in initView.
         */
        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances already built in initView rather than creating new ones, so a
            // position maps to the same fragment each time.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Equals the list size, two pages, which keeps onPageSelected's positions to 0 and 1.
            return fragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
