/*
 * Connects RegisterA2's layout views to its fields and its click handler. bind looks up each
 * required view by id in the source, casts it to the field's type and stores it on the target. For
 * the four clickable views (takePicIv, sendAgainTv, rDoneBtn, verifyIv), bind also installs a
 * listener that forwards to target.onClick. unbind clears the same nine fields, and bind must run
 * after the layout is set so that every id resolves.
 */
package com.brareto.jetli.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brareto.jetli.R;
import com.brareto.jetli.utils.CircleImageView;

public class RegisterA2$$ViewBinder<T extends RegisterA2> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings are what the finder reports if a view is absent or has the wrong type,
   * so a missing id fails here rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.takePicIv, "field 'takePicIv' and method 'onClick'");
    target.takePicIv = finder.castView(view, R.id.takePicIv, "field 'takePicIv'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are only looked up, cast and assigned, in a single expression.
    target.nicknameEt = finder.castView(finder.findRequiredView(source, R.id.nicknameEt, "field 'nicknameEt'"), R.id.nicknameEt, "field 'nicknameEt'");
    target.mailCheckEt = finder.castView(finder.findRequiredView(source, R.id.mailCheckEt, "field 'mailCheckEt'"), R.id.mailCheckEt, "field 'mailCheckEt'");
    target.mailTv = finder.castView(finder.findRequiredView(source, R.id.mailTv, "field 'mailTv'"), R.id.mailTv, "field 'mailTv'");
    view = finder.findRequiredView(source, R.id.sendAgainTv, "field 'sendAgainTv' and method 'onClick'");
    target.sendAgainTv = finder.castView(view, R.id.sendAgainTv, "field 'sendAgainTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rDoneBtn, "field 'rDoneBtn' and method 'onClick'");
    target.rDoneBtn = finder.castView(view, R.id.rDoneBtn, "field 'rDoneBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.verifyEt = finder.castView(finder.findRequiredView(source, R.id.verifyEt, "field 'verifyEt'"), R.id.verifyEt, "field 'verifyEt'");
    view = finder.findRequiredView(source, R.id.verifyIv, "field 'verifyIv' and method 'onClick'");
    target.verifyIv = finder.castView(view, R.id.verifyIv, "field 'verifyIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.verifyLL = finder.castView(finder.findRequiredView(source, R.id.verifyLL, "field 'verifyLL'"), R.id.verifyLL, "field 'verifyLL'");
  }

  /**
   * Only the references are cleared; the listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.takePicIv = null;
    target.nicknameEt = null;
    target.mailCheckEt = null;
    target.mailTv = null;
    target.sendAgainTv = null;
    target.rDoneBtn = null;
    target.verifyEt = null;
    target.verifyIv = null;
    target.verifyLL = null;
  }
}
