/*
 * Binds EditPasswordA's five view fields to views in its layout, then clears them again. bind
 * looks each view up by id with findRequiredView, which fails when the id is absent, and then
 * casts it to the field's type. unbind sets every bound field back to null.
 */
package com.brareto.jetli.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brareto.jetli.R;

public class EditPasswordA$$ViewBinder<T extends EditPasswordA> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are filled in declaration order; each string names the field in the error raised when
   * its lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.eMailEt, "field 'eMailEt'");
    target.eMailEt = finder.castView(view, R.id.eMailEt, "field 'eMailEt'");
    view = finder.findRequiredView(source, R.id.ePasswordEt1, "field 'ePasswordEt1'");
    target.ePasswordEt1 = finder.castView(view, R.id.ePasswordEt1, "field 'ePasswordEt1'");
    view = finder.findRequiredView(source, R.id.ePasswordEt2, "field 'ePasswordEt2'");
    target.ePasswordEt2 = finder.castView(view, R.id.ePasswordEt2, "field 'ePasswordEt2'");
    view = finder.findRequiredView(source, R.id.editBtn, "field 'editBtn'");
    target.editBtn = finder.castView(view, R.id.editBtn, "field 'editBtn'");
    view = finder.findRequiredView(source, R.id.iv_edit_password_back, "field 'iv_edit_password_back'");
    target.iv_edit_password_back = finder.castView(view, R.id.iv_edit_password_back, "field 'iv_edit_password_back'");
  }

  /**
   * After this the target's view fields are null and must not be used.
   */
  @Override public void unbind(T target) {
    target.eMailEt = null;
    target.ePasswordEt1 = null;
    target.ePasswordEt2 = null;
    target.editBtn = null;
    target.iv_edit_password_back = null;
  }
}
