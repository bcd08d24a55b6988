/*
 * Fills each item_card_act row from a ProgressBean, setting the bank name as the title and loading
 * the bank image with Glide into icon_pro. As in the other adapters, a ViewHolder is created with
 * a new row and read back from the tag of a recycled one.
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
import com.talranix.financebar.mine.bean.ProgressBean;
import com.talranix.financebar.utils.StringTools;

import java.util.List;

public class CardActAdapter extends AppBaseAdapter{
    public CardActAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View creatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_card_act,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.ItemId=position;
        ProgressBean progressBean= (ProgressBean) list.get(position);
        // Name and image are each applied only when StringTools reports them non-empty, so a blank
        // value leaves whatever that view already shows.
        if (StringTools.isNotEmpty(progressBean.getBank_name())){
            holder.tv_title_pro.setText(progressBean.getBank_name());
        }
        if (StringTools.isNotEmpty(progressBean.getBank_img())){
            Glide.with(context)
                    .load(progressBean.getBank_img().toString())
                    .placeholder(R.mipmap.cerdit_null)
                    .crossFade()
                    .into(holder.icon_pro);
        }
        return convertView;
    }

    public class ViewHolder{
        TextView tv_title_pro,tv_detal_pro;
        ImageView icon_pro;
        public final View root;
        public int ItemId;
        /**
         * Looks up the title, detail and icon views once per inflated row so each later rebind
         * avoids the searches.
         */
        public ViewHolder(View root){
            this.tv_title_pro= (TextView) root.findViewById(R.id.tv_title_pro);
            this.tv_detal_pro= (TextView) root.findViewById(R.id.tv_detal_pro);
            this.icon_pro= (ImageView) root.findViewById(R.id.icon_pro);

            this.root=root;
        }
    }
}
