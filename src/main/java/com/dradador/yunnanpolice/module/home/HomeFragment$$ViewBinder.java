/*
 * Binds the home fragment's title, scroll view, app grid and banner image to its fields, and
 * routes clicks on six entry views to the fragment's handler methods. bind resolves each view by
 * its resource id and assigns it or attaches a listener. unbind clears the four view fields.
 */
package com.dradador.yunnanpolice.module.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.widget.OceanDragGridView;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
          View view;
          // findRequiredView fails with the quoted field or method description if the id is absent
          // from the source view, so a layout without any of these ids cannot be bound.
          view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
          target.title = finder.castView(view, R.id.tv_title, "field 'title'");
          view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
          target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
          view = finder.findRequiredView(source, R.id.grid_view, "field 'grid'");
          target.grid = finder.castView(view, R.id.grid_view, "field 'grid'");
          view = finder.findRequiredView(source, R.id.img_top, "field 'imageView'");
          target.imageView = finder.castView(view, R.id.img_top, "field 'imageView'");
          view = finder.findRequiredView(source, R.id.view_police_news, "method 'onViewPoliceNewsClicked'");
          // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double
          // tap runs the handler once; the same pattern repeats for each of the six entry views
          // below.
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onViewPoliceNewsClicked();
            }
          });
          view = finder.findRequiredView(source, R.id.view_weibo, "method 'onViewWeiboClicked'");
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onViewWeiboClicked();
            }
          });
          view = finder.findRequiredView(source, R.id.view_weixin, "method 'onViewWeixinClicked'");
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onViewWeixinClicked();
            }
          });
          view = finder.findRequiredView(source, R.id.view_xsjb, "method 'onViewXsjbClicked'");
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onViewXsjbClicked();
            }
          });
          view = finder.findRequiredView(source, R.id.view_law_enforcement, "method 'onViewLawEnforcementClicked'");
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onViewLawEnforcementClicked();
            }
          });
          view = finder.findRequiredView(source, R.id.view_12389_report, "method 'onView12389ReportClicked'");
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onView12389ReportClicked();
            }
          });
    }

    /**
     * Only the four view fields are nulled; the click listeners set in bind stay attached to their
     * views.
     */
    @Override public void unbind(T target) {
          target.title = null;
          target.scrollView = null;
          target.grid = null;
          target.imageView = null;
    }
}
