/*
 * Holds the user-center settings: base URL, debug switch, local upload limit, per-type path
 * configs, an auth callback, custom sync services and a data-change listener. Instances come only
 * from Builder, whose build copies the builder's fields and map entries into a fresh object, while
 * newBuilder runs the reverse copy so a configuration can be altered and rebuilt. Map entries are
 * copied with putAll, so the UCTypeConfig objects are shared by reference between a configuration
 * and builders made from it. Lookups by type name check the default map before the extension map,
 * and the builder keeps names out of both.
 */
package com.renrofen.uc

import android.text.TextUtils
import com.renrofen.uc.service.IUCSyncService
import okhttp3.OkHttpClient

class UCConfiguration private constructor() {

  class Builder {

    private var ucCallBack: UCAuthCallBack? = null

    /**
     * Upload limit held by the builder; setLimitCount turns any non-positive value back into 60.
     */
    private var imitCount = 60

    private var netBaseUrl: String? = null

    private var mUseDebug = false

    private var dataChangeListener: DataChangeListener? = null

    private val defaultTypeConfigMap: MutableMap<String, UCTypeConfig> by lazy {
      mutableMapOf<String, UCTypeConfig>()
    }

    private val extTypeConfigMap: MutableMap<String, UCTypeConfig> by lazy {
      mutableMapOf<String, UCTypeConfig>()
    }

    private val extSyncServiceMap: MutableMap<String, IUCSyncService> by lazy {
      mutableMapOf<String, IUCSyncService>()
    }

    /**
     * Seeds the six built-in types. For "person", the named sync argument gives deletePath,
     * reportPath and exitsPath "concerns" but syncPath "concerns/personx"; every other type uses
     * one path for all four.
     */
    constructor() {
      defaultTypeConfigMap["history"] = UCTypeConfig("history",
          "historys")
      defaultTypeConfigMap["collection"] = UCTypeConfig(
          "collection",
          "collections")
      defaultTypeConfigMap["concern"] = UCTypeConfig("concern", "concerns")
      defaultTypeConfigMap["subscribe"] = UCTypeConfig(
          "subscribe",
          "subscribes")
      defaultTypeConfigMap["thumbup"] = UCTypeConfig(
          "thumbup",
          "thumbups")
      defaultTypeConfigMap["person"] = UCTypeConfig(
          "person",
          "concerns",
          sync = "concerns/personx"
      )

    }

    /**
     * Copies each field of an existing configuration so newBuilder starts from its current values
     * rather than the built-in defaults.
     */
    constructor(ucConfiguration: UCConfiguration) {
      netBaseUrl = ucConfiguration.netBaseUrl
      imitCount = ucConfiguration.limitCount
      defaultTypeConfigMap.putAll(ucConfiguration.defaultConfigMap)
      extTypeConfigMap.putAll(ucConfiguration.extConfigMap)
      ucCallBack = ucConfiguration.ucCallBack
      extSyncServiceMap.putAll(ucConfiguration.extSyncServiceMapConfig)
      mUseDebug = ucConfiguration.isEnableDebug
      dataChangeListener = ucConfiguration.dataChangeListener
    }

    /**
     * The maps are copied with putAll, so later register or remove calls on this builder leave a
     * built configuration's maps unchanged.
     */
    fun build(): UCConfiguration {
      return UCConfiguration().also {
        it.netBaseUrl = netBaseUrl
        it.limitCount = imitCount
        it.defaultConfigMap.putAll(defaultTypeConfigMap)
        it.extConfigMap.putAll(extTypeConfigMap)
        it.ucCallBack = ucCallBack
        it.extSyncServiceMapConfig.putAll(extSyncServiceMap)
        it.isEnableDebug = mUseDebug
        it.dataChangeListener = dataChangeListener
      }
    }

    /**
     * 设置用户中心基础的Url
     */
    fun setNetBaseUrl(baseUrl: String): Builder {
      netBaseUrl = baseUrl
      return this
    }

    /**
     * 设置是否打开Debug模式
     */

    fun setUseDebug(debug: Boolean): Builder {
      mUseDebug = debug
      return this
    }

    /**
     * 注册本地上传数据的最大个数
     */

    fun setLimitCount(limit: Int): Builder {
      // Example: 0 or -5 gives 60, 100 gives 100.
      if (limit <= 0) {
        imitCount = 60
      } else {
        imitCount = limit
      }

      return this
    }

    /**
     * 设置默认服务地址
     */

