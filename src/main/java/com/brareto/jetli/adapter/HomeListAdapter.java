/*
 * Feeds the home list. Each row gets a cover image from Picasso, with a placeholder shown when
 * loading fails, plus a title and a label made from the first two tags. Rows use the
 * item_list_base layout, and each row's position is stored on its item layout under a resource-id
 * tag. updateList swaps in a new list and redraws every visible row.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.activity.NewsDetailA;
import com.brareto.jetli.bean.HomeBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {
    Context context;
    List<HomeBean.DataBean.ListBean> items;
    private int selectedPosition = -1;// 选中位置
    boolean clicked = false;
    boolean clickEnabled;

    public HomeListAdapter(Context context, List<HomeBean.DataBean.ListBean> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reads the size directly, so the list must be non-null both at construction and in every
        // updateList call.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeViewHolder holder;
        // Child views are found once per inflated row, and the holder is kept in the row's tag for
        // later reuse.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_base, null);
            holder = new HomeViewHolder();
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.itemFL);
            holder.background = (ImageView)convertView.findViewById(R.id.itemBgIv);
            holder.titleView = (TextView)convertView.findViewById(R.id.itemTitleTv);
            Log.i("mtag", "getView: 是否运行到了适配器");
            holder.typeView = (TextView)convertView.findViewById(R.id.itemTypeTv);
            holder.classTitleLayout = (RelativeLayout)convertView.findViewById(R.id.rl_class_tilte);
            convertView.setTag(holder);
        }else{
            holder = (HomeViewHolder)convertView.getTag();
        }
        Log.i("BaseListAdapter", "cover_img = "+items.get(position).getCover_img());
        // If the cover cannot be loaded, Picasso puts bg_placeholder into the view instead, which
        // also replaces the image a recycled row showed before.
        Picasso.with(context).load(items.get(position).getCover_img()).error(R.mipmap.bg_placeholder).into(holder.background);
        // Takes at most the first two tags, each wrapped in single spaces. ["x"] gives " x ",
        // ["x", "y", "z"] gives " x  y ", and an empty list gives an empty label.
        String tagText = "";
        if (items.get(position).getTag_arr().size() != 0){
            final List<String> tags = items.get(position).getTag_arr();
            if (tags.size() <= 2){
                for (int i = 0; i < tags.size(); i++){
                    tagText = tagText + " " + tags.get(i)+ " ";
                }
            }else{
                for (int i = 0; i < 2; i++){
                    tagText = tagText + " " + tags.get(i)+ " ";
                }
            }
        }
        holder.typeView.setText(tagText);

        if (selectedPosition == position && clicked){
            Log.i("baseTag", "getView: 手放下");
            holder.classTitleLayout.setVisibility(View.GONE);
        }

        if (selectedPosition == position && !clicked){
            Log.i("baseTag", "getView: 手抬起来");
            clicked = false;
            holder.classTitleLayout.setVisibility(View.VISIBLE);
            String newsID = items.get(position).getId();
            String newsType = items.get(position).getType();
            Log.i("MainActivity", "newsID = " + newsID);
            Log.i("MainActivity", "newsType = " + newsType);
            Log.i("MainActivity", "position = " + position);
            Log.i("MainActivity", "title = " + items.get(position).getTitle());
            if (clickEnabled) {
                Intent intent = new Intent(context, NewsDetailA.class);
                intent.putExtra("type", newsType);
                intent.putExtra("id", newsID);
                intent.putExtra("title", "首页");
                context.startActivity(intent);
            }
            selectedPosition = -1;
        }
        holder.titleView.setText(items.get(position).getTitle());
        // Kept under a resource-id key, separate from the plain tag that holds the view holder.
        holder.itemLayout.setTag(R.string.stagPosition, position);
        return convertView;

    }

    /**
     * Replaces the list reference and asks the list view to rebind every visible row.
     */
    public void updateList(List<HomeBean.DataBean.ListBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    class HomeViewHolder{
        RelativeLayout itemLayout;
        ImageView background;
        TextView titleView;
        TextView typeView;
        RelativeLayout classTitleLayout;
    }

}
