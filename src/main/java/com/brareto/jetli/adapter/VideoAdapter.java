/*
 * Binds a list of videos to RecyclerView rows showing a thumbnail, a title, zan and cai values and
 * the add date. The list stays null, and the count 0, until setVideoList supplies one. Each bind
 * parses the add time and formats it for display.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.VideoBean;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {


    private List<VideoBean.ListBean> videoList;
    private Context context;

    public VideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps the list by reference and redraws every row.
     */
    public void setVideoList(List<VideoBean.ListBean> videoList) {
        this.videoList = videoList;
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_recommend_item_item_layout, null, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoBean.ListBean videoBean = videoList.get(position);
        // getAddtime must be a decimal string; anything else makes parseLong throw
        // NumberFormatException, and null does too.
        long time = Long.parseLong(videoBean.getAddtime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // format takes a Number as milliseconds since the epoch and renders it in the default time
        // zone with the year/month/day pattern above.
        String timeStr = simpleDateFormat.format(time);
        Picasso.with(context).load(videoBean.getImage()).into(holder.thumbnail);
        holder.titleText.setText(videoBean.getTitle());
        holder.caiText.setText(videoBean.getCai());
        holder.zanText.setText(videoBean.getZan());
        holder.timeText.setText(timeStr);
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setVideoList is called, so no row is bound against a null list.
        return videoList != null ? videoList.size() : 0;
    }


    class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView titleText,
                zanText,
                caiText,
                timeText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            titleText = (TextView) itemView.findViewById(R.id.tv_content);
            zanText = (TextView) itemView.findViewById(R.id.tv_thumb);
            caiText = (TextView) itemView.findViewById(R.id.tv_down);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
