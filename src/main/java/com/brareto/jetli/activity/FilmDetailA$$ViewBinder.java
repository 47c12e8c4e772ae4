/*
 * Connects FilmDetailA's annotated fields to the views of its layout through ButterKnife. bind
 * looks up each required id in the source, casts the view into the matching target field, and
 * wires taps on the poster image to the target's onClick; unbind clears every field again. bind
 * has to run after the layout exists, because each lookup fails with its description string when
 * the id is missing.
 */
package com.brareto.jetli.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brareto.jetli.R;

public class FilmDetailA$$ViewBinder<T extends FilmDetailA> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videoImg, "field 'videoImg' and method 'onClick'");
    target.videoImg = finder.castView(view, R.id.videoImg, "field 'videoImg'");
    // A debouncing listener drops rapid repeat taps, so a quick burst reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.filmName, "field 'filmName'");
    target.filmName = finder.castView(view, R.id.filmName, "field 'filmName'");
    view = finder.findRequiredView(source, R.id.dFilmYear, "field 'dFilmYear'");
    target.dFilmYear = finder.castView(view, R.id.dFilmYear, "field 'dFilmYear'");
    view = finder.findRequiredView(source, R.id.dFilmDes, "field 'dFilmDes'");
    target.dFilmDes = finder.castView(view, R.id.dFilmDes, "field 'dFilmDes'");
    view = finder.findRequiredView(source, R.id.filmList, "field 'filmList'");
    target.filmList = finder.castView(view, R.id.filmList, "field 'filmList'");
  }

  /**
   * Only the five fields are cleared; the click listener set in bind stays on the view itself.
   */
  @Override public void unbind(T target) {
    target.videoImg = null;
    target.filmName = null;
    target.dFilmYear = null;
    target.dFilmDes = null;
    target.filmList = null;
  }
}
