/*
 * Dagger members injector for MapFragment: injectMembers takes one GeneralDao from the provider
 * and assigns it to the fragment's package-private field.
 */
package ru.lanlavik.tarazbus.base.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.lanlavik.tarazbus.dao.GeneralDao;

public final class MapFragment_MembersInjector implements MembersInjector<MapFragment> {
  private final Provider<GeneralDao> generalDaoProvider;

  public MapFragment_MembersInjector(Provider<GeneralDao> generalDaoProvider) {
    this.generalDaoProvider = generalDaoProvider;
  }

  public static MembersInjector<MapFragment> create(Provider<GeneralDao> generalDaoProvider) {
    return new MapFragment_MembersInjector(generalDaoProvider);
  }

  @Override
  public void injectMembers(MapFragment instance) {
    injectGeneralDao(instance, generalDaoProvider.get());
  }

  /**
   * Lets a component set the field without creating an injector.
   */
  public static void injectGeneralDao(MapFragment instance, GeneralDao generalDao) {
    instance.generalDao = generalDao;
  }
}
