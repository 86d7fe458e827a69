/*
 * Supplies a NetworkService passed in from outside as the component's single NetworkService
 * binding, returning the stored object on every call.
 */
package ru.lanlavik.tarazbus.dagger;

import dagger.Provides;

import javax.inject.Singleton;

import ru.lanlavik.tarazbus.network.NetworkService;

@dagger.Module
public class NetworkModule {
    NetworkService networkService;

    public NetworkModule(NetworkService networkService) {
        this.networkService = networkService;
    }

    @Provides
    @Singleton
    NetworkService providesNetworkService() {
        return networkService;
    }
}
