/*
 * Dagger members injector for BusStopFragment: injectMembers takes one value from the GeneralDao
 * provider and one from the NetworkService provider and writes them into the fragment's
 * package-private @Inject fields.
 */
package ru.lanlavik.tarazbus.base.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.network.NetworkService;

public final class BusStopFragment_MembersInjector implements MembersInjector<BusStopFragment> {
  private final Provider<GeneralDao> generalDaoProvider;

  private final Provider<NetworkService> networkServiceProvider;

  public BusStopFragment_MembersInjector(
      Provider<GeneralDao> generalDaoProvider, Provider<NetworkService> networkServiceProvider) {
    this.generalDaoProvider = generalDaoProvider;
    this.networkServiceProvider = networkServiceProvider;
  }

  public static MembersInjector<BusStopFragment> create(
      Provider<GeneralDao> generalDaoProvider, Provider<NetworkService> networkServiceProvider) {
    return new BusStopFragment_MembersInjector(generalDaoProvider, networkServiceProvider);
  }

  @Override
  public void injectMembers(BusStopFragment instance) {
    injectGeneralDao(instance, generalDaoProvider.get());
    injectNetworkService(instance, networkServiceProvider.get());
  }

  /**
   * The static setters allow a single field to be injected without creating this injector, which
   * relies on the fields being package-private and in the same package.
   */
  public static void injectGeneralDao(BusStopFragment instance, GeneralDao generalDao) {
    instance.generalDao = generalDao;
  }

  public static void injectNetworkService(BusStopFragment instance, NetworkService networkService) {
    instance.networkService = networkService;
  }
}
