/*
 * Supplies a GeneralDao passed in from outside as the component's single GeneralDao binding,
 * returning the stored object unchanged.
 */
package ru.lanlavik.tarazbus.dagger;

import dagger.Provides;

import javax.inject.Singleton;

import ru.lanlavik.tarazbus.dao.GeneralDao;

@dagger.Module
public class DaoModule {
    GeneralDao generalDao;

    public DaoModule(GeneralDao generalDao) {
        this.generalDao = generalDao;
    }

    @Provides
    @Singleton
    GeneralDao providesGeneralDao() {
        return generalDao;
    }
}
