/*
 * Grid adapter that draws one bank per cell: the bank's name in a text view and its logo, loaded
 * by Glide and shown as a circle. The list, context and inflater come from AppBaseAdapter, which
 * calls creatView for each position. Each cell's child views are looked up once and cached in a
 * ViewHolder stored as the view's tag.
 */
package com.talranix.financebar.homepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talranix.financebar.base.adapter.AppBaseAdapter;
import com.talranix.financebar.homepage.bean.HotBankBean;
import com.talranix.financebar.utils.StringTools;

import java.util.List;

public class BankGirdAdapter extends AppBaseAdapter {
    public BankGirdAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View creatView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(com.talranix.financebar.R.layout.item_progress, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Records which position this recycled holder is currently showing.
        holder.ItemId = position;
        HotBankBean briefActivity1 = (HotBankBean) list.get(position);
        // Empty names and empty image URLs are skipped rather than cleared, so in that case a
        // recycled cell keeps the previous bank's name or logo.
        if (StringTools.isNotEmpty(briefActivity1.getBank_name())) {
            holder.tv_title_pro.setText(briefActivity1.getBank_name());
        }
        if (StringTools.isNotEmpty(briefActivity1.getBank_img())) {
            // 圆形裁剪银行图标
            Glide.with(context)
                    .load(briefActivity1.getBank_img().toString())
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.icon_pro) {
                        // Replaces how the loaded bitmap is placed. The center-cropped bitmap is
                        // wrapped in a drawable whose setCircular(true) clips it to a circle, and
                        // that drawable goes into the icon view instead of the raw bitmap.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.icon_pro.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        return convertView;
    }

    public class ViewHolder {
        public final View root;
        TextView tv_title_pro;
        ImageView icon_pro;
        public int ItemId;

        public ViewHolder(View root) {
            tv_title_pro = (TextView) root
                    .findViewById(com.talranix.financebar.R.id.tv_title_pro);
            icon_pro = (ImageView) root
                    .findViewById(com.talranix.financebar.R.id.icon_pro);
            this.root = root;
        }
    }

}
