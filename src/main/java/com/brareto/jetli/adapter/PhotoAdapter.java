/*
 * Shows a RecyclerView of photo thumbnails, each a bare ImageView created in code rather than
 * inflated. Each view's size comes from the screen dimensions passed in. The adapter itself is
 * every view's click listener: binding stores the position in the view's tag, and onClick reads it
 * back and passes it to the registered listener.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brareto.jetli.bean.JetLiBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> implements View.OnClickListener {


    Context context;
    List<JetLiBean.PicinfoEntity> photoList;

    private PhotoItemClickListener itemClickListener;

    int screenWidth ;
    int screenHeight ;

    public void setOnItemClickListener(PhotoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public PhotoAdapter(Context context, List<JetLiBean.PicinfoEntity> photoList ,int screenWidth ,int screenHeight) {
        this.photoList = photoList;
        this.context = context;
        this.screenWidth = screenWidth ;
        this.screenHeight = screenHeight ;
        Log.i("JInfoAdapter", "picinfoEntityList = " + photoList);
    }

    /**
     * photoList must not be null here, since its size is logged before the swap.
     */
    public void setPhotoList(List<JetLiBean.PicinfoEntity> photoList) {
        Log.i("mtag", "JPicAdapter: " + photoList.size());
        this.photoList = photoList;
        notifyDataSetChanged();

    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // One listener serves all views and is set once at creation; the row is identified by the
        // tag set in onBindViewHolder.
        imageView.setOnClickListener(this);
        return new PhotoViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Each bind overwrites the tag, so a recycled view always reports the position it
        // currently shows.
        holder.photoImage.setTag(position);
        Picasso.with(context).load(photoList.get(position).getImage()).into(holder.photoImage);
    }

    @Override
    public int getItemCount() {
        return (photoList == null ? 0 : photoList.size());
    }


    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Unboxes the Integer position stored by onBindViewHolder.
            int pos = (int) v.getTag();
            itemClickListener.onItemClick(v, pos);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoImage;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView)itemView;
            // Integer arithmetic gives screenWidth*10/31 by screenHeight/9, so a 1080 by 1920
            // screen gives 348 by 213 pixels.
            photoImage.setLayoutParams(new ViewGroup.LayoutParams(screenWidth *10/31,screenHeight/9));
            // Eight pixels of padding on each side leave gaps between thumbnails, and CENTER_CROP
            // fills the rest without distortion.
            photoImage.setPadding(8,8,8,8);
            photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public interface PhotoItemClickListener {
        public void onItemClick(View view, int position);
    }
}
