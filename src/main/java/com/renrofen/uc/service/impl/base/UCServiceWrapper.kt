/*
 * Routes user-center operations either to a remote service or to a local SQLite DAO, depending on
 * whether a user is logged in. Each public operation first checks the type name against the
 * manager's configuration through checkAndObtainTypeConfig. Operations that take a callback report
 * a bad type through onFailed, while the query methods throw IllegalArgumentException. When logged
 * in, report uploads in batches of at most 10 and writes each batch to the database whether the
 * upload succeeds or fails. Delete operations call the server first and touch the database only if
 * the server succeeds. When logged out, report, delete, deleteAll and exist use only the DAO and
 * report success, and the query methods read the DAO in both states.
 */
package com.renrofen.uc.service.impl.base

import android.text.TextUtils
import com.renrofen.uc.UCConfiguration
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.network.UserCenterNetService
import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.QueryInfo
import com.renrofen.uc.sqlite.UCDataHelper
import com.renrofen.uc.sqlite.UserCenterDao
import com.renrofen.uc.sqlite.impl.UserCenterDaoImpl
import com.renrofen.uc.utils.UCLogUtil

/**
 * @describe 用户中心服务包装类，
 * 1. 会根据配置内容以及登录状态做网络or本地数据库的操作
 * 2. 本地存储采用SqLite存储
 */
class UCServiceWrapper constructor(ucDataHelper: UCDataHelper) : IUCService {

	/**
	 * Built on the helper's writable database and shared by every read and write path below.
	 */
	private val ucDao : UserCenterDao
	private val ucNetService: UserCenterNetService?

	init {
		ucDao = UserCenterDaoImpl(ucDataHelper.writableDatabase)
		// This is null when there is no configuration or auth callback. The safe calls below then
		// yield a null ResultBean, which the report, delete and exist paths treat as a failure.
		ucNetService = UserCenterManager.getInstance().configuration?.uCAuthCallBack?.createInterface(UserCenterNetService::class.java)
	}

	/**
	 * 上报
	 * @param callback 回调[UCCallback]
	 */
	override suspend fun report(ucTypeName : String, ucBean : UserCenterBean,
								callback: UCCallback) {
		// Wraps the bean in a one-element list so the list overload does all validation, batching
		// and storage.
		report(ucTypeName, listOf(ucBean), callback)
	}

	/**
	 * 上报
	 * @param ucBeanList 上报的数据List
	 * @param callback 回调[UCCallback]
	 */
	override suspend fun report(ucTypeName : String, ucBeanList : List<UserCenterBean>,
								callback: UCCallback) {
		UCLogUtil.d(TAG, "start call report uc_type{$ucTypeName}.")

		// An empty list is rejected before the type config is checked, so onFailed fires without
		// any network or database access.
		if (ucBeanList.isNullOrEmpty()) {
			val errorMessage = "data is empty, uc_type{$ucTypeName}."
			UCLogUtil.d(TAG, errorMessage)
			callback.onFailed(UCUtils.createUnknownErrorResult(errorMessage))
			return
		}
		// 获取配置 并做简单校验
		val typeConfig = this.checkAndObtainTypeConfig(ucTypeName, callback)
				?: return
		// 补全uc_type，缺少type时按content_type计算
		ucBeanList.forEach {
			// Mutates the caller's beans: uc_type is always overwritten, and type is filled from
			// content_type only when it is still null.
			it.uc_type = ucTypeName
			if (it.type == null) {
				it.type = UCUtils.getType(ucTypeName, it.content_type)
			}
		}
		// 如果是已登录 去上报云端
		if (UCUtils.isLogined()) {
			// 每次上报数据限制10条 http请求 分段上报
			if (ucBeanList.size > 10) {
				// Batching trace for 23 beans: (23-1)/10 = 2, so indices 0..2 give sublists
				// [0,10), [10,20) and [20,23), with the last index taking the remainder. Each
				// batch calls reportDataInternal separately, so the callback fires once per batch
				// and may mix successes and failures.
				for (index in 0..(ucBeanList.size - 1) / 10) {
					val list : List<UserCenterBean>
					list = if (index == (ucBeanList.size - 1) / 10) {
						ucBeanList.subList(index * 10, ucBeanList.size)
					} else {
						ucBeanList.subList(index * 10, ((index + 1) * 10))
					}
					reportDataInternal(typeConfig, ucTypeName, list, callback)
				}
			} else {
				reportDataInternal(typeConfig, ucTypeName, ucBeanList, callback)
			}
		} else {
			// Logged-out path: the beans are stored flagged as local, and success is reported
			// straight away.
			saveInLocal(ucBeanList)
			UCLogUtil.w(TAG, "no user is logged in, so just save in local, uc_type{$ucTypeName}.")
			callback.onSuccess()
		}
	}

