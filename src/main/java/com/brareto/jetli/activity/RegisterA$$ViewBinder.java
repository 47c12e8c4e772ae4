/*
 * Binds RegisterA's five annotated view fields from the layout and sends clicks on the next button
 * and on the login text to RegisterA.onClick. bind must run before those fields are used.
 * findRequiredView fails when an id is missing, and the quoted field description names the field
 * in that error. unbind sets the same five fields back to null.
 */
package com.brareto.jetli.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brareto.jetli.R;

public class RegisterA$$ViewBinder<T extends com.brareto.jetli.activity.RegisterA> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rMailEt, "field 'rMailEt'");
    target.rMailEt = finder.castView(view, R.id.rMailEt, "field 'rMailEt'");
    view = finder.findRequiredView(source, R.id.rPasswordEt, "field 'rPasswordEt'");
    target.rPasswordEt = finder.castView(view, R.id.rPasswordEt, "field 'rPasswordEt'");
    view = finder.findRequiredView(source, R.id.rPassword2Et, "field 'rPassword2Et'");
    target.rPassword2Et = finder.castView(view, R.id.rPassword2Et, "field 'rPassword2Et'");
    view = finder.findRequiredView(source, R.id.btn_next_to_register3, "field 'rBtn' and method 'onClick'");
    target.rBtn = finder.castView(view, R.id.btn_next_to_register3, "field 'rBtn'");
    // DebouncingOnClickListener drops a tap that follows another one immediately, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.loginTv, "field 'loginTv' and method 'onClick'");
    target.loginTv = finder.castView(view, R.id.loginTv, "field 'loginTv'");
    // The login text shares the single onClick method, which tells the two views apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  @Override public void unbind(T target) {
    target.rMailEt = null;
    target.rPasswordEt = null;
    target.rPassword2Et = null;
    target.rBtn = null;
    target.loginTv = null;
  }
}
