/*
 * Keeps the ticket waits in memory and, while the reminder job runs, replaces them every 300000 ms
 * (5 × 60 × 1000) with the list from the registered user data source. The list and the job are
 * guarded by this instance's lock, and the fetch loop takes the same lock when it writes. A start
 * while the job is active does nothing.
 */
package com.renrofen.provider

import com.renrofen.cms.bean.TicketWaitBean
import com.renrofen.core.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The titles bought with a ticket whose use the user center has still to confirm. While a user is
 * logged in the list is fetched again every few minutes.
 */
class TicketManager private constructor() {
    private val waits = ArrayList<TicketWaitBean>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var reminder: Job? = null

    @Synchronized
    fun addTicketWait(bean: TicketWaitBean) {
        // Keeps one wait per title: an older entry with the same contentUUID and contentId is
        // dropped before the new one is added.
        waits.removeAll { it.contentUUID == bean.contentUUID && it.contentId == bean.contentId }
        waits.add(bean)
    }

    @Synchronized
    fun startGetTicketReminder() {
        // A job that was cancelled or has ended lets a new one start.
        if (reminder?.isActive == true) return
        reminder = scope.launch {
            while (isActive) {
                try {
                    val list = UserRefresher.getTicketWaitList()
                    if (list?.errorCode == "0") {
                        synchronized(this@TicketManager) {
                            // A stop that ran while the fetch was in flight has already cancelled
                            // this job, so its answer is not written over the cleared list.
                            if (isActive) {
                                waits.clear()
                                list.response?.let { waits.addAll(it) }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A cancellation caught here still ends the loop, because the delay below
                    // throws it again.
                    Logger.e("TicketManager", "ticket wait list failed: $e")
                }
                delay(REFRESH_MS)
            }
        }
    }

    @Synchronized
    fun stopGetTicketReminderAndClear() {
        reminder?.cancel()
        reminder = null
        waits.clear()
    }

    companion object {
        private const val REFRESH_MS = 5 * 60 * 1000L
        private val instance = TicketManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