	/**
	 * Sends one batch. Success means only error_code 0. Any other code, or a null result, stores
	 * the batch as local data and dispatches a failure.
	 */
	private suspend fun reportDataInternal(typeConfig : UCConfiguration.UCTypeConfig, ucTypeName : String,
	                                       ucBeanList : List<UserCenterBean>, callback: UCCallback) {
		var urlPath = typeConfig.reportPath
		// Only the "history" type appends "/program" to the configured report path. Every other
		// type uses the path as configured.
		if ("history" == ucTypeName) {
			urlPath += "/program"
		}

		UCLogUtil.d(TAG, "report ucTypeName=$ucTypeName params=$ucBeanList")
		val resultBean = ucNetService?.reportData(urlPath!!, ucTypeName, ucBeanList)
		if (resultBean?.error_code == 0) {
			// Uploaded beans are written through the DAO's insert-or-update without setting
			// is_local, unlike the failure path.
			ucDao.insertOrUpdateByContentId(ucBeanList)
			UCLogUtil.d(TAG, "report uc_type{$ucTypeName}, success.")
			callback.onSuccess()
		} else {
			saveInLocal(ucBeanList)
			UCLogUtil.e(TAG, "remote report uc_type{$ucTypeName} failed, so just save in local.\n $resultBean")
			callback.dispatchFailed(resultBean)
		}

	}

	/**
	 * Sets is_local on every bean before writing, so rows that were never uploaded can be told
	 * apart from uploaded ones.
	 */
	private suspend fun saveInLocal(ucBeanList : List<UserCenterBean>) {
		ucBeanList.forEach {
			it.is_local = true
		}
		ucDao.insertOrUpdateByContentId(ucBeanList)
	}

	/**
	 * 查询
	 * @return 返回k-v对象
	 */
	override suspend fun queryAll(ucTypeName: String): List<UserCenterBean>? {
		UCLogUtil.d(TAG, "start queryAll uc_type{$ucTypeName}.")

		// The return value is ignored. The call only validates the type, and with no callback it
		// throws IllegalArgumentException on an invalid type.
		checkAndObtainTypeConfig(ucTypeName)
		return ucDao.query(ucTypeName, null)
	}

	/**
	 * 查询某一个contentId,最多只会返回一条记录，如果同一类型内有重复的contentId的记录想一次性拿出，请调用queryAll并筛选
	 * @return 返回k-v对象
	 */
	override suspend fun queryByContentId(ucTypeName: String, contentId : String): UserCenterBean? {
		UCLogUtil.d(TAG, "start queryByContentId uc_type{$ucTypeName},contentId{$contentId}.")

		checkAndObtainTypeConfig(ucTypeName)
		return ucDao.queryByContentId(ucTypeName, contentId)
	}

	/**
	 * 查询
	 * @return 返回k-v对象
	 */
	override suspend fun query(ucTypeName: String): List<UserCenterBean>? {
		// Default first page: curPage 0 and pageSize 10 give offset 0 and limit 10.
		return query(ucTypeName, 0, 10)
	}

	/**
	 * 查询
	 * @return 返回k-v对象
	 */
	override suspend fun query(ucTypeName: String, queryInfo : QueryInfo?): List<UserCenterBean>? {
		UCLogUtil.d(TAG, "start query uc_type{$ucTypeName}.")

		checkAndObtainTypeConfig(ucTypeName)
		return ucDao.query(ucTypeName, queryInfo)
	}

	/**
	 * 查询
	 * @param curPage 当前页数
	 * @param pageSize 每页展示的长度
	 * @return 返回k-v对象
	 */
	override suspend fun query(ucTypeName: String, curPage: Int, pageSize: Int): List<UserCenterBean>? {
		UCLogUtil.d(TAG, "start query uc_type{$ucTypeName},curPage{$curPage},pageSize{$pageSize}.")

		// 检验UC-Type的合法性
		checkAndObtainTypeConfig(ucTypeName)
		val qureyInfo = QueryInfo()
		qureyInfo.limit = pageSize
		// curPage is zero-based: curPage 2 with pageSize 10 gives offset 20, which selects rows 21
		// to 30.
		qureyInfo.offset = curPage * pageSize
		return ucDao.query(ucTypeName, qureyInfo)
	}

	/**
	 * 删除某一项目
	 * @param ucBean 删除的条目
	 * @param callback 接口回调 [UCCallback]
	 */
	override suspend fun delete(ucTypeName: String, ucBean : UserCenterBean,
	                            callback: UCCallback) {
		this.delete(ucTypeName, listOf(ucBean), callback)
	}


