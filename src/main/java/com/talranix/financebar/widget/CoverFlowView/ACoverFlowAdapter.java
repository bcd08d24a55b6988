package com.talranix.financebar.widget.CoverFlowView;

import android.view.View;
import android.view.ViewGroup;

/**
 * CoverFlowView的适配器
 */
public abstract class ACoverFlowAdapter<VH extends ACoverFlowAdapter.ViewHolder> {

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int type);

    public abstract void onBindViewHolder(VH vh, int position);

    public static class ViewHolder {
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
