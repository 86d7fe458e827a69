/*
 * Sets the networkService field of a LoadingActivity from a Provider. injectMembers calls get() on
 * every use and writes the result straight into the field, so the field must stay visible to this
 * package and must not be private.
 */
package ru.lanlavik.tarazbus;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.lanlavik.tarazbus.network.NetworkService;

public final class LoadingActivity_MembersInjector implements MembersInjector<LoadingActivity> {
  private final Provider<NetworkService> networkServiceProvider;

  public LoadingActivity_MembersInjector(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  public static MembersInjector<LoadingActivity> create(
      Provider<NetworkService> networkServiceProvider) {
    return new LoadingActivity_MembersInjector(networkServiceProvider);
  }

  @Override
  public void injectMembers(LoadingActivity instance) {
    injectNetworkService(instance, networkServiceProvider.get());
  }

  public static void injectNetworkService(LoadingActivity instance,
      NetworkService networkService) {
    instance.networkService = networkService;
  }
}
