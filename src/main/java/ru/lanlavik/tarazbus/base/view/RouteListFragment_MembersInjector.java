/*
 * Sets the generalDao field of a RouteListFragment, taking a fresh value from the Provider on each
 * injectMembers call. The static injectGeneralDao lets a component write the field directly with a
 * value it already holds.
 */
package ru.lanlavik.tarazbus.base.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.lanlavik.tarazbus.dao.GeneralDao;

public final class RouteListFragment_MembersInjector implements MembersInjector<RouteListFragment> {
  private final Provider<GeneralDao> generalDaoProvider;

  public RouteListFragment_MembersInjector(Provider<GeneralDao> generalDaoProvider) {
    this.generalDaoProvider = generalDaoProvider;
  }

  public static MembersInjector<RouteListFragment> create(
      Provider<GeneralDao> generalDaoProvider) {
    return new RouteListFragment_MembersInjector(generalDaoProvider);
  }

  @Override
  public void injectMembers(RouteListFragment instance) {
    injectGeneralDao(instance, generalDaoProvider.get());
  }

  public static void injectGeneralDao(RouteListFragment instance, GeneralDao generalDao) {
    instance.generalDao = generalDao;
  }
}
