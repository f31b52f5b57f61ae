/*
 * Reads and updates rows of the cms_program_info table through a SQLiteDatabase supplied by the
 * caller. queryCMSContentIds returns the distinct content_id values. updateCmcInfo stamps every
 * bean with one shared DBUtils.ts value and rewrites the matching row by content_id, all inside
 * one transaction. Before each write, contentValues strips the key columns.
 */
package com.renrofen.uc.sqlite.impl

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.renrofen.uc.bean.CmsProgramInfoBean
import com.renrofen.uc.sqlite.CmsInfoDao
import com.renrofen.uc.sqlite.db.DBUtils

class CmsInfoDaoImpl(private val db: SQLiteDatabase) : CmsInfoDao {

    override fun queryCMSContentIds(): List<String> {
        // The first argument true makes the query distinct, so a content_id held by several rows
        // is returned once.
        val cursor = db.query(true, "cms_program_info", arrayOf("content_id"), null, null, null, null, null, null);
        cursor?.apply {
            if (columnCount == 0) {
                return emptyList()
            }
            val list = mutableListOf<String>()
            while (moveToNext()) {
                // A result of -1 means the column is missing, so that row is skipped rather than
                // passed to getString.
                val index = cursor.getColumnIndex("content_id")
                if (index == -1) {
                    continue
                }
                list.add(cursor.getString(index))
            }
            close()
            return list
        }
        return emptyList()
    }

    override fun updateCmcInfo(list: List<CmsProgramInfoBean>?): Boolean {
        if (list.isNullOrEmpty()) {
            return false
        }
        db.beginTransaction()
        try {
            // The timestamp is read once before the loop, so every bean in one batch gets the same
            // ts.
            val ts = DBUtils.ts
            for (bean in list) {
                bean.ts = ts
                db.run {
                    val values = contentValues(bean)
                    // A bean whose content_id matches no row updates nothing and raises no error,
                    // so it does not affect the returned true.
                    update("cms_program_info", values, "content_id=?", arrayOf(bean.content_id))
                }
            }
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // The transaction is never marked successful here, so endTransaction in finally rolls
            // back every update in the batch.
            return false
        } finally {
            db.endTransaction()
        }
        return true
    }

    /**
     * Strips tid, uc_id, uc_did and content_id so an update rewrites only the data columns, while
     * content_id still picks the row through the where clause.
     */
    private fun contentValues(bean: CmsProgramInfoBean): ContentValues {
        val value = DBUtils.bean2ContentValues(bean)
        value.remove("tid")
        value.remove("uc_id")
        value.remove("uc_did")
        value.remove("content_id")
        return value
    }
}
