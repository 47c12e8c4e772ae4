/*
 * Connects JetLiZoneA's four fields that carry the bind annotation to their views in the content
 * layout, and sends each of those views' clicks to target.onClick. bind handles the four views in
 * the same order: it looks up the required view, casts it into the field and sets a debouncing
 * click listener. unbind sets the four fields back to null.
 */
package com.brareto.jetli.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brareto.jetli.R;

public class JetLiZoneA$$ViewBinder<T extends com.brareto.jetli.activity.JetLiZoneA> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so a
    // layout without one of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.iv_jetli_back, "field 'ivJetliBack' and method 'onClick'");
    target.ivJetliBack = finder.castView(view, R.id.iv_jetli_back, "field 'ivJetliBack'");
    // Butter Knife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.newsRl, "field 'newsRl' and method 'onClick'");
    target.newsRl = finder.castView(view, R.id.newsRl, "field 'newsRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.infoRl, "field 'infoRl' and method 'onClick'");
    target.infoRl = finder.castView(view, R.id.infoRl, "field 'infoRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.picRl, "field 'picRl' and method 'onClick'");
    target.picRl = finder.castView(view, R.id.picRl, "field 'picRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.ivJetliBack = null;
    target.newsRl = null;
    target.infoRl = null;
    target.picRl = null;
  }
}
