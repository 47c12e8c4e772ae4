/*
 * Lists system notices for the uid and key stored under uidkey, with paging driven by pull
 * gestures. onViewCreated finds the empty view, reads the stored values, binds a NoticeAdapter to
 * the notices list and posts page 1. Each status 1 reply that has items appends them to notices,
 * updates totalPages and the empty view, and hands the list to the adapter. Pull down clears
 * notices and starts again at page 1, and pull up asks for the next page while it stays within
 * totalPages.
 */
package com.brareto.jetli.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.NoticeAdapter;
import com.brareto.jetli.bean.SystemNoticeBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SystemNoticeFragment extends Fragment {
    private LinearLayout emptyView;
    private SystemNoticeBean noticeBean;
    /**
     * One list instance, shared with noticeAdapter, gathers every page loaded since the last pull
     * down.
     */
    private List<SystemNoticeBean.DataBean.ListBean> notices = new ArrayList<>();
    private NoticeAdapter noticeAdapter;
    private String userId;
    private String userKey;
    private static String noticeUrl = ApiUrls.BASE_URL + ApiUrls.SYS_NOTIFY_LIST;
    private PullToRefreshListView listView;
    private int currentPage = 1;
    /**
     * Zero until the first status 1 reply, so a pull up before then only shows the toast.
     */
    private int totalPages;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_system_info, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_system_info);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        userId = SpUtils.getString(getContext(),"uidkey","uid","");
        userKey = SpUtils.getString(getContext(),"uidkey","key","");

        // The adapter must be bound before loadNotices, because a reply calls
        // noticeAdapter.setNotices.
        initAdapter();
        loadNotices(1);
        // Runs as soon as the request is sent, before any reply, so on a first load notices is
        // empty and the empty view shows until a reply with items hides it.
        updateEmptyState(notices.size() != 0);
        initRefresh();

    }

    private void initRefresh() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull down empties notices at once, but the adapter and the empty view are only
            // updated when a reply with items arrives.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //执行刷新
                notices.clear();
                currentPage = 1;
                loadNotices(1);
                // The indicator closes after one second regardless of the request.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //执行加载更多
                currentPage++;
                // currentPage has already been raised, even past the last page: with totalPages 2
                // and currentPage 2 a pull makes it 3 and shows the toast, the next pull makes it
                // 4, until a pull down resets it to 1.
                if (currentPage <= totalPages){
                    loadNotices(currentPage);
                }else {
                    Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
                }

                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void initAdapter() {
        noticeAdapter = new NoticeAdapter(getContext(),notices);
        listView.setAdapter(noticeAdapter);

    }

    private void initViews(View view) {
        emptyView = (LinearLayout) view.findViewById(R.id.system_empty);
    }

    /**
     * true shows the list and hides the empty view; false shows the empty view over the list, which
     * stays visible so that a pull can load again.
     */
    private void updateEmptyState(boolean hasData) {

        Log.i("F_SystemInfo", String.valueOf(hasData));
        Log.i("F_SystemInfo", String.valueOf(notices));
        if (hasData){
            Log.i("F_SystemInfo","systemInfoListBean有数据，运行true！！！！！！");
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

        }else {
            Log.i("F_SystemInfo","systemInfoListBean无数据，运行false！！！！！！");
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadNotices(int page){
        Log.i("F_SystemInfo", "是否运行getMessage");
        Log.i("F_SystemInfo", "uid = " + userId);
        Log.i("F_SystemInfo", "key = " + userKey);
        // Sent as a POST form with uid, key and cur_page; errors are only logged, so the list and
        // the counters stay as they were.
        OkHttpUtils.post().url(noticeUrl).addParams("uid",userId)
                .addParams("key",userKey).addParams("cur_page",page+"")
                .build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.i("F_SystemInfo","网络获取失败");
            }

            public void handleResponse(String response) {
                Log.i("F_SystemInfo", "网络获取成功");
                Log.i("F_SystemInfo", "response = " + response);
                Gson gson = new Gson();

                noticeBean = gson.fromJson(response,SystemNoticeBean.class);
                String status = String.valueOf(noticeBean.getStatus());
                // status is compared in its text form, so a 1 matches whatever type getStatus
                // returns.
                if (status.equals("1")){
                    totalPages = noticeBean.getData().getTotal_page();
                    List<SystemNoticeBean.DataBean.ListBean> systemNoticeBeanList = noticeBean.getData().getList();
                    Log.i("F_SystemInfo", "systemNoticeBean = " + noticeBean.toString());

                    Log.i("F_SystemInfo", "systemNoticeBean.getList() = " + systemNoticeBeanList.toString());

                    // An empty page changes nothing: the list, the empty view and the adapter keep
                    // their state.
                    if (systemNoticeBeanList.size() > 0){
                        Log.i("F_Comment---","commentListBeanPage判断完成---");

                            if (!notices.contains(systemNoticeBeanList)){
                                notices.addAll(systemNoticeBeanList);
                            }
                       // notices is non-empty at this point, so this call hides the empty view.
                       updateEmptyState(notices.size() != 0);
                        if (notices.size() >  0){
                            noticeAdapter.setNotices(notices);
                        }
                    }

                }
            }
        });
    }
}
