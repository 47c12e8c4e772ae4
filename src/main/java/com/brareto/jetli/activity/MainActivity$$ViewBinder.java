/*
 * Connects a MainActivity's layout views to its fields and routes taps to its onClick. bind looks
 * up each id through the finder, casts and stores four views, and wraps target.onClick in a
 * DebouncingOnClickListener for the discover, fl_my and testBtn views. unbind nulls those four
 * fields. bind has to run after the layout is set and before any of the fields are used.
 */
package com.brareto.jetli.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brareto.jetli.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MainActivity$$ViewBinder<T extends com.brareto.jetli.activity.MainActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field and method, and it appears in the error the
        // finder raises when this id is missing from the layout.
        view = finder.findRequiredView(source, R.id.discover, "field 'discoverIv' and method 'onClick'");
        target.discoverIv = finder.castView(view, R.id.discover, "field 'discoverIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.my, "field 'myIv'");
        target.myIv = finder.castView(view, R.id.my, "field 'myIv'");
        view = finder.findRequiredView(source, R.id.fl_my, "field 'fl_my' and method 'onClick'");
        target.fl_my = finder.castView(view, R.id.fl_my, "field 'fl_my'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mainListView, "field 'mainListView'");
        target.mainListView = finder.castView(view, R.id.mainListView, "field 'mainListView'");
        // testBtn only gets a click listener and no field holds it, so unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.testBtn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.discoverIv = null;
        target.myIv = null;
        target.fl_my = null;
        target.mainListView = null;
    }
}
