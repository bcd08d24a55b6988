/*
 * Renders a fixed menu from four parallel arrays indexed by row position: an icon resource, a
 * name, a description and a numeric value. Every array must have at least as many entries as
 * icons, because getCount uses icons.length and getView reads all four arrays at the same
 * position.
 */
package com.talranix.financebar.credit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranix.financebar.R;

public class CreditAdapter extends BaseAdapter{
    private final int[] icons;
    private final String[] names;
    private final String[] descriptions;
    private final int[] values;
    private final Context mContext;
    private LayoutInflater mInflater;

    public CreditAdapter(Context mContext, int[] icons, String[] names, String[] descriptions,int [] values) {
        this.mContext = mContext;
        this.mInflater=LayoutInflater.from(mContext);
        this.icons=icons;
        this.names=names;
        this.values=values;
        this.descriptions=descriptions;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than an array element, so callers read the arrays
        // themselves to get a row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        //每次都重新创建条目视图
        if (true){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.credit_item,null);
            holder.icon= (ImageView) convertView.findViewById(R.id.my_infor_iv);
            holder.name= (TextView) convertView.findViewById(R.id.my_data_name_tv);
            holder.description= (TextView) convertView.findViewById(R.id.my_data_description_tv);
            holder.ci_values_tv= (TextView) convertView.findViewById(R.id.ci_values_tv);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Each row is filled from the same index in all four arrays; if names, descriptions or
        // values is shorter than icons, this throws ArrayIndexOutOfBoundsException.
        holder.icon.setImageResource(icons[position]);
        holder.name.setText(names[position]);
        holder.description.setText(descriptions[position]);

        // A value of zero hides the value text completely. Any other value, negative ones
        // included, is shown as its decimal string: for example, 5 becomes the text "5".
        if(values[position]!=0){
            holder.ci_values_tv.setVisibility(View.VISIBLE);
            holder.ci_values_tv.setText(values[position]+"");
        }else{
            holder.ci_values_tv.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Caches the row's four child views and is attached to the row as its tag.
     */
    private class  ViewHolder{
        ImageView icon;
        TextView name;
        TextView description;
        TextView ci_values_tv;
    }
}
