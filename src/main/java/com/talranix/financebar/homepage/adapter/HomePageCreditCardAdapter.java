/*
 * Adapter for the home-page bank grid in which every row has a fixed height taken from the
 * parent's height, so that four rows fill it. Entries with a nonzero bank_id show the bank's icon,
 * name and feature through a cached ViewHolder. An entry with bank_id 0 is drawn with a separate
 * "more" layout that is inflated anew on each call.
 */
package com.talranix.financebar.homepage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talranix.financebar.R;
import com.talranix.financebar.homepage.bean.Bank;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class HomePageCreditCardAdapter extends BaseAdapter {

    private Context mContext;
    private List<Bank> mList;
    /**
     * Parent height in pixels and screen density, both supplied by the caller; together they fix
     * every row height.
     */
    private int parentHeight;
    private float density;

    public HomePageCreditCardAdapter(Context mContext, int parentHeight, float density, List<Bank> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.density = density;
        this.parentHeight = parentHeight;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Returns the base count of one view type. The two layouts are told apart by the tag check
        // in getView instead.
        return super.getViewTypeCount();

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A bank_id of 0 marks the entry that uses the "more" layout.
        if (mList.size() != 0 && mList.get(i).getBank_id() != 0) {
            // A recycled "more" view carries no ViewHolder tag, so it is replaced rather than
            // reused for a bank row.
            if (view == null || !(view.getTag() instanceof ViewHolder)) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.bank_item, null);
                viewHolder.bankIcon = (ImageView) view.findViewById(R.id.bank_icon_iv);
                viewHolder.bankName = (TextView) view.findViewById(R.id.bank_name_tv);
                viewHolder.creditCardFeature = (TextView) view.findViewById(R.id.credit_card_feature_tv);

                RelativeLayout creditCardLayout = (RelativeLayout) view.findViewById(R.id.crdite_card_layout);
                // The height is parentHeight minus three times 10 dp in pixels, divided by four,
                // with the cast applied before the integer division. For example, parentHeight
                // 1000 at density 3 gives (1000 − 90) / 4 = 227 px. The height is set only when a
                // view is inflated.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) creditCardLayout
                        .getLayoutParams();
                //设置item的高度
                layoutParams.height = (int) (parentHeight - 10 * density * 3) / 4;
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // A NullPointerException from the bean or the views is logged, and the row is returned
            // filled only as far as it got.
            try {
                if (!StringUtils.isEmpty(mList.get(i).getBank_name())) {
                    viewHolder.bankName.setText(mList.get(i).getBank_name());

                }
                viewHolder.creditCardFeature.setText(mList.get(i).getFeature());
                Glide.with(mContext).load(mList.get(i).getBank_img()).placeholder(R.mipmap.cerdit_null).crossFade().into(viewHolder.bankIcon);
            } catch (NullPointerException sd) {
                Log.e("切换的时候发生崩溃", "切换的时候发生崩溃" + sd.toString());
            }
        } else {
            // Inflated on every call and never tagged, so this row is never recycled.
            view = LayoutInflater.from(mContext).inflate(R.layout.bank_more_item, null);
            RelativeLayout bankMoreLayout = (RelativeLayout) view.findViewById(R.id.bank_more_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bankMoreLayout.getLayoutParams();
            //设置item的高度
            layoutParams.height = (int) (parentHeight - 10 * density * 3) / 4;
        }
        return view;
    }

    //item布局里面控件
    private class ViewHolder {

        ImageView bankIcon;
        TextView bankName;
        TextView creditCardFeature;
    }
}
