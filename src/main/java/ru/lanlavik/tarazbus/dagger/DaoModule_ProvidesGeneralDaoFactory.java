/*
 * Adapts DaoModule to a Factory. Both get and the static providesGeneralDao call the module's
 * method and throw on a null result, so a DaoModule built with null fails on the first injection,
 * not at construction.
 */
package ru.lanlavik.tarazbus.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.lanlavik.tarazbus.dao.GeneralDao;

public final class DaoModule_ProvidesGeneralDaoFactory implements Factory<GeneralDao> {
  private final DaoModule module;

  public DaoModule_ProvidesGeneralDaoFactory(DaoModule module) {
    this.module = module;
  }

  @Override
  public GeneralDao get() {
    return providesGeneralDao(module);
  }

  public static DaoModule_ProvidesGeneralDaoFactory create(DaoModule module) {
    return new DaoModule_ProvidesGeneralDaoFactory(module);
  }

  public static GeneralDao providesGeneralDao(DaoModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesGeneralDao());
  }
}
