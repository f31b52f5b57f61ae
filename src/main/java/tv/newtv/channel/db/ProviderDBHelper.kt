/*
 * Creates and upgrades the SQLite database provider.db, which has four tables: VIP, VOD, order and
 * playback history. Each table has an autoincrement _id and a UNIQUE text key. onCreate builds
 * every table at the current schema. onUpgrade adds the columns that databases older than version
 * 2 lack in the history table. insertData writes rows with replace-on-conflict, so a row whose
 * unique key already exists takes the place of the old one. The two clear methods split the
 * tables: clearAllData empties VIP, VOD and order, and clearHistoryData empties only history.
 */
package tv.newtv.channel.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.renrofen.core.log.Logger

/**
 * SQLite helper holding the VIP, VOD, order and playback history tables.
 */
class ProviderDBHelper : SQLiteOpenHelper {
    /**
     * The context may be null. DB_VERSION, compared with the stored version, decides whether
     * onCreate or onUpgrade runs.
     */
    constructor(context: Context?) : super(context, DB_NAME, null, DB_VERSION)

    override fun onCreate(db: SQLiteDatabase) {
        // The UNIQUE vip_bid is the conflict key that lets insertData replace an existing VIP row
        // rather than add a duplicate.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_VIP (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "vip_bid TEXT UNIQUE, "
                    + "vip_status TEXT, "
                    + "vip_expire_time TEXT, "
                    + "vip_auto_pay_type TEXT, "
                    + "vip_name TEXT, "
                    + "vip_pay_time TEXT, "
                    + "vip_payment TEXT, "
                    + "vip_pay_url TEXT)"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_VOD (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "vod_id TEXT UNIQUE, "
                    + "vod_expire_time TEXT, "
                    + "vod_name TEXT, "
                    + "vod_image TEXT, "
                    + "vod_watch_url TEXT, "
                    + "vod_pay_time TEXT, "
                    + "vod_payment TEXT)"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_ORDER (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "order_history_id TEXT UNIQUE, "
                    + "order_history_vip_name TEXT, "
                    + "order_history_vip_payment TEXT, "
                    + "order_history_vip_pay_time TEXT, "
                    + "order_history_vip_expire_time TEXT)"
        )

        //播放历史表
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,  "
                    + "videoId TEXT UNIQUE, "
                    + "uri TEXT, "
                    + "videoName TEXT, "
                    + "videoImgUrl TEXT, "
                    + "videoHImgUrl TEXT,  "
                    + "currentPosition INT, "
                    + "duration INT, "
                    + "episodeCount INT,  "
                    + "episodeName TEXT, "
                    + "videoType TEXT, "
                    + "showTag TEXT, "
                    + "viewTime INTEGER, "
                    + "extend TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Logger.error(TAG, "oldVersion = $oldVersion, newVersion = $newVersion")
        // Version 1 history tables lack viewTime and extend. onCreate already includes both, so
        // only an upgrade from 1 to 2 runs these two ALTERs.
        if (oldVersion < 2) {
            //添加观看时间、扩展
            db.execSQL("ALTER TABLE $TABLE_HISTORY ADD COLUMN viewTime INTEGER")
            db.execSQL("ALTER TABLE $TABLE_HISTORY ADD COLUMN extend TEXT")

        }
    }

    /**
     * The history table is left untouched here and is cleared only through clearHistoryData.
     */
    fun clearAllData() {
        Logger.info(TAG, "clearAllData: ")
        writableDatabase.delete(TABLE_VIP, null, null)
        writableDatabase.delete(TABLE_VOD, null, null)
        writableDatabase.delete(TABLE_ORDER, null, null)
    }

    fun clearHistoryData() {
        Logger.info(TAG, "clearHistoryData: ")
        val db = writableDatabase
        db.delete(TABLE_HISTORY, null, null)
    }

    /**
     * Synchronized serializes inserts on this helper instance. CONFLICT_REPLACE deletes the
     * clashing row and inserts a new one, so that row gets a new _id, and any column missing from
     * contentValues becomes null rather than keeping its old value.
     */
    @Synchronized
    fun insertData(tableName: String, contentValues: ContentValues) {
        val db = writableDatabase
        db.insertWithOnConflict(
            tableName,
            null,
            contentValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    companion object {
        const val TAG = "ProviderDBHelper"
        const val DB_NAME = "provider.db"
        /**
         * Raising this value needs a matching branch in onUpgrade, or existing databases keep the
         * old schema.
         */
        const val DB_VERSION = 2
        const val TABLE_VIP = "vip"
        const val TABLE_VOD = "vod"
        /**
         * A table named plainly "order" would clash with the SQL ORDER keyword in the unquoted
         * statements above.
         */
        const val TABLE_ORDER = "order1"
        const val TABLE_HISTORY = "history_list"
    }
}