    fun setDefaultServiceConfig(ucTypeName: String?, ucTypeConfig: UCTypeConfig): Builder {
      if (TextUtils.isEmpty(ucTypeName)) {
        throw IllegalArgumentException("参数ucTypeName或UCTypeConfig为空，要求不为空")
      }
      // Only updates an entry that already exists; an unknown name changes nothing and is not
      // added. typeName is kept, and null paths in the argument are copied over. Because the entry
      // object may be shared with the configuration this builder came from, the change shows there
      // too.
      val defaultConfig = defaultTypeConfigMap[ucTypeName]
      defaultConfig?.deletePath = ucTypeConfig.deletePath
      defaultConfig?.reportPath = ucTypeConfig.reportPath
      defaultConfig?.syncPath = ucTypeConfig.syncPath
      defaultConfig?.exitsPath = ucTypeConfig.exitsPath
      defaultConfig?.baseUrl = ucTypeConfig.baseUrl
      defaultConfig?.enable = ucTypeConfig.enable
      return this
    }

    /**
     * 设置默认服务的开关
     */


    fun setDefaultServiceEnable(ucTypeName: String?, enable: Boolean): Builder {
      if (TextUtils.isEmpty(ucTypeName)) {
        throw IllegalArgumentException("参数ucTypeName为空，要求不为空")
      }
      val defaultConfig = defaultTypeConfigMap[ucTypeName]
      // Same rule as above: an unknown name is silently ignored.
      defaultConfig?.enable = enable
      return this
    }

    /**
     * 设置认证回调
     */

    fun setUCAuthCallback(ucCallBack: UCAuthCallBack): Builder {
      this.ucCallBack = ucCallBack
      return this
    }

    /**
     * 注册自定义的数据上报接口
     */

    fun registerExtSyncService(typeName: String, service: IUCSyncService): Builder {
      // No name checks: a second call with the same typeName replaces the earlier service.
      extSyncServiceMap[typeName] = service
      return this
    }

    /**
     * 注销自定义的服务
     */

    fun unRegisterExtService(ucTypeName: String): Builder {
      if (TextUtils.isEmpty(ucTypeName)) {
        throw IllegalArgumentException("参数ucTypeName为空，要求不为空")
      }
      // Built-in names are refused. Removal affects only extTypeConfigMap, so a sync service
      // registered under the same name stays in extSyncServiceMap.
      if (defaultTypeConfigMap.containsKey(ucTypeName)) {
        throw IllegalArgumentException("参数ucTypeName $ucTypeName 不能调用此接口注销默认服务")
      }
      extTypeConfigMap.remove(ucTypeName)
      return this
    }

    /**
     * 注册扩展的自定义的服务
     */

    fun registerExtSerivice(ucTypeName: String, ucTypeConfig: UCTypeConfig): Builder {
      if (TextUtils.isEmpty(ucTypeName)) {
        throw IllegalArgumentException("参数ucTypeName或UCTypeConfig为空，要求不为空")
      }

      // Checks run in order: empty name, clash with a default type, clash with an existing
      // extension, then incomplete paths. Any failure throws before the map is touched.
      if (defaultTypeConfigMap.containsKey(ucTypeName)) {
        throw IllegalArgumentException("参数ucTypeName $ucTypeName 不能与默认服务类型同名")
      }

      if (extTypeConfigMap.containsKey(ucTypeName)) {
        throw IllegalArgumentException("参数ucTypeName $ucTypeName 不能与现有其他自定义服务类型同名")
      }
      // isAccessable needs all four paths non-empty, so a config made with the two-argument
      // constructor passes whenever its urlPath is non-empty.
      if (!ucTypeConfig.isAccessable()) {
        throw IllegalArgumentException("ucTypeConfig.urlPath为空，要求不能为空")
      }
      extTypeConfigMap[ucTypeName] = ucTypeConfig

      return this
    }

    /**
     * 注册数据变化监听
     */

    fun setDataChangeListener(listener: DataChangeListener?): Builder {
      dataChangeListener = listener
      return this
    }

  }

  interface UCAuthCallBack {

    /**
     * 请求更新Authorization
     */
    fun onRequestAuth(): String

    /**
     * 获取UC服务的用户Token
     */
    fun getUserToken(): String

    /**
     * 是否已经登录
     */
    fun isLogin(): Boolean

    /**
     * 配置网络客户端的Builder
     */

    fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder

    /**
     * 创建接口
     */

    fun <T> createInterface(service: Class<T>): T
  }

  /**
   * 用户中心Url的基址
   */
  var netBaseUrl: String? = null
    private set

  /**
   * 用户中心服务Debug开关
   */
  var isEnableDebug: Boolean = false
    private set

