/*
 * Binds film entries to list rows, each showing the title, the add time formatted through
 * DateUtils2 with the pattern yyyy-MM-dd, and a poster loaded by Picasso. Rows are recycled
 * through a view holder kept in the row's tag.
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
import com.brareto.jetli.bean.FilmDetailBean;
import com.brareto.jetli.utils.DateUtils2;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FilmDetailAdapter extends BaseAdapter {
    Context context;
    List<FilmDetailBean.ListEntity> items;

    public FilmDetailAdapter(Context context, List<FilmDetailBean.ListEntity> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since its size is read directly.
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
        FilmDetailViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder from their tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_film, null);
            holder = new FilmDetailViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.itemFilmTitle);
            holder.dateView = (TextView)convertView.findViewById(R.id.itemFilmDate);
            holder.posterView = (ImageView) convertView.findViewById(R.id.itemFilmPic);
            convertView.setTag(holder);
        }else{
            holder = (FilmDetailViewHolder)convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getTitle());
        String date = DateUtils2.formatDate(items.get(position).getAddtime(), "yyyy-MM-dd");
        holder.dateView.setText(date);
        // The poster is loaded again on every bind, so a recycled row's image view gets this
        // entry's picture.
        Picasso.with(context).load(items.get(position).getVideoimg())
                .into(holder.posterView);
        return convertView;
    }

    class FilmDetailViewHolder{
        TextView titleView;
        TextView dateView;
        ImageView posterView;
    }
}
