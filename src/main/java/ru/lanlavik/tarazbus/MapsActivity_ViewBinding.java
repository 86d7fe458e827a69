/*
 * Binds four MapsActivity fields to the views with ids container_down, statePanel, connectState
 * and root. With only the activity given, the lookup starts at its decor view. Each lookup
 * requires the view to exist with the stated type. unbind sets all four fields and the stored
 * target to null, and a second call throws IllegalStateException.
 */
package ru.lanlavik.tarazbus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MapsActivity_ViewBinding implements Unbinder {
  private MapsActivity target;

  @UiThread
  public MapsActivity_ViewBinding(MapsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapsActivity_ViewBinding(MapsActivity target, View source) {
    this.target = target;

    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.container_down, "field 'bottomContainer'", FrameLayout.class);
    target.statePanel = Utils.findRequiredViewAsType(source, R.id.statePanel, "field 'statePanel'", FrameLayout.class);
    target.connectState = Utils.findRequiredViewAsType(source, R.id.connectState, "field 'connectState'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsActivity target = this.target;
    // A null target means unbind already ran, because the next line clears the target on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomContainer = null;
    target.statePanel = null;
    target.connectState = null;
    target.root = null;
  }
}
