/*
 * Shows inner-category entries in item_list_base rows. Each row has a background image resized by
 * Picasso, a fixed type label, the entry title and a colour bar picked from the entry's class
 * name. updateList swaps the list and redraws, and a null list is treated as empty.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.InnerTitleBean;
import com.brareto.jetli.utils.SpUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InnerListAdapter extends BaseAdapter{
    Context context;
    List<InnerTitleBean.DateEntity> items;
    private String uid;
    private String key;

    public InnerListAdapter(Context context, List<InnerTitleBean.DateEntity> items){
        this.context = context;
        this.items = items;
        uid = SpUtils.getString(context, "uidkey", "uid", "");
        key = SpUtils.getString(context, "uidkey", "key", "");
    }

    public void updateList(List<InnerTitleBean.DateEntity> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built or updated with null.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        InnerListViewHolder holder;
        // Child views, including the colour bar, are looked up once per inflated row and reused
        // through the row's tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_base, null);
            holder = new InnerListViewHolder();
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.itemFL);
            holder.background = (ImageView)convertView.findViewById(R.id.itemBgIv);
            holder.titleView = (TextView)convertView.findViewById(R.id.itemTitleTv);
            holder.typeView = (TextView)convertView.findViewById(R.id.itemTypeTv);
            holder.colorBar = (ImageView)convertView.findViewById(R.id.itemColorBar);
            convertView.setTag(holder);
        }else{
            holder = (InnerListViewHolder)convertView.getTag();
        }

        // resize makes Picasso decode the image to 500 by 600 pixels before setting it, so every
        // background bitmap has that size whatever the source size is.
        Picasso.with(context).load(items.get(position).getImage())
                .resize(500, 600).into(holder.background);
        Log.i("InnerListA2", "Picasso下载地址 = " + items.get(position).getImage());
        // The label is the same fixed text for every row; the entry's class name only decides the
        // colour bar below.
        holder.typeView.setText("街力视角");
        holder.titleView.setText(items.get(position).getTitle());
        // Four known class names each map to their own colour. A name that matches none sets no
        // colour, so the bar keeps the colour from the layout or from the row this view last
        // showed. equals is called on the name, so it must not be null.
        holder.className = items.get(position).getClassName();
        if(holder.className.equals("街力视角")){
            holder.colorBar.setBackgroundColor(Color.parseColor("#CF000F"));
        }else if(holder.className.equals("功夫世界")){
            holder.colorBar.setBackgroundColor(Color.parseColor("#F5AB35"));
        }else if(holder.className.equals("生活方式")){
            holder.colorBar.setBackgroundColor(Color.parseColor("#049372"));
        }else if(holder.className.equals("动作天地")){
            holder.colorBar.setBackgroundColor(Color.parseColor("#5C97BF"));
        }


        return convertView;
    }



    class InnerListViewHolder{
        RelativeLayout itemLayout;
        ImageView background;
        TextView titleView;
        TextView typeView;
        ImageView colorBar;
        String className;
    }
}
