/*
 * Fills a RecyclerView with a fixed number of items that all show the launcher icon, with no data
 * list behind them.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brareto.jetli.R;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.SelectionViewHolder> {


    private Context context ;

    public SelectionAdapter(Context context) {
        this.context = context ;
    }

    @Override
    public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.my_selections_item_item_layout, null, false);
        return new SelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectionViewHolder holder, int position) {
        holder.selectionImage.setImageResource(R.mipmap.ic_launcher);
    }

    @Override
    public int getItemCount() {
        // The count is constant, so every position binds the same image.
        return 300 ;
    }

    class SelectionViewHolder extends RecyclerView.ViewHolder {

        ImageView selectionImage;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            selectionImage = (ImageView) itemView.findViewById(R.id.iv) ;
        }
    }
}
