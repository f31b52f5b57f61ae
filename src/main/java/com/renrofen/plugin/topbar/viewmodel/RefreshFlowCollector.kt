/*
 * Flow collector that answers each emission by requesting a new QR code through the model with the
 * same callback; the emitted string is ignored.
 */
package com.renrofen.plugin.topbar.viewmodel

import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.core.log.Logger
import kotlinx.coroutines.flow.FlowCollector

class RefreshFlowCollector(
        private val model: TopBarLoginViewModel,
        private val callBack: (LoginEntity?) -> Unit) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        Logger.d("TopBarLoginModel", "refreshLoginOrCode: ")
        model.getLoginQr(callBack)
    }

}
