/*
 * Holds the single parser for the current external jump and routes every query to it. parse
 * chooses the parser from the intent. A URI whose host is sportchannel is read from the extras,
 * and any other URI from the URI itself. The cbox_jump_version marker picks the versioned parser
 * over the default one. After choosing, parse hands over the key mapping, runs the parser and
 * reports an active result to the ExternalConfig singleton; consume then asks whether the action
 * is allowed and resets. setKeyMapping must come before parse to take effect.
 */
package com.renrofen.external

import android.content.Intent
import android.os.Bundle
import com.renrofen.action.JumpLogger
import com.renrofen.external.parser.DefaultParser
import com.renrofen.external.parser.DefaultSchemeParser
import com.renrofen.external.parser.IntentParser
import com.renrofen.external.parser.SchemeParser
import com.renrofen.libs.Constant
import com.renrofen.core.log.Logger

object ExternalJumper {


    private const val LOG_TAG = "External"


    private val SUPPORTED_VERSIONS = listOf("4.4", "5.8")

    private var keyMapping: HashMap<String, String>? = null


    /**
     * Replaced by each parse call that gets a non-null intent and dropped by reset; while it is
     * null, every getter returns null or false.
     */
    private var current: ExternalParser? = null


    @JvmStatic
    fun getBundle(): Bundle? {
        return current?.toBundle()
    }

    @JvmStatic
    fun reset() {
        // Clears the shared isInnerJumpPanel flag as well as the parser.
        Constant.isInnerJumpPanel = false
        current?.clear()
        current = null
    }

    @JvmStatic
    fun parseQuery(query: String?): HashMap<String, String>? {
        query?.split("&")
            ?.let {
                val extraQueryMap = HashMap<String, String>()
                it.forEach {
                    val keyVal = it.split("=")
                    if (keyVal.size == 2) {
                        extraQueryMap[keyVal[0]] = keyVal[1]
                    }
                }
                return extraQueryMap
            }
        return null
    }

    @JvmStatic
    fun getActionType(): String? {
        return current?.getActionType()
    }

    @JvmStatic
    fun getContentType(): String? {
        return current?.getContentType()
    }

    @JvmStatic
    fun getActionIdentifier(): String? {
        return current?.getActionIdentifier()
    }

    @JvmStatic
    fun getParamString(): String? {
        return current?.getParamString()
    }

    @JvmStatic
    fun getParam(key: String): String? {
        return current?.getParam(key)
    }

    @JvmStatic
    fun getParamsJson(): String? {
        return current?.getParamsJson()
    }

    /**
     * 是否需要处理和消费外部跳转
     * @return 是否消费完成，
     */
    @JvmStatic
    fun consume(): Boolean {
        // Returns false when no parser is active. An active parser is reset whether or not it is
        // allowed, so a second call returns false.
        var allowed = false
        if (current?.isActive() == true) {
            current?.apply {
                allowed = isAllowed()
            }
            reset()
        }
        return allowed
    }

    @JvmStatic
    fun isOpenFilter(): Boolean {
        return current?.isOpenFilter() ?: false
    }

    @JvmStatic
    fun isActive(): Boolean {
        return current?.isActive() ?: false
    }

    @JvmStatic
    fun isNavigationPanel(): Boolean {
        return current?.isNavigationPanel() ?: false
    }

    @JvmStatic
    fun parse(intent: Intent?, flavor: String?): ExternalParser? {
        JumpLogger.track("ExternalJumper start parse")
        intent?.apply {
            // Each intent starts without a parser, so an earlier jump is not parsed again.
            current = null
            data?.also { data ->
                val hasPathVersion = data.host == "sportchannel"
                // The version marker is a plain substring test on the raw query, so it matches
                // anywhere in it.
                val hasVersion = data.query != null && data.query!!.contains("cbox_jump_version")
                if (hasPathVersion) {
                    current = if (hasVersion) {
                        IntentParser(flavor, extras)
                    } else {
                        DefaultParser(flavor, extras)
                    }
                } else {
                    current = if (hasVersion) {
                        SchemeParser(flavor, data)
                    } else {
                        DefaultSchemeParser(flavor, data)
                    }
                }
            } ?: extras?.also {
                // Without a URI, only version "4.4" or "5.8" picks IntentParser; otherwise
                // DefaultParser is used.
                if (it.containsKey("cbox_jump_version")) {
                    val version = it.getString("cbox_jump_version")
                    if (SUPPORTED_VERSIONS.contains(version)) {
                        current = IntentParser(flavor, it)
                    }
                }
                current ?: run {
                    current = DefaultParser(flavor, it)
                } ?: run {
                    Logger.error(LOG_TAG, "intent extras is null")
                }
            } ?: let {
                Logger.error(LOG_TAG, "intent extras is null")
            }

            current?.apply {

                (this as AbstractExternalParser<*>).setKeyMapping(keyMapping)

                parse()
                // Only an active parser, one that received an action_type, is reported to
                // onParsed.
                if (isActive()) {
                    ExternalConfig.Companion.getInstance()
                        .onParsed(getParamsJson(), getActionIdentifier(), getParamString(), getActionType(), getContentType())
                }
            }
                ?: let {
                    Logger.error(LOG_TAG, "parse is null")
                }
        } ?: Logger.error(LOG_TAG, "intent is null")
        JumpLogger.track("ExternalJumper parse complete")
        // A null intent leaves the parser from an earlier call.
        return current
    }

    @JvmStatic
    fun setKeyMapping(mapping: HashMap<String, String>?) {
        keyMapping = mapping
    }

    @JvmStatic
    fun setListener(listener: ParseListener?) {
        ExternalConfig.Companion.getInstance()
            .setListener(listener)
    }
}
