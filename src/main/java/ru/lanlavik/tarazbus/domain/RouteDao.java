/*
 * Maps Route objects to rows of table ROUTE for greenDAO's AbstractDao. The static methods create
 * or drop the table, bindValues writes an entity's four fields into statement slots 1 to 4, and
 * readKey and readEntity read them back from cursor columns offset to offset + 3. The Properties
 * ordinals, the CREATE column order, the bind slots and the cursor offsets all follow one order,
 * so they must change together. After an insert, the assigned row id becomes the entity's id.
 */
package ru.lanlavik.tarazbus.domain;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROUTE", in the shape greenDAO's generator gives. The schedule list is not stored.
 */
public class RouteDao extends AbstractDao<Route, Long> {

    public static final String TABLENAME = "ROUTE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Enabled = new Property(1, boolean.class, "enabled", false, "ENABLED");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property WKT = new Property(3, String.class, "WKT", false, "WKT");
    }

    public RouteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists the statement does nothing when the table already exists; without it,
        // an existing table makes execSQL fail.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"ENABLED\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"WKT\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Route entity) {
        // Clears values left from an earlier use of the statement, so a null field leaves its slot
        // NULL rather than the previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The column is INTEGER NOT NULL, so the flag is always bound, as 1 or 0; readEntity
        // treats any nonzero value as true.
        stmt.bindLong(2, entity.getEnabled() ? 1L : 0L);
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String wkt = entity.getWKT();
        if (wkt != null) {
            stmt.bindString(4, wkt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Route entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Route readEntity(Cursor cursor, int offset) {
        Route entity = new Route();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Route entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setEnabled(cursor.getShort(offset + 1) != 0);
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWKT(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Route entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY it is SQLite's rowid, so rowId is the new key;
        // writing it back lets the entity be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Route entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Route entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
