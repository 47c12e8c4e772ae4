/*
 * Lists title cards for one article category, each with a cover image, a class name, a title and a
 * colored type bar. Every row's height is the screen width times heightRatio. The category given
 * at construction picks one fixed color for the type bar of every row. Rows are recycled through a
 * holder kept in the view's tag.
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

public class InnerTitleAdapter2 extends BaseAdapter {
    Context context;
    List<InnerTitleBean.DateEntity> items;
    String category;
    /**
     * Read once from the display metrics at construction and not refreshed later.
     */
    int screenWidth ;
    /**
     * Row height as a fraction of screen width: a 1080-pixel screen gives 540-pixel rows.
     */
    float heightRatio = 0.5f ;

    public InnerTitleAdapter2(Context context, List<InnerTitleBean.DateEntity> items, String category) {
        this.context = context;
        this.items = items;
        this.category = category;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels ;
    }

    @Override
    public int getCount() {
        // items must be non-null, since there is no empty fallback here.
        return (items.size());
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own params are dropped and explicit
            // ones are set just below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_base, null);
            holder = new TitleViewHolder();
            holder.itemContainer = (RelativeLayout) convertView.findViewById(R.id.itemFL);
            // Full width, with height (int)(screenWidth * heightRatio); only new rows get these,
            // and recycled rows keep theirs.
            holder.itemContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * heightRatio)));
            holder.coverImage = (ImageView) convertView.findViewById(R.id.itemBgIv);
            holder.titleText = (TextView) convertView.findViewById(R.id.itemTitleTv);
            holder.typeText = (TextView) convertView.findViewById(R.id.itemTypeTv);
            holder.typeBackground = (ImageView) convertView.findViewById(R.id.itemColorBar);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }
        Picasso.with(context)
                .load(items.get(position).getImage())
                .into(holder.coverImage);
        holder.typeText.setText(items.get(position).getClassName());
        holder.titleText.setText(items.get(position).getTitle());
        // category must not be null; each of the four category names maps to one hex color, and
        // any other name leaves the bar's background unchanged.
        if (category.equals("街力视角")) {
            holder.typeBackground.setBackgroundColor( Color.parseColor("#CF000F"));
        } else if (category.equals("功夫世界")) {
            holder.typeBackground.setBackgroundColor( Color.parseColor("#F5AB35"));
        } else if (category.equals("生活方式")) {
            holder.typeBackground.setBackgroundColor( Color.parseColor("#049372"));
        } else if (category.equals("动作天地")) {
            holder.typeBackground.setBackgroundColor( Color.parseColor("#5C97BF"));
        }

        return convertView;
    }

    class TitleViewHolder {
        RelativeLayout itemContainer;
        ImageView coverImage,
                typeBackground;
        TextView titleText,
                typeText;
    }
}