  /**
   * 用户中心默认的一些服务Url列表
   */
  val defaultTypeConfigMap: Map<String, UCTypeConfig>
    get() {
      // toMap returns a snapshot copy, so callers cannot alter the stored map through it.
      return defaultConfigMap.toMap()
    }

  /**
   * 通过服务类型名称获取默认类型服务配置
   */

  fun getDefaultTypeConfig(ucTypeName: String?): UCTypeConfig? {
    return ucTypeName?.let { defaultConfigMap[it] }
  }

  /**
   * 扩展的一些自定义服务的Url列表
   */

  val extTypeConfigMap: Map<String, UCTypeConfig>
    get() {
      return extConfigMap.toMap()
    }

  fun getExtTypeConfig(ucTypeName: String?): UCTypeConfig? {
    return ucTypeName?.let { extConfigMap[it] }
  }

  /**
   * 数据变化监听
   */
  fun getDataChangeListener(): DataChangeListener? {
    return dataChangeListener
  }

  /**
   * 一些自定义的数据上报类用于上报数据，类型名称-上报类
   */
  val extSyncServiceMap: Map<String, IUCSyncService>
    get() {
      // Unlike the other map getters, this returns the backing map itself rather than a copy.
      return extSyncServiceMapConfig
    }

  /**
   * 本地保存数据最大的数量，默认为60
   */
  private var limitCount = 60

  fun getMaxLimitCount(): Int {
    return limitCount
  }

  /**
   * 通过服务类型名称获取一般类型服务配置
   */

  fun getTypeConfig(ucTypeName: String?): UCTypeConfig? {
    // Defaults win: a name found in defaultConfigMap is never looked up in extConfigMap.
    return getDefaultTypeConfig(ucTypeName) ?: getExtTypeConfig(ucTypeName)
  }

  val authorization: String?
    get() {
      return ucCallBack?.getUserToken()
    }

  fun updateLoginState() {
    setNetAuthorization(ucCallBack?.getUserToken())
  }

  /**
   * Asks the callback for a fresh token on each read. Example: token "abc" gives "Bearer abc"; a
   * null callback, null token or empty token gives null.
   */
  val netAuthorizationWithBear: String?
    get() {
      val userToken = ucCallBack?.getUserToken()
      if (TextUtils.isEmpty(userToken)) {
        return null
      }
      return "Bearer $userToken"
    }

  private var ucCallBack: UCAuthCallBack? = null

  val uCAuthCallBack: UCAuthCallBack?
    get() = ucCallBack

  /**
   * These private maps are filled only by Builder.build; nothing else in this class writes to
   * them.
   */
  private val defaultConfigMap: MutableMap<String, UCTypeConfig> by lazy { mutableMapOf<String, UCTypeConfig>() }
  private val extConfigMap: MutableMap<String, UCTypeConfig> by lazy { mutableMapOf<String, UCTypeConfig>() }
  private var dataChangeListener: DataChangeListener? = null
  private val extSyncServiceMapConfig: MutableMap<String, IUCSyncService> by lazy { mutableMapOf<String, IUCSyncService>() }

  fun newBuilder() = Builder(this)


  /**
   * Paths for one user-center data type; the four path fields are used for delete, report, sync
   * and existence-check requests respectively.
   */
  class UCTypeConfig {

    var typeName: String? = null

    var baseUrl: String? = null

    // Nullable, and true until a builder call sets it otherwise.
    var enable: Boolean? = true

    var deletePath: String? = null

    var reportPath: String? = null

    var syncPath: String? = null

    var exitsPath: String? = null

    constructor()

    constructor(typeName: String, urlPath: String) {
      this.typeName = typeName
      this.deletePath = urlPath
      this.reportPath = urlPath
      this.syncPath = urlPath
      this.exitsPath = urlPath
    }

    // Each operation-specific argument left null falls back to path, so only the differing path
    // needs to be named.
    constructor(typeName: String, path: String, delete: String? = null,
        report: String? = null, sync: String? = null,
        exists: String? = null) {
      this.typeName = typeName
      this.deletePath = delete ?: path
      this.reportPath = report ?: path
      this.syncPath = sync ?: path
      this.exitsPath = exists ?: path
    }

    private fun isNotNullOrEmpty(s: String?): Boolean {
      return !(s == null || s.isEmpty())
    }

    // True only when every one of the four paths is non-null and non-empty.
    public fun isAccessable(): Boolean {
      return (isNotNullOrEmpty(deletePath)
          && isNotNullOrEmpty(reportPath)
          && isNotNullOrEmpty(syncPath)
          && isNotNullOrEmpty(exitsPath))
    }
  }

  // 当前不做任何处理
  fun setNetAuthorization(net_authorization: String?) {
  }

}
