/*
 * Maps RouteBusStop, which links a route to a stop, to the SQLite table ROUTE_BUS_STOP for
 * greenDAO. The table has three INTEGER columns, with _id as key. The Properties ordinals, the
 * CREATE TABLE order, the bind parameters (ordinal plus one) and the cursor offsets must all
 * follow id, routeId, busStopId. Every column is a nullable Long, and each is null-checked on both
 * write and read.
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
 * DAO for table "ROUTE_BUS_STOP", in the shape greenDAO's generator gives.
 */
public class RouteBusStopDao extends AbstractDao<RouteBusStop, Long> {

    /**
     * Matches the table name in the DDL below.
     */
    public static final String TABLENAME = "ROUTE_BUS_STOP";

    public static class Properties {
        /**
         * The key column, with no autoincrement, so the id set on the entity is the one stored.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * GeneralDao filters on this property to list a route's points, and on BusStopId to list a
         * stop's points.
         */
        public final static Property RouteId = new Property(1, Long.class, "routeId", false, "ROUTE_ID");
        public final static Property BusStopId = new Property(2, Long.class, "busStopId", false, "BUS_STOP_ID");
    }

    public RouteBusStopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Neither ROUTE_ID nor BUS_STOP_ID has a constraint or index here, so NULLs and repeated
        // pairs are both accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_BUS_STOP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"ROUTE_ID\" INTEGER," +
                "\"BUS_STOP_ID\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_BUS_STOP\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteBusStop entity) {
        // Statements are reused, so clearing makes each skipped null bind as NULL rather than the
        // previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long routeId = entity.getRouteId();
        // A null routeId is stored as NULL, and such a row never matches an equality query on
        // RouteId.
        if (routeId != null) {
            stmt.bindLong(2, routeId);
        }
        Long busStopId = entity.getBusStopId();
        if (busStopId != null) {
            stmt.bindLong(3, busStopId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteBusStop entity) {
        // Wraps the platform statement so both overloads share the binding body above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // NULL reads as null, not as the 0 getLong would return.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RouteBusStop readEntity(Cursor cursor, int offset) {
        RouteBusStop entity = new RouteBusStop();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RouteBusStop entity, int offset) {
        // With offset 0, id is column 0, routeId column 1 and busStopId column 2; a nonzero offset
        // shifts all three.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBusStopId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(RouteBusStop entity, long rowId) {
        // Writes the inserted row's id back, so a point inserted with a null id gets the one
        // SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RouteBusStop entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RouteBusStop entity) {
        // Throws on a null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows rows of this table to be updated in place by key.
        return true;
    }
}
