/*
 * Shows a supplied list of news items in a pull-to-refresh list through InnerTitleAdapter, and
 * opens NewsDetailA when a row is tapped. The list, category and detail type go into the
 * fragment's arguments in the constructor and are read back in onCreateView, which builds the
 * adapter and the click handler. The handler looks up the tapped item, allowing for the refresh
 * header row, and passes its id, type, class name and the detail type to the detail screen.
 */
package com.brareto.jetli.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brareto.jetli.R;
import com.brareto.jetli.activity.NewsDetailA;
import com.brareto.jetli.adapter.InnerTitleAdapter;
import com.brareto.jetli.bean.InnerTitleBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;

/**
 *
 分页全部，订阅...的fragment
 */
@SuppressLint("ValidFragment")
public class NewsListFragment extends Fragment{
    List<InnerTitleBean.DateEntity> newsList;//新闻列表
    private String category;
    private String detailType;
    PullToRefreshListView listView;
    InnerTitleAdapter adapter;

    /**
     * The system uses this no-argument constructor when it recreates the fragment, and the
     * arguments bundle supplies the data.
     */
    public NewsListFragment() {
    }

    /**
     * The three values are kept in the arguments, so a fragment the system recreates gets them
     * back, and are used only in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public NewsListFragment(List<InnerTitleBean.DateEntity> newsList, String category,String detailType) {
        Bundle arguments = new Bundle();
        // The list must itself implement Serializable, such as an ArrayList, or this cast throws
        // ClassCastException.
        arguments.putSerializable("newslist", (Serializable) newsList);
        arguments.putString("category", category);
        arguments.putString("detailtype", detailType);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newsList = (List<InnerTitleBean.DateEntity>) getArguments().getSerializable("newslist");
        category = getArguments().getString("category");
        detailType = getArguments().getString("detailtype");
        // Inflating with a null root means the layout's root parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.f_all, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.allList);
        adapter = new InnerTitleAdapter(getActivity(),newsList,category);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击新闻，页面跳转
                position = position - 1;//因为列表头部有下拉刷新控件，所以position需减一，否者数据会错位显示
                // After the header shift, tapping the first news row gives position 1, which
                // becomes index 0 in newsList.
                String newsID = newsList.get(position).getId() ;
                String newsType = newsList.get(position).getType();
                // The title extra carries the item's class name, not its title; the title is only
                // logged below.
                String title = newsList.get(position).getClassName();
                Intent intent = new Intent(getActivity(), NewsDetailA.class);
                intent.putExtra("id", newsID);
                intent.putExtra("type", newsType);
                intent.putExtra("title", title);
                intent.putExtra("detailtype",detailType);
                getActivity().startActivity(intent);
                Log.i("F_ALL","newsID = "+ newsID);
                Log.i("F_ALL", "newsType = " + newsType);
                Log.i("F_ALL", "title = " + newsList.get(position).getTitle());
            }
        });
        Log.i("F_All", "data = " + newsList);
        return view;
    }
}
