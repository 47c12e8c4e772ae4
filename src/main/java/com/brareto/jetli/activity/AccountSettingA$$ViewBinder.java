/*
 * Connects AccountSettingA's view fields to the views in its layout and sends their clicks to the
 * activity's single onClick. bind looks up each id in source through the Finder. It casts the view
 * into the matching field, and for clickable ids it installs a DebouncingOnClickListener that
 * forwards the clicked view. unbind clears the same fields, so the activity stops holding the
 * views. bind must run before the activity reads any of these fields, and unbind after it has
 * finished with them.
 */
package com.brareto.jetli.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brareto.jetli.R;
import com.brareto.jetli.utils.CircleImageView;

/**
 * Generic in T so one binder serves AccountSettingA and any subclass. It assigns the target's
 * fields directly, so those fields need package access rather than private.
 */
public class AccountSettingA$$ViewBinder<T extends AccountSettingA> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a failed lookup says what depends on
    // this view.
    view = finder.findRequiredView(source, R.id.headPic, "field 'headPic' and method 'onClick'");
    // castView checks that the found view fits the field's declared type, here CircleImageView,
    // before assigning it.
    target.headPic = finder.castView(view, R.id.headPic, "field 'headPic'");
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a quick double tap opens the photo-source sheet once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every clickable view forwards to the same onClick, which tells them apart by getId.
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.nicknameRl, "field 'nicknameRl' and method 'onClick'");
    target.nicknameRl = finder.castView(view, R.id.nicknameRl, "field 'nicknameRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.genderRl, "field 'genderRl' and method 'onClick'");
    target.genderRl = finder.castView(view, R.id.genderRl, "field 'genderRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ageRl, "field 'ageRl' and method 'onClick'");
    target.ageRl = finder.castView(view, R.id.ageRl, "field 'ageRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.areaRl, "field 'areaRl' and method 'onClick'");
    target.areaRl = finder.castView(view, R.id.areaRl, "field 'areaRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.resetPasswordRl, "field 'resetPasswordRl' and method 'onClick'");
    target.resetPasswordRl = finder.castView(view, R.id.resetPasswordRl, "field 'resetPasswordRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.mobileRl, "field 'mobileRl' and method 'onClick'");
    target.mobileRl = finder.castView(view, R.id.mobileRl, "field 'mobileRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.mailAddRl, "field 'mailAddRl' and method 'onClick'");
    target.mailAddRl = finder.castView(view, R.id.mailAddRl, "field 'mailAddRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = finder.castView(view, R.id.confirmBtn, "field 'confirmBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These text views get no listener; the activity only reads and writes their text.
    target.nicknameTv = finder.castView(finder.findRequiredView(source, R.id.nicknameTv, "field 'nicknameTv'"), R.id.nicknameTv, "field 'nicknameTv'");
    target.genderTv = finder.castView(finder.findRequiredView(source, R.id.genderTv, "field 'genderTv'"), R.id.genderTv, "field 'genderTv'");
    target.ageTv = finder.castView(finder.findRequiredView(source, R.id.ageTv, "field 'ageTv'"), R.id.ageTv, "field 'ageTv'");
    target.areaTv = finder.castView(finder.findRequiredView(source, R.id.areaTv, "field 'areaTv'"), R.id.areaTv, "field 'areaTv'");
    target.passwordTv = finder.castView(finder.findRequiredView(source, R.id.passwordTv, "field 'passwordTv'"), R.id.passwordTv, "field 'passwordTv'");
    target.phoneNumTv = finder.castView(finder.findRequiredView(source, R.id.phoneNumTv, "field 'phoneNumTv'"), R.id.phoneNumTv, "field 'phoneNumTv'");
    target.mailaddTv = finder.castView(finder.findRequiredView(source, R.id.mailaddTv, "field 'mailaddTv'"), R.id.mailaddTv, "field 'mailaddTv'");
    // The layout id iv_account_back maps to the field ivAccountBack, and the description uses the
    // field name so an error points at the Java field.
    view = finder.findRequiredView(source, R.id.iv_account_back, "field 'ivAccountBack' and method 'onClick'");
    target.ivAccountBack = finder.castView(view, R.id.iv_account_back, "field 'ivAccountBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Nulls exactly the fields that bind assigned. The click listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.headPic = null;
    target.nicknameRl = null;
    target.genderRl = null;
    target.ageRl = null;
    target.areaRl = null;
    target.resetPasswordRl = null;
    target.mobileRl = null;
    target.mailAddRl = null;
    target.confirmBtn = null;
    target.nicknameTv = null;
    target.genderTv = null;
    target.ageTv = null;
    target.areaTv = null;
    target.passwordTv = null;
    target.phoneNumTv = null;
    target.mailaddTv = null;
    target.ivAccountBack = null;
  }
}
