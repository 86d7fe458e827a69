/*
 * Sets MapsActivity's networkService and generalDao fields from two Providers. injectMembers
 * fetches one value from each Provider per call and writes them in a fixed order, network service
 * first. The static inject methods let each field be set on its own. Both fields must stay visible
 * to this package for the direct assignment to compile.
 */
package ru.lanlavik.tarazbus;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.network.NetworkService;

public final class MapsActivity_MembersInjector implements MembersInjector<MapsActivity> {
  private final Provider<NetworkService> networkServiceProvider;

  private final Provider<GeneralDao> generalDaoProvider;

  public MapsActivity_MembersInjector(
      Provider<NetworkService> networkServiceProvider,
      Provider<GeneralDao> generalDaoProvider) {
    this.networkServiceProvider = networkServiceProvider;
    this.generalDaoProvider = generalDaoProvider;
  }

  public static MembersInjector<MapsActivity> create(
      Provider<NetworkService> networkServiceProvider,
      Provider<GeneralDao> generalDaoProvider) {
    return new MapsActivity_MembersInjector(networkServiceProvider, generalDaoProvider);
  }

  @Override
  public void injectMembers(MapsActivity instance) {
    injectNetworkService(instance, networkServiceProvider.get());
    injectGeneralDao(instance, generalDaoProvider.get());
  }

  public static void injectNetworkService(MapsActivity instance,
      NetworkService networkService) {
    instance.networkService = networkService;
  }

  public static void injectGeneralDao(MapsActivity instance, GeneralDao generalDao) {
    instance.generalDao = generalDao;
  }
}
