package com.brareto.jetli.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.squareup.picasso.Target;

/**
 * cardView is the item root itself, so changing its visibility shows or hides the whole card.
 */
class CardViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public ImageView imageView;
    public View cardView;
    /** Picasso holds targets weakly, so the holder keeps its card's target while it loads. */
    public Target target;

    public CardViewHolder(View itemView) {
        super(itemView);
        this.cardView = itemView ;
        titleView = (TextView) itemView.findViewById(R.id.item_title);
        imageView = (ImageView) itemView.findViewById(R.id.item_img);
    }
}
