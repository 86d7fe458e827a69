/*
 * Builds the app's shared objects when the process starts. It loads a GeneralDao, creates one
 * NetworkService with that DAO and a server address, and wraps both in the ConfigComponent.
 * Activities then fetch that component through getConfigComponent to inject their fields, so the
 * DAO and the service are shared by every screen.
 */
package ru.lanlavik.tarazbus;

import android.app.Application;
import android.util.Log;

import ru.lanlavik.tarazbus.dagger.ConfigComponent;
import ru.lanlavik.tarazbus.dagger.DaggerConfigComponent;
import ru.lanlavik.tarazbus.dagger.DaoModule;
import ru.lanlavik.tarazbus.dagger.NetworkModule;
import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.network.NetworkService;

public class MapApp extends Application {
  private ConfigComponent configComponent;

  @Override
  public void onCreate() {
    super.onCreate();
    GeneralDao generalDao = new GeneralDao(getApplicationContext());
    // Loaded before the network service and the DAO module receive it, so every user starts from
    // the stored data.
    generalDao.load();
    // Server host and port default to the fixed ones; the busmon.host and busmon.port system
    // properties point the app at another server.
    NetworkService networkService = new NetworkService(generalDao,
            System.getProperty("busmon.host", "203.0.113.10"), Integer.getInteger("busmon.port", 12025));
    Log.d("MapApp", "start init");
    configComponent = DaggerConfigComponent
            .builder()
            .daoModule(new DaoModule(generalDao))
            .networkModule(new NetworkModule(networkService))
            .build();
    Log.d("MapApp", "end init");
  }


  public ConfigComponent getConfigComponent() {
    return configComponent;
  }
}
