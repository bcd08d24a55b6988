/*
 * Binds each WantApplyBean in the inherited list to a reusable item_free_card_list row, showing
 * its name, an optional description, its apply count and an image loaded with Glide. creatView
 * either inflates a new row and stores a ViewHolder in its tag, or takes the holder back from a
 * recycled row, then writes every shown field for the current position.
 */
package com.talranix.financebar.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talranix.financebar.R;
import com.talranix.financebar.base.adapter.AppBaseAdapter;
import com.talranix.financebar.mine.bean.WantApplyBean;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class ApplyedAdapter extends AppBaseAdapter {
    public ApplyedAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View creatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // child views are looked up once; the tag carries that holder to later calls for the same
        // row view.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_free_card_list,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);

        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        WantApplyBean wantApplyBean= (WantApplyBean) list.get(position);
        holder.ItemId=position;
        holder.tv_item_title_free.setText(wantApplyBean.getName().toString());
        String detal=wantApplyBean.getDescr();
        // Visibility is set in both branches because a recycled row may have been hidden by an
        // earlier item; an empty description uses GONE so the line takes no space at all.
        if (StringUtils.isEmpty(detal)){
            holder.tv_item_info_free.setVisibility(View.GONE);
        }else {
            holder.tv_item_info_free.setVisibility(View.VISIBLE);
            holder.tv_item_info_free.setText(detal);
        }
        holder.tv_item_num_free.setText(wantApplyBean.getApply_count());
        // cerdit_null is shown while the image loads; getImg() and getName() must not return null,
        // since toString() is called on each.
        Glide.with(context)
                .load(wantApplyBean.getImg().toString())
                .placeholder(R.mipmap.cerdit_null)
                .crossFade()
                .into(holder.item_list_card_free);
        return convertView;
    }
    /**
     * Caches the row's child views so rebinding skips findViewById; root and ItemId are kept
     * alongside for callers.
     */
    public class ViewHolder{
        TextView  tv_item_title_free,tv_item_info_free,tv_item_num_free;
        ImageView item_list_card_free;
        public final View root;
        public int ItemId;

        public ViewHolder(final View root) {
            this.tv_item_title_free= (TextView)root.findViewById(R.id.tv_item_title_free);
            this.tv_item_info_free= (TextView)root.findViewById(R.id.tv_item_info_free);
            this.tv_item_num_free= (TextView)root.findViewById(R.id.tv_item_num_free);
            this.item_list_card_free= (ImageView)root.findViewById(R.id.item_list_card_free);

            this.root = root;
        }
}
}
