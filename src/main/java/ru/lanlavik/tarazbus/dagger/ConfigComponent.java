/*
 * Declares the injection entry points of one Singleton-scoped component built from DaoModule and
 * NetworkModule. Each inject overload fills the fields of one class, so any new class that needs
 * GeneralDao or NetworkService must get its own overload here.
 */
package ru.lanlavik.tarazbus.dagger;

import dagger.Component;

import javax.inject.Singleton;

import ru.lanlavik.tarazbus.LoadingActivity;
import ru.lanlavik.tarazbus.MapsActivity;
import ru.lanlavik.tarazbus.base.view.BusFragment;
import ru.lanlavik.tarazbus.base.view.BusStopFragment;
import ru.lanlavik.tarazbus.base.view.MapFragment;
import ru.lanlavik.tarazbus.base.view.RouteFragment;
import ru.lanlavik.tarazbus.base.view.RouteListFragment;

@Singleton
@Component(modules = {DaoModule.class, NetworkModule.class})
public interface ConfigComponent {
    void inject(MapFragment mapFragment);

    void inject(RouteListFragment routeListFragment);

    void inject(BusStopFragment busStopFragment);

    void inject(RouteFragment routeFragment);

    void inject(BusFragment busFragment);

    void inject(MapsActivity mapsActivity);

    void inject(LoadingActivity loadingActivity);

}
