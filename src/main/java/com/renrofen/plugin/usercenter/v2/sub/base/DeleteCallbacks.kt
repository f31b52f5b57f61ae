package com.renrofen.plugin.usercenter.v2.sub.base

import android.view.KeyEvent
import com.renrofen.MainHandler
import com.renrofen.core.log.Logger
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

/**
 * After a delete from the history page: closes the delete tip and loads the list again.
 */
abstract class HistoryDeleteCallback(private val fragment: AbstractHistoryFragment) : UCCallback {
    override fun onSuccess(result: String?) {
        MainHandler.getInstance().post {
            fragment.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            fragment.onHiddenChanged(false)
        }
    }

    override fun onFailed(resultBean: ResultBean) {
        Logger.e("AbstractHistoryFragment", "delete failed: $resultBean")
    }
}

/** Deletes all records; videoIds lists them for the log. */
class DeleteAllCallback(val videoIds: String, fragment: AbstractHistoryFragment) : HistoryDeleteCallback(fragment)

/** Deletes the chosen record. */
class DeleteSingleCallback(val bean: UserCenterPageBean.Bean?, fragment: AbstractHistoryFragment) : HistoryDeleteCallback(fragment)
