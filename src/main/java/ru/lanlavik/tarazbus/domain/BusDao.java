/*
 * Maps Bus to the SQLite table BUS for greenDAO. Properties gives each column's ordinal, Java
 * type, field name, key flag and column name. createTable and dropTable run the DDL, bindValues
 * writes an entity into a statement, and readEntity fills one from a cursor row. All four must
 * keep the same column order: ordinal n is CREATE TABLE column n, bind parameter n+1, and cursor
 * column offset+n. Reordering one without the others silently shifts values into the wrong fields.
 */
package ru.lanlavik.tarazbus.domain;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BUS", in the shape greenDAO's generator gives.
 */
public class BusDao extends AbstractDao<Bus, Long> {

    public static final String TABLENAME = "BUS";

    public static class Properties {
        /**
         * The key flag is true only here; the column is named _id, while the Java field stays id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Speed = new Property(4, double.class, "speed", false, "SPEED");
        public final static Property Course = new Property(5, double.class, "course", false, "COURSE");
        public final static Property Date = new Property(6, java.util.Date.class, "date", false, "DATE");
        public final static Property RouteId = new Property(7, Long.class, "routeId", false, "ROUTE_ID");
        public final static Property EntranceId = new Property(8, Long.class, "entranceId", false, "ENTRANCE_ID");
    }

    public BusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS"; with false it
        // fails if BUS already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The four doubles are NOT NULL to match their primitive fields. DATE holds epoch
        // milliseconds as INTEGER. _id is an INTEGER PRIMARY KEY, which SQLite fills itself when
        // an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BUS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NAME\" TEXT," +
                "\"LATITUDE\" REAL NOT NULL ," +
                "\"LONGITUDE\" REAL NOT NULL ," +
                "\"SPEED\" REAL NOT NULL ," +
                "\"COURSE\" REAL NOT NULL ," +
                "\"DATE\" INTEGER," +
                "\"ROUTE_ID\" INTEGER," +
                "\"ENTRANCE_ID\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Bus entity) {
        // Statements are reused across entities, so clearing first makes every skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so it stays NULL and SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Primitive doubles are always bound, with no null check needed.
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getSpeed());
        stmt.bindDouble(6, entity.getCourse());
        Date date = entity.getDate();
        if (date != null) {
            // For example, a Date one second after the epoch is stored as 1000.
            stmt.bindLong(7, date.getTime());
        }
        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(8, routeId);
        }
        Long entranceId = entity.getEntranceId();
        if (entranceId != null) {
            stmt.bindLong(9, entranceId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Bus entity) {
        // Wraps the platform statement so both overloads share the single binding body above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null rather than as 0, which getLong would return.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Bus readEntity(Cursor cursor, int offset) {
        Bus entity = new Bus();
        // Delegates to the filling overload so new and reused entities are read in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Bus entity, int offset) {
        // offset is the cursor column where this entity's row begins; with offset 0, latitude is
        // column 2 and routeId is column 7.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The doubles are read without a null check because their columns are NOT NULL.
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setSpeed(cursor.getDouble(offset + 4));
        entity.setCourse(cursor.getDouble(offset + 5));
        // Reverses the binding above: 1000 in DATE becomes a Date one second after the epoch.
        entity.setDate(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setRouteId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setEntranceId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Bus entity, long rowId) {
        // The row id from the insert becomes the entity's id, so an entity inserted with a null id
        // ends up keyed.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Bus entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Bus entity) {
        // Dereferences entity, so a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the library run UPDATE statements on BUS rows by key.
        return true;
    }
}
