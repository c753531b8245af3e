/*
 * Implements greenDAO's per-entity hooks once, by reflection. The constructor maps each Property
 * ordinal to the entity field of the same name. Reads and binds walk those fields in ordinal
 * order, and key handling uses the field at ordinal 0. createTable builds the CREATE TABLE
 * statement from the same Properties, so columns, reads and binds all share one order.
 */
package com.torsano.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * What greenDAO's generator writes into each DAO, written once: every Property of a DAO's
 * Properties class names a field of its entity (the key is the Long "id", ordinal 0), and the
 * column type follows the field type.
 */
public abstract class EntityDao<T> extends AbstractDao<T, Long> {
    private final Class<T> entityClass;
    /**
     * Indexed by property ordinal: slot i is column offset+i of a row and bind parameter i+1.
     */
    private final Field[] fields;

    protected EntityDao(DaoConfig config, DaoSession daoSession, Class<T> entityClass) {
        super(config, daoSession);
        this.entityClass = entityClass;
        fields = new Field[config.properties.length];
        try {
            for (Property property : config.properties) {
                // A Property name with no matching field declared on the entity class itself fails
                // here as a DaoException.
                Field field = entityClass.getDeclaredField(property.name);
                field.setAccessible(true);
                // Ordinals must run from 0 to n-1, each used once, for every slot to be filled.
                fields[property.ordinal] = field;
            }
        } catch (NoSuchFieldException e) {
            throw new DaoException(e);
        }
    }

    Class<T> getEntityClass() {
        return entityClass;
    }

    /** Creates the table of the DAO class from its TABLENAME and Properties. */
    static void createTable(Database db, boolean ifNotExists, Class<? extends AbstractDao<?, ?>> daoClass) {
        // DaoConfig reads TABLENAME and the Properties class from the DAO class.
        DaoConfig config = new DaoConfig(db, daoClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(config.tablename).append("\" (");
        for (Property property : config.properties) {
            // Adds a comma before every column after ordinal 0. For example, FunctionConfigDao
            // gives CREATE TABLE "FUNCTION_CONFIG" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT,"CODE"
            // INTEGER).
            sql.append(property.ordinal > 0 ? "," : "").append('"').append(property.columnName).append("\" ")
                    .append(property.primaryKey ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(property.type));
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        // Any type other than String or Double, such as Long, Integer or Boolean, is stored as
        // INTEGER.
        return type == Double.class || type == double.class ? "REAL" : "INTEGER";
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            // Requires the entity to have a no-argument constructor.
            T entity = entityClass.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset itself because the key has ordinal 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                int column = offset + i;
                Class<?> type = field.getType();
                // On NULL, a primitive field keeps its current value because it cannot hold null.
                if (cursor.isNull(column)) {
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(column));
                } else if (type == Long.class || type == long.class) {
                    field.set(entity, cursor.getLong(column));
                } else if (type == Integer.class || type == int.class) {
                    field.set(entity, cursor.getInt(column));
                } else if (type == Boolean.class || type == boolean.class) {
                    // bindValues stores booleans as 1 or 0; any non-zero value reads as true.
                    field.set(entity, cursor.getShort(column) != 0);
                } else {
                    // Any remaining type is read as a double, which matches REAL columns.
                    field.set(entity, cursor.getDouble(column));
                }
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        // Cleared first so that a null field, which binds nothing below, goes in as NULL instead
        // of keeping an earlier value.
        stmt.clearBindings();
        try {
            for (int i = 0; i < fields.length; i++) {
                Object value = fields[i].get(entity);
                if (value instanceof String) {
                    stmt.bindString(i + 1, (String) value);
                } else if (value instanceof Boolean) {
                    stmt.bindLong(i + 1, (Boolean) value ? 1L : 0L);
                } else if (value instanceof Double) {
                    stmt.bindDouble(i + 1, (Double) value);
                } else if (value instanceof Number) {
                    stmt.bindLong(i + 1, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Wrapping the statement lets both statement types share one binder.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        try {
            // Writes the new row id into the ordinal-0 key field, so the entity now counts as
            // stored.
            fields[0].set(entity, rowId);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        try {
            return entity == null ? null : (Long) fields[0].get(entity);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public boolean hasKey(T entity) {
        // A null key means the entity has not been inserted yet.
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the generated key back into the entity after an
        // insert.
        return true;
    }
}
