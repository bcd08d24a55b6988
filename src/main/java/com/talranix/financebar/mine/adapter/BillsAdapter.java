/*
 * Renders each BindCreditBean as a bill row with bank name, card number, time left, balance,
 * minimum payment, a gradient header, an unread marker and the bank logo loaded by Glide.
 * creatView reuses the ViewHolder from a recycled row's tag or builds one for a new row, then
 * decides per item from is_spider_statement whether zero amounts are shown as they are or blanked.
 * The header colors and the read flag also come from the bean's string fields.
 */
package com.talranix.financebar.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talranix.financebar.R;
import com.talranix.financebar.base.adapter.AppBaseAdapter;
import com.talranix.financebar.mine.bean.BindCreditBean;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;

import java.util.List;

public class BillsAdapter extends AppBaseAdapter {
    public BillsAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View creatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_bills_list,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        BindCreditBean bindCreditBean= (BindCreditBean) list.get(position);
        holder.tv_bill_title.setText(bindCreditBean.getBank_name());
        holder.tv_card_num.setText(bindCreditBean.getBank_num());
        // When is_spider_statement is 1 the three values are shown unchanged, so "0" appears as 0;
        // for any other value each field equal to exactly "0" is cleared, e.g. time_left_show "0"
        // shows blank while "12" shows 12.
        if (bindCreditBean.getIs_spider_statement()==1){
            holder.tv_left_day.setText(bindCreditBean.getTime_left_show());
            holder.tv_this_pay.setText(bindCreditBean.getNew_balance());
            holder.tv_lest_pay.setText(bindCreditBean.getMin_payment());
        }else {
            // The empty text is set explicitly rather than skipped, so a recycled row does not
            // keep the previous card's numbers.
            if (!StringTools.equals("0",bindCreditBean.getTime_left_show())){
                holder.tv_left_day.setText(bindCreditBean.getTime_left_show());
            }else {
                holder.tv_left_day.setText("");
            }
            if (!StringTools.equals("0",bindCreditBean.getNew_balance())){
                holder.tv_this_pay.setText(bindCreditBean.getNew_balance());
            }else {
                holder.tv_this_pay.setText("");
            }
            if (!StringTools.equals("0",bindCreditBean.getMin_payment())){
                holder.tv_lest_pay.setText(bindCreditBean.getMin_payment());
            }else {
                holder.tv_lest_pay.setText("");
            }
        }
        String start_col=bindCreditBean.getStart_bgcolor();
        String end_bgcolor=bindCreditBean.getEnd_bgcolor();
        // The gradient is built only when both ends are present; Color.parseColor throws
        // IllegalArgumentException for text it cannot read as a color such as #RRGGBB, so each
        // value is trimmed of surrounding whitespace first.
        if (StringTools.isNotEmpty(start_col)&&StringTools.isNotEmpty(end_bgcolor)){
            Log.e("color", start_col+"------"+end_bgcolor);
            int startColor = Color.parseColor(start_col.trim());
            int endColor=Color.parseColor(end_bgcolor.trim());
            GradientDrawable gradientDrawable=new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{startColor,endColor});
            int queue=PackTools.dip2px(context,5);
            // setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and
            // bottom-left, so the first four entries round only the two top corners, by the pixel
            // value PackTools.dip2px returns for 5, and the bottom corners stay square.
            gradientDrawable.setCornerRadii(new float[]{queue,queue,queue,queue,0,0,0,0 });
            holder.rl_first.setBackgroundDrawable(gradientDrawable);
        }
        //0  未读   ==0  未读
        String ss=bindCreditBean.getIs_read();
        Log.e("ssss", String.valueOf(ss));
        // Only an is_read of "1" hides the notice icon; any other value, including "0", shows it,
        // and both cases are set because the row may be recycled.
        if (StringTools.equals(ss,"1")){
            holder.img_notic.setVisibility(View.GONE);
        }else {
            holder.img_notic.setVisibility(View.VISIBLE);
        }
        Glide.with(context)
                .load(bindCreditBean.getBank_img().toString())
                .placeholder(R.mipmap.cerdit_null)
                .crossFade()
                .into(holder.img_bill);
        return convertView;
    }
    /**
     * Holds the row's views found once at inflation; rl_first is the container that receives the
     * gradient background.
     */
    public class ViewHolder {
        TextView tv_bill_title,tv_card_num,tv_left_day,tv_this_pay,tv_lest_pay;
        ImageView img_bill,img_notic;
        public final View root;
        public int ItemId;
        RelativeLayout rl_first;

        public ViewHolder(final View root) {
            this.tv_bill_title = (TextView) root.findViewById(R.id.tv_bill_title);
            this.tv_card_num = (TextView) root.findViewById(R.id.tv_card_num);
            this.tv_left_day = (TextView) root.findViewById(R.id.tv_left_day);
            this.tv_this_pay = (TextView) root.findViewById(R.id.tv_this_pay);
            this.tv_lest_pay = (TextView) root.findViewById(R.id.tv_lest_pay);
            this.img_bill = (ImageView) root.findViewById(R.id.img_bill);
            this.img_notic = (ImageView) root.findViewById(R.id.img_notic);
            rl_first= (RelativeLayout) root.findViewById(R.id.rl_first);

            this.root = root;
        }
    }
}
