/*
 * Dagger members injector for BusFragment: it keeps one provider per @Inject field, and
 * injectMembers asks each provider for a value and assigns it straight to the package-private
 * field.
 */
package ru.lanlavik.tarazbus.base.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.network.NetworkService;

public final class BusFragment_MembersInjector implements MembersInjector<BusFragment> {
  private final Provider<GeneralDao> generalDaoProvider;

  private final Provider<NetworkService> networkServiceProvider;

  public BusFragment_MembersInjector(
      Provider<GeneralDao> generalDaoProvider, Provider<NetworkService> networkServiceProvider) {
    this.generalDaoProvider = generalDaoProvider;
    this.networkServiceProvider = networkServiceProvider;
  }

  public static MembersInjector<BusFragment> create(
      Provider<GeneralDao> generalDaoProvider, Provider<NetworkService> networkServiceProvider) {
    return new BusFragment_MembersInjector(generalDaoProvider, networkServiceProvider);
  }

  @Override
  public void injectMembers(BusFragment instance) {
    injectGeneralDao(instance, generalDaoProvider.get());
    injectNetworkService(instance, networkServiceProvider.get());
  }

  /**
   * These static setters let a component fill one field without building an injector; they work
   * only because the fields are package-private and in the same package.
   */
  public static void injectGeneralDao(BusFragment instance, GeneralDao generalDao) {
    instance.generalDao = generalDao;
  }

  public static void injectNetworkService(BusFragment instance, NetworkService networkService) {
    instance.networkService = networkService;
  }
}
