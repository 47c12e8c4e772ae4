/*
 * Connects the login screen's views to the fields of a LoginA instance and later clears them. bind
 * looks up each required view by id in the source through the Finder and casts it into the
 * matching field. For the login button, the forgot-password text and the register text it also
 * installs a debouncing click listener that forwards to target.onClick. unbind sets the same ten
 * fields back to null. bind must run before the activity touches any of these fields.
 */
package com.brareto.jetli.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brareto.jetli.R;

public class LoginA$$ViewBinder<T extends LoginA> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error that findRequiredView raises when the
    // layout has no view with this id.
    view = finder.findRequiredView(source, R.id.mailEt, "field 'mailEt'");
    target.mailEt = finder.castView(view, R.id.mailEt, "field 'mailEt'");
    view = finder.findRequiredView(source, R.id.passwordEt, "field 'passwordEt'");
    target.passwordEt = finder.castView(view, R.id.passwordEt, "field 'passwordEt'");
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = finder.castView(view, R.id.loginBtn, "field 'loginBtn'");
    // The listener goes on the found view, which is the same object just cast into the field.
    // Debouncing ignores a second click that arrives before the first has been handled, so onClick
    // runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.forgetTv, "field 'forgetTv' and method 'onClick'");
    target.forgetTv = finder.castView(view, R.id.forgetTv, "field 'forgetTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.regisTv, "field 'regisTv' and method 'onClick'");
    target.regisTv = finder.castView(view, R.id.regisTv, "field 'regisTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // From here on, views are only cast into fields and no listener is attached, so touches on
    // them are handled only where LoginA installs its own listeners.
    view = finder.findRequiredView(source, R.id.ib_back, "field 'ib_back'");
    target.ib_back = finder.castView(view, R.id.ib_back, "field 'ib_back'");
    view = finder.findRequiredView(source, R.id.ll_wechat_login, "field 'll_wechat_login'");
    target.ll_wechat_login = finder.castView(view, R.id.ll_wechat_login, "field 'll_wechat_login'");
    view = finder.findRequiredView(source, R.id.ll_weibo_login, "field 'll_weibo_login'");
    target.ll_weibo_login = finder.castView(view, R.id.ll_weibo_login, "field 'll_weibo_login'");
    view = finder.findRequiredView(source, R.id.iv_wechat_login, "field 'iv_wechat_login'");
    target.iv_wechat_login = finder.castView(view, R.id.iv_wechat_login, "field 'iv_wechat_login'");
    view = finder.findRequiredView(source, R.id.iv_weibo_login, "field 'iv_weibo_login'");
    target.iv_weibo_login = finder.castView(view, R.id.iv_weibo_login, "field 'iv_weibo_login'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the activity's references to the view tree once unbinding
    // happens.
    target.mailEt = null;
    target.passwordEt = null;
    target.loginBtn = null;
    target.forgetTv = null;
    target.regisTv = null;
    target.ib_back = null;
    target.ll_wechat_login = null;
    target.ll_weibo_login = null;
    target.iv_wechat_login = null;
    target.iv_weibo_login = null;
  }
}
