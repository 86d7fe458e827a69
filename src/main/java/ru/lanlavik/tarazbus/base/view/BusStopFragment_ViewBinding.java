/*
 * ButterKnife binding for BusStopFragment: the constructor finds the title, route list and swipe
 * layout by id and casts them into the fragment's fields, and unbind clears them. A missing id or
 * a wrong view type throws at bind time, naming the field.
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

public class BusStopFragment_ViewBinding implements Unbinder {
  private BusStopFragment target;

  @UiThread
  public BusStopFragment_ViewBinding(BusStopFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.route_list, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusStopFragment target = this.target;
    // target is cleared before the fields, so a second unbind is rejected rather than silently
    // repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
