/*
 * Adapter for a list of credit cards. Each row shows a title, an optional description, the
 * applicant count, the card image and up to two feature tags. Rows are built in creatView from
 * AppBaseAdapter's list and inflater, with view lookups cached in a ViewHolder tag. When a view
 * for position 0 is freshly inflated, its layout is measured and the height is kept for
 * getItemHeight, so callers can size the list from one row.
 */
package com.talranix.financebar.homepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talranix.financebar.R;
import com.talranix.financebar.base.adapter.AppBaseAdapter;
import com.talranix.financebar.homepage.bean.CreditBean;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class CreditListAdapter2 extends AppBaseAdapter {
    /**
     * Stays 0 until creatView inflates a fresh view for position 0.
     */
    private int itemHeight =0;



    public CreditListAdapter2(Context context, List list) {
        super(context, list);
    }

    @Override
    public View creatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_free_card_list, null);
            holder = new ViewHolder(convertView);
            // measure(0,0) passes an unspecified spec for width and height, so the result is the
            // layout's natural height, not limited by the list. A recycled view at position 0
            // skips this step and leaves the stored height unchanged.
            if (position == 0) {
                RelativeLayout mLayout=(RelativeLayout)convertView.findViewById(R.id
                        .credit_item_layout);
                mLayout.measure(0,0);
                itemHeight = mLayout.getMeasuredHeight();
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CreditBean creditBean = (CreditBean) list.get(position);
        holder.ItemId = position;
        holder.tv_item_title_free.setText(creditBean.getName().toString());//标题
        // An empty description hides the line so the row closes up. Non-empty text is shown on one
        // line and cut with an ellipsis, as set up in the holder.
        if (!StringUtils.isEmpty(creditBean.getDescr().toString())){
            holder.tv_item_info_free.setText(creditBean.getDescr().toString());//描述
            holder.tv_item_info_free.setVisibility(View.VISIBLE);
            Log.e("卡名字"+creditBean.getBank_name(),creditBean.getDescr());
        }else{
            holder.tv_item_info_free.setVisibility(View.GONE);
        }
        holder.tv_item_num_free.setText(creditBean.getApply_count());//申请人数
        // The placeholder shows until the card image arrives, and crossFade blends the image in.
        Glide.with(context).load(creditBean.getImg().toString()).placeholder(R.mipmap.cerdit_null).crossFade().into(holder.item_list_card_free);

        List<String> featrueList = creditBean.getFeature();
        // There are only two tag views: a list of three shows its first two items and drops the
        // third. Sizes above three match no case, so both tags stay as the recycled row last set
        // them.
        switch(featrueList.size()){
            case 0:
                holder.tv_tag_credit1.setVisibility(View.GONE);
                holder.tv_tag_credit2.setVisibility(View.GONE);
                break;
            case 1:
                holder.tv_tag_credit1.setVisibility(View.VISIBLE);
                holder.tv_tag_credit1.setText(featrueList.get(0).toString());
                holder.tv_tag_credit2.setVisibility(View.GONE);
                break;
            case 2:
                holder.tv_tag_credit1.setVisibility(View.VISIBLE);
                holder.tv_tag_credit1.setText(featrueList.get(0).toString());
                holder.tv_tag_credit2.setVisibility(View.VISIBLE);
                holder.tv_tag_credit2.setText(featrueList.get(1).toString());
                break;
            case 3:
                holder.tv_tag_credit1.setVisibility(View.VISIBLE);
                holder.tv_tag_credit1.setText(featrueList.get(0).toString());
                holder.tv_tag_credit2.setVisibility(View.VISIBLE);
                holder.tv_tag_credit2.setText(featrueList.get(1).toString());
                break;
        }

        return convertView;
    }

    /**
     * Returns 0 if no fresh position-0 row has been built yet.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    public class ViewHolder {
        public final View root;
        TextView tv_item_title_free;
        TextView tv_item_info_free;//描述
        TextView tv_item_num_free;//申请人数
        ImageView item_list_card_free;
        TextView tv_tag_credit1;
        TextView tv_tag_credit2;
        public int ItemId;

        public ViewHolder(View root) {
            tv_item_title_free = (TextView) root
                    .findViewById(R.id.tv_item_title_free);
            tv_item_info_free = (TextView) root
                    .findViewById(R.id.tv_item_info_free);
            // Set once per holder because every row's description uses the same single-line,
            // end-ellipsized style.
            tv_item_info_free.setSingleLine(true);
            tv_item_info_free.setEllipsize(TextUtils.TruncateAt.END);
            tv_item_num_free = (TextView) root
                    .findViewById(R.id.tv_item_num_free);
            item_list_card_free = (ImageView) root
                    .findViewById(R.id.item_list_card_free);
            tv_tag_credit1 = (TextView) root
                    .findViewById(R.id.tv_tag_credit1);
            tv_tag_credit2 = (TextView) root
                    .findViewById(R.id.tv_tag_credit2);
            this.root = root;
        }
    }
}
