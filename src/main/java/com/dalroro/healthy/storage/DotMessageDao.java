/*
 * Stores message rows in the SQLite table tb_dot_message through BaseDao, with a LoggerDbHelper as
 * the open helper and the table created at construction. Rows are keyed by id: upsertDotMessage
 * looks the id up and then updates or inserts. Rows can be counted over category prefixes, and
 * deleted either by exact category and ref_id or by category prefix.
 */
package com.dalroro.healthy.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dalroro.android.common.dao.BaseDao;
import com.dalroro.android.common.dao.DaoException;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.healthy.bean.DotMessageBean;

public class DotMessageDao extends BaseDao
{
  protected LoggerDbHelper helper;

  public DotMessageDao(Context paramContext)
  {
    this(paramContext, null);
  }

  public DotMessageDao(Context paramContext, String paramString)
  {
    super(paramContext, paramString);
    initTable();
  }

  public long countDotByCategorys(String[] paramArrayOfString)
  {
    long l;
    String str = null;
    // The prefixes are written into the clause itself; for example {"ab","cd"} gives "category
    // like 'ab%' or category like 'cd%'", and a null or empty array leaves the clause null.
    if ((paramArrayOfString != null) && (paramArrayOfString.length > 1))
    {
      int j = paramArrayOfString.length;
      for (int k = 0; k < j; k++)
      {
        String str1 = paramArrayOfString[k];
        if (str == null)
          str = "category like '" + str1 + "%'";
        else
          str = str + " or category like '" + str1 + "%'";
      }
    }
    else if ((paramArrayOfString != null) && (paramArrayOfString.length > 0))
    {
      str = "category like '" + paramArrayOfString[0] + "%'";
    }
    try
    {
      l = count(str, null);
    }
    catch (DaoException localDaoException)
    {
      // A DaoException from count is logged and reported as 0.
      LogUtils.error("DotCategoryDao", "countDotByCategorys error:" + str, localDaoException);
      l = 0L;
    }
    return l;
  }

  @Override
  public SQLiteOpenHelper createOpenHelper(Context paramContext)
  {
    if (this.helper == null)
      this.helper = new LoggerDbHelper(paramContext);
    return this.helper;
  }

  @Override
  public String getTableName()
  {
    return "tb_dot_message";
  }

  public boolean saveDotMessage(DotMessageBean paramDotMessageBean)
  {
    return upsertDotMessage(paramDotMessageBean);
  }

  public boolean deleteDotMessage(String paramString1, String paramString2)
  {
    boolean bool = false;
    if (!TextUtils.isEmpty(paramString1))
    {
      String str;
      // With a ref_id only the row with that exact category and ref_id is removed; without one,
      // every row whose category starts with paramString1 is removed.
      if (!TextUtils.isEmpty(paramString2))
        str = "category='" + paramString1 + "' and ref_id='" + paramString2 + "'";
      else
        str = "category like '" + paramString1 + "%'";
      try
      {
        bool = delete(str, null);
      }
      catch (Exception localException)
      {
        LogUtils.error("DotMessageDao", "deleteDotMessage error:", localException);
      }
    }
    return bool;
  }

  public void initTable()
  {
    if (this.db != null)
    {
      // Reopens a closed database through helper before running CREATE TABLE IF NOT EXISTS.
      if (!this.db.isOpen())
        this.db = this.helper.getWritableDatabase();
      String str = getCreateTableSql();
      synchronized (this.lock)
      {
        this.db.execSQL(str);
      }
    }
  }

  public boolean upsertDotMessage(DotMessageBean paramDotMessageBean)
  {
    boolean bool1;
    // id is the key, so an empty id returns false without touching the database.
    if (TextUtils.isEmpty(paramDotMessageBean.id))
    {
      bool1 = false;
    }
    else
    {
      ContentValues localContentValues = toContentValues(paramDotMessageBean);
      try
      {
        // An existing row with this id is updated; otherwise a new row is inserted.
        String str = "id='" + paramDotMessageBean.id + "'";
        if (queryOne(DotMessageBean.class, str, null, getColumns(), null) != null)
        {
          bool1 = update(localContentValues, str, null);
        }
        else
        {
          insert(localContentValues);
          bool1 = true;
        }
      }
      catch (Exception localException)
      {
        LogUtils.error("DotMessageDao", "updateDotMessage error:", localException);
        bool1 = false;
      }
    }
    return bool1;
  }

  public ContentValues toContentValues(DotMessageBean paramDotMessageBean)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("id", paramDotMessageBean.id);
    localContentValues.put("body", paramDotMessageBean.body);
    localContentValues.put("category", paramDotMessageBean.category);
    localContentValues.put("ref_id", paramDotMessageBean.ref_id);
    localContentValues.put("ref_type", Integer.valueOf(paramDotMessageBean.ref_type));
    localContentValues.put("created", paramDotMessageBean.created);
    return localContentValues;
  }

  public String getCreateTableSql()
  {
    // No primary key is declared; upsertDotMessage keeps ids unique by checking before inserting.
    return " CREATE TABLE IF NOT EXISTS " + this.tableName + " (id VARCHAR(20)," + "body" + " VARCHAR(500)" + ", category VARCHAR(20)," + "ref_id" + " VARCHAR(20)," + "ref_type" + " INTEGER," + "created" + " VARCHAR(20) )";
  }

  public String[] getColumns()
  {
    String[] arrayOfString = new String[6];
    arrayOfString[0] = "id";
    arrayOfString[1] = "body";
    arrayOfString[2] = "category";
    arrayOfString[3] = "ref_id";
    arrayOfString[4] = "ref_type";
    arrayOfString[5] = "created";
    return arrayOfString;
  }
}
