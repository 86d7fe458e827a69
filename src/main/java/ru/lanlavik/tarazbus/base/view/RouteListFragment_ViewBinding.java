/*
 * Binds RouteListFragment's recyclerView field to the view with id list_route when constructed,
 * and clears it in unbind. findRequiredViewAsType throws if that view is missing or is not a
 * RecyclerView. A second unbind throws IllegalStateException because the first call has already
 * nulled target.
 */
package ru.lanlavik.tarazbus.base.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanlavik.tarazbus.R;

public class RouteListFragment_ViewBinding implements Unbinder {
  private RouteListFragment target;

  @UiThread
  public RouteListFragment_ViewBinding(RouteListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_route, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
