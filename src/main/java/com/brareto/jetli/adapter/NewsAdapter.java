/*
 * Fills a ListView of news rows that each show a title and a cover image loaded by Picasso. Row
 * height is the itemHeight passed at construction, and rows are recycled through a holder stored
 * in the view's tag. The date, zan and cai texts and the zan and cai icons are filled but then
 * hidden on every bind.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.JetLiBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    Context context;
    List<JetLiBean.NewsEntity> newsList;
    int screenWidth;
    int itemHeight ;

    public NewsAdapter(Context context , List<JetLiBean.NewsEntity> newsList,int screenWidth ,int itemHeight) {
        this.newsList = newsList;
        this.context = context;
        this.screenWidth = screenWidth;
        this.itemHeight = itemHeight ;
    }

    /**
     * Swaps the list by reference and redraws; null shows no rows.
     */
    public void setNewsList(List<JetLiBean.NewsEntity> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (newsList == null ? 0 : newsList.size());
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this needs a non-null list.
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_jnews, null);
            // Inflated without a parent, so the row gets explicit params of WRAP_CONTENT width and
            // itemHeight pixels of height; only new rows get them, and recycled rows keep theirs.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,itemHeight));
            holder = new NewsViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.newsTitle);
            holder.zanText = (TextView) convertView.findViewById(R.id.zan);
            holder.dateText = (TextView) convertView.findViewById(R.id.itemDate);
            holder.caiText = (TextView) convertView.findViewById(R.id.cai);
            holder.newsImage = (ImageView) convertView.findViewById(R.id.newsImage);
            holder.zanIcon = (ImageView) convertView.findViewById(R.id.iv_jnews_zan);
            holder.caiIcon = (ImageView) convertView.findViewById(R.id.iv_jnews_cai);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        // The texts are set even though their views are hidden just below, so making a view
        // visible again is enough to show current data.
        holder.titleText.setText(newsList.get(position).getTitle());
        holder.dateText.setText(newsList.get(position).getAddtime());
        holder.zanText.setText(newsList.get(position).getZan());
        holder.caiText.setText(newsList.get(position).getCai());
        holder.dateText.setVisibility(View.GONE);
        holder.zanText.setVisibility(View.GONE);
        holder.caiText.setVisibility(View.GONE);
        holder.zanIcon.setVisibility(View.GONE);
        holder.caiIcon.setVisibility(View.GONE);
        // The grey placeholder covers any image left from the row's earlier item until the new
        // load finishes.
        Picasso.with(context)
                .load(newsList.get(position).getImage())
                .placeholder(R.drawable.grey_bg)
                .into(holder.newsImage);
        return convertView;
    }

    class NewsViewHolder {
        TextView titleText,
                zanText,
                dateText,
                caiText;
        ImageView newsImage ,
                zanIcon,
                caiIcon;
    }


}
