/*
 * Adapter for a pop-up option list whose items are either SelectBean or TypeBean, as chosen once
 * by the constructor flag. creatView casts each item to that type, writes its bank name or tag
 * name, and styles the row as highlighted or plain from the bean's color value. Views are cached
 * in a ViewHolder held as the row's tag.
 */
package com.talranix.financebar.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.base.adapter.AppBaseAdapter;
import com.talranix.financebar.homepage.bean.SelectBean;
import com.talranix.financebar.homepage.bean.TypeBean;

import java.util.List;

public class SpinnerItemBaseAdapter extends AppBaseAdapter {
    // true时列表项为SelectBean，否则为TypeBean
    private Boolean useSelectBean;

    public SpinnerItemBaseAdapter(Context context, List list,Boolean useSelectBean) {
        super(context, list);
        // Every item must be of the type the flag names, or the cast in creatView throws
        // ClassCastException.
        this.useSelectBean = useSelectBean;
    }

    @Override
    public View creatView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_tiem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(useSelectBean) {
            SelectBean bean = (SelectBean) list.get(position);
            // A color value of 1 marks the highlighted entry: light blue text with the icon shown.
            // Any other value gives gray text and hides the icon. Both branches set the color and
            // the visibility, so a recycled row never carries over the previous row's styling.
            if (bean.getColor() == 1) {
                holder.tv_item_pop.setTextColor(context.getResources().getColor(R.color.text_light_blue));
                holder.tv_item_pop.setText(bean.getBank_name().toString());
                holder.icon_item_pop.setVisibility(View.VISIBLE);
            } else {
                holder.tv_item_pop.setText(bean.getBank_name().toString());
                holder.tv_item_pop.setTextColor(context.getResources().getColor(R.color.tv_light_gray));
                holder.icon_item_pop.setVisibility(View.GONE);
            }
        }else{
            // Same styling rule as above, reading tag_name instead of bank_name.
            TypeBean bean = (TypeBean) list.get(position);
            if (bean.getColor() == 1) {
                holder.tv_item_pop.setTextColor(context.getResources().getColor(R.color.text_light_blue));
                holder.tv_item_pop.setText(bean.getTag_name().toString());
                holder.icon_item_pop.setVisibility(View.VISIBLE);
            } else {
                holder.tv_item_pop.setText(bean.getTag_name().toString());
                holder.tv_item_pop.setTextColor(context.getResources().getColor(R.color.tv_light_gray));
                holder.icon_item_pop.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public final View root;
        TextView tv_item_pop;
        ImageView icon_item_pop;
        public int ItemId;

        public ViewHolder(View root) {
            tv_item_pop = (TextView) root.findViewById(R.id.tv_item_pop);
            icon_item_pop = (ImageView) root.findViewById(R.id.icon_item_pop);
            this.root = root;
        }
    }
}
