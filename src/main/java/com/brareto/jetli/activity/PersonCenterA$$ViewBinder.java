/*
 * Attaches the views of a PersonCenterA layout to the activity's fields and routes their clicks to
 * its onClick method. bind works through the fields one at a time. For each, it looks the view up
 * by id in source, casts it to the field's type and stores it on target. Twelve of the views also
 * get a listener that forwards to target.onClick, where a switch on the view id picks the action.
 * unbind sets all nineteen fields back to null.
 */
package com.brareto.jetli.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brareto.jetli.R;

public class PersonCenterA$$ViewBinder<T extends PersonCenterA> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from source, and castView fails when the view is
   * not of the field's type. The quoted description strings are only used to name the field or
   * method in those errors. Every field must be assigned before bind returns, so all ids must
   * exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_person_back, "field 'ivPersonBack' and method 'onClick'");
    target.ivPersonBack = finder.castView(view, R.id.iv_person_back, "field 'ivPersonBack'");
    // A DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so one fast double tap starts one activity rather than two. Every listener here is
    // the same forwarder, so all routing depends on the id checks in target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.headPic, "field 'headPic' and method 'onClick'");
    target.headPic = finder.castView(view, R.id.headPic, "field 'headPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views bound without a listener are only read or updated by the activity, for example
    // cacheSize text and ivClearComplete visibility.
    target.myCollection = finder.castView(finder.findRequiredView(source, R.id.myCollection, "field 'myCollection'"), R.id.myCollection, "field 'myCollection'");
    target.myInfo = finder.castView(finder.findRequiredView(source, R.id.myInfo, "field 'myInfo'"), R.id.myInfo, "field 'myInfo'");
    view = finder.findRequiredView(source, R.id.notifiRl, "field 'notifiRl' and method 'onClick'");
    target.notifiRl = finder.castView(view, R.id.notifiRl, "field 'notifiRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.settingRl, "field 'settingRl' and method 'onClick'");
    target.settingRl = finder.castView(view, R.id.settingRl, "field 'settingRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cacheSize = finder.castView(finder.findRequiredView(source, R.id.cacheSize, "field 'cacheSize'"), R.id.cacheSize, "field 'cacheSize'");
    view = finder.findRequiredView(source, R.id.clearCacheRl, "field 'clearCacheRl' and method 'onClick'");
    target.clearCacheRl = finder.castView(view, R.id.clearCacheRl, "field 'clearCacheRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.policyRl, "field 'policyRl' and method 'onClick'");
    target.policyRl = finder.castView(view, R.id.policyRl, "field 'policyRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.linesRl, "field 'linesRl' and method 'onClick'");
    target.linesRl = finder.castView(view, R.id.linesRl, "field 'linesRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.docsRl, "field 'docsRl' and method 'onClick'");
    target.docsRl = finder.castView(view, R.id.docsRl, "field 'docsRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // logOutBtn gets no listener here, because the activity sets its own plain OnClickListener on
    // it in onCreate.
    target.logOutBtn = finder.castView(finder.findRequiredView(source, R.id.logOutBtn, "field 'logOutBtn'"), R.id.logOutBtn, "field 'logOutBtn'");
    target.userName = finder.castView(finder.findRequiredView(source, R.id.userName, "field 'userName'"), R.id.userName, "field 'userName'");
    // The field headArrow is filled from id yo. The id and field names differ, so both strings in
    // this call name the field headArrow.
    target.headArrow = finder.castView(finder.findRequiredView(source, R.id.yo, "field 'headArrow'"), R.id.yo, "field 'headArrow'");
    view = finder.findRequiredView(source, R.id.headRl, "field 'headRl' and method 'onClick'");
    target.headRl = finder.castView(view, R.id.headRl, "field 'headRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivClearComplete = finder.castView(finder.findRequiredView(source, R.id.iv_clear_complete, "field 'ivClearComplete'"), R.id.iv_clear_complete, "field 'ivClearComplete'");
    view = finder.findRequiredView(source, R.id.ll_myinfo, "field 'll_myinfo' and method 'onClick'");
    target.ll_myinfo = finder.castView(view, R.id.ll_myinfo, "field 'll_myinfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_my_collection, "field 'rl_my_collection' and method 'onClick'");
    target.rl_my_collection = finder.castView(view, R.id.rl_my_collection, "field 'rl_my_collection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.feedbackRl, "field 'feedbackRl' and method 'onClick'");
    target.feedbackRl = finder.castView(view, R.id.feedbackRl, "field 'feedbackRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulling each field releases the view references after the layout is torn down. Any code that
   * touches a field after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.ivPersonBack = null;
    target.headPic = null;
    target.myCollection = null;
    target.myInfo = null;
    target.notifiRl = null;
    target.settingRl = null;
    target.cacheSize = null;
    target.clearCacheRl = null;
    target.policyRl = null;
    target.linesRl = null;
    target.docsRl = null;
    target.logOutBtn = null;
    target.userName = null;
    target.headArrow = null;
    target.headRl = null;
    target.ivClearComplete = null;
    target.ll_myinfo = null;
    target.rl_my_collection = null;
    target.feedbackRl = null;
  }
}
