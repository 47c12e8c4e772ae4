/*
 * Binds the view fields of TopicInnerA to the views with the matching ids, and sends clicks on the
 * three video views to target.onClick. bind() looks up each id with findRequiredView, which fails
 * with the given description string when the view is missing, and then casts the view to the
 * field's type. unbind() sets the same nine fields back to null. ButterKnife.bind(this) in
 * TopicInnerA is what reaches this class.
 */
package com.brareto.jetli.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brareto.jetli.R;

/**
 * ButterKnife view binding for TopicInnerA
 */
public class TopicInnerA$$ViewBinder<T extends TopicInnerA> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    
        View view;
        // The local view is reused for each clickable view, so that a listener can be attached
        // after its field is assigned.
        view = finder.findRequiredView(source, R.id.inVideo, "field 'inVideo' and method 'onClick'");
        target.inVideo = finder.castView(view, R.id.inVideo, "field 'inVideo'");
        // DebouncingOnClickListener passes a click on to doClick only when it is not too close to
        // the previous click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // Views without a click handler are looked up and cast in one step, with no listener
        // attached.
        target.headPicIv = finder.castView(finder.findRequiredView(
                source, R.id.headPic, "field 'headPicIv'"), R.id.headPic,
                "field 'headPicIv'");
        target.authorTv = finder.castView(finder.findRequiredView(
                source, R.id.authorTv, "field 'authorTv'"), R.id.authorTv,
                "field 'authorTv'");
        target.dateTv = finder.castView(finder.findRequiredView(
                source, R.id.dateTv, "field 'dateTv'"), R.id.dateTv, "field 'dateTv'");
        view = finder.findRequiredView(source, R.id.videoLeft, "field 'videoLeft' and method 'onClick'");
        target.videoLeft = finder.castView(view, R.id.videoLeft, "field 'videoLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        target.leftTv = finder.castView(finder.findRequiredView(
                source, R.id.leftTv, "field 'leftTv'"), R.id.leftTv,
                "field 'leftTv'");
        view = finder.findRequiredView(source, R.id.videoRight, "field 'videoRight' and method 'onClick'");
        target.videoRight = finder.castView(view, R.id.videoRight, "field 'videoRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        target.rightTv = finder.castView(finder.findRequiredView(
                source, R.id.rightTv, "field 'rightTv'"), R.id.rightTv,
                "field 'rightTv'");
        target.recommendList = finder.castView(finder.findRequiredView(
                source, R.id.recommendList, "field 'recommendList'"), R.id.recommendList,
                "field 'recommendList'");
       
       
    }

    /**
     * Clears all nine fields that bind() set; a field added to bind() must also be cleared here.
     */
    @Override
    public void unbind(T target) {
    
        target.inVideo = null;
        target.headPicIv = null;
        target.authorTv = null;
        target.dateTv = null;
        target.videoLeft = null;
        target.leftTv = null;
        target.videoRight = null;
        target.rightTv = null;
        target.recommendList = null;
       
       
    }
}
