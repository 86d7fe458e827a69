/*
 * Shows a loading screen while the network service syncs, then opens MapsActivity once sync ends
 * or the connection drops. onCreate registers with EventBus and starts the sync, and each progress
 * event moves the seek bar. If the end event arrives while this screen is stopped, the loaded flag
 * holds it back, so the map is opened from onStart instead of from the background.
 */
package ru.lanlavik.tarazbus;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.lanlavik.tarazbus.event.ConnectStateChangedEvent;
import ru.lanlavik.tarazbus.event.DataSynced;
import ru.lanlavik.tarazbus.event.ProgressEvent;
import ru.lanlavik.tarazbus.network.NetworkService;
import ru.lanlavik.tarazbus.network.State;
import ru.lanlavik.tarazbus.util.ProgressBarAnimation;

public class LoadingActivity extends AppCompatActivity {
  @Inject
  NetworkService networkService;

  @BindView(R.id.progress)
  SeekBar progressBar;

  /**
   * Set when sync ended or the link dropped while the screen was stopped, and read in the next
   * onStart.
   */
  private boolean loaded;
  /**
   * True from onStop until the next onStart, so the event handlers know whether the screen is
   * visible.
   */
  private boolean stopped;

  @Override
  protected void onStart() {
    super.onStart();
    if (loaded) {
      startActivity();
    }
    // Cleared after the loaded check; if the map was started, finish has already been called
    // anyway.
    stopped = false;

  }

  /**
   * Has no parameters, so the call inside resolves to Activity.startActivity(Intent) rather than
   * back to itself.
   */
  private void startActivity() {
    Intent intent = new Intent(this, MapsActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    // Unregistering before finish stops a second end event from opening the map twice, and
    // onDestroy's isRegistered check then skips the unregister.
    EventBus.getDefault().unregister(this);
    finish();
  }

  @Override
  protected void onStop() {
    super.onStop();
    stopped = true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Left before the sync ended: later sync events no longer reach this screen.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_loading);
    ButterKnife.bind(this);
    ((MapApp) getApplication()).getConfigComponent().inject(this);

    EventBus.getDefault().register(this);

    // Registration comes first so progress and end events posted by the sync reach this screen.
    networkService.sync(this);
    Resources res = getResources();
    Bitmap busBmp = ((BitmapDrawable) res.getDrawable(R.drawable.progress_bus))
            .getBitmap();

    // Scale it to 100 x 100
    Bitmap scaled = Bitmap.createScaledBitmap(busBmp, 100, 100, true);

    Drawable replacer = new BitmapDrawable(res, scaled);
    replacer.setBounds(0, 0, replacer.getIntrinsicWidth(), replacer.getIntrinsicHeight());
    // Disabled so the user cannot drag the thumb; progress changes only through events.
    progressBar.setEnabled(false);
    progressBar.setThumb(replacer);
    progressBar.setPadding(0,0,0,0);

  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ProgressEvent event) {
    // Animates from the shown value to the new one over 200 ms, for example 30 to 55.
    int from = progressBar.getProgress();
    ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, from, event.getProgress());
    anim.setDuration(200);
    progressBar.startAnimation(anim);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(DataSynced event) {
    if (!stopped) {
      startActivity();
    } else {
      loaded = true;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ConnectStateChangedEvent event) {
    // Only Disconnected opens the map; the user then reaches it offline. Other states are ignored
    // here.
    if (event.getState().equals(State.Disconnected)) {
      if (!stopped) {
        startActivity();
      } else {
        loaded = true;
      }
    }
  }


}
