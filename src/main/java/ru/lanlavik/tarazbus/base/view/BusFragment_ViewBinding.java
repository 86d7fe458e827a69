/*
 * ButterKnife binding for BusFragment: the constructor looks up each @BindView id in the inflated
 * view and assigns it, cast, to the matching field, and unbind sets those fields back to null.
 * Every lookup is required, so a layout that lacks an id or holds another view type throws an
 * exception naming the field.
 */
package ru.lanlavik.tarazbus.base.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanlavik.tarazbus.R;

public class BusFragment_ViewBinding implements Unbinder {
  private BusFragment target;

  @UiThread
  public BusFragment_ViewBinding(BusFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.speed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'speed'", TextView.class);
    target.dataTime = Utils.findRequiredViewAsType(source, R.id.dataTime, "field 'dataTime'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'subTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.schedule_list, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusFragment target = this.target;
    // unbind may run only once: target is cleared first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.speed = null;
    target.dataTime = null;
    target.subTitle = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
