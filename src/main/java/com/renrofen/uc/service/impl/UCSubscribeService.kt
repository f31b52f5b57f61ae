/*
 * Gives UCBaseDefaultService the "subscribe" type name, passing the given service and scope
 * straight to its constructor.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.impl.base.UCBaseDefaultService
import kotlinx.coroutines.CoroutineScope

class UCSubscribeService(service: IUCService, scope: CoroutineScope) : UCBaseDefaultService(service, scope) {
    override fun getUCTypeName(): String {
        return "subscribe"
    }
}
