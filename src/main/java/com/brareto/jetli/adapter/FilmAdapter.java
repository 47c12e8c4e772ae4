/*
 * Shows a list of films in a RecyclerView, one row per item, with the title, year, actor and a
 * cover image that Picasso loads. Each row inflates item_film_classic, and the adapter itself is
 * the row's click listener. bindItem stores the row's position in the row's tag, and onClick reads
 * that tag back and passes it to the OnFilmClickListener. updateData swaps in a new list and
 * redraws every row.
 */
package com.brareto.jetli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.FilmBean;
import com.brareto.jetli.config.ApiUrls;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private String filmUrl = ApiUrls.BASE_URL + ApiUrls.GET_MOVIE_LIST;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 数据源
     */
    private List<FilmBean.InfoBean> films;
    /**
     * Stays null until setClickListener is called, and row clicks are ignored while it is null.
     */
    private OnFilmClickListener clickListener = null;

    public FilmAdapter(Context context, List<FilmBean.InfoBean> films) {
        this.context = context;
        this.films = films;
    }

    public void setClickListener(OnFilmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the caller's list reference as given, replaces the context used for inflating and for
     * Picasso, then calls notifyDataSetChanged so every visible row is bound again.
     */
    public void updateData(Context context, List<FilmBean.InfoBean> list) {
        Log.i("FilmGridA", "适配器执行了update!!!!!!");
        this.context = context;
        this.films = list;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place holders are made, and it
        // always returns a FilmHolder.
        bindItem((FilmHolder) holder, position);
    }

    /**
     * 创建Item
     */
    public FilmHolder createItemHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_film_classic, parent, false);
        // One listener serves every row; which row was clicked is told apart only by the tag that
        // bindItem sets.
        itemView.setOnClickListener(this);
        FilmHolder itemHolder = new FilmHolder(itemView);
        Log.i("mtag", "onCreateViewHolder: 是否创建ITEM");
        return itemHolder;
    }

    /**
     * Item 数据绑定
     *
     * @param position
     */
    public void bindItem(FilmHolder holder, int position) {
        // The tag is set again on each bind, so a recycled row view reports its current position
        // and not the one it was first bound to.
        holder.itemView.setTag(position);
        holder.nameText.setText(films.get(position).getTitle());
        holder.timeText.setText(films.get(position).getYear());
        holder.actorText.setText(films.get(position).getActor());
        // Picasso loads the image URL asynchronously into the cover view, so the picture can
        // appear after the text.
        Picasso.with(context).load(films.get(position).getImage()).into(holder.coverImage);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows and never calls bindItem.
        return films == null ? 0 : films.size();
    }


    @Override
    public void onClick(View v) {
        Log.i("mtag", "onClick: item是否被点击");
        if (clickListener != null) {
            // The tag is the Integer boxed by setTag(position) in bindItem, unboxed here to the
            // int position.
            clickListener.onClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding does not search
     * the view tree again.
     */
    class FilmHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView nameText;
        private TextView directorText;
        private TextView actorText;
        private TextView timeText;
        private View itemView;


        public FilmHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.iv_film_cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_film);
            directorText = (TextView) itemView.findViewById(R.id.tv_name_director);
            actorText = (TextView) itemView.findViewById(R.id.tv_name_actor);
            timeText = (TextView) itemView.findViewById(R.id.tv_time_film);

        }
    }

    public interface OnFilmClickListener {
        /**
         * position is the adapter position stored in the row's tag at bind time.
         */
        public void onClick(View view, int position);
    }
}
