/*
 * The main screen: MapFragment fills the upper container, and EventBus events swap a detail
 * fragment into the bottom container. These events are bus stop, bus and route clicks and the
 * route list request. Each swap goes on the back stack under a tag made of its kind and id, such
 * as "bus" plus the bus id. The bottom container is shown by those handlers, hidden by
 * onBackStackChanged once the stack is empty, and cleared by ResetEvent. A status panel mirrors
 * the NetworkService state, and the connection is synced in onStart and closed in onStop.
 */
package ru.lanlavik.tarazbus;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.lanlavik.tarazbus.base.view.BusFragment;
import ru.lanlavik.tarazbus.base.view.BusStopFragment;
import ru.lanlavik.tarazbus.base.view.MapFragment;
import ru.lanlavik.tarazbus.base.view.RouteFragment;
import ru.lanlavik.tarazbus.base.view.RouteListFragment;
import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.event.BusClickedEvent;
import ru.lanlavik.tarazbus.event.BusStopClickedEvent;
import ru.lanlavik.tarazbus.event.ConnectStateChangedEvent;
import ru.lanlavik.tarazbus.event.EnableLocationEvent;
import ru.lanlavik.tarazbus.event.ResetEvent;
import ru.lanlavik.tarazbus.event.ShowRouteEvent;
import ru.lanlavik.tarazbus.event.ShowRouteListEvent;
import ru.lanlavik.tarazbus.network.NetworkService;
import ru.lanlavik.tarazbus.network.State;

public class MapsActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
  @BindView(R.id.statePanel)
  FrameLayout statePanel;

  @BindView(R.id.connectState)
  TextView connectState;

  @BindView(R.id.container_down)
  FrameLayout bottomContainer;

  @BindView(R.id.root)
  LinearLayout root;

  @Inject
  NetworkService networkService;

  @Inject
  GeneralDao generalDao;

  /**
   * Holds the latest detail fragment; ResetEvent sets it to null.
   */
  private Fragment bottomFragment;
  private Snackbar mySnackbar;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_maps);
    ButterKnife.bind(this);
    ((MapApp) getApplication()).getConfigComponent().inject(this);
    // Registered for the activity's whole life and unregistered in onDestroy, so fragment click
    // events are handled even while the screen is stopped.
    EventBus.getDefault().register(this);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    fragmentTransaction.replace(R.id.container, new MapFragment());
    fragmentTransaction.commit();
    fragmentManager.addOnBackStackChangedListener(this);

    // Starts hidden until the first detail fragment is shown.
    bottomContainer.setVisibility(View.GONE);
    // Shows the current state at once, since only later changes arrive as events.
    showConnectState(networkService.getState());
  }


  /**
   * Working hides the panel, and every other state shows it with a matching text. Authorization
   * and Connecting share the text "connecting". A state that matches no case shows the panel with
   * whatever text it had before.
   */
  private void showConnectState(State state) {
    if (state.equals(State.Working)) {
      statePanel.setVisibility(View.GONE);
    } else {
      statePanel.setVisibility(View.VISIBLE);
      switch (state) {
        case Disconnected:
          connectState.setText(R.string.offline);
          break;
        case Authorization:
        case Connecting:
          connectState.setText(R.string.connecting);
          break;
        case Sync:
          connectState.setText(R.string.loading);
          break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ConnectStateChangedEvent event) {
    showConnectState(event.getState());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(BusStopClickedEvent event) {

    bottomContainer.setVisibility(View.VISIBLE);
    Log.w("BusStopClickedEvent", "Activity");
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    bottomFragment = new BusStopFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("busStopId", event.getBusStopMarker().getItem().getId());
    bottomFragment.setArguments(bundle);
    // Replacing adds one back stack entry, so Back returns to the previous detail, or hides the
    // container at the first one.
    fragmentTransaction.replace(R.id.container_down, bottomFragment).addToBackStack("busStop" + event.getBusStopMarker().getItem().getId());
    fragmentTransaction.commit();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ShowRouteEvent event) {
    bottomContainer.setVisibility(View.VISIBLE);
    Log.w("ShowRouteEvent", "Activity");
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    bottomFragment = new RouteFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("routeId", event.getRoute().getId());
    bottomFragment.setArguments(bundle);
    fragmentTransaction.replace(R.id.container_down, bottomFragment).addToBackStack("route" + event.getRoute().getId());
    fragmentTransaction.commit();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(BusClickedEvent event) {

    bottomContainer.setVisibility(View.VISIBLE);
    Log.w("BusClickedEvent", "Activity");
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    bottomFragment = new BusFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("busId", event.getBusMarker().getItem().getId());
    bottomFragment.setArguments(bundle);
    fragmentTransaction.replace(R.id.container_down, bottomFragment).addToBackStack("bus" + event.getBusMarker().getItem().getId());
    fragmentTransaction.commit();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ShowRouteListEvent event) {
    bottomContainer.setVisibility(View.VISIBLE);
    Log.w("ShowRouteListEvent", "Activity");
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    bottomFragment = new RouteListFragment();
    // The route list has no id, so its entry tag is the constant "routeList".
    fragmentTransaction.replace(R.id.container_down, bottomFragment).addToBackStack("routeList");
    fragmentTransaction.commit();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    // Any result for the map's location request posts EnableLocationEvent whatever grantResults
    // hold.
    if (requestCode == MapFragment.MY_LOCATION_PERMISSION_REQUEST_CODE) {
      Log.w("Permission", "granted");
      EventBus.getDefault().post(new EnableLocationEvent());
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ResetEvent event) {
    bottomContainer.setVisibility(View.GONE);
    bottomFragment = null;
    clearStack();
  }

  /**
   * Pops one entry per stacked item, counted before popping. popBackStack is asynchronous, so the
   * count is read once rather than after each pop.
   */
  private void clearStack() {
    FragmentManager fm = getSupportFragmentManager();
    for (int i = fm.getBackStackEntryCount(); i > 0; i--) {
      fm.popBackStack();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Called with false on every stop; sync in onStart opens the connection again.
    networkService.close(false);
    Log.w("NetworkService", "OnStop");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    networkService.sync(this);
    Log.w("NetworkService", "OnStart");
  }

  @Override
  public void onBackStackChanged() {
    // Hides the bottom panel only once the last entry is popped, whether by Back or by clearStack.
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      bottomContainer.setVisibility(View.GONE);
    }

  }
}
