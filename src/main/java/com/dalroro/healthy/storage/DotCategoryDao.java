/*
 * Keeps one counter row per category in the SQLite table tb_dot_category, with the count stored in
 * numb. db, lock, tableName and the query, insert, update and delete helpers come from BaseDao.
 * createOpenHelper supplies a LoggerDbHelper, and the constructor creates the table when a
 * database is present. Counts can be summed over category prefixes, upserted, or lowered, and a
 * row is deleted once its count falls to zero. subtractDotCategoryCount works on the first two
 * characters of the category it is given.
 */
package com.dalroro.healthy.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dalroro.android.common.dao.BaseDao;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.healthy.bean.DotCategoryBean;

public class DotCategoryDao extends BaseDao
{
  /**
   * Created once by createOpenHelper; initTable also uses it to reopen a closed db.
   */
  protected LoggerDbHelper helper;

  public DotCategoryDao(Context paramContext)
  {
    this(paramContext, null);
  }

  public DotCategoryDao(Context paramContext, String paramString)
  {
    super(paramContext, paramString);
    // Runs after the BaseDao constructor, so callers can rely on the table existing whenever db is
    // set.
    initTable();
  }

  public long countDotByCategorys(String[] paramArrayOfString)
  {
    String str = null;
    String[] arrayOfArgs = null;
    // Each prefix becomes a bound LIKE pattern with a trailing %; for example {"ab","cd"} gives
    // "category like ? or category like ?" with the arguments "ab%" and "cd%".
    if ((paramArrayOfString != null) && (paramArrayOfString.length > 1))
    {
      arrayOfArgs = new String[paramArrayOfString.length];
      for (int j = 0; j < paramArrayOfString.length; j++)
      {
        arrayOfArgs[j] = paramArrayOfString[j] + "%";
        if (str == null)
          str = "category like ?";
        else
          str = str + " or category like ?";
      }
    }
    else if ((paramArrayOfString != null) && (paramArrayOfString.length > 0))
    {
      str = "category like ?";
      arrayOfArgs = new String[] { paramArrayOfString[0] + "%" };
    }
    // A null or empty array leaves the where clause null, so the sum covers every row.
    synchronized (this.lock)
    {
      Cursor localCursor = null;
      try
      {
        localCursor = this.db.query(this.tableName, new String[] { "sum(numb)" }, str, arrayOfArgs, null, null, null);
        long l;
        if (localCursor.getCount() > 0)
        {
          localCursor.moveToFirst();
          l = localCursor.getLong(0);
        }
        else
        {
          l = 0L;
        }
        return l;
      }
      catch (Exception localException)
      {
        // Any query failure is logged and reported as a total of 0.
        LogUtils.error("DotCategoryDao", "countDotByCategorys error:" + str, localException);
        return 0L;
      }
      finally
      {
        if (localCursor != null)
          localCursor.close();
      }
    }
  }

  @Override
  public SQLiteOpenHelper createOpenHelper(Context paramContext)
  {
    // The helper is created on the first call and the same instance is returned afterwards.
    if (this.helper == null)
      this.helper = new LoggerDbHelper(paramContext);
    return this.helper;
  }

  public DotCategoryBean queryDotCategory(String paramString)
  {
    // Prefix match; queryOne returns a single matching row, or null on error.
    String str = "category like '" + paramString + "%'";
    String[] arrayOfString = getColumns();
    DotCategoryBean localDotCategoryBean;
    try
    {
      localDotCategoryBean = queryOne(DotCategoryBean.class, str, null, arrayOfString, null);
    }
    catch (Exception localException)
    {
      LogUtils.error("DotCategoryDao", "queryDotCategory error:", localException);
      localDotCategoryBean = null;
    }
    return localDotCategoryBean;
  }

  @Override
  public String getTableName()
  {
    return "tb_dot_category";
  }

  public boolean saveDotCategory(DotCategoryBean paramDotCategoryBean)
  {
    return upsertDotCategory(paramDotCategoryBean);
  }

