/*
 * Drives a RecyclerView of film cards, each showing title, actor, year in parentheses and a poster
 * with a grey placeholder while it loads. Cards are inflated at five sixteenths of the given
 * screen width and at the fixed height the caller passes in. The adapter registers itself as each
 * card's click listener. bindItem stores the position in the card's tag, and onClick turns that
 * tag into a call to the OnItemClickListener.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.JetLiBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JetLiGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    Context context;
    List<JetLiBean.InfoEntity> items;
    int screenWidth;
    int itemHeight;

    private OnItemClickListener listener;

    /**
     * Callback that receives the tapped card view and the position bound to it.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
    /**
     * Must be set before any card is tapped, since onClick calls the listener directly.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public JetLiGridAdapter(Context context, List<JetLiBean.InfoEntity> items, int screenWidth, int itemHeight){
        this.context = context;
        this.items = items;
        this.itemHeight = itemHeight;
        this.screenWidth = screenWidth;
    }


    public void updateList(List<JetLiBean.InfoEntity> items){
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createItemViewHolder, which builds the same card for every view type.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a JetLiViewHolder from
        // createItemViewHolder.
        bindItem((JetLiViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public JetLiViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_jinfo, null);
        // The width is computed in int arithmetic with the multiplication first. For 1080 pixels,
        // 1080*5 = 5400 and 5400/16 = 337.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                screenWidth * 5/16, itemHeight));
        // The adapter itself is the click listener, and onClick reads the tag set in
        // bindItem.
        view.setOnClickListener(this);
        return new JetLiViewHolder(view);

    }

    public void bindItem(JetLiViewHolder holder, int position){
        // Rewritten on every bind so a recycled card reports its current position, not the one it
        // held before.
        holder.itemView.setTag(position);
        holder.posterView.setTag(position);
        holder.nameView.setText(items.get(position).getTitle());
        holder.actorView.setText(items.get(position).getActor());
        // A year of 2001 is shown as (2001).
        holder.yearView.setText("(" + items.get(position).getYear() + ")");
        Picasso.with(context).load(items.get(position).getImage())
                .placeholder(R.drawable.grey_bg)
                .into(holder.posterView);
    }



    @Override
    public void onClick(View view) {
        // 此处进行监听事件的回调
        Object tag = view.getTag();
        Log.i("matg", "onClick: 点击事件已经被接收---->0");
        // Views without an Integer tag are ignored, so a tap on a view that was never bound sends
        // no callback.
        if (null != tag && tag instanceof Integer){
            Log.i("mtag", "onClick:  是否被点击-------》1");
            int position = (int)tag;
            listener.onItemClick(view, position);
        }
    }

    class JetLiViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameView;
        TextView actorView;
        TextView yearView;
        ImageView posterView;

        /**
         * The child views are looked up once per holder, so binding only sets text and images.
         */
        public JetLiViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView)itemView.findViewById(R.id.filmName);
            actorView = (TextView)itemView.findViewById(R.id.roleName);
            yearView = (TextView)itemView.findViewById(R.id.filmYear);
            posterView = (ImageView)itemView.findViewById(R.id.poster);

        }


    }

}
