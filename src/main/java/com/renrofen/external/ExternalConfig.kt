package com.renrofen.external

/**
 * Hands parsed external launches to the app's [ParseListener], which opens them.
 */
class ExternalConfig private constructor() {
    private var listener: ParseListener? = null

    fun setListener(listener: ParseListener?) {
        this.listener = listener
    }

    fun onParsed(paramsJson: String?, actionIdentifier: String?, paramString: String?, actionType: String?, contentType: String?) {
        listener?.onParse(contentType, actionType, paramString, actionIdentifier, paramsJson)
    }

    /** Carries the launch out; true when the listener opened its target. */
    fun isAllowed(actionIdentifier: String?, paramString: String?, actionType: String?, contentType: String?): Boolean =
        listener?.onJump(actionIdentifier, paramString, actionType, contentType) ?: false

    companion object {
        private val instance = ExternalConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
