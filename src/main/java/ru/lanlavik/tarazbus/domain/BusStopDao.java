/*
 * Maps BusStop to the SQLite table BUS_STOP for greenDAO, using the same pattern as the other DAOs
 * here. Properties, the CREATE TABLE columns, the bind parameters (ordinal plus one) and the
 * cursor offsets must all list id, name, latitude and longitude in that order. Coordinates are NOT
 * NULL doubles; name may be null.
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
 * DAO for table "BUS_STOP", in the shape greenDAO's generator gives. Ids come from the database.
 */
public class BusStopDao extends AbstractDao<BusStop, Long> {

    /**
     * Matches the table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "BUS_STOP";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
    }

    public BusStopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With true, creating an existing table is a no-op; with false it is an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted, unlike the plain INTEGER PRIMARY KEY of BUS.
        db.execSQL("CREATE TABLE " + constraint + "\"BUS_STOP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"LATITUDE\" REAL NOT NULL ," +
                "\"LONGITUDE\" REAL NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUS_STOP\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BusStop entity) {
        // Clearing first makes a null name bind as NULL rather than the last entity's name.
        stmt.clearBindings();
        Long id = entity.getId();
        // A new stop normally has a null id, which stays NULL so the database assigns it.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Latitude and longitude are bound unconditionally because they are primitive.
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BusStop entity) {
        // Wraps the platform statement so both overloads share one binding body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BusStop readEntity(Cursor cursor, int offset) {
        BusStop entity = new BusStop();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BusStop entity, int offset) {
        // Columns start at offset: id at offset, name at offset+1, latitude at offset+2, longitude
        // at offset+3.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(BusStop entity, long rowId) {
        // Puts the database-assigned id back onto the entity, so after insert getId returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BusStop entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BusStop entity) {
        // Throws on a null entity, whereas getKey returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows in-place updates of BUS_STOP rows by key.
        return true;
    }
}
