/*
 * Creates and migrates the local SQLite database that stores user-center records. onConfigure
 * turns on foreign keys before onCreate or onUpgrade run. Because of this, rows in the child
 * tables usercenter_detail, cms_program_info and personx are deleted or re-keyed along with their
 * usercenter parent row. onCreate builds all four tables in one transaction. onUpgrade handles
 * only the steps starting from version 1 and from version 2, adding personx or its constellation
 * column.
 */
package com.renrofen.uc.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class UCDataHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Uses the default file name and schema version 3. SQLiteOpenHelper compares the stored
     * version with 3 to choose between onCreate and onUpgrade.
     */
    constructor(context: Context) : this(context, "ucdata.db", null, 3)

    override fun onConfigure(db: SQLiteDatabase?) {
        super.onConfigure(db)
        // enable foreign keys so the cascading child tables work
        db?.execSQL("PRAGMA foreign_keys = ON;")
    }

    override fun onCreate(db: SQLiteDatabase?) {

        if (db == null) {
            return
        }

        // Creates all tables in one transaction. If any statement throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back, so no partial schema is left.
        db.beginTransaction()
        try {
            // The parent table: its autoincrement tid is the key that every child table's uc_id
            // column points to.
            db.execSQL("CREATE TABLE IF NOT EXISTS usercenter (" +
                    "tid integer primary key autoincrement, " +
                    "id long," +
                    "content varchar2(100)," +
                    "is_logined varchar2(10)," +
                    "content_type varchar2(100)," +
                    "type integer," +
                    "act_time long, " +
                    "ext varchar2(6000)," +
                    "version varchar2(40)," +
                    "is_local varchar2(10)," +
                    "uc_type varchar2(60)," +
                    "ts varchar2(20))")

            // child table
            db.execSQL("CREATE TABLE IF NOT EXISTS usercenter_detail (" +
                    "tid integer primary key autoincrement, " +
                    "child_content varchar2(100)," +
                    "child_content_type varchar2(100)," +
                    "watch_duration integer," +
                    "watch_progress integer," +
                    "real_watch_duration integer," +
                    "uc_id integer," +
                    "ts varchar2(20)," +
                    "FOREIGN KEY (uc_id) REFERENCES usercenter(tid) ON DELETE CASCADE ON UPDATE CASCADE)")

            // References both usercenter and usercenter_detail, so deleting either parent row also
            // removes the matching program rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS cms_program_info (" +
                    "tid integer primary key autoincrement, " +
                    "content_id varchar2(100)," +
                    "title varchar2(200)," +
                    "sub_title varchar2(200)," +
                    "content_uuid varchar2(100)," +
                    "content_type varchar2(20)," +
                    "video_type varchar2(20)," +
                    "video_class varchar2(50)," +
                    "v_image varchar2(300)," +
                    "h_image varchar2(300)," +
                    "recent_msg varchar2(500)," +
                    "grade varchar2(20)," +
                    "real_exclusive varchar2(100)," +
                    "pay_status varchar2(40)," +
                    "resolution varchar2(40)," +
                    "duration integer," +
                    "periods integer," +
                    "uc_id integer," +
                    "uc_did integer," +
                    "ts varchar2(20)," +
                    "FOREIGN KEY (uc_id) REFERENCES usercenter(tid) ON DELETE CASCADE ON UPDATE CASCADE," +
                    "FOREIGN KEY (uc_did) REFERENCES usercenter_detail(tid) ON DELETE CASCADE ON UPDATE CASCADE)")

            // Must match the personx statement in onUpgrade, so that fresh and upgraded databases
            // end up with the same columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS personx (" +
                    "tid integer primary key autoincrement, " +
                    "id varchar2(100)," +
                    "area varchar2(200)," +
                    "backgroudUrl varchar2(200)," +
                    "birthday varchar2(100)," +
                    "constellation varchar2(1000)," +
                    "headUrl varchar2(20)," +
                    "introduction varchar2(50)," +
                    "name varchar2(300)," +
                    "profession varchar2(300)," +
                    "school varchar2(500)," +
                    "sex varchar2(20)," +
                    "uc_id integer," +
                    "FOREIGN KEY (uc_id) REFERENCES usercenter(tid) ON DELETE CASCADE ON UPDATE CASCADE)")
            // Marks the transaction for commit, and is reached only when every CREATE above has
            // succeeded.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // The error is printed and not rethrown, so onCreate returns normally after
            // endTransaction has rolled the work back.
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }

    }

    /**
     * Example: a version-2 database opened at version 3 takes the second branch and gains the
     * constellation column. A version-1 database takes the first branch and gets personx with
     * constellation already included.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        try {
            // A version-1 database moves straight to 2 or 3 with the full table, so no ALTER
            // follows. IF NOT EXISTS leaves an existing personx untouched.
            if (oldVersion == 1 && (newVersion == 2 || newVersion == 3)) {
                if (db == null) {
                    return
                }
                db.execSQL("CREATE TABLE IF NOT EXISTS personx (" +
                        "tid integer primary key autoincrement, " +
                        "id varchar2(100)," +
                        "area varchar2(200)," +
                        "backgroudUrl varchar2(200)," +
                        "birthday varchar2(100)," +
                        "constellation varchar2(1000)," +
                        "headUrl varchar2(20)," +
                        "introduction varchar2(50)," +
                        "name varchar2(300)," +
                        "profession varchar2(300)," +
                        "school varchar2(500)," +
                        "sex varchar2(20)," +
                        "uc_id integer," +
                        "FOREIGN KEY (uc_id) REFERENCES usercenter(tid) ON DELETE CASCADE ON UPDATE CASCADE)")
            } else if (oldVersion == 2 && newVersion == 3) {
                if (db == null) {
                    return
                }
                // Adds constellation to personx, and existing rows get NULL in the new column.
                db.execSQL("ALTER TABLE personx ADD constellation VARCHAR(1000)")
            }
        } catch (e: Exception) {
            // SQL errors are printed and not rethrown, so the helper still records the new version
            // as reached.
            e.printStackTrace()
        }
    }
}
