/*
 * Dagger members injector for RouteFragment: injectMembers takes one GeneralDao from its provider
 * and writes it into the fragment's package-private @Inject field.
 */
package ru.lanlavik.tarazbus.base.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.lanlavik.tarazbus.dao.GeneralDao;

public final class RouteFragment_MembersInjector implements MembersInjector<RouteFragment> {
  private final Provider<GeneralDao> generalDaoProvider;

  public RouteFragment_MembersInjector(Provider<GeneralDao> generalDaoProvider) {
    this.generalDaoProvider = generalDaoProvider;
  }

  public static MembersInjector<RouteFragment> create(Provider<GeneralDao> generalDaoProvider) {
    return new RouteFragment_MembersInjector(generalDaoProvider);
  }

  @Override
  public void injectMembers(RouteFragment instance) {
    injectGeneralDao(instance, generalDaoProvider.get());
  }

  /**
   * A static setter that a component can call to fill the field without creating an injector
   * instance.
   */
  public static void injectGeneralDao(RouteFragment instance, GeneralDao generalDao) {
    instance.generalDao = generalDao;
  }
}
