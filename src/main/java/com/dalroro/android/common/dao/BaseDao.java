/*
 * Base for access to one SQLite table. The constructor opens a writable database through the
 * subclass's helper. Each public method runs one operation on tableName while holding lock and
 * wraps any RuntimeException in DaoException. database() reopens a closed database before use.
 * queryOne maps the first row into a new bean by matching column names to non-static, non-final
 * fields up the class hierarchy and reading each value by the field's type.
 */
package com.dalroro.android.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * SQLite数据访问基类
 * 子类提供数据库(createOpenHelper)和默认表名(getTableName)；
 * 查询结果按“列名 = 字段名”填充到bean。
 */
public abstract class BaseDao {

	/**
	 * Stays null when createOpenHelper returns null; database() then throws DaoException.
	 */
	protected SQLiteDatabase db;
	/**
	 * Each DAO instance has its own lock, so separate instances on the same database do not
	 * serialize against each other.
	 */
	protected final Object lock = new Object();
	protected String tableName;
	private SQLiteOpenHelper openHelper;

	/**
	 * @param tableName 表名，为空时使用getTableName()
	 */
	public BaseDao(Context context, String tableName) {
		// getTableName and createOpenHelper run here, before the subclass's field initializers and
		// constructor body, so their results must not depend on subclass fields.
		this.tableName = TextUtils.isEmpty(tableName) ? getTableName() : tableName;
		openHelper = createOpenHelper(context);
		if (openHelper != null) {
			// getWritableDatabase may create or upgrade the database. If it fails, the
			// SQLiteException comes out of the constructor unwrapped.
			db = openHelper.getWritableDatabase();
		}
	}

	public abstract SQLiteOpenHelper createOpenHelper(Context context);

	public abstract String getTableName();

	public long count(String where, String[] args) throws DaoException {
		synchronized (lock) {
			try {
				// A null where counts every row.
				return DatabaseUtils.queryNumEntries(database(), tableName, where, args);
			} catch (RuntimeException e) {
				throw new DaoException("count " + tableName + " where " + where, e);
			}
		}
	}

	/**
	 * @return 是否删除了记录
	 */
	public boolean delete(String where, String[] args) throws DaoException {
		synchronized (lock) {
			try {
				// A null where deletes every row. The result is true only if at least one row was
				// removed.
				return database().delete(tableName, where, args) > 0;
			} catch (RuntimeException e) {
				throw new DaoException("delete " + tableName + " where " + where, e);
			}
		}
	}

	/**
	 * @return 是否更新了记录
	 */
	public boolean update(ContentValues values, String where, String[] args) throws DaoException {
		synchronized (lock) {
			try {
				return database().update(tableName, values, where, args) > 0;
			} catch (RuntimeException e) {
				throw new DaoException("update " + tableName + " where " + where, e);
			}
		}
	}

	/**
	 * @return 新记录的rowid
	 */
	public long insert(ContentValues values) throws DaoException {
		synchronized (lock) {
			try {
				// insertOrThrow throws on failure instead of returning -1, so a failed insert
				// surfaces as DaoException.
				return database().insertOrThrow(tableName, null, values);
			} catch (RuntimeException e) {
				throw new DaoException("insert " + tableName, e);
			}
		}
	}

	/**
	 * 查询第一条记录，没有则返回null
	 * @param columns 要读取的列，为null时读取全部列
	 */
	public <T> T queryOne(Class<T> clazz, String where, String[] args, String[] columns, String orderBy)
			throws DaoException {
		synchronized (lock) {
			Cursor cursor = null;
			try {
				// The limit "1" reads at most one row; orderBy decides which row comes first.
				cursor = database().query(tableName, columns, where, args, null, null, orderBy, "1");
				if (cursor.moveToFirst()) {
					return toBean(cursor, clazz);
				}
				return null;
			} catch (RuntimeException e) {
				throw new DaoException("query " + tableName + " where " + where, e);
			} finally {
				// The cursor is also closed when toBean throws.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	private SQLiteDatabase database() throws DaoException {
		// Reopens a database that was closed elsewhere. Without a helper, a null db ends in
		// DaoException.
		if ((db == null || !db.isOpen()) && openHelper != null) {
			db = openHelper.getWritableDatabase();
		}
		if (db == null) {
			throw new DaoException("database of " + tableName + " is not available");
		}
		return db;
	}

	/**
	 * 当前行按列名填充到同名字段，没有同名字段的列忽略
	 */
	private <T> T toBean(Cursor cursor, Class<T> clazz) throws DaoException {
		T bean;
		try {
			// The bean class needs a no-argument constructor, of any visibility.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			bean = constructor.newInstance();
		} catch (Exception e) {
			throw new DaoException("cannot create " + clazz.getName(), e);
		}
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Field field = findField(clazz, cursor.getColumnName(i));
			// Columns without a matching field, and SQL NULL values, are skipped, so those fields
			// keep their defaults.
			if (field == null || cursor.isNull(i)) {
				continue;
			}
			try {
				field.set(bean, readValue(cursor, i, field.getType()));
			} catch (Exception e) {
				throw new DaoException("cannot set " + clazz.getName() + "." + field.getName(), e);
			}
		}
		return bean;
	}

	private static Field findField(Class<?> clazz, String name) {
		// The search stops before Object; a subclass field hides a superclass field of the same
		// name. Finding a static or final field ends the search with null rather than looking
		// further up.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					return null;
				}
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// 到父类中查找
			}
		}
		return null;
	}

	/**
	 * Booleans are stored as integers, and any non-zero value is true. Other field types throw
	 * IllegalArgumentException, which toBean wraps in DaoException.
	 */
	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == byte[].class) {
			return cursor.getBlob(index);
		}
		throw new IllegalArgumentException("unsupported field type " + type.getName());
	}
}
