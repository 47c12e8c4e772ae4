// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView: a RecyclerView whose adapter is wrapped with a
// refresh header row at position 0 and a load-more footer row at the end.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = 10001;
    private static final int TYPE_FOOTER = 10002;
    private static final int PULL_DP = 80;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private TextView header;
    private TextView footer;
    private float downY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** The header and footer here are plain text rows, so the spinner style has nothing to change. */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * The body is empty because the footer is a plain text row. XRecyclerView uses this style to
     * choose the footer's loading animation.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void refreshComplete() {
        refreshing = false;
        showStates();
    }

    public void loadMoreComplete() {
        loadingData = false;
        showStates();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new Wrapper(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // XRecyclerView's header grows with the finger as it is pulled. Here, refresh starts only
        // on release, and only if the finger has moved more than 80 dp down from where it pressed.
        // For example, at density 2 that is more than 160 px.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && listener != null
                // at the top: the zero-height header row is attached (canScrollVertically(-1) stays true there)
                && !refreshing && header != null && header.getParent() == this
                && e.getY() - downY > PULL_DP * getResources().getDisplayMetrics().density) {
            refreshing = true;
            showStates();
            listener.onRefresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingData || refreshing
                || lm == null) {
            return;
        }
        int last = -1;
        if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        } else if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        // The footer row has no height until loading starts, so the last item row counts as the end.
        if (last >= lm.getItemCount() - 2 && lm.getItemCount() > lm.getChildCount()) {
            loadingData = true;
            showStates();
            listener.onLoadMore();
        }
    }

    private void showStates() {
        show(header, refreshing);
        show(footer, loadingData);
    }

    private static void show(View row, boolean on) {
        if (row != null && row.getLayoutParams() != null) {
            row.getLayoutParams().height = on ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            row.requestLayout();
        }
    }

    private class Wrapper extends Adapter<ViewHolder> {
        private final Adapter inner;

        Wrapper(Adapter inner) {
            this.inner = inner;
            // Only whole-data changes reach the wrapper. Ranged notices such as notifyItemInserted
            // on the inner adapter are not passed on, whereas XRecyclerView forwards each of them
            // with the position shifted past the header.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return position > inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(0, pad, 0, pad);
            row.setText(viewType == TYPE_HEADER ? "正在刷新…" : "正在加载…");
            LayoutParams lp;
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams slp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0);
                slp.setFullSpan(true);
                lp = slp;
            } else {
                lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            row.setLayoutParams(lp);
            if (viewType == TYPE_HEADER) {
                header = row;
            } else {
                footer = row;
            }
            showStates();
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type != TYPE_HEADER && type != TYPE_FOOTER) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