	/**
	 * 清空某个分类下的所有信息
	 * @param callback 接口回调 [UCCallback]
	 */
	override suspend fun deleteAll(ucTypeName: String, callback: UCCallback) {
		UCLogUtil.d(TAG, "start call deleteAll uc_type{$ucTypeName}}")
		// 检验UC-Type的合法性
		val typeConfig = this.checkAndObtainTypeConfig(ucTypeName, callback)
				?: return
		// 如果是已登录 先删除网络后删除本地  否则仅仅删除本地
		if (UCUtils.isLogined()) {  // 如果已登录 删除云端和本地缓存 不需要组装contentid
			UCLogUtil.d(TAG, "deleteAll ucTypeName=$ucTypeName")
			// Logged in: the server delete runs first, and the local table is cleared only on
			// error_code 0. On failure the local rows stay.
			val resultBean : ResultBean? = ucNetService?.deleteDataAll(typeConfig.deletePath!!, ucTypeName)
			if (null != resultBean && resultBean.error_code == 0) {
				ucDao.clear(ucTypeName)
				callback.onSuccess()
				UCLogUtil.d(TAG, "delete uc_type{$ucTypeName, success. ")
			} else {
				UCLogUtil.e(TAG, "delete uc_type{$ucTypeName}, failed. \n $resultBean")
				callback.dispatchFailed(resultBean)
			}
		} else { // 如果是未登录用户 UC数据只存在本地 在追加UC信息的时候即已回调onSuccess
			ucDao.clear(ucTypeName)
			callback.onSuccess()
			UCLogUtil.w(TAG, "no user is logged in, so just delete from local, uc_type{$ucTypeName} ")
		}
	}

	/**
	 * 删除
	 * @param ucBeanList 删除的ContentId的集合
	 * @param callback 接口回调 [UCCallback]
	 */
	override suspend fun delete(ucTypeName: String, ucBeanList : List<UserCenterBean>,
	                            callback: UCCallback) {
		UCLogUtil.d(TAG, "start call delete uc_type{$ucTypeName}.")
		if (ucBeanList.isNullOrEmpty()) {
			val errorMessage = "data is empty, return immediately, uc_type{$ucTypeName}."
			UCLogUtil.e(TAG, errorMessage)
			callback.onFailed(UCUtils.createUnknownErrorResult(errorMessage))
			return
		}
		// 检验UC-Type的合法性
		val typeConfig = this.checkAndObtainTypeConfig(ucTypeName, callback)
				?: return
		// Joins the content values with commas, so contents "a", "b", "c" become "a,b,c" for the
		// server request.
		val builder = StringBuffer()
		ucBeanList.forEach {
			// uc_type is overwritten on each bean, so the later DAO delete targets this type.
			it.uc_type = ucTypeName
			if (builder.isEmpty()) {
				builder.append(it.content)
			} else {
				builder.append("," + it.content)
			}
		}

		// 如果是已登录 删除云端和本地缓存 不需要组装contentid
		if (UCUtils.isLogined()) {
			UCLogUtil.d(TAG, "delete ucTypeName=$ucTypeName contents=$builder")
			val resultBean : ResultBean? = ucNetService?.deleteData(typeConfig.deletePath!!, ucTypeName, builder.toString())
			if (null != resultBean && resultBean.error_code == 0) {
				// Local rows are removed only after the server confirms the delete.
				ucDao.delete(ucBeanList)
				UCLogUtil.d(TAG, "delete uc_type{$ucTypeName}, success. ")
				callback.onSuccess()
			} else {
				UCLogUtil.e(TAG, "delete uc_type{$ucTypeName}, failed. \n $resultBean")
				callback.dispatchFailed(resultBean)
			}
		} else { // 如果是未登录用户 UC数据只存在本地 在追加UC信息的时候即已回调onSuccess
			ucDao.delete(ucBeanList)
			callback.onSuccess()
			UCLogUtil.w(TAG, "no user is logged in, so just delete from local, uc_type{$ucTypeName} ")
		}
	}