  public boolean subtractDotCategoryCount(String paramString, int paramInt)
  {
    boolean bool = false;
    if (!TextUtils.isEmpty(paramString))
    {
      String str1 = paramString;
      // counts are kept per two-character category prefix
      if (str1.length() > 2)
        str1 = str1.substring(0, 2);
      // The update matches exactly the two-character key, while the lookup before it matches by
      // prefix.
      String str2 = "category = '" + str1 + "'";
      DotCategoryBean localDotCategoryBean = queryDotCategory(str1);
      ContentValues localContentValues = new ContentValues();
      // With no row, only a negative amount creates one, stored as its positive value; for example
      // -3 creates numb 3. A positive amount with no row returns false.
      if (localDotCategoryBean == null)
      {
        if (paramInt < 0)
        {
          DotCategoryBean localDotCategoryBean2 = new DotCategoryBean();
          localDotCategoryBean2.category = str1;
          localDotCategoryBean2.numb = (0 - paramInt);
          bool = upsertDotCategory(localDotCategoryBean2);
        }
      }
      else
      {
        // For example numb 5 with paramInt 2 updates the row to 3, while paramInt 5 brings it to 0
        // and deletes the row.
        localDotCategoryBean.numb -= paramInt;
        if (localDotCategoryBean.numb <= 0)
        {
          bool = deleteDotCategory(str1);
        }
        else
        {
          localContentValues.put("numb", Integer.valueOf(localDotCategoryBean.numb));
          try
          {
            bool = update(localContentValues, str2, null);
          }
          catch (Exception localException)
          {
            LogUtils.error("DotCategoryDao", "subtractDotCategoryCount error:", localException);
          }
        }
      }
    }
    return bool;
  }

  public void initTable()
  {
    // Does nothing when BaseDao has no database. A closed db is reopened through helper, and
    // CREATE TABLE IF NOT EXISTS leaves an existing table untouched.
    if (this.db != null)
    {
      if (!this.db.isOpen())
        this.db = this.helper.getWritableDatabase();
      String str = getCreateTableSql();
      synchronized (this.lock)
      {
        this.db.execSQL(str);
      }
    }
  }

  public boolean upsertDotCategory(DotCategoryBean paramDotCategoryBean)
  {
    boolean bool1;
    // category is the key, so an empty one returns false without touching the database.
    if (TextUtils.isEmpty(paramDotCategoryBean.category))
    {
      bool1 = false;
    }
    else
    {
      ContentValues localContentValues = toContentValues(paramDotCategoryBean);
      try
      {
        String str = "category='" + paramDotCategoryBean.category + "'";
        // The lookup and the following update or insert are separate calls made in that order.
        if (queryOne(DotCategoryBean.class, str, null, getColumns(), null) != null)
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
        LogUtils.error("DotCategoryDao", "updateDotCategory error:", localException);
        bool1 = false;
      }
    }
    return bool1;
  }

  public boolean deleteDotCategory(String paramString)
  {
    boolean bool = false;
    if (!TextUtils.isEmpty(paramString))
    {
      // Prefix match, so every category that starts with the given text is removed.
      String str = "category like '" + paramString + "%'";
      try
      {
        bool = delete(str, null);
      }
      catch (Exception localException)
      {
        LogUtils.error("DotCategoryDao", "deleteDotCategory error:", localException);
      }
    }
    return bool;
  }

  public ContentValues toContentValues(DotCategoryBean paramDotCategoryBean)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("category", paramDotCategoryBean.category);
    localContentValues.put("numb", Integer.valueOf(paramDotCategoryBean.numb));
    return localContentValues;
  }

  public String getCreateTableSql()
  {
    // No unique constraint is declared; upsertDotCategory keeps one row per category by checking
    // first.
    return " CREATE TABLE IF NOT EXISTS " + this.tableName + " (category VARCHAR(20),numb INTEGER )";
  }

  public String[] getColumns()
  {
    String[] arrayOfString = new String[2];
    arrayOfString[0] = "category";
    arrayOfString[1] = "numb";
    return arrayOfString;
  }
}
