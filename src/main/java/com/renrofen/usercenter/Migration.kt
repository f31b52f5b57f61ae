package com.renrofen.usercenter

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.renrofen.core.log.Logger
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.db.DBUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Logs a failed migration; the old database then stays for the next start. */
class MigrationErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.e("UserCenterService", "migration failed: $exception")
    }
}

/** Logs the outcome of the programme-info sync. */
class CmsSyncCallback : UCCallback {
    override fun onSuccess(result: String?) {
        Logger.debug("UserCenterService", "cms info synced")
    }

    override fun onFailed(resultBean: ResultBean) {
        Logger.e("UserCenterService", "cms info sync failed: $resultBean")
    }
}

/**
 * Moves the records of an older install's database (same usercenter table) into the current store,
 * type by type, then deletes it. Only a database whose version is at most maxVersion is read.
 */
internal suspend fun migrationData(context: Context, oldDBName: String, maxVersion: Int) {
    val file = context.getDatabasePath(oldDBName)
    if (!file.exists()) return
    val beans = withContext(Dispatchers.IO) {
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            if (db.version > maxVersion) return@withContext null
            db.query("usercenter", null, null, null, null, null, "act_time DESC").use { c ->
                generateSequence { if (c.moveToNext()) UserCenterBean().also { DBUtils.cursor2Bean(it, c) } else null }.toList()
            }
        }
    } ?: return
    val service = UserCenterManager.getInstance().getUCExtService()
    beans.filter { !it.uc_type.isNullOrEmpty() }.groupBy { it.uc_type!! }.forEach { (type, list) ->
        service?.report(type, list, CmsSyncCallback())
    }
    context.deleteDatabase(oldDBName)
}
