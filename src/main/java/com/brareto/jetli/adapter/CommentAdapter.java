/*
 * Shows a ListView of messages in which someone liked or commented on the user, each row with an
 * avatar, a name and a status line. getView reuses rows through a holder stored in the view's tag,
 * then sets the row up by message type. Type "3" hides the comment, content, divider and reply
 * views, while type "2" shows them and fills both comment texts. Every reply view shares the
 * adapter itself as its click listener and carries its row position in its tag, which the reply
 * listener can read from the view it receives.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.SystemCommentBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    List<SystemCommentBean.DataBean.ListBean> comments;

    /**
     * Swaps the list by reference and redraws; null shows an empty list.
     */
    public void setComments(List<SystemCommentBean.DataBean.ListBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.replyListener = listener;
    }

    private OnReplyClickListener replyListener;

    public CommentAdapter(Context context, List<SystemCommentBean.DataBean.ListBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return (comments == null ? 0 : comments.size());
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this needs a non-null list.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            // Inflates against the parent without attaching it, so the row's layout params come
            // from the parent's type; later calls reuse the holder found in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false) ;
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // A new load into the avatar starts on every bind, and the grey placeholder shows until it
        // arrives.
        Picasso.with(context)
                .load(comments.get(position).getUser_headimg())
                .placeholder(R.drawable.grey_bg)
                .into(holder.avatar);
        holder.nameText.setText(comments.get(position).getUser_name());
        Log.i("SystemCommentAdapter---", "position = " + position);
        // This log reads the reply comment, so every item, a type "3" one included, is expected to
        // have one.
        Log.i("SystemCommentAdapter---", "listBean.get(position).getReplyComment().getContent() = " + comments.get(position).getReplyComment().getContent());
        //如果是喜欢
        holder.contentText.setText(comments.get(position).getMyComment().getContent());
        // The type is compared as a string, so getType must not return null.
        if (comments.get(position).getType().equals("3")) {
            holder.statusText.setText("刚刚赞了你");
            holder.messageComment.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.replyText.setVisibility(View.GONE);

            //如果是评论
        } else if (comments.get(position).getType().equals("2")) {
            holder.statusText.setText("刚刚评论了你");
            holder.messageComment.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.replyText.setVisibility(View.VISIBLE);
            // The reply comment fills messageComment and the user's own comment fills contentText.
            holder.messageComment.setText(comments.get(position).getReplyComment().getContent());
            holder.contentText.setText(comments.get(position).getMyComment().getContent());
        }


        // The position tag lets the single shared onClick tell rows apart, because the listener
        // instance is the adapter itself.
        holder.replyText.setTag(position);
        holder.replyText.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that happen before a reply listener is set are ignored.
        if (replyListener != null) {
            replyListener.onReplyClick(v);
        }
    }

    /**
     * Holds each view looked up once per inflated row, so recycled rows skip findViewById.
     */
    class CommentViewHolder {
        ImageView avatar;
        TextView nameText,
                contentText,
                messageComment,
                replyText,
                statusText;
        View divider;

        public CommentViewHolder(View itemView) {
            avatar = (ImageView) itemView.findViewById(R.id.head_message);
            messageComment = (TextView) itemView.findViewById(R.id.tv_message_comment);
            replyText = (TextView) itemView.findViewById(R.id.tv_reply_message);
            statusText = (TextView) itemView.findViewById(R.id.tv_done_message);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_message);
            contentText = (TextView) itemView.findViewById(R.id.tv_comment_content);
            divider = itemView.findViewById(R.id.view_diliver_mymessage);
        }
    }

    public interface OnReplyClickListener {
        public void onReplyClick(View view);
    }


}
