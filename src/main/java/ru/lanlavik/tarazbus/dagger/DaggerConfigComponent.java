/*
 * Implements ConfigComponent. The Builder takes a DaoModule and a NetworkModule, and build checks
 * that both were given before constructing the component. initialize wraps each module factory in
 * DoubleCheck, so every injection shares one GeneralDao and one NetworkService per component. Each
 * public inject method forwards to a private helper that writes the needed fields through the
 * target's injector statics.
 */
package ru.lanlavik.tarazbus.dagger;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.lanlavik.tarazbus.LoadingActivity;
import ru.lanlavik.tarazbus.LoadingActivity_MembersInjector;
import ru.lanlavik.tarazbus.MapsActivity;
import ru.lanlavik.tarazbus.MapsActivity_MembersInjector;
import ru.lanlavik.tarazbus.base.view.BusFragment;
import ru.lanlavik.tarazbus.base.view.BusFragment_MembersInjector;
import ru.lanlavik.tarazbus.base.view.BusStopFragment;
import ru.lanlavik.tarazbus.base.view.BusStopFragment_MembersInjector;
import ru.lanlavik.tarazbus.base.view.MapFragment;
import ru.lanlavik.tarazbus.base.view.MapFragment_MembersInjector;
import ru.lanlavik.tarazbus.base.view.RouteFragment;
import ru.lanlavik.tarazbus.base.view.RouteFragment_MembersInjector;
import ru.lanlavik.tarazbus.base.view.RouteListFragment;
import ru.lanlavik.tarazbus.base.view.RouteListFragment_MembersInjector;
import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.network.NetworkService;

public final class DaggerConfigComponent implements ConfigComponent {
  /**
   * Set once in initialize; DoubleCheck caches the first value, so every injected class receives
   * the same object.
   */
  private Provider<NetworkService> providesNetworkServiceProvider;

  private Provider<GeneralDao> providesGeneralDaoProvider;

  private DaggerConfigComponent(DaoModule daoModuleParam, NetworkModule networkModuleParam) {
    initialize(daoModuleParam, networkModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Neither provider depends on the other, so the order of these two assignments does not matter.
   */
  private void initialize(final DaoModule daoModuleParam, final NetworkModule networkModuleParam) {
    this.providesNetworkServiceProvider = DoubleCheck.provider(NetworkModule_ProvidesNetworkServiceFactory.create(networkModuleParam));

    this.providesGeneralDaoProvider = DoubleCheck.provider(DaoModule_ProvidesGeneralDaoFactory.create(daoModuleParam));
  }

  @Override
  public void inject(LoadingActivity loadingActivity) {
    injectLoadingActivity(loadingActivity);
  }

  @Override
  public void inject(MapsActivity mapsActivity) {
    injectMapsActivity(mapsActivity);
  }

  @Override
  public void inject(MapFragment mapFragment) {
    injectMapFragment(mapFragment);
  }

  @Override
  public void inject(RouteListFragment routeListFragment) {
    injectRouteListFragment(routeListFragment);
  }

  @Override
  public void inject(BusStopFragment busStopFragment) {
    injectBusStopFragment(busStopFragment);
  }

  @Override
  public void inject(RouteFragment routeFragment) {
    injectRouteFragment(routeFragment);
  }

  @Override
  public void inject(BusFragment busFragment) {
    injectBusFragment(busFragment);
  }

  /**
   * LoadingActivity takes only the NetworkService; the DAO provider is not touched.
   */
  private LoadingActivity injectLoadingActivity(LoadingActivity instance) {
    LoadingActivity_MembersInjector.injectNetworkService(instance, providesNetworkServiceProvider.get());
    return instance;
  }

  /**
   * MapsActivity takes both objects; after the first get, each provider returns its cached
   * instance, so several helpers calling get never create a second one.
   */
  private MapsActivity injectMapsActivity(MapsActivity instance) {
    MapsActivity_MembersInjector.injectNetworkService(instance, providesNetworkServiceProvider.get());
    MapsActivity_MembersInjector.injectGeneralDao(instance, providesGeneralDaoProvider.get());
    return instance;
  }

  private MapFragment injectMapFragment(MapFragment instance) {
    MapFragment_MembersInjector.injectGeneralDao(instance, providesGeneralDaoProvider.get());
    return instance;
  }

  private RouteListFragment injectRouteListFragment(RouteListFragment instance) {
    RouteListFragment_MembersInjector.injectGeneralDao(instance, providesGeneralDaoProvider.get());
    return instance;
  }

  private BusStopFragment injectBusStopFragment(BusStopFragment instance) {
    BusStopFragment_MembersInjector.injectGeneralDao(instance, providesGeneralDaoProvider.get());
    BusStopFragment_MembersInjector.injectNetworkService(instance, providesNetworkServiceProvider.get());
    return instance;
  }

  private RouteFragment injectRouteFragment(RouteFragment instance) {
    RouteFragment_MembersInjector.injectGeneralDao(instance, providesGeneralDaoProvider.get());
    return instance;
  }

  private BusFragment injectBusFragment(BusFragment instance) {
    BusFragment_MembersInjector.injectGeneralDao(instance, providesGeneralDaoProvider.get());
    BusFragment_MembersInjector.injectNetworkService(instance, providesNetworkServiceProvider.get());
    return instance;
  }

  /**
   * Holds both modules until build; each setter rejects null immediately, so a forgotten module is
   * caught only in build.
   */
  public static final class Builder {
    private DaoModule daoModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    public Builder daoModule(DaoModule daoModule) {
      this.daoModule = Preconditions.checkNotNull(daoModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws when a setter was never called, so
     * builder().daoModule(d).build() fails on NetworkModule before any component exists.
     */
    public ConfigComponent build() {
      Preconditions.checkBuilderRequirement(daoModule, DaoModule.class);
      Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
      return new DaggerConfigComponent(daoModule, networkModule);
    }
  }
}
