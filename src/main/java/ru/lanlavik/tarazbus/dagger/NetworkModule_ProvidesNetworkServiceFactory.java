/*
 * Wraps NetworkModule as a Factory for NetworkService. get delegates to the static
 * providesNetworkService, which calls the module and throws if it returns null. The module returns
 * its constructor argument, so a null given to NetworkModule shows up only when an injection first
 * asks for it.
 */
package ru.lanlavik.tarazbus.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.lanlavik.tarazbus.network.NetworkService;

public final class NetworkModule_ProvidesNetworkServiceFactory implements Factory<NetworkService> {
  private final NetworkModule module;

  public NetworkModule_ProvidesNetworkServiceFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public NetworkService get() {
    return providesNetworkService(module);
  }

  public static NetworkModule_ProvidesNetworkServiceFactory create(NetworkModule module) {
    return new NetworkModule_ProvidesNetworkServiceFactory(module);
  }

  public static NetworkService providesNetworkService(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesNetworkService());
  }
}
