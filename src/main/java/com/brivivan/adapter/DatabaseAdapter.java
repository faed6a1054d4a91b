/*
 * Keeps a local SQLite store for an app catalogue. It holds five tables: known apps with icons,
 * versions and saved APK paths; per-package priority and click counts; a featured list; and two
 * download logs. getInstance hands out one shared adapter and builds the single DatabaseHelper
 * that every method uses. Each database method locks _writeLock, opens the helper's database, runs
 * its SQL and closes the handle in a finally block. Several methods also synchronize on the
 * instance, and nested calls such as addSoft into isNewSoft rely on both locks being reentrant.
 * Most failures are caught and printed, so callers get default results (empty lists, false, -1,
 * empty objects) rather than exceptions.
 */
package com.brivivan.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivivan.bean.SoftInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseAdapter {

    /**
     * Zero-length array used only as a monitor. Every query and write below runs while holding it,
     * so database work from different threads happens one call at a time, even in methods not
     * marked synchronized.
     */
    private final static byte[] _writeLock = new byte[0];
    /**
     * Created when the class loads; getInstance only fills in the shared context and helper before
     * returning this object.
     */
    private static DatabaseAdapter databaseAdapter = new DatabaseAdapter();
    /**
     * Set by the first call that finds it empty and never replaced afterwards, so contexts passed
     * in by later calls are ignored.
     */
    private static Context mContext = null;
    private static DatabaseHelper mDBHelper = null;
    /**
     * Raising this number makes the helper run onUpgrade on the next open. That drops and
     * recreates the featured and download-log tables but keeps software_01 and software_02.
     */
    private static final int mDBVer = 10;
    /**
     * File name given to the helper, and also opened directly by the openDatabase fallbacks in
     * delSoft, updteLocalSortSoftWare, queryBoutiqueOneSoftWare and getBoutiqueSize.
     */
    private static final String mDBName = "rfsoft_software.db";

    public boolean isAdding = false;

    private DatabaseAdapter() {
    }

    /**
     * Returns the same adapter on every call. The helper is built once, from whatever context is
     * stored when it is first needed.
     */
    public static DatabaseAdapter getInstance(Context pContext) {
        if (mContext == null)
            mContext = pContext;

        if (mDBHelper == null)
            mDBHelper = new DatabaseHelper(mContext);
        return databaseAdapter;
    }


    /**
     * Upserts one app record by package name. A new package is inserted with its name, icon,
     * package, url, version and isNew flag. An existing row may first get a missing icon filled
     * in, and then have its version, url, name and icon replaced if the given version is higher.
     * apkPath is never written here.
     */
    public synchronized void addSoft(SoftInfo pSoftInfo) {
        String sql = "insert into software_01(appName,appIcon,appPackage,url,ver,isNew) values(?,?,?,?,?,?) ";
        String sql2 = "select * from software_01 where appPackage=? ";
        SQLiteDatabase w_db = null;
        SQLiteDatabase read_db = null;
        Cursor mCursor = null;
        // Held across the lookup and the writes that follow, so another adapter call on another
        // thread cannot insert the same package between the check and the insert.
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                read_db = mDBHelper.getReadableDatabase();
                // The existence check runs before any write, and its answer alone decides between
                // the insert branch and the two update branches.
                mCursor = read_db.rawQuery(sql2, new String[]{pSoftInfo.getPackageName()});
                if (mCursor.moveToNext()) {
                    // isLodingImage is true only when the stored row's appIcon is null, so an icon
                    // that is already saved is kept unless the version check below also rewrites
                    // the row.
                    if (isLodingImage(pSoftInfo.getPackageName())) {
                        // isLodingImage closes the shared database on its way out, so it is opened
                        // again before the update.
                        w_db = mDBHelper.getWritableDatabase();
                        String sql3 = "update software_01 set appIcon=? where appPackage=? ";
                        w_db.execSQL(sql3, new Object[]{pSoftInfo.getIcon(), pSoftInfo.getPackageName()});
                    }
                    // This call is made while both this object's monitor and _writeLock are held.
                    // Both locks are reentrant, so isNewSoft and isLodingImage can take them again
                    // on the same thread. Like isLodingImage, isNewSoft closes the shared database,
                    // so it is opened again before the update.
                    if (isNewSoft(pSoftInfo.getPackageName(), pSoftInfo.getVer()) == 1) {
                        // Only a result of 1 (given version higher than stored) rewrites the row;
                        // 0, 2 and -1 leave it as is. Example: stored 1.2, given 1.2.1: parts
                        // match until the padded 0 meets 1, so isNewSoft returns 1 and this update
                        // runs.
                        w_db = mDBHelper.getWritableDatabase();
                        String sql3 = "update software_01 set ver=?,url=?,appName=?,appIcon=?  where appPackage=? ";
                        w_db.execSQL(sql3, new Object[]{pSoftInfo.getVer(), pSoftInfo.getUrl(), pSoftInfo.getTitle(), pSoftInfo.getIcon(), pSoftInfo.getPackageName()});
                    }
                } else {
                    // id comes from autoincrement and apkPath stays null until saveDownAPKPath
                    // sets it.
                    w_db.execSQL(sql, new Object[]{pSoftInfo.getTitle(), pSoftInfo.getIcon(), pSoftInfo.getPackageName(), pSoftInfo.getUrl(), pSoftInfo.getVer(), pSoftInfo.getNewApp()});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed first, then both handles. The helper normally hands back
                // one shared database object for both the writable and the readable call.
                if (mCursor != null)
                    mCursor.close();

                if (w_db != null)
                    w_db.close();
                if (read_db != null)
                    read_db.close();
            }
        }
    }


    /**
     * Reads every software_01 row by column position, following the order in create_soft: 1
     * appName, 2 appIcon, 3 appPackage, 4 url, 5 ver, 6 apkPath, 7 isNew; id at 0 is skipped. A
     * column added anywhere but the end of that table would shift these reads.
     */
    public synchronized List<SoftInfo> selectSoft() {
        String sql = "select * from software_01";
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        List<SoftInfo> slist = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getReadableDatabase();
                cursor = w_db.rawQuery(sql, null);
                // The list is created only after the query succeeds. A failure while opening or
                // querying therefore returns null, while a failure inside the loop returns the
                // rows read so far.
                slist = new ArrayList<SoftInfo>();
                while (cursor.moveToNext()) {
                    SoftInfo s = new SoftInfo();
                    s.setTitle(cursor.getString(1));
                    s.setIcon(cursor.getBlob(2));
                    s.setPackageName(cursor.getString(3));
                    s.setUrl(cursor.getString(4));
                    s.setVer(cursor.getString(5));
                    s.setApkSavePath(cursor.getString(6));
                    s.setNewApp(cursor.getInt(7));
                    slist.add(s);
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            return slist;
        }
    }


    /**
     * Deletes the app's software_01 row, then gives the package a software_02 entry with pri 1 if
     * it has none. An existing software_02 row keeps its old pri and click count.
     */
    public boolean delSoft(String packageName) {
        String sql = "delete from software_01 where appPackage=?";
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                if (w_db == null || !w_db.isOpen()) {
                    // Used when the helper's handle is missing or already closed; this opens the
                    // file by its bare name instead of through the helper.
                    w_db = SQLiteDatabase.openDatabase(mDBName, null, SQLiteDatabase.OPEN_READWRITE);
                }
                Object[] bindArgs = {packageName};
                w_db.execSQL(sql, bindArgs);
                SoftInfo info = new SoftInfo();
                info.setPackageName(packageName);
                info.setPri(1);
                // addSortSoftWare takes _writeLock again on this same thread, which Java's
                // reentrant monitors allow, and then opens and closes the helper's database on its
                // own.
                addSortSoftWare(info);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {

                if (w_db != null)
                    w_db.close();
            }
            return false;
        }
    }


    /**
     * Empties software_01 only; software_02 keeps its priority and click data for every package.
     */
    public void clearSoftinfo() {

        String sql = "delete from software_01 ";
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (w_db != null)
                    w_db.close();
            }
        }
    }

    /**
     * Stores the saved APK path on the row for pkname. When no row has that package, the update
     * matches nothing and no row is created.
     */
    public void saveDownAPKPath(String path, String pkname) {
        String sql = "update software_01 set apkPath=? where appPackage=?";
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{path, pkname});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (w_db != null)
                    w_db.close();
            }
        }
    }


    /**
     * Compares the given version with the stored one for the package. It returns 1 when the given
     * one is higher, 0 when they are equal and 2 when it is lower. It returns -1 when there is no
     * row or any exception, such as a null version on either side.
     */
    public synchronized int isNewSoft(String packageName, String ver) {
        SQLiteDatabase w_db = null;
        int newAPK = -1;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                String sql2 = "select ver from software_01 where appPackage=? ";
                w_db = mDBHelper.getReadableDatabase();
                cursor = w_db.rawQuery(sql2, new String[]{packageName});
                if (cursor.moveToNext()) {
                    String _ver = cursor.getString(0);
                    // Versions are compared part by part as integers, so "1.3" is higher than
                    // "1.2.3" and "1.10" higher than "1.9"; a missing part counts as 0. Any other
                    // non-digit character makes parseInt throw, and the method then returns -1.
                    String[] _vers = _ver.trim().split("\\.");
                    String[] vers = ver.trim().split("\\.");
                    int c = 0;
                    // The loop runs over the longer list of parts and keeps parsing even after c
                    // is set. Only the first unequal part decides c, but a non-numeric later part
                    // still throws. Example: stored 2.0, given 2.0.0 gives parts [2,0] and
                    // [2,0,0]; the padded 0 equals the third part, so c stays 0 and the result is
                    // 0.
                    for (int i = 0; i < Math.max(_vers.length, vers.length); i++) {
                        int _part = i < _vers.length ? Integer.parseInt(_vers[i].trim()) : 0;
                        int part = i < vers.length ? Integer.parseInt(vers[i].trim()) : 0;
                        if (c == 0) {
                            // Positive when the given version's part is larger, which becomes 1
                            // below; negative becomes 2.
                            c = Integer.compare(part, _part);
                        }
                    }
                    if (c > 0) {
                        newAPK = 1;//升级
                    } else if (c == 0) {
                        newAPK = 0;//版本相同
                    } else if (c < 0) {
                        newAPK = 2;//已升级
                    }
                }
            } catch (Exception r) {
            } finally {
                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            return newAPK;
        }
    }

    /**
     * 更新软件的isNew标记
     *
     * @param packageName
     */
    public void updateNewVer(String packageName, int isnew) {
        // Writes the flag to every software_01 row with this package; nothing is inserted when
        // none matches.
        String sql = "update software_01 set isNew=? where appPackage=?";
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{isnew, packageName});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (w_db != null)
                    w_db.close();
            }
        }
    }

    /**
     * Returns true only when a row exists for the package and its appIcon is null. A missing row,
     * a stored icon and any error all give false.
     */
    public boolean isLodingImage(String pkName) {
        String sql2 = "select appIcon from software_01 where appPackage=? and appIcon is null ";
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getReadableDatabase();
                cursor = w_db.rawQuery(sql2, new String[]{pkName});
                if (cursor.moveToNext()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            return false;
        }
    }

    /**
     * Inserts a software_02 row with the package, the given pri, name and icon, and click 0. When
     * a row with that pkgName already exists, nothing is written; the existing row is not updated.
     */
    public void addSortSoftWare(SoftInfo info) {
        String sql = "insert into software_02(pkgName,click,pri,appName,appIcon) values(?,?,?,?,?)";
        String sql3 = "select * from software_02  where pkgName=?";
        SQLiteDatabase w_db = null;
        SQLiteDatabase read_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                read_db = mDBHelper.getReadableDatabase();
                cursor = read_db.rawQuery(sql3, new String[]{info.getPackageName()});
                // A missing row is the only case that writes anything.
                if (!cursor.moveToNext()) {
                    w_db.execSQL(sql, new Object[]{info.getPackageName(), 0, info.getPri(), info.getTitle(), info.getIcon()});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (cursor != null) {
                    cursor.close();
                }
                if (w_db != null)
                    w_db.close();

                if (read_db != null)
                    read_db.close();
            }
        }
    }

    /**
     * Removes every software_02 row for the package. Errors are swallowed without being printed.
     */
    public void delSortSoftWare(String pkgName) {
        String sql = "delete from software_02 where pkgName=?";
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{pkgName});
            } catch (Exception e) {
            } finally {
                if (w_db != null)
                    w_db.close();
            }
        }
    }

    /**
     * Lists package names whose pri equals PRI, most clicked first. The number is bound as text,
     * and SQLite applies the integer column's affinity in the comparison, so '1' matches pri 1.
     */
    public List<String> getSortSoftWareList(int PRI) {
        List<String> list = new ArrayList<String>();
        String sql = "select pkgName from software_02  where pri=? order by click desc ";
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getReadableDatabase();
                cursor = w_db.rawQuery(sql, new String[]{PRI + ""});
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(0)/*this package name*/);
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (w_db != null)
                    w_db.close();

            }
        }
        return list;
    }

    /**
     * 更新packageName 在software_02中的pri值（仅当software_01中存在该包时）
     *
     * @param packageName
     * @param pri
     */
    public synchronized void updteLocalSortSoftWare(String packageName, int pri) {
        // Changes pri in software_02 only while software_01 still has the package. The check and
        // the update run on the same handle under both locks.
        String sql = "update software_02 set pri=?  where pkgName=?";
        String sql2 = "select * from software_01 where  appPackage=? ";
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                if (w_db == null || !w_db.isOpen()) {
                    w_db = SQLiteDatabase.openDatabase(mDBName, null,
                            SQLiteDatabase.OPEN_READWRITE);
                }
                cursor = w_db.rawQuery(sql2, new String[]{packageName});
                // When the package has software_01 data but no software_02 row, the update matches
                // nothing; this method never inserts.
                if (cursor.moveToNext()) {
                    w_db.execSQL(sql, new Object[]{pri, packageName});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (w_db != null)
                    w_db.close();
            }
        }
    }


    /**
     * 查询当前App是否在software_01中有记录
     *
     * @param pkgName
     * @return
     */
    public boolean queryNetDB(String pkgName) {
        // True when any software_01 row has the package. The return inside try still runs finally,
        // which closes the cursor and the database.
        String sql2 = "select * from software_01 where  appPackage=? ";
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                cursor = w_db.rawQuery(sql2, new String[]{pkgName});
                if (cursor.moveToNext()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (w_db != null)
                    w_db.close();
            }
            return false;
        }
    }


    /**
     * 增加点选次数
     *
     * @param packageName
     */
    public void addClickedLocalSortSoftWare(String packageName) {
        // Raises click by one, reading the current value through a subquery: click 3 becomes 4. A
        // NULL click stays NULL, since NULL + 1 is NULL, but rows from addSortSoftWare start at 0.
        // A package without a row is left unchanged.
        String sql = "update software_02 set click=((select click from software_02 where pkgName=?)+1) where pkgName=?";
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{packageName, packageName});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
            }
        }
    }


    /**
     * With par 0, returns pri 1 rows and then pri 2 rows, each group most clicked first. With par
     * 1, only pri 1 rows. Any other value gives an empty list. One handle is opened here, shared
     * by the excuteQueryLocal calls, and closed only here.
     */
    public List<SoftInfo> getLocalSortSoftWareList(int par) {
        List<SoftInfo> list = new ArrayList<SoftInfo>();
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getReadableDatabase();
                switch (par) {
                    case 0:
                        // Groups are appended, not merged. Example: a pri 1 row with 5 clicks
                        // comes before a pri 2 row with 9 clicks.
                        list.addAll(excuteQueryLocal(w_db, 1));
                        list.addAll(excuteQueryLocal(w_db, 2));
                        break;
                    case 1:
                        list.addAll(excuteQueryLocal(w_db, 1));
                        break;
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
            }
            return list;
        }
    }

    /**
     * Reads software_02 rows with the given pri on a handle owned by the caller and leaves it
     * open. Every result gets the fixed values stype 1 and newApp 0, whatever the table holds.
     */
    List<SoftInfo> excuteQueryLocal(SQLiteDatabase db, int pri) {
        String sql = "select pkgName,click,pri,appName,appIcon from software_02  where pri=? order by click desc ";
        Cursor cursor = null;
        List<SoftInfo> listl = new ArrayList<SoftInfo>();
        synchronized (_writeLock) {
            try {
                cursor = db.rawQuery(sql, new String[]{pri + ""});
                while (cursor.moveToNext()) {
                    SoftInfo soft = new SoftInfo();
                    soft.setPackageName(cursor.getString(0));
                    soft.setClick(cursor.getInt(1));
                    soft.setPri(cursor.getInt(2));
                    soft.setTitle(cursor.getString(3));
                    soft.setIcon(cursor.getBlob(4));
                    soft.setStype(1);
                    soft.setNewApp(0);
                    listl.add(soft);
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                cursor.close();
            }
            return listl;
        }
    }


    /**
     * Opens the database file at version mDBVer. onCreate runs on a fresh file and builds all five
     * tables; onUpgrade runs when the stored version is lower.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context pContext) {
            super(pContext, mDBName, null, mDBVer);
        }

        public void onCreate(SQLiteDatabase db) {
            create_soft(db);
            create_sortSoftWare(db);
            create_boutiqueSoft(db);
            create_downlog(db);
            create_downlog2(db);
        }

        private void create_soft(SQLiteDatabase db) {
            // selectSoft reads these columns by position, so their order here is part of its
            // contract.
            String newTableSQL = "create table if not exists software_01(id integer primary key autoincrement,appName text,appIcon BLOB,appPackage text,url text,ver text,apkPath text,isNew integer)";
            db.execSQL(newTableSQL);
        }

        private void create_sortSoftWare(SQLiteDatabase db) {
            // click and pri have no default values; addSortSoftWare supplies click 0 and the
            // caller's pri.
            String newTableSQL = "create table if not exists software_02(id integer primary key autoincrement,pkgName text,click integer,pri integer,appName text,appIcon BLOB)";
            db.execSQL(newTableSQL);
        }

        private void create_boutiqueSoft(SQLiteDatabase db) {
            // queryBoutiqueList and queryBoutiqueOneSoftWare read columns 1 to 15 by position, so
            // this order must stay in step with them. onUpgrade repeats the same statement.
            String newTableSQL = "create table if not exists software_boutique(id integer primary key autoincrement,appName text,appIcon BLOB,appPackage text,url text,ver text,appinfo text,author text,size text,b_seq integer,star text,type text,downed integer,savepath text,remark text,point text)";
            db.execSQL(newTableSQL);
        }

        /**
         * val holds the download percentage written by updateDownLog. queryAllDownLog treats rows
         * with val below 100 as unfinished.
         */
        private void create_downlog(SQLiteDatabase db) {

            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE IF NOT EXISTS software_filedownlog (");
            sql.append("id integer primary key autoincrement, ");
            sql.append("downpath text, ");
            sql.append("package text, ");
            sql.append("downlength INTEGER,");
            sql.append("downurl text,");
            sql.append("val integer,");
            sql.append("filesize integer");
            sql.append(")");
            db.execSQL(sql.toString());
        }

        /**
         * Same columns as software_filedownlog. addDownLog2 inserts into it only when the package
         * has no row yet.
         */
        private void create_downlog2(SQLiteDatabase db) {
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE IF NOT EXISTS software_filedownlog_02 (");
            sql.append("id integer primary key autoincrement, ");
            sql.append("downpath text, ");
            sql.append("package text, ");
            sql.append("downlength INTEGER,");
            sql.append("downurl text,");
            sql.append("val integer,");
            sql.append("filesize integer");
            sql.append(")");
            db.execSQL(sql.toString());
        }

        /**
         * 删除三个表
         *
         * @param db
         */
        private void dropTable(SQLiteDatabase db) {

            String sql = "drop table software_boutique";
            db.execSQL(sql);
            String sql2 = "drop table software_filedownlog";
            db.execSQL(sql2);
            String sql3 = "drop table software_filedownlog_02";
            db.execSQL(sql3);
        }

        /**
         * Ignores oldVer and newVer. Any upgrade drops and recreates the featured table and both
         * download logs, losing their rows, while software_01, software_02 and their data are
         * kept.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
            dropTable(db);
            // The same text as in create_boutiqueSoft, so a change to that schema has to be made
            // in both places.
            String newTableSQL = "create table if not exists software_boutique(id integer primary key autoincrement,appName text,appIcon BLOB,appPackage text,url text,ver text,appinfo text,author text,size text,b_seq integer,star text,type text,downed integer,savepath text,remark text,point text)";
            db.execSQL(newTableSQL);
            create_downlog(db);
            create_downlog2(db);
        }
    }


    /**
     * Sets downed and savepath on every featured row with this package. addBoutique does not stop
     * one package from having several rows.
     */
    public synchronized void saveAPKtoButique(int down, String savePath, String pkname) {
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                String sql = "update software_boutique set downed=?,savepath=? where appPackage=? ";
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{down, savePath, pkname});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
            }
        }
    }


    /**
     * Builds the featured list in b_seq order. Position 2 goes to the display icon, 8 (size) to
     * className, 11 (type) to msgType and 13 (savepath) to apkSavePath. This mirrors how
     * addBoutique writes className into size and msgType into type.
     */
    public synchronized List<SoftInfo> queryBoutiqueList() {
        List<SoftInfo> softList = new ArrayList<SoftInfo>();
        String sql = "select * from  software_boutique   order  by b_seq ";
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                try {
                    w_db = mDBHelper.getReadableDatabase();
                    cursor = w_db.rawQuery(sql, null);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // Only an IllegalStateException while opening or querying returns null;
                    // finally still runs first. Other failures return the list built so far, which
                    // may be empty.
                    return null;
                }
                while (cursor.moveToNext()) {
                    SoftInfo s = new SoftInfo();
                    s.setTitle(cursor.getString(1));
                    s.setAppShowIcon(cursor.getBlob(2));
                    s.setPackageName(cursor.getString(3));
                    s.setUrl(cursor.getString(4));
                    s.setVer(cursor.getString(5));
                    s.setAppInfo(cursor.getString(6));
                    s.setAuthor(cursor.getString(7));
                    s.setClassName(cursor.getString(8));
                    s.setSeq(cursor.getInt(9));
                    s.setStar(cursor.getString(10));
                    s.setMsgType(cursor.getString(11));
                    s.setDowned(cursor.getInt(12));
                    s.setApkSavePath(cursor.getString(13));
                    s.setRemark(cursor.getString(14));
                    s.setPoint(cursor.getString(15));
                    softList.add(s);
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            return softList;
        }
    }

    /**
     * 查询已经存入数据库的应用
     *
     * @param packageName
     * @return
     */
    public synchronized SoftInfo queryBoutiqueOneSoftWare(String packageName) {
        // Never returns null. With no matching row, or on error, the caller gets a SoftInfo with
        // no fields set; otherwise only the first matching row is copied.
        SoftInfo s = new SoftInfo();
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        String sql = "select * from  software_boutique  where appPackage=? ";
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getReadableDatabase();
                if (w_db == null || !w_db.isOpen()) {
                    w_db = SQLiteDatabase.openDatabase(mDBName, null,
                            SQLiteDatabase.OPEN_READWRITE);
                }
                cursor = w_db.rawQuery(sql, new String[]{packageName});
                if (cursor.moveToNext()) {
                    s.setTitle(cursor.getString(1));
                    s.setAppShowIcon(cursor.getBlob(2));
                    s.setPackageName(cursor.getString(3));
                    s.setUrl(cursor.getString(4));
                    s.setVer(cursor.getString(5));
                    s.setAppInfo(cursor.getString(6));
                    s.setAuthor(cursor.getString(7));
                    s.setClassName(cursor.getString(8));
                    s.setSeq(cursor.getInt(9));
                    s.setStar(cursor.getString(10));
                    s.setMsgType(cursor.getString(11));
                    s.setDowned(cursor.getInt(12));
                    s.setApkSavePath(cursor.getString(13));
                    s.setRemark(cursor.getString(14));
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            return s;
        }
    }

    /**
     * 添加精品更新信息
     *
     * @param list
     */
    public void addBoutique(List<SoftInfo> list) {
        // Appends every SoftInfo in the list as a new featured row inside one transaction,
        // committed together by setTransactionSuccessful and endTransaction. Nothing checks for an
        // existing package, so repeated calls duplicate rows; clearBoutiqueList empties the table.
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                w_db.beginTransaction();
                String sql = "insert into software_boutique(appName,appIcon,appPackage,url,ver,appinfo,author,size,b_seq,star,type,remark,point) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                // Only SQLException is caught. A null list throws NullPointerException here, which
                // leaves the method after finally closes the database.
                for (SoftInfo soft : list) {
                    // appIcon is written from getIcon but read back by the query methods into
                    // setAppShowIcon, and className goes into the size column.
                    w_db.execSQL(sql, new Object[]{soft.getTitle(),
                            soft.getIcon(), soft.getPackageName(), soft.getUrl(),
                            soft.getVer(), soft.getAppInfo(), soft.getAuthor(),
                            soft.getClassName(), soft.getSeq(), soft.getStar(),
                            soft.getMsgType(), soft.getRemark(), soft.getPoint()});
                }
                w_db.setTransactionSuccessful();// 事务完成
                w_db.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
            }
        }
    }

    /**
     * 添加一条精品更新信息
     *
     * @param soft
     */
    public void addOneBoutique(SoftInfo soft) {
        // Same insert and column mapping as addBoutique, for one record, with no duplicate check.
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                w_db.beginTransaction();
                String sql = "insert into software_boutique(appName,appIcon,appPackage,url,ver,appinfo,author,size,b_seq,star,type,remark,point) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                w_db.execSQL(sql, new Object[]{soft.getTitle(), soft.getIcon(),
                        soft.getPackageName(), soft.getUrl(), soft.getVer(),
                        soft.getAppInfo(), soft.getAuthor(), soft.getClassName(),
                        soft.getSeq(), soft.getStar(), soft.getMsgType(), soft.getRemark()
                        , soft.getPoint()});
                w_db.setTransactionSuccessful();// 事务完成
                w_db.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
            }
        }
    }

    /**
     * Matches featured rows by url, not by package, and deletes every row with that url.
     */
    public synchronized void deleOneDown(String downurl) {
        Log.e("删除某条记录", downurl);
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {

                String sql = "delete from   software_boutique   where url=? ";
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{downurl});
            } catch (SQLException e) {
                Log.e("删除某条记录失败", downurl, e);
                e.printStackTrace();
            } finally {
                if (w_db != null) {
                    w_db.close();
                    Log.e("删除某条记录成功", downurl);
                }

            }
        }
    }


    /**
     * Counts featured rows. It returns 0 both for an empty table and when the query fails, since
     * that exception is swallowed.
     */
    public int getBoutiqueSize() {
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                String sql = "select count(id) from  software_boutique  ";
                w_db = mDBHelper.getReadableDatabase();
                if (w_db == null || !w_db.isOpen()) {
                    w_db = SQLiteDatabase.openDatabase(mDBName, null,
                            SQLiteDatabase.OPEN_READWRITE);
                }
                cursor = w_db.rawQuery(sql, new String[]{});
                while (cursor.moveToNext()) {
                    // count always yields exactly one row, so the loop body runs once and returns.
                    return cursor.getInt(0);
                }
            } catch (Exception pE) {
            } finally {
                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            return 0;

        }
    }


    /**
     * 清空精品表
     *
     * @return
     */
    public boolean clearBoutiqueList() {
        // Returns true once the delete has run (finally still closes the database first), and
        // false only when it threw.
        String sql = "delete from software_boutique ";
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql);
                return true;
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
            }
            return false;
        }
    }


    /**
     * 查询下载记录
     *
     * @param packageName
     * @return
     */
    public synchronized Map<String, Object> queryDownLog(String packageName) {
        // Reads the first download-log row for the package into a map with keys path, length and
        // filesize; the break stops after that row. With no row, the map is empty, so callers must
        // expect missing keys.
        Map<String, Object> map = new HashMap<String, Object>();
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getReadableDatabase();
                cursor = w_db.rawQuery("select  downpath,downlength,filesize from software_filedownlog where package=?", new String[]{packageName});
                while (cursor.moveToNext()) {
                    map.put("path", cursor.getString(0));
                    map.put("length", cursor.getInt(1));
                    map.put("filesize", cursor.getInt(2));
                    break;
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            return map;
        }
    }


    /**
     * 查询下载记录
     *
     * @return
     */
    public synchronized List<Map<String, Object>> queryAllDownLog() {
        // Lists download-log rows whose val is below 100, each as a map with path, package,
        // downurl, length and filesize. A row enters at val 0 from addDownLog and leaves once
        // updateDownLog sets val to 100 or more; a NULL val never matches.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getReadableDatabase();
                cursor = w_db.rawQuery("select  downpath,package,downurl,downlength,filesize from software_filedownlog where val<100 ", new String[]{});
                while (cursor.moveToNext()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("path", cursor.getString(0));
                    map.put("package", cursor.getString(1));
                    map.put("downurl", cursor.getString(2));
                    map.put("length", cursor.getInt(3));
                    map.put("filesize", cursor.getInt(4));
                    list.add(map);
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            return list;
        }
    }


    /**
     * 查询下载记录2
     *
     * @return
     */
    public synchronized List<SoftInfo> queryAllDownLog2() {
        // Returns one SoftInfo per software_filedownlog_02 row; only column 1, the package, is
        // copied into each.
        List<SoftInfo> list = new ArrayList<SoftInfo>();
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getReadableDatabase();
                cursor = w_db.rawQuery("select  downpath,package,downurl from software_filedownlog_02", new String[]{});
                while (cursor.moveToNext()) {
                    SoftInfo info = new SoftInfo();
                    info.setPackageName(cursor.getString(1));
                    list.add(info);
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            return list;
        }
    }

    /**
     * 插入一条下载记录
     *
     * @param path
     * @param packageName
     * @param length
     * @param downUrl
     */
    public synchronized void addDownLog(String path, String packageName, int length, String downUrl) {
        // Inserts a row with val 0 and no filesize. Nothing checks for an existing package, so
        // each call adds another row, and queryDownLog sees only the first.
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                String sql = "insert into software_filedownlog(downpath,package,downlength,downurl,val) values(?,?,?,?,?)";
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{path, packageName, length, downUrl, 0});
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
            }
        }
    }


    /**
     * 插入一条下载记录2
     *
     * @param path
     * @param packageName
     * @param length
     * @param downUrl
     */
    public synchronized void addDownLog2(String path, String packageName, int length, String downUrl) {
        // Records a package in software_filedownlog_02 only once. The insert runs only when no row
        // for that package exists, so repeat calls keep the first path and url.
        SQLiteDatabase w_db = mDBHelper.getWritableDatabase();
        Cursor cursor = null;
        SQLiteDatabase read_db = mDBHelper.getReadableDatabase();
        synchronized (_writeLock) {
            try {
                String sql = "insert into software_filedownlog_02(downpath,package,downlength,downurl,val) values(?,?,?,?,?)";
                String sql3 = "select * from software_filedownlog_02  where package=?";
                cursor = read_db.rawQuery(sql3, new String[]{packageName});
                if (!cursor.moveToNext()) {
                    w_db.execSQL(sql, new Object[]{path, packageName, length, downUrl, 0});
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
                if (read_db != null)
                    read_db.close();
            }
        }
    }


    /**
     * 删除一条下载记录2
     *
     * @param packageName
     */
    public synchronized void delDownLog2(String packageName) {

        // Removes every software_filedownlog_02 row for the package, which lets a later
        // addDownLog2 insert it afresh.
        Log.e("删除某条记录", packageName);
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {

                String sql = "delete from   software_filedownlog_02   where package=? ";
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{packageName});
            } catch (SQLException e) {
                Log.e("删除某条记录失败", packageName, e);
                e.printStackTrace();
            } finally {
                if (w_db != null) {
                    w_db.close();
                    Log.e("删除某条记录成功", packageName);
                }

            }
        }
    }


    /**
     * 更新下载进度
     *
     * @param cur
     * @param val 下载百分比
     */
    public synchronized void updateDownLog(long cur, long val, String packageName) {
        // Writes the byte count and percentage to every download-log row of the package. Example:
        // val 50 keeps the row in queryAllDownLog, while val 100 removes it from that list.
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                String sql = "update   software_filedownlog set downlength=?,val=?  where package=? ";
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{cur, val, packageName});
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
            }
        }
    }

    /**
     * 查询进度
     *
     * @return
     */
    public boolean queryDownJindu(String packageName) {
        // True when any download-log row exists for the package; the value of downlength is not
        // returned.
        String sql2 = "select downlength from software_filedownlog where  package=? ";
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                cursor = w_db.rawQuery(sql2, new String[]{packageName});
                if (cursor.moveToNext()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            return false;
        }
    }

    /**
     * 更新文件大小
     *
     * @param size
     * @param packageName
     */
    public synchronized void updateDownLogFileSize(int size, String packageName) {
        // Sets filesize, which addDownLog leaves empty, on every download-log row of the package.
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                String sql = "update   software_filedownlog set filesize=?  where package=? ";
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{size, packageName});
            } catch (SQLException pE) {
                pE.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
            }
        }
    }

    /**
     * 删除一条下载记录
     *
     * @param packageName
     */
    public synchronized void delDownLog(String packageName) {
        // Deletes every download-log row for the package, removing it from both queryDownLog and
        // queryAllDownLog.
        SQLiteDatabase w_db = null;
        synchronized (_writeLock) {
            try {
                String sql = "delete from   software_filedownlog   where package=? ";
                w_db = mDBHelper.getWritableDatabase();
                w_db.execSQL(sql, new Object[]{packageName});
            } catch (SQLException pE) {
                pE.printStackTrace();
            } finally {
                if (w_db != null)
                    w_db.close();
            }
        }
    }


    /**
     * 查询下载记录2
     *
     * @param packageName
     * @return
     */
    public String queryPackName(String packageName) {
        // Returns the downpath of the first software_filedownlog_02 row for the package and an
        // empty string when none matches. A stored null path comes back as null.
        String sql2 = "select downpath from software_filedownlog_02 where  package=? ";
        SQLiteDatabase w_db = null;
        Cursor cursor = null;
        synchronized (_writeLock) {
            try {
                w_db = mDBHelper.getWritableDatabase();
                cursor = w_db.rawQuery(sql2, new String[]{packageName});
                if (cursor != null && cursor.moveToFirst()) {
                    int pathIndex = cursor.getColumnIndex("downpath");
                    return cursor.getString(pathIndex);
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (w_db != null)
                    w_db.close();
            }
            // Reached only after a caught exception, because both branches above return.
            return "E";
        }
    }


}
