/*
 * Assigns the required grid view to HomeBelowFragment.recyclerView on bind, throwing if it is
 * absent from the layout.
 */
package com.dradador.yunnanpolice.module.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dradador.yunnanpolice.R;

public class HomeBelowFragment$$ViewBinder<T extends HomeBelowFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview_homeitem, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview_homeitem, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Sets the field to null so the view is not kept after unbind.
    target.recyclerView = null;
  }
}
