/*
 * Provides a process-wide singleton that forwards clear, sync and CMS-info sync requests to an
 * IUCSyncService set through setRemoteDataSource. Until that setter runs, every call returns
 * without doing anything and the callback is never invoked. clearData and syncData log the call
 * first.
 */
package tv.newtv.cboxtv

import com.renrofen.core.log.Logger
import com.renrofen.uc.service.IUCSyncService
import com.renrofen.uc.service.common.UCCallback
import kotlin.jvm.JvmStatic

class MediaSyncService : IUCSyncService {
    private var remoteDataSource: IUCSyncService? = null

    override suspend fun clearData(callback: UCCallback?) {
        Logger.log("MediaSyncService", "clearData()")
        remoteDataSource?.clearData(callback)
    }

    override suspend fun syncCmsInfoData(callback: UCCallback) {
        remoteDataSource?.syncCmsInfoData(callback)
    }

    override suspend fun syncData(callback: UCCallback) {
        Logger.log("MediaSyncService", "syncData()")
        remoteDataSource?.syncData(callback)
    }

    /**
     * Replaces any earlier source; calls made afterwards go to the new one.
     */
    fun setRemoteDataSource(remoteMediaDataSource: IUCSyncService) {
        remoteDataSource = remoteMediaDataSource
    }

    companion object {

        @JvmStatic
        val instance: MediaSyncService by lazy {
                MediaSyncService()
        }
    }
}
