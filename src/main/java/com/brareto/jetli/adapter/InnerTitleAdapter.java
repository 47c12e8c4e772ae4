/*
 * Lists the entries of one category in item_list_base rows whose height is half the screen width.
 * Each row shows the entry image via Picasso, the entry's class name as its label and its title.
 * Every row's colour bar takes the colour of the category passed to the constructor, not the
 * entry's own class.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.InnerTitleBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InnerTitleAdapter extends BaseAdapter{
    Context context;
    List<InnerTitleBean.DateEntity> items;
    String category;
    int screenWidth;
    /**
     * Fraction of the screen width used as the row height.
     */
    float itemHeightRatio = 0.5f;

    public InnerTitleAdapter(Context context, List<InnerTitleBean.DateEntity> items, String category){
        this.context = context;
        this.items = items;
        this.category = category;
        // Measured once in pixels from the display when the adapter is built.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        // Reads the size directly, so the list must be non-null.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        InnerTitleViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_base, null);
            holder = new InnerTitleViewHolder();
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.itemFL);
            // Set only when a row is inflated, so recycled rows keep it. On a 1080-pixel-wide
            // screen with ratio 0.5 the height is (int)(540.0) = 540 pixels.
            holder.itemLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int)(screenWidth * itemHeightRatio)));
            holder.background = (ImageView)convertView.findViewById(R.id.itemBgIv);
            holder.titleView = (TextView)convertView.findViewById(R.id.itemTitleTv);
            holder.typeView = (TextView)convertView.findViewById(R.id.itemTypeTv);
            holder.colorBar = (ImageView)convertView.findViewById(R.id.itemColorBar);
            convertView.setTag(holder);
        }else{
            holder = (InnerTitleViewHolder)convertView.getTag();
        }

        Picasso.with(context).load(items.get(position).getImage())
                .into(holder.background);
        holder.typeView.setText(items.get(position).getClassName());
        holder.titleView.setText(items.get(position).getTitle());

        // The colour depends only on the adapter-wide category, so all rows share one colour. An
        // unknown category sets none, and category must be non-null for equals to be called on it.
        if(category.equals("街力视角")){
            holder.colorBar.setBackgroundColor(Color.parseColor("#CF000F"));
        }else if(category.equals("功夫世界")){
            holder.colorBar.setBackgroundColor(Color.parseColor("#F5AB35"));
        }else if(category.equals("生活方式")){
            holder.colorBar.setBackgroundColor(Color.parseColor("#049372"));
        }else if(category.equals("动作天地")){
            holder.colorBar.setBackgroundColor(Color.parseColor("#5C97BF"));
        }

        return convertView;
    }

    class InnerTitleViewHolder{
        RelativeLayout itemLayout;
        ImageView background;
        TextView titleView;
        TextView typeView;
        ImageView colorBar;
    }
}
