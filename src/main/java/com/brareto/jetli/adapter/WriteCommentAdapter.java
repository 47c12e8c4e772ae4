/*
 * Shows a user's comments in a RecyclerView, binding each row's author name, avatar, content, like
 * count, formatted post time, liked icon and an optional reply-to name. setComments supplies the
 * list and refreshes all rows. Row clicks and like-icon clicks go to OnCommentActionListener, and
 * long presses go to OnItemLongClickListener. Each handler reads the position from a tag that
 * bindItem sets on the clicked view. Rows are recycled, so every bind sets each view's state
 * again.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.WriteCommentBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.CircleImageView;
import com.brareto.jetli.utils.SpUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户写的评论消息
 */

public class WriteCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Overwritten from SpUtils on every bind, so it holds the value read during the most recent
     * bindItem.
     */
    private boolean isZan;
    /**
     * Like likeCount, this holds only the value for whichever row was bound last; each bind
     * recomputes it before use.
     */
    private String formattedDate;
    private int likeCount;
    private Map<Integer, Boolean> selectedStates=new HashMap<>();

    private Context context;
    /**
     * 数据源
     */
    private List<WriteCommentBean.DataBean.ListBean> comments;

    /**
     * Receives both row clicks and like-icon clicks, and null means both are ignored.
     */
    private OnCommentActionListener actionListener;


    /**
     * Checked by the long-click handler that each WriteCommentHolder installs on its row.
     */
    private OnItemLongClickListener longClickListener;
    /**
     * 赞
     */
    private static String likeUrl = ApiUrls.BASE_URL + ApiUrls.LIKE_COMMENT;
    /**
     * 踩
     */
    private static String dislikeUrl = ApiUrls.BASE_URL + ApiUrls.COMMENT_CAI;
    private String uid;
    private String key;



    public void setOnItemClickListener(OnCommentActionListener listener) {
        actionListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }



    public WriteCommentAdapter(Context context, String uid, String key) {
        this.context = context;
        this.uid = uid;
        this.key = key;
    }

    /**
     * Stores the caller's list reference and redraws every row; a null list shows no rows, because
     * getItemCount returns 0.
     */
    public void setComments(List<WriteCommentBean.DataBean.ListBean> list) {
        comments = list;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WriteCommentHolder) holder, position);
    }

    /**
     * Item
     */
    public WriteCommentHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_comment_write, parent, false);
        WriteCommentHolder itemHolder = new WriteCommentHolder(itemView);
        // Returning false leaves the touch unconsumed, so the row's click and long-click handlers
        // still receive it.
        itemHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        return itemHolder;
    }

    /**
     * Item 数据绑定
     *
     * @param position
     */
    public void bindItem(WriteCommentHolder holder, int position) {
        //===============================条目点击==========================================

        holder.itemView.setTag(position);
        // The adapter is the row click listener, and onClick reads the position from the tag set
        // just above.
        holder.itemView.setOnClickListener(this);
        formattedDate = formatAddTime(position);
        holder.timeText.setText(formattedDate);
        holder.nameText.setText(comments.get(position).getUser_name());
        holder.contentText.setText(comments.get(position).getContent());
        // like_count arrives as a string; parseInt turns it into an int, and a non-numeric value
        // throws NumberFormatException. The int is shown again as text by concatenating it with an
        // empty string.
        likeCount = Integer.parseInt(comments.get(position).getLike_count());
        holder.likeCountText.setText(likeCount + "");
        // A null or empty reply-to name hides the reply label, the colon and the name. Every
        // branch sets all three views, so a recycled row does not keep the previous row's
        // visibility.
        if (comments.get(position).getP_user_name() == null ){
            holder.replyText.setVisibility(View.GONE);//回复
            holder.colonText.setVisibility(View.GONE);//冒号
            holder.replyNameText.setVisibility(View.GONE);//被评论人
        }else if (comments.get(position).getP_user_name().equals("")){
            holder.replyText.setVisibility(View.GONE);//回复
            holder.colonText.setVisibility(View.GONE);//冒号
            holder.replyNameText.setVisibility(View.GONE);//被评论人
        }else {
            holder.replyText.setVisibility(View.VISIBLE);//回复
            holder.colonText.setVisibility(View.VISIBLE);//冒号
            holder.replyNameText.setVisibility(View.VISIBLE);//被评论人
            holder.replyNameText.setText(comments.get(position).getP_user_name());
        }
        // The like icon carries its own position tag, because it sends its own click events.
        holder.goodIcon.setTag(position);
        // This listener is replaced by the anonymous one set further down, so like-icon clicks
        // reach onGoodClick and not onItemClick.
        holder.goodIcon.setOnClickListener(this);
        // grey_bg is shown while Picasso fetches the avatar, and it also hides a recycled row's
        // old picture.
        Picasso.with(context).load(comments.get(position).getUser_headimg()).placeholder(R.drawable.grey_bg).into(holder.headImage);

        holder.goodIcon.setTag(position);
        isZan = SpUtils.getBoolean(context, "isZan", "zan", false);
        Log.i("WriteCommentAdapter---", "holder.itemGoodComment: "+comments.get(position).getLiked());
        // liked "1" shows the filled icon and "0" shows the outline. Any other value leaves the
        // icon that the recycled view last had.
        if (comments.get(position).getLiked().equals("1")) {
            holder.goodIcon.setImageResource(R.mipmap.ic_has_good);
        } else if (comments.get(position).getLiked().equals("0")) {
            holder.goodIcon.setImageResource(R.mipmap.ic_good);
        }
        holder.goodIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The position comes from the tag on the icon, not from the row.
                    actionListener.onGoodClick(v, (Integer) v.getTag());
                }
            }
        });

    }

    /**
     * add_time holds seconds since the epoch as a string, so it is scaled to milliseconds for
     * Date. For example, "60" becomes 60000 ms, one minute after the epoch, formatted in the
     * device's default time zone as yyyy/MM/dd, two spaces, then HH:mm.
     */
    private String formatAddTime(int position) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        long addTime = Long.parseLong(comments.get(position).getAdd_time()) * 1000;
        Date date = new Date(addTime);
        return sdf.format(date);
    }

    @Override
    public int getItemCount() {
        // Without setComments, comments is null and the list shows no rows.
        return comments == null ? 0 : comments.size();
    }


    @Override
    public void onClick(View view) {
        if (actionListener != null) {
            // Reached only from row views, whose tag bindItem sets to the row position.
            actionListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public class WriteCommentHolder extends RecyclerView.ViewHolder {
        /**
         * 头像
         */
        ImageView headImage;
        /**
         * 点赞
         */
        ImageView goodIcon;
        TextView likeCountText;
        TextView nameText;
        TextView colonText;
        /**
         * 评论时间
         */
        TextView timeText;

        /**
         * 评论内容
         */
        TextView contentText;
        /**
         * 被评论人
         */
        TextView replyNameText;
        /**
         * 回复
         */
        TextView replyText;

        View itemView;

        public WriteCommentHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The layout view must be a CircleImageView, or this cast throws ClassCastException;
            // after that it is used as a plain ImageView.
            headImage = (CircleImageView) itemView.findViewById(R.id.head_message);
            goodIcon = (ImageView) itemView.findViewById(R.id.iv_item_good_comment);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_item_num_good);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_message);
            timeText = (TextView) itemView.findViewById(R.id.tv_item_time_comment);
            contentText = (TextView) itemView.findViewById(R.id.tv_done_message);
            replyNameText = (TextView) itemView.findViewById(R.id.tv_p_user_name);
            replyText = (TextView) itemView.findViewById(R.id.tv_huifu);
            colonText = (TextView) itemView.findViewById(R.id.tv_maohao);
            // Installed once per holder, and it reads the position from the row tag at press time,
            // so it stays right after the row is recycled.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(v, (Integer) v.getTag());
                    }
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire when the finger lifts.
                    return true;
                }
            });

        }
    }

    /**
     * 条目点击、点赞
     */
    public interface OnCommentActionListener {
        /**
         * position is the row index taken from the row view's tag.
         */
        void onItemClick(View view, int position);

        /**
         * position is the row index taken from the like icon's tag.
         */
        void onGoodClick(View view, int position);
    }

    /**
     * 条目长按
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

}
