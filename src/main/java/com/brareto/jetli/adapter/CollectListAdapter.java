/*
 * Backs a list of the user's collected items. Each non-null row shows a cover image loaded with
 * Picasso, a title and up to two tags, and a null entry is drawn as a zero-height row. When delete
 * mode is on, each row shows a delete button that disables itself and opens a confirmation dialog.
 * Confirming posts the stored uid and key with the item's news_id to the collect-toggle endpoint.
 * A reply with status 1 and change -1 removes that item from the list and redraws.
 */
package com.brareto.jetli.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.activity.NewsDetailA;
import com.brareto.jetli.bean.CollectBean;
import com.brareto.jetli.bean.CollectionBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class CollectListAdapter extends BaseAdapter {
    Context context;
    List<CollectionBean.DataBean.ListBean> items;
    private String uid;
    private String key;
    /**
     * Built once from the base URL and the toggle path, and used as the endpoint of the removal
     * request in showDeleteDialog.
     */
    private static String collectUrl = ApiUrls.BASE_URL + ApiUrls.TOGGLE_COLLECT;
    private boolean deleteMode = false;// 记录是否处于删除状态
    private int selectedPosition = -1;// 选中位置
    boolean clicked = false;
    boolean clickEnabled;

    public CollectListAdapter(Context context, List<CollectionBean.DataBean.ListBean> items){
        this.context = context;
        this.items = items;
        // Both values are read once here from the "uidkey" preference store, so a later change to
        // them is not seen by this adapter instance.
        uid = SpUtils.getString(context, "uidkey", "uid", "");
        key = SpUtils.getString(context, "uidkey", "key", "");
    }

    /**
     * Keeps the caller's list reference instead of a copy, so a removal in showDeleteDialog also
     * changes the caller's list.
     */
    public void updateList(List<CollectionBean.DataBean.ListBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and requests no redraw. Rows already on screen change their
     * delete-button visibility on their next getView, or when the caller calls
     * notifyDataSetChanged.
     */
    public void setDeleteMode(boolean deleteMode){
        this.deleteMode = deleteMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built with a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        CollectViewHolder holder;
        // A fresh row is inflated and its child views are looked up once. The holder then rides on
        // the row's tag, so recycled rows skip findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_base, null);
            holder = new CollectViewHolder();
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.classTitleLayout = (RelativeLayout)convertView.findViewById(R.id.rl_class_tilte);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemFL);
            holder.background = (ImageView) convertView.findViewById(R.id.itemBgIv);
            holder.titleView = (TextView) convertView.findViewById(R.id.itemTitleTv);
            holder.typeView = (TextView) convertView.findViewById(R.id.itemTypeTv);
            convertView.setTag(holder);
        }else{
            holder = (CollectViewHolder)convertView.getTag();
        }
        // Set on every bind, null rows included, because a recycled row may still show the other
        // state.
        if (deleteMode){
            holder.deleteButton.setVisibility(View.VISIBLE);
        }else{
            holder.deleteButton.setVisibility(View.GONE);
        }
        // A null entry is hidden by giving its row a height of 0 instead of dropping it, so the
        // positions of the other items stay the same.
        if (items.get(position) == null){
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }else {
            // A recycled row that was collapsed for a null entry still has height 0. It is
            // restored to full width and wrapping height here, or a real item would stay
            // invisible.
            if (convertView.getLayoutParams() != null && convertView.getLayoutParams().height == 0) {
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;// 宽度
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 高度
                convertView.setLayoutParams(params);
            }

            Log.i("mtag", "getView: " + (items.get(position) == null));
            Log.i("collectlistAdapter", "getView: " + ApiUrls.BASE_URL + items.get(position).getCover_img());
            Picasso.with(context).load(items.get(position).getCover_img())
                    .into(holder.background);
            Log.i("collectlistAdapter", "Picasso是否运行");
            Log.i("collectlistAdapter", "Picasso获得的图片url: " + ApiUrls.SITE_URL + items.get(position).getCover_img());
            // The listener is replaced on every bind so that a recycled row's button acts on this
            // position, not on the one it last showed.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This stops a second dialog for the same row. The button is made clickable
                    // again after a successful delete or a cancel.
                    view.setClickable(false);
                    showDeleteDialog(view, position);
                }
            });


        // Joins at most the first two tags, each padded by a space on both sides. For ["a", "b",
        // "c"] the text becomes " a " and then " a  b ", and an empty tag list leaves it empty.
        String tagText = "";
        if (items.get(position).getTag_arr().size() != 0){
            final List<String> tags = items.get(position).getTag_arr();
            if (tags.size() <= 2){
                for (int i = 0; i < tags.size(); i++){
                    tagText = tagText + " " + tags.get(i)+ " ";
                }
            }else{
                for (int i = 0; i < 2; i++){
                    tagText = tagText + " " + tags.get(i)+ " ";
                }
            }
        }
        holder.typeView.setText(tagText);
        holder.titleView.setText(items.get(position).getTitle());
        holder.type = items.get(position).getType();


            if (selectedPosition == position && clicked){
                Log.i("baseTag", "getView: 手放下");
                holder.classTitleLayout.setVisibility(View.GONE);
            }

            if (selectedPosition == position && !clicked){
                Log.i("baseTag", "getView: 手抬起来");
                clicked = false;
                holder.classTitleLayout.setVisibility(View.VISIBLE);
                String newsID = items.get(position).getNews_id();
                String newsType = items.get(position).getType();
                Log.i("CollectActivity", "newsID = " + newsID);
                Log.i("CollectActivity", "newsType = " + newsType);
                Log.i("CollectActivity", "position = " + position);
                Log.i("CollectActivity", "title = " + items.get(position).getTitle());
                if (clickEnabled) {
                    Intent intent = new Intent(context, NewsDetailA.class);
                    intent.putExtra("type", newsType);
                    intent.putExtra("id", newsID);
                    intent.putExtra("title", "首页");
                    context.startActivity(intent);
                }
                selectedPosition = -1;
            }

            // Stored under a resource-id key, which is kept apart from the plain tag that holds
            // the view holder on convertView.
            holder.itemLayout.setTag(R.string.stagPosition, position);

        }
        return convertView;
    }

    /**
     * The item object is captured when the dialog opens, so the later removal targets that object
     * even if positions shift while the request is in flight.
     */
    private void showDeleteDialog(final View view, final int position){
        final CollectionBean.DataBean.ListBean item = items.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("删除收藏内容")
                .setMessage("确定删除此项？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends uid, key and the item's news_id as POST form parameters. The
                        // dialog closes without waiting for the reply.
                        OkHttpUtils.post().url(collectUrl)
                            .addParams("uid", uid)
                            .addParams("key", key)
                            .addParams("news_id", item.getNews_id())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onResponse(Object response) {
                                    parseDeleteResponse((String)response);
                                }

                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                public void parseDeleteResponse(String response){
                                    Log.i("newsDetailA2", "response = " + response);
                                    Gson gson = new Gson();
                                    CollectBean entity = gson.fromJson(response, CollectBean.class);
                                    // Only status 1 together with change -1 counts as a removal;
                                    // any other reply leaves the list as it is.
                                    if(entity.getStatus() == 1 && entity.getData().getChange() == -1){
                                        Toast.makeText(context, "取消收藏成功！！！", Toast.LENGTH_SHORT).show();
                                        // Removes the item the dialog was opened for, wherever it
                                        // now is, then redraws.
                                        items.remove(item);
                                        view.setClickable(true);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel restores the button. The dialog is not cancelable, so this button
                        // and the confirm button are the only ways to close it.
                        view.setClickable(true);
                    }
                })
                .setCancelable(false);
        builder.show();
    }

    class CollectViewHolder{
        RelativeLayout itemLayout;
        RelativeLayout classTitleLayout;
        ImageView background;
        ImageView deleteButton;
        TextView titleView;
        TextView typeView;
        String type;
    }
}
