/*
 * Opens the SQLite file db_logger.dat at schema version 2 and caches one writable and one readable
 * connection in static fields, so every instance in the process hands out the same connections.
 * Both getters open lazily with double-checked locking on the file-name literal, and close shuts
 * both and clears them under that same lock. onCreate only records the new database; the DAO
 * classes create their tables through initTable.
 */
package com.dalroro.healthy.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalroro.android.common.utils.LogUtils;

public class LoggerDbHelper extends SQLiteOpenHelper
{
  /**
   * Static, so calling close on any instance closes the connections for all of them.
   */
  private static SQLiteDatabase writableDb;
  private static SQLiteDatabase readableDb;
  protected final Context context;

  public LoggerDbHelper(Context paramContext)
  {
    super(paramContext, "db_logger.dat", null, 2);
    this.context = paramContext;
  }

  /**
   * Each delete has its own try, so a failure on one table still empties the other.
   */
  public void clearData(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      paramSQLiteDatabase.execSQL("delete from tb_dot_message");
    }
    catch (Exception localException1)
    {
      LogUtils.error("clearData", "delete from tb_dot_message", localException1);
    }
    try
    {
      paramSQLiteDatabase.execSQL("delete from tb_dot_category");
    }
    catch (Exception localException2)
    {
      LogUtils.error("clearData", "delete from tb_dot_category", localException2);
    }
  }

  @Override
  public void close()
  {
    // The string literal is interned, so all instances and threads lock on the same object.
    synchronized ("db_logger.dat")
    {
      if ((writableDb != null) && (writableDb.isOpen()))
      {
        writableDb.close();
        writableDb = null;
      }
      if ((readableDb != null) && (readableDb.isOpen()))
      {
        readableDb.close();
        readableDb = null;
      }
    }
  }

  @Override
  public SQLiteDatabase getReadableDatabase()
  {
    // The unsynchronized check is the fast path; it is repeated inside the lock so only one thread
    // opens the connection.
    if ((readableDb == null) || (!readableDb.isOpen()))
    {
      synchronized ("db_logger.dat")
      {
        if ((readableDb == null) || (!readableDb.isOpen()))
          readableDb = super.getReadableDatabase();
      }
    }
    return readableDb;
  }

  @Override
  public SQLiteDatabase getWritableDatabase()
  {
    if ((writableDb == null) || (!writableDb.isOpen()))
    {
      synchronized ("db_logger.dat")
      {
        if ((writableDb == null) || (!writableDb.isOpen()))
          writableDb = super.getWritableDatabase();
      }
    }
    return writableDb;
  }

  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    // Stores the database being created in the shared field; no tables are created here.
    writableDb = paramSQLiteDatabase;
  }

  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    // Runs only when upgrading from version 1; an exception is printed and ignored, so the upgrade
    // still finishes.
    if (paramInt1 < 2)
    {
      try
      {
        paramSQLiteDatabase.execSQL("alter table tb_dot_message change body body VARCHAR(500)");
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
