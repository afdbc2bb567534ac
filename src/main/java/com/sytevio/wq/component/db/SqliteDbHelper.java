/*
 * Upgrades the app database. Either it hands the upgrade to a supplied listener, or it migrates
 * the schema itself. The built-in path first clears the cached preference singletons and the
 * downloaded contacts. It then visits each table listed in sqlite_master and treats it by the old
 * version: it drops it, keeps it if named in a keep-list, or adds columns and backfills data
 * before dropping tables that are not kept. onCreate is empty, so no tables are created here.
 */
package com.sytevio.wq.component.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.datastorage.db.DbUpdateListener;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.global.SytevioApplication;

class SqliteDbHelper extends SQLiteOpenHelper {
    private DbUpdateListener mDbUpdateListener;

    @SuppressLint("NewApi")
    public SqliteDbHelper(Context context, String name, int version, DbUpdateListener dbUpdateListener) {
        super(context, name, null, version);
        // The listener must be assigned before the next line, because getWritableDatabase opens
        // the database and can run onUpgrade from inside this constructor.
        this.mDbUpdateListener = dbUpdateListener;
        if (android.os.Build.VERSION.SDK_INT >= 11)
            getWritableDatabase().enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A listener replaces the whole built-in migration below, including clearing the
        // singletons.
        if (mDbUpdateListener != null) {
            mDbUpdateListener.onUpgrade(db, oldVersion, newVersion);
        } else {
            L.e("清空所有的数据信息...");
            WPf.setInstance(null);
            WPfMid.setInstance(null);
            XUtil.removeCoDownloadContact();
            // Each row holds one table name in column 0, and every branch below acts on that row's
            // table.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type" +
                    " ='table' ", null);
            if (null != cursor) {
                while (cursor.moveToNext()) {

                    // The order of checks matters. Below 111 every table except sqlite_sequence is
                    // dropped. From 144 up, v40Do applies. From 111 to 143 v39Tov40 runs:
                    // oldVersion 120 fails the first two tests and reaches the third.
                    if (oldVersion < 111) {
                        if (!"sqlite_sequence".equals(cursor.getString(0))) {
                            db.execSQL("DROP TABLE " + cursor.getString(0));
                        }
                    } else if (oldVersion >= 144) {

                        v40Do(db, cursor);

                    } else if (oldVersion >= 111) {

                        v39Tov40(db, cursor);

                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
            }

        }
    }

    private void v40Do(SQLiteDatabase db, Cursor cursor) {

        // Tables named here survive, and every other table is dropped. sqlite_sequence is SQLite's
        // own autoincrement bookkeeping.
        if (!"sqlite_sequence".equals(cursor.getString(0))
                && !"talk_list".equals(cursor.getString(0))
                && !"tb_talk".equals(cursor.getString(0))
                && !"msg_center".equals(cursor.getString(0))
                && !"city_data".equals(cursor.getString(0))
                && !"province_data".equals(cursor.getString(0))
                && !"itype_business".equals(cursor.getString(0))) {
            String dropStr = "DROP TABLE " + cursor.getString(0);
            if (L.D) {
                L.e(dropStr);
            }
            db.execSQL(dropStr);
        }


    }

    private void v39Tov40(SQLiteDatabase db, Cursor cursor) {

        L.e("3.9啦-------");
        // The UPDATE subqueries below read the itype_business table. This script is executed on
        // every call, once per table row, before the name checks.
        String itypeBuss = StrUtil.getFromRaw(SytevioApplication.ctx, R.raw.itype_business);
        db.execSQL(itypeBuss);

        if ("msg_center".equals(cursor.getString(0))) {
            String coIdAlert = "alter table msg_center add coId; " +
                    "alter table msg_center add business_type; " +
                    "update msg_center set coId = gCoId; " +
                    "UPDATE msg_center " +
                    "SET business_type = (SELECT itype_business.business_type FROM itype_business WHERE itype_business.itype = msg_center.itype)";
            // The script is split on "; " and run one statement per call, because execSQL executes
            // a single SQL statement.
            for (String sql : coIdAlert.split("; ")) {
                db.execSQL(sql);
            }
        }

        if ("talk_list".equals(cursor.getString(0))) {
            // The new level column defaults to 1. After coId and business_type are backfilled,
            // rows of types 1 to 4 are deleted, and rows whose business_type is 1, 2 or 3 are
            // raised to level 2.
            String coIdAlert = "alter table talk_list add coId; " +
                    "alter table talk_list add business_type; " +
                    "alter table talk_list add level default 1; " +
                    "update talk_list set coId = gCoId; " +

                    "UPDATE talk_list " +
                    "SET business_type = (SELECT itype_business.business_type FROM itype_business WHERE itype_business.itype = talk_list.type); " +

                    "DELETE FROM talk_list WHERE type in (1,2,3,4); " +

                    "UPDATE talk_list set level = 2 WHERE business_type in (1,2,3)";

            for (String sql : coIdAlert.split("; ")) {
                db.execSQL(sql);
            }
        }

        // Only the city, province, message and talk tables and sqlite_sequence survive this path.
        if (!"sqlite_sequence".equals(cursor.getString(0))
                && !"msg_center".equals(cursor.getString(0))
                && !"talk_list".equals(cursor.getString(0))
                && !"city_data".equals(cursor.getString(0))
                && !"province_data".equals(cursor.getString(0))) {

            db.execSQL("DROP TABLE " + cursor.getString(0));

        }

    }

}