	/**
	 * 判断某个contentId是否已在服务器存在（即存在于收藏或订阅中）
	 * @param ucBean 检测对象数据
	 * @param callback 判断结果对象 查询结果以及错误回调 [UCCallback]
	 */
	override suspend fun exist(ucTypeName: String, ucBean : UserCenterBean,
	                           callback: UCCallback) {
		UCLogUtil.d(TAG, "start call exist uc_type{$ucTypeName}")
		// 检验UC-Type的合法性
		val typeConfig = this.checkAndObtainTypeConfig(ucTypeName, callback)
				?: return
		// This check runs after the type config check, so a bad type name is reported before a bad
		// bean.
		if (TextUtils.isEmpty(ucBean.content) || TextUtils.isEmpty(ucBean.content_type)) {
			val errorMessage = "the content or content_type of the UserCenterBean is null, please check the argument, uc_type{$ucTypeName}."
			UCLogUtil.e(TAG, errorMessage)
			callback.onFailed(UCUtils.createUnknownErrorResult(errorMessage))
			return
		}

		// 如果是已登录 去云端查询
		if (UCUtils.isLogined()) {
			ucBean.apply {
				// type is always recomputed from content_type, replacing any existing value. This
				// differs from report, which fills type only when it is null.
				ucBean.type = UCUtils.getType(ucTypeName, ucBean.content_type)
			}

			UCLogUtil.d(TAG, "exists ucPath=${typeConfig.exitsPath} ucType=$ucTypeName content=${ucBean.content} contentType=${ucBean.content_type} type=${ucBean.type}")
			val resultBean : ResultBean? = ucNetService?.existData(typeConfig.exitsPath!!, ucTypeName, ucBean.content!!,
					ucBean.content_type!!, ucBean.type!!)
			// Result mapping: error_code 882004 reports "exist", 0 reports "no exist", and
			// anything else, including a null result, goes to dispatchFailed.
			if (null != resultBean && resultBean.error_code == 882004) {
				callback.onSuccess("exist")
				UCLogUtil.d(TAG, "check exist uc_type{$ucTypeName}, exist. ")
			} else if (null != resultBean && resultBean.error_code == 0) {
				callback.onSuccess("no exist")
				UCLogUtil.d(TAG, "check exist uc_type{$ucTypeName}, no exist. \n ")
			} else {
				UCLogUtil.e(TAG, "check exist uc_type{$ucTypeName} failed. \n $resultBean")
				callback.dispatchFailed(resultBean)
			}
		} else {
			// UC数据只存在本地 查询数据库
			val result = ucDao.queryByContentId(ucTypeName, ucBean.content!!)

			// Logged out: the answer depends only on whether a local row with this content id
			// exists for the type. Both outcomes go through onSuccess with the same "exist" or "no
			// exist" strings as the remote path.
			if (null != result) {
				callback.onSuccess("exist")
			} else {
				callback.onSuccess("no exist")
			}
		}
	}

	private fun checkAndObtainTypeConfig(ucTypeName : String) : UCConfiguration.UCTypeConfig? {
		return checkAndObtainTypeConfig(ucTypeName, null)
	}

	/**
	 * Checks run in order: empty name, missing config, disabled type, not accessible. Each later
	 * check runs only while errorMsg is still null, so the first failure wins. With a callback,
	 * the error goes to onFailed and null is returned, and callers then return early. Without a
	 * callback, the method throws instead.
	 */
	private fun checkAndObtainTypeConfig(ucTypeName : String, callback: UCCallback?) : UCConfiguration.UCTypeConfig? {
		var errorMsg: String? = if (TextUtils.isEmpty(ucTypeName)) {
			"the argument[ucTypeName] is empty，please check the argument."
		} else {
			null
		}

		// 校验配置
		val configuration = UserCenterManager.getInstance().configuration
		// 获取配置信息
		val typeConfig = configuration?.getTypeConfig(ucTypeName)
		if (null == errorMsg && null == typeConfig) {
			errorMsg = "can not found the configuration of ucTypeName:" +  ucTypeName + "，please check the argument or configuration."
		}
		if (null == errorMsg && typeConfig?.enable == false) {
			errorMsg = "the ucTypeName:" +  ucTypeName + " is set disable，please check the configuration。"
		}
		// Repeating the null check narrows typeConfig for the isAccessable call. A null config is
		// already caught by the earlier check.
		if (null == errorMsg && (null == typeConfig || !typeConfig.isAccessable())) {
			errorMsg = "the urlPath of ucTypeName:" +  ucTypeName + " is empty，please check the configuration。"
		}
		if (null != errorMsg) {
			UCLogUtil.e(TAG, errorMsg)
			if (null != callback) {
				callback.onFailed(UCUtils.createUnknownErrorResult(errorMsg))
			} else {
				throw java.lang.IllegalArgumentException(errorMsg)
			}
			return null
		}
		return typeConfig
	}

	/**
	 * Replaces a null result with a ResultBean whose error_code is -1, so onFailed always receives
	 * a non-null object.
	 */
	private fun UCCallback.dispatchFailed(resultBean : ResultBean?) {
		val resultMessage = resultBean ?: ResultBean().apply {
			error_code = -1
			error_description = "未知错误"
		}
		onFailed(resultMessage)
	}

	companion object {
		private const val TAG = "UCServiceWrapper"
	}
}
