package com.brareto.jetli.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;

/**
 * cardView is the item root itself, so changing its visibility shows or hides the whole card.
 */
class CardViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public ImageView imageView;
    public View cardView;

    public CardViewHolder(View itemView) {
        super(itemView);
        this.cardView = itemView ;
        titleView = (TextView) itemView.findViewById(R.id.item_title);
        imageView = (ImageView) itemView.findViewById(R.id.item_img);
    }
}
