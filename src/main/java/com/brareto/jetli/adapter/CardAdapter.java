/*
 * Feeds a RecyclerView with picture cards whose width is half the container width and whose height
 * follows each image's aspect ratio. Each bind cancels the holder's earlier Picasso request,
 * builds a new target for the new position and loads the image into it. When the bitmap arrives,
 * the target resizes the image view, sets the bitmap and title, and records the computed size for
 * that position in sizeCache. Clicks and long clicks are passed to a listener, which must be set
 * before binding to take effect.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.PicsBean;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {

    private final RelativeLayout.LayoutParams cardParams;
    /**
     * Maps a position to its computed size under keys "w" and "h"; an entry is written only when a
     * bitmap arrives, so a position has none until its image has loaded.
     */
    private Map<Integer, Map<String, Integer>> sizeCache = new HashMap<>();
    private CardItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private Context context;
    private Random random = new Random();
    private int imageSize, loadCount = 0, containerWidth;

    List<PicsBean.PicinfoEntity> picList;
    /**
     * Most recent computed card height, shared by every target and overwritten by whichever bitmap
     * loaded last; it is only reliable inside onBitmapLoaded.
     */
    private int imageHeight;

    public CardAdapter(Context context, List<PicsBean.PicinfoEntity> picList, int containerWidth) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.picList = picList;
        this.containerWidth = containerWidth;
        // Integer division sets every card's display width: a 1080-pixel container gives 540, and
        // a 1081-pixel one also gives 540.
        imageSize = containerWidth / 2;
        cardParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
    }

    /**
     * Swaps the list by reference and redraws every item; null is accepted and shows no cards.
     */
    public void setPicList(List<PicsBean.PicinfoEntity> picList) {
        this.picList = picList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (picList == null ? 0 : picList.size());
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.simple_card_item, parent, false);
        final CardViewHolder holder = new CardViewHolder(view);
        holder.setIsRecyclable(true);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {

        // The tag survives recycling, so this block runs only the first time a given holder is
        // bound.
        if (holder.imageView.getTag() == null) {
            Callback loadCallback = new Callback() {
                int count = 0 ;
                @Override
                public void onSuccess() {
                    count++ ;
                    Log.i("mtag", "onSuccess: dasdfasdf---->"+count);
                    holder.cardView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {

                }
            };
            holder.imageView.setTag(loadCallback);
        }


        // A recycled card drops the load it started for its earlier item.
        Picasso.with(context).cancelRequest(holder.target);
        // The new target captures this bind's position, which its callbacks use for the title and
        // the size cache.
        holder.target = createImageTarget(holder, position);
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888; the placeholder shows
        // while the request is pending.
        Picasso.with(context).load(picList.get(position).getImage())
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.bg_no_message)
                .into(holder.target);

        // Listeners are attached only if one is registered at bind time, so a listener set later
        // reaches only cards bound after that.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition is read at click time, so it gives the holder's current position
                    // rather than the one captured at bind.
                    itemClickListener.onItemClick(v, holder.getPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's return value decides whether the long click is consumed.
                    return itemClickListener.onItemLongClick(v, holder.getPosition());
                }
            });
        }
    }

    @NonNull
    private Target createImageTarget(final CardViewHolder holder, final int position) {
        return new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.i("mtag", "onBitmapLoaded: " +Thread.currentThread().getName());
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // For example, an 800-wide, 600-high bitmap gives a ratio of 0.75, so with an
                // imageSize of 540 the card becomes 540 by 405, with the cast truncating any
                // fraction.
                float ratio = (float) height / (float) width;

                imageHeight = (int) (imageSize * ratio);

                Log.i("mtag", "onBitmapLoaded: " + ratio + "showUiwi" + imageSize + "showHeight =" + imageHeight);

                // The existing params are changed and then set again so that the new size applies
                // on the next layout pass.
                ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                layoutParams.width = imageSize;
                layoutParams.height = imageHeight;
                holder.imageView.setLayoutParams(layoutParams);
                holder.imageView.setImageBitmap(bitmap);

                holder.titleView.setText(picList.get(position).getTitle());

                Map<String, Integer> size = new HashMap<String, Integer>();
                size.put("w", imageSize);
                size.put("h", imageHeight);
                // Keyed by the position captured when the target was built; a later load for the
                // same position replaces the entry.
                sizeCache.put(position, size);

                System.gc();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.i("mtag", "onBitmapFailed: ");
                // On failure the title is left unset for this bind and the image view shows the
                // placeholder resource.
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.mipmap.bg_no_message);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Called before the load starts.
                holder.imageView.setImageResource(R.mipmap.bg_no_message);
            }
        };
    }

    public void setOnItemClickListener(CardItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Positions come from holder.getPosition, and the long-click result is passed back to the
     * view.
     */
    public interface CardItemClickListener {
        public void onItemClick(View view, int pos);

        public boolean onItemLongClick(View view, int pos);
    }


}
