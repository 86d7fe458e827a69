/*
 * ButterKnife binding for MapFragment: the constructor looks up the map container, the map view
 * and four buttons, assigns them to fields, and wires each button to a fragment method through a
 * debouncing click listener. unbind clears the fields and detaches the listeners. Any missing id
 * or mismatched view type throws during binding, with a message naming the field and method.
 */
package ru.lanlavik.tarazbus.base.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import ru.lanlavik.tarazbus.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  /**
   * These references are kept only so unbind can remove the click listeners it installed.
   */
  private View zoomInClickView;

  private View zoomOutClickView;

  private View routeListClickView;

  private View gpsClickView;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", RelativeLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    // findRequiredView fetches the view once, and castView then checks its type, so one view
    // serves both the zoomIn field and the zoomIn click handler.
    view = Utils.findRequiredView(source, R.id.zoomIn, "field 'zoomIn' and method 'zoomIn'");
    target.zoomIn = Utils.castView(view, R.id.zoomIn, "field 'zoomIn'", FrameLayout.class);
    zoomInClickView = view;
    // ButterKnife's debouncing listener ignores a click that comes right after another, so a fast
    // double tap calls zoomIn only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomOut, "field 'zoomOut' and method 'zoomOut'");
    target.zoomOut = Utils.castView(view, R.id.zoomOut, "field 'zoomOut'", FrameLayout.class);
    zoomOutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomOut();
      }
    });
    // The R.id.route_list view is both the routeListButton field and the trigger for
    // showRouteList.
    view = Utils.findRequiredView(source, R.id.route_list, "field 'routeListButton' and method 'showRouteList'");
    target.routeListButton = Utils.castView(view, R.id.route_list, "field 'routeListButton'", FrameLayout.class);
    routeListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRouteList();
      }
    });
    // The R.id.gps view is wired to setMyLocation.
    view = Utils.findRequiredView(source, R.id.gps, "field 'gpsButton' and method 'setMyLocation'");
    target.gpsButton = Utils.castView(view, R.id.gps, "field 'gpsButton'", FrameLayout.class);
    gpsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMyLocation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // The binding is single-use: a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapContainer = null;
    target.mapView = null;
    target.zoomIn = null;
    target.zoomOut = null;
    target.routeListButton = null;
    target.gpsButton = null;

    // Each anonymous listener holds the final target, so removing the listeners stops the views
    // from keeping the fragment reachable.
    zoomInClickView.setOnClickListener(null);
    zoomInClickView = null;
    zoomOutClickView.setOnClickListener(null);
    zoomOutClickView = null;
    routeListClickView.setOnClickListener(null);
    routeListClickView = null;
    gpsClickView.setOnClickListener(null);
    gpsClickView = null;
  }
}
