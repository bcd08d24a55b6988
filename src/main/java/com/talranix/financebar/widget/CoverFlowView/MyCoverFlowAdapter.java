/*
 * Supplies a cover-flow widget with one rounded image per SpecialThemeBean. getCount returns the
 * list size, onCreateViewHolder inflates an item and finds its ImageView, and onBindViewHolder
 * loads that position's title image into it with Glide.
 */
package com.talranix.financebar.widget.CoverFlowView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.talranix.financebar.R;
import com.talranix.financebar.homepage.bean.SpecialThemeBean;

import java.util.List;

public class MyCoverFlowAdapter extends ACoverFlowAdapter<MyCoverFlowAdapter.ViewHolder> {
    private Context context;
    private List<SpecialThemeBean> datas;

    /**
     * The raw List is stored by reference and its elements are read as SpecialThemeBean. It must
     * be non-null, because getCount and onBindViewHolder use it unchecked.
     */
    public MyCoverFlowAdapter(Context context, List specialThemeBeans) {
        this.context = context;
        this.datas = specialThemeBeans;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // With a non-null root, View.inflate attaches the item layout to the new RelativeLayout
        // and returns that wrapper, so the holder wraps the RelativeLayout.
        View content = View.inflate(context, R.layout.item_special_theme, new RelativeLayout(context));
        return new ViewHolder(content);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // DiskCacheStrategy.NONE writes nothing to disk, so an image that is not in memory is
        // fetched again; the placeholder shows while it loads.
        Glide.with(context).load(datas.get(position).getTitle_img().toString()).placeholder(R.mipmap.cerdit_null).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).transform(new BitmapTransformation[]{new GlideRoundTransform(context)}).into(vh.iv_special_theme);
    }

    class ViewHolder extends ACoverFlowAdapter.ViewHolder {
        ImageView iv_special_theme;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iv_special_theme = (ImageView) itemView.findViewById(R.id.iv_special_theme);
        }
    }
}
