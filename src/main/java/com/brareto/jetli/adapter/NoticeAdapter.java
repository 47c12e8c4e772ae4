/*
 * Lists system notices, each row showing the notice content and its add time. getView inflates a
 * row once, stores a holder with its two text views in the tag, and rebinds recycled rows from
 * that holder.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.SystemNoticeBean;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private Context context ;
    private List<SystemNoticeBean.DataBean.ListBean> notices ;

    public NoticeAdapter(Context context, List<SystemNoticeBean.DataBean.ListBean> notices) {
        this.context = context ;
        this.notices = notices ;
    }


    /**
     * Swaps the list by reference and redraws; null is accepted.
     */
    public void setNotices(List<SystemNoticeBean.DataBean.ListBean> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (notices == null ? 0 : notices.size());
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this needs a non-null list.
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder = null ;
        if (convertView == null ) {
            // attachToRoot is false because the ListView adds the row itself, while the parent
            // still supplies its layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_notice,parent,false) ;
            holder = new NoticeViewHolder(convertView) ;
            convertView.setTag(holder) ;
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        // The notice content goes into the view held as titleText.
        holder.titleText.setText(notices.get(position).getContent());
        holder.timeText.setText(notices.get(position).getAdd_time());
        return convertView;
    }

    class NoticeViewHolder {

        TextView titleText,
                timeText ;

        public NoticeViewHolder(View itemView) {
            titleText = (TextView) itemView.findViewById(R.id.tv_name_notice) ;
            timeText = (TextView) itemView.findViewById(R.id.tv_time_notice) ;
        }
    }
}
