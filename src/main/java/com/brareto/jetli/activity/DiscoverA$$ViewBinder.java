/*
 * Wires a DiscoverA activity's view fields and click handling to the views of its inflated layout.
 * bind looks up each view by resource id, casts it to the field's type and stores it on the
 * target. Ten of the views also get a listener that forwards the tap to the target's single
 * onClick, which tells them apart by id. unbind clears the same twenty-three fields, so it belongs
 * after bind and undoes only the field part of it.
 */
package com.brareto.jetli.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brareto.jetli.R;

/**
 * The type parameter lets this binder fill any subclass of DiscoverA, because it touches only
 * fields and the onClick method declared there.
 */
public class DiscoverA$$ViewBinder<T extends DiscoverA> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required, so a layout missing any one of these ids stops binding with an
   * exception whose message uses the description string passed alongside the id.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The found view is kept in view so one lookup serves both the field assignment and the
    // listener. The description names both uses, so a missing id reports everything that depended
    // on it.
    view = finder.findRequiredView(source, R.id.iv_discover_title_back, "field 'iv_discover_title_back' and method 'onClick'");
    target.iv_discover_title_back = finder.castView(view, R.id.iv_discover_title_back, "field 'iv_discover_title_back'");
    // DebouncingOnClickListener ignores further clicks until the main thread has finished the
    // current one, so a quick double tap, or near-simultaneous taps on two bound views, reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click method are found and cast in one expression, since no listener needs the
    // intermediate reference.
    target.imageView_main = finder.castView(finder.findRequiredView(source, R.id.imageView_main, "field 'imageView_main'"), R.id.imageView_main, "field 'imageView_main'");
    target.text_main = finder.castView(finder.findRequiredView(source, R.id.text_main, "field 'text_main'"), R.id.text_main, "field 'text_main'");
    target.imageView0 = finder.castView(finder.findRequiredView(source, R.id.imageView0, "field 'imageView0'"), R.id.imageView0, "field 'imageView0'");
    target.text0 = finder.castView(finder.findRequiredView(source, R.id.text0, "field 'text0'"), R.id.text0, "field 'text0'");
    target.imageView1 = finder.castView(finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'"), R.id.imageView1, "field 'imageView1'");
    target.text1 = finder.castView(finder.findRequiredView(source, R.id.text1, "field 'text1'"), R.id.text1, "field 'text1'");
    target.imageView2 = finder.castView(finder.findRequiredView(source, R.id.imageView2, "field 'imageView2'"), R.id.imageView2, "field 'imageView2'");
    target.text2 = finder.castView(finder.findRequiredView(source, R.id.text2, "field 'text2'"), R.id.text2, "field 'text2'");
    target.imageView3 = finder.castView(finder.findRequiredView(source, R.id.imageView3, "field 'imageView3'"), R.id.imageView3, "field 'imageView3'");
    target.text3 = finder.castView(finder.findRequiredView(source, R.id.text3, "field 'text3'"), R.id.text3, "field 'text3'");
    target.imageView4 = finder.castView(finder.findRequiredView(source, R.id.imageView4, "field 'imageView4'"), R.id.imageView4, "field 'imageView4'");
    target.text4 = finder.castView(finder.findRequiredView(source, R.id.text4, "field 'text4'"), R.id.text4, "field 'text4'");
    view = finder.findRequiredView(source, R.id.iv_discover_back, "field 'ivDiscoverBack' and method 'onClick'");
    target.ivDiscoverBack = finder.castView(view, R.id.iv_discover_back, "field 'ivDiscoverBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.FL_main, "field 'FL_main' and method 'onClick'");
    target.FL_main = finder.castView(view, R.id.FL_main, "field 'FL_main'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.FL0, "field 'FL0' and method 'onClick'");
    target.FL0 = finder.castView(view, R.id.FL0, "field 'FL0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.FL1, "field 'FL1' and method 'onClick'");
    target.FL1 = finder.castView(view, R.id.FL1, "field 'FL1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.FL2, "field 'FL2' and method 'onClick'");
    target.FL2 = finder.castView(view, R.id.FL2, "field 'FL2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.FL3, "field 'FL3' and method 'onClick'");
    target.FL3 = finder.castView(view, R.id.FL3, "field 'FL3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.jetliFL, "field 'jetliFL' and method 'onClick'");
    target.jetliFL = finder.castView(view, R.id.jetliFL, "field 'jetliFL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tvDiscoverTitleTop is bound as a field only; it gets no listener and is not among the ids
    // onClick handles.
    target.tvDiscoverTitleTop = finder.castView(finder.findRequiredView(source, R.id.tv_discover_title_top, "field 'tvDiscoverTitleTop'"), R.id.tv_discover_title_top, "field 'tvDiscoverTitleTop'");
    view = finder.findRequiredView(source, R.id.ll_discover_back, "field 'll_discover_back' and method 'onClick'");
    target.ll_discover_back = finder.castView(view, R.id.ll_discover_back, "field 'll_discover_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls each field bound above so the target no longer holds the views. The click listeners stay
   * attached to the views themselves and are not removed here.
   */
  @Override public void unbind(T target) {
    target.iv_discover_title_back = null;
    target.search = null;
    target.imageView_main = null;
    target.text_main = null;
    target.imageView0 = null;
    target.text0 = null;
    target.imageView1 = null;
    target.text1 = null;
    target.imageView2 = null;
    target.text2 = null;
    target.imageView3 = null;
    target.text3 = null;
    target.imageView4 = null;
    target.text4 = null;
    target.ivDiscoverBack = null;
    target.FL_main = null;
    target.FL0 = null;
    target.FL1 = null;
    target.FL2 = null;
    target.FL3 = null;
    target.jetliFL = null;
    target.tvDiscoverTitleTop = null;
    target.ll_discover_back = null;
  }
}
