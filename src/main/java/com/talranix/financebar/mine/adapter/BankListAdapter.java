/*
 * Shows one bank name or tag name per item_belong_bank row, and the aBoolean flag fixed at
 * construction decides whether the list holds SelectBean or TypeBean items. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.talranix.financebar.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.base.adapter.AppBaseAdapter;
import com.talranix.financebar.homepage.bean.SelectBean;
import com.talranix.financebar.homepage.bean.TypeBean;

import java.util.List;

public class BankListAdapter extends AppBaseAdapter {
   /**
    * Stays null when the two-argument constructor is used; only Boolean.TRUE selects the
    * SelectBean branch.
    */
   private Boolean aBoolean;

    public BankListAdapter(Context context, List list, Boolean aBoolean) {
        super(context, list);
        this.aBoolean = aBoolean;
    }

    public BankListAdapter(Context context, List list) {
        super(context, list);
    }



    @Override
    public View creatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
       if (convertView==null){
           convertView=inflater.inflate(R.layout.item_belong_bank,null);
           holder=new ViewHolder(convertView);
           convertView.setTag(holder);

       }else {
           holder= (ViewHolder) convertView.getTag();
       }
        holder.ItemId=position;
       // Boolean.TRUE.equals keeps a null flag from throwing, so null and false both read items as
       // TypeBean; a list holding the other bean type fails with ClassCastException at the cast.
       if (Boolean.TRUE.equals(aBoolean)){
           SelectBean selectBean= (SelectBean) list.get(position);
           holder.tv_item_belong.setText(selectBean.getBank_name().toString());
       }else {
           TypeBean tv_tips= (TypeBean) list.get(position);
           holder.tv_item_belong.setText(tv_tips.getTag_name().toString());
       }


        return convertView;
    }
    public class ViewHolder  {
        TextView tv_item_belong;
        public final View root;
        public int ItemId;

        public ViewHolder(final View root) {
            this.tv_item_belong = (TextView) root.findViewById(R.id.tv_item_belong);

            this.root = root;
        }
    }
}
