/*
 * Wires the home fragment's views and click handlers once its layout is inflated. bind looks up
 * each view by id, casts it into the matching field of the target, and attaches debounced click
 * listeners that call the target's handler methods. unbind clears those fields again. bind must
 * run before the fragment touches any bound field, and every id is required, so a layout that
 * lacks one fails at bind time.
 */
package com.dradador.yunnanpolice.module.home;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.widget.AutoViewPager;

/**
 * Generic over T so the same binder serves HomeFragment2 and any subclass of it. Fields are
 * assigned directly, so they must not be private in the target.
 */
public class HomeFragment2$$ViewBinder<T extends HomeFragment2> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root and is passed through to finder, and view is reused for each
   * lookup. Each description string only feeds the error finder raises when an id is missing or
   * its view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.img_top, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.img_top, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tablayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.recycle1, "field 'recyclerView1'");
    target.recyclerView1 = finder.castView(view, R.id.recycle1, "field 'recyclerView1'");
    view = finder.findRequiredView(source, R.id.recycle2, "field 'recyclerView2'");
    target.recyclerView2 = finder.castView(view, R.id.recycle2, "field 'recyclerView2'");
    // One view backs both a field and a click handler, so its description names both, and the
    // listener below goes on the same view that was stored in tvMore.
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'more'");
    target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
    // DebouncingOnClickListener drops further clicks until its posted reset runs, so a fast double
    // tap calls more() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    // These five views are bound only for clicks. No field keeps them, so unbind has nothing of
    // theirs to clear.
    view = finder.findRequiredView(source, R.id.view_police_news, "method 'onViewPoliceNewsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPoliceNewsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_weibo, "method 'onViewWeiboClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewWeiboClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_weixin, "method 'onViewWeixinClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewWeixinClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_xsjb, "method 'onViewXsjbClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewXsjbClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_law_enforcement, "method 'onViewLawEnforcementClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewLawEnforcementClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_12389_report, "method 'onView12389ReportClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onView12389ReportClicked();
      }
    });
  }

  /**
   * Nulls only the seven fields. The click listeners stay set on the views and still reach the
   * target.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.imageView = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.recyclerView1 = null;
    target.recyclerView2 = null;
    target.tvMore = null;
  }
}
