/*
 * Stores user center records in SQLite: each record is a row of the usercenter table, with
 * optional child rows in usercenter_detail, cms_program_info and personx linked to it by generated
 * ids. Batch insert, update and insert-or-update wrap per-bean internal writers in one
 * transaction, while delete and clear each issue a single DELETE on usercenter only. Reads go
 * through query, which narrows any caller selection to one uc_type, orders by act_time, and then
 * loads each row's detail, program info and personx with separate lookups. Inserts, updates and
 * deletes notify the configured data-change listener, and on success they record a timestamp per
 * uc_type through DBInfoTaker.
 */
package com.renrofen.uc.sqlite.impl

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.CmsProgramInfoBean
import com.renrofen.uc.bean.PersonX
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.bean.UserCenterDetailBean
import com.renrofen.uc.sqlite.QueryInfo
import com.renrofen.uc.sqlite.UserCenterDao
import com.renrofen.uc.sqlite.db.DBInfoTaker
import com.renrofen.uc.sqlite.db.DBUtils
import com.renrofen.uc.utils.UCLogUtil

/**
 * Every method runs on this one database handle. The batch methods open transactions on it, so the
 * private helpers they call take part in the caller's transaction instead of starting their own.
 */
class UserCenterDaoImpl(private val db: SQLiteDatabase) : UserCenterDao {
    /**
     * Log tag passed to every UCLogUtil call in this class.
     */
    private val TAG = "UserCenterDao"

    /**
     * 回调新增数据接口
     */
    private fun dispatchAppendData(bean: UserCenterBean) {
        // The listener is looked up again on each call, so a listener set or replaced in the
        // configuration takes effect on the next write. A null configuration or listener makes
        // this a no-op.
        val listener = UserCenterManager.getInstance().configuration?.getDataChangeListener()
        // Exceptions from the listener are printed and swallowed, so a failing callback does not
        // stop the database writes around it.
        try {
            listener?.onAppendData(bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 回调删除数据接口
     */
    private fun dispatchRemoveData(bean: UserCenterBean) {
        // Same lookup and exception handling as dispatchAppendData. It is called from delete once
        // per bean, before the DELETE statement runs.
        val listener = UserCenterManager.getInstance().configuration?.getDataChangeListener()
        try {
            listener?.onRemoveData(bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 回调更新数据接口
     */
    private fun dispatchUpdateData(bean: UserCenterBean) {
        // Called from updateInternal before any row is written, so the listener sees the bean as
        // the caller passed it, before ts is refreshed.
        val listener = UserCenterManager.getInstance().configuration?.getDataChangeListener()
        try {
            listener?.onUpdateData(bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the final query for one uc_type by mutating the caller's QueryInfo, or a new one.
     * Example: selection "content =?" with args ["x"] and type "movie" becomes "(content =?) AND
     * uc_type=?" with args ["x", "movie"]. The parentheses keep an OR in the caller's selection
     * from escaping the type filter.
     */
    private fun handQueryInfo(ucTypeName: String, query: QueryInfo?): QueryInfo {
        val info = query ?: QueryInfo()
        val selection = info.selection
        val selectionArgs = info.selectionArgs
        if (selection.isNullOrEmpty()) {
            info.setSelection("uc_type=?", arrayOf(ucTypeName))
        } else {
            // The type argument is appended last because its placeholder comes last. A non-empty
            // selection with null args gives just [ucTypeName].
            val array = selectionArgs?.plus(ucTypeName) ?: arrayOf(ucTypeName)
            info.setSelection("($selection) AND uc_type=?", array)
        }
        val orderBy = info.orderBy
        // An order that does not mention act_time is replaced, not extended: "title ASC" becomes
        // "act_time DESC", while "act_time ASC, title" is kept as is.
        if (orderBy.isNullOrEmpty() ||
            orderBy?.indexOf("act_time") == -1
        ) {
            info.orderBy = "act_time DESC"
        }
        return info
    }

    /**
     * Writes one bean and its children with fresh ids. The main row gets tid. A detail gets its
     * own tid, with uc_id pointing at the main row. Program info under the detail links by uc_did,
     * while program info and personx on the bean link by uc_id. All these rows share one ts value.
     */
    private fun insertInternal(bean: UserCenterBean): Boolean {
        val ts = DBUtils.ts
        val generatePrimaryId = DBInfoTaker.instance.generatePrimaryId("usercenter")
        bean.tid = generatePrimaryId
        bean.ts = ts
        // The result of this insert is not checked; only the personx insert below can make the
        // method return false.
        db.insert("usercenter", null, DBUtils.bean2ContentValues(bean))
        // The append callback fires right after the main insert, before any child row is written.
        dispatchAppendData(bean)
        val detail = bean.detail
        if (detail != null) {
            // step1: 新增详情表信息
            val detailPrimaryId = DBInfoTaker.instance.generatePrimaryId("usercenter_detail")
            detail.uc_id = generatePrimaryId
            detail.tid = detailPrimaryId
            detail.ts = ts
            db.insert("usercenter_detail", null, DBUtils.bean2ContentValues(detail))
            // step2: 新增内容详情表信息
            val cms_program_info = detail.cms_program_info
            if (cms_program_info != null) {
                cms_program_info.uc_did = detailPrimaryId
                cms_program_info.ts = ts
                db.insert("cms_program_info", null, DBUtils.bean2ContentValues(cms_program_info))
            }
        }
        val cms_program_info = bean.cms_program_info
        if (cms_program_info != null) {
            cms_program_info.uc_id = generatePrimaryId
            cms_program_info.ts = ts
            db.insert("cms_program_info", null, DBUtils.bean2ContentValues(cms_program_info))
        }
        // step4: 新增PersonX信息
        val personx = bean.personx
        if (personx != null) {
            personx.uc_id = generatePrimaryId
            // -1 is the insert failure result. Rows already written by this call stay in place
            // until the caller's transaction is rolled back.
            if (db.insert("personx", null, DBUtils.bean2ContentValues(personx)) == -1L) {
                return false
            }
        }
        // Returns false when the personx row is rejected; other failures surface only as exceptions from the database calls.
        return true
    }

    /**
     * Returns the first program info row tied to a detail row by uc_did, or null when none exists
     * or the query throws.
     */
    private fun queryCmsInfoByUcdid(uc_did: Long): CmsProgramInfoBean? {
        return tryOrNull {
            db.query(
                "cms_program_info",
                null,
                "uc_did=?",
                arrayOf(uc_did.toString()),
                null,
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToNext()) {
                    CmsProgramInfoBean().apply {
                        DBUtils.cursor2Bean(this, cursor)
                    }
                } else {
                    null
                }
            }
        }
    }

    /**
     * Same as queryCmsInfoByUcdid, but for program info attached directly to the main row through
     * uc_id.
     */
    private fun queryCmsInfoByUcid(uc_id: Long): CmsProgramInfoBean? {
        return tryOrNull {
            db.query(
                "cms_program_info",
                null,
                "uc_id=?",
                arrayOf(uc_id.toString()),
                null,
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToNext()) {
                    CmsProgramInfoBean().apply {
                        DBUtils.cursor2Bean(this, cursor)
                    }
                } else {
                    null
                }
            }
        }
    }

    /**
     * Loads the first detail row of a main row and fills in its nested program info. A detail
     * without tid makes the !! throw, which tryOrNull turns into a null result.
     */
    private fun queryDetailByUcid(ucTid: Long): UserCenterDetailBean? {
        return tryOrNull {
            db.query(
                "usercenter_detail",
                null,
                "uc_id=?",
                arrayOf(ucTid.toString()),
                null,
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToNext()) {
                    UserCenterDetailBean().apply {
                        DBUtils.cursor2Bean(this, cursor)
                        this.cms_program_info = queryCmsInfoByUcdid(this.tid!!)
                    }
                } else {
                    null
                }
            }
        }
    }

    /**
     * Returns the first personx row for a main row, or null when there is no match or the query
     * fails.
     */
    private fun queryPersonXInfoByUcId(uc_id: Long): PersonX? {
        return tryOrNull {
            db.query(
                "personx",
                null,
                "uc_id=?",
                arrayOf(uc_id.toString()),
                null,
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToNext()) {
                    PersonX().apply {
                        DBUtils.cursor2Bean(this, cursor)
                    }
                } else {
                    null
                }
            }
        }
    }

    /**
     * Prints and swallows any Exception, so the lookup helpers give null both for no row and for a
     * failed query. updateInternal treats either case as missing and inserts.
     */
    private fun <T> tryOrNull(block: () -> T?): T? {
        return try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Updates a bean whose tid is already known and upserts each child. For program info, personx
     * and detail, it looks up the current row by link id, inserts when none is found and otherwise
     * updates that row.
     */
    private fun updateInternal(bean: UserCenterBean) {
        if (bean.tid == null) {
            UCLogUtil.e(TAG, "the primary key tid of UserCenterBean is empty, please check the argument.")
            // Thrown rather than returned, so the batch update catches it and rolls back the whole
            // transaction.
            throw IllegalArgumentException("the primary key tid of UserCenterBean is empty, please check the argument.")
        }
        this.dispatchUpdateData(bean)
        // step1: 更新主表数据
        bean.ts = DBUtils.ts
        val contentValues = DBUtils.bean2ContentValues(bean)
        // tid is removed so the SET clause never rewrites the primary key that the WHERE clause
        // matches on.
        contentValues.remove("tid")
        db.update(
            "usercenter",
            contentValues,
            "tid=?",
            arrayOf(bean.tid.toString())
        )
        // step3: 更新内容详情表数据
        val directCmsInfo = bean.cms_program_info
        if (directCmsInfo != null) {
            directCmsInfo.uc_id = bean.tid
            directCmsInfo.ts = bean.ts
            // This existence check decides between insert and update. The update path rewrites
            // every program info row with this uc_id.
            if (queryCmsInfoByUcid(bean.tid!!) == null) {
                db.insert("cms_program_info", null, DBUtils.bean2ContentValues(directCmsInfo))
            } else {
                db.update("cms_program_info", DBUtils.bean2ContentValues(directCmsInfo),
                    "uc_id=?", arrayOf(bean.tid.toString())
                )
            }
        }
        // step4: 更新PersonX信息
        val personx = bean.personx
        if (personx != null) {
            // The update branch below rewrites every personx row that carries this uc_id.
            personx.uc_id = bean.tid
            if (queryPersonXInfoByUcId(bean.tid!!) == null) {
                db.insert("personx", null, DBUtils.bean2ContentValues(personx))
            } else {
                db.update("personx", DBUtils.bean2ContentValues(personx),
                    "uc_id=?", arrayOf(bean.tid.toString())
                )
            }
        }
        val detail = bean.detail
        // step2: 更新详情表数据
        if (detail != null) {
            // The lookup uses only the main tid, so any tid the caller put on detail is ignored
            // and replaced by the stored one or a new id.
            val queryDetailByUcid = queryDetailByUcid(bean.tid!!)
            var cms_program_info: CmsProgramInfoBean? = null
            if (queryDetailByUcid == null) {
                // insert
                detail.uc_id = bean.tid
                // A new detail gets a fresh id and ts, and its program info is linked to it by
                // uc_did, as in insertInternal.
                detail.tid = DBInfoTaker.instance.generatePrimaryId("usercenter_detail")
                detail.ts = DBUtils.ts
                db.insert("usercenter_detail", null, DBUtils.bean2ContentValues(detail))
                cms_program_info = detail.cms_program_info
                if (cms_program_info != null) {
                    cms_program_info.uc_did = detail.tid
                    cms_program_info.ts = detail.ts
                    db.insert("cms_program_info", null, DBUtils.bean2ContentValues(cms_program_info))
                }
            } else {
                // update
                detail.tid = queryDetailByUcid.tid
                detail.ts = DBUtils.ts
                db.update(
                    "usercenter_detail",
                    DBUtils.bean2ContentValues(detail),
                    "tid=?",
                    arrayOf(detail.tid.toString())
                );
                cms_program_info = detail.cms_program_info
                // If the stored detail has no tid, the method returns here, after the detail
                // update and without touching the nested program info.
                val queryDetailByUcidTemp = queryDetailByUcid?.tid ?: return
                if (cms_program_info != null) {
                    cms_program_info.uc_did = queryDetailByUcidTemp
                }
                if (cms_program_info != null) {
                    cms_program_info.ts = detail.ts
                }
                // When the bean's detail carries no program info, neither branch writes, so an
                // existing stored row is kept.
                var queryCmsInfoByUcdid = queryCmsInfoByUcdid(queryDetailByUcidTemp)
                if (queryCmsInfoByUcdid == null) {
                    // insert
                    if (cms_program_info != null) {
                        db.insert("cms_program_info", null, DBUtils.bean2ContentValues(cms_program_info))
                    }
                } else {
                    // update
                    if (cms_program_info != null) {
                        db.update("cms_program_info", DBUtils.bean2ContentValues(cms_program_info),
                            "uc_did=?", arrayOf(queryDetailByUcidTemp.toString())
                        )
                    }
                }
            }
        }
    }

    /**
     * 根据子类型清除该子类型下的所有数据
     *
     * @param ucTypeName String 子类型名称
     * @return Boolean true 表示数据清除成功，false 表示数据清除失败
     */
    override suspend fun clear(ucTypeName: String): Boolean {
        if (ucTypeName.isNullOrEmpty()) {
            UCLogUtil.e(TAG, "argument ucTypeName is empty.check the argument please.")
            return false
        }
        // Deletes only usercenter rows of this type. Child tables are not touched here, no
        // listener is notified and no timestamp is recorded. Zero matching rows still returns
        // true.
        val count = db.delete("usercenter", "uc_type=?", arrayOf(ucTypeName))
        UCLogUtil.d(TAG, "delete uc_type{$ucTypeName} $count count success.")
        return true
    }

    override suspend fun clearAll(includeLocal: Boolean): Boolean {
        // With includeLocal false, only rows whose is_local matches the string form of false are
        // removed. With true, the null where clause deletes every usercenter row.
        var whereClause: String? = null
        var params: Array<String>? = null
        // 当 includeLocal 为false时，不清除本地数据
        if (!includeLocal) {
            whereClause = "is_local = ?"
            params = arrayOf(false.toString())
        }
        val count = db.delete(
            "usercenter",
            whereClause,
            params
        )
        UCLogUtil.d(TAG, "delete $count count success.")
        return true
    }

    /**
     * 删除单条数据 此方法为[UserCenterBean.content], [UserCenterBean.uc_type]
     * 这两个字段为唯一标识
     *
     * @param bean UserCenterBean 需要删除的对象
     * @return Boolean true表示删除成功， 否则表示删除失败
     */
    override suspend fun delete(bean: UserCenterBean?): Boolean {
        // A null bean returns false, but a bean missing content or uc_type throws, just as the
        // list overload does.
        if (bean == null) {
            UCLogUtil.e(TAG, "argument bean or bean.uc_type or bean.content is null,check the argument please.")
            return false
        }
        if (bean.content.isNullOrEmpty() || bean.uc_type.isNullOrEmpty()) {
            UCLogUtil.e(TAG, "the contentId or uc_type of UserCenterBean is empty, please check the argument.")
            throw IllegalArgumentException("the contentId or uc_type of UserCenterBean is empty, please check the argument.")
        }
        return delete(listOf(bean))
    }

    /**
     * 插入对象的集合 此处会为所有的bean 数组生成 tid
     *
     * @param list List<UserCenterBean> 集合
     * @return Boolean true : 数据添加成功， 否则对应添加失败。
     */
    override suspend fun insert(list: List<UserCenterBean>?): Boolean {
        // Empty input returns false without opening a transaction.
        if (list.isNullOrEmpty()) {
            UCLogUtil.e(TAG, "argument list is empty.check the argument please.")
            return false
        }
        try {
            db.beginTransaction()
            var isSuccess = true
            for (bean in list) {
                isSuccess = insertInternal(bean)
                // The first rejected bean stops the loop. Because setTransactionSuccessful is then
                // skipped, endTransaction rolls back every bean written before it.
                if (!isSuccess) {
                    break
                }
            }
            if (isSuccess) {
                db.setTransactionSuccessful()
                UCLogUtil.d(TAG, "insert uc_type{${list[0].uc_type}} ${list.size} count success.")
                // The timestamp is recorded for the first bean's uc_type only, even when the list
                // mixes types.
                DBInfoTaker.instance.updateTime(list[0].uc_type!!, System.currentTimeMillis())
                return true
            } else {
                UCLogUtil.e(TAG, "insert uc_type{${list[0].uc_type}} ${list.size} count failed.")
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // Errors from endTransaction are swallowed so they cannot replace the result already
            // chosen.
            try {
                db.endTransaction()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 根据子类型和 Bean 中的 contentID 插入或者更新单条数据
     *
     *
     * @param bean UserCenterBean? 实体
     * @return Boolean true : 添加或者更新成功，表示为 false 表示更新失败，请查看日志获取详细信息
     */
    override suspend fun insertOrUpdateByContentId(bean: UserCenterBean?): Boolean {
        if (bean == null || bean.uc_type.isNullOrEmpty() || bean.content.isNullOrEmpty()) {
            UCLogUtil.e(TAG, "argument bean or bean.uc_type or bean.content is null,check the argument please.")
            return false
        }
        // The bean is written through the list overload, so it runs inside that method's
        // transaction.
        return insertOrUpdateByContentId(listOf(bean))
    }

    private suspend fun insertOrUpdateByContentIdInternal(bean: UserCenterBean?): Boolean {
        if (bean == null || bean.uc_type.isNullOrEmpty() || bean.content.isNullOrEmpty()) {
            UCLogUtil.e(TAG, "argument bean or bean.uc_type or bean.content is null,check the argument please.")
            return false
        }
        // The lookup goes through queryOne, so when several rows share this content and type, the
        // one with the latest act_time is updated. No match means a fresh insert with new ids.
        val queryByContentId = queryByContentId(bean.uc_type!!, bean.content!!)
        if (queryByContentId == null) {
            if (!insertInternal(bean)) {
                return false
            }
        } else {
            // Taking the stored tid lets updateInternal target that row without the caller
            // supplying a tid.
            bean.tid = queryByContentId.tid
            updateInternal(bean)
        }
        return true
    }

    /**
     * 根据子类型查询子类型下所有栏目数据
     *
     * 支持附加查询条件查询，条件如下：
     *      参数包含 范围选择
     *      参数包含 追加选择
     *      参数包含 排序
     *      除此之外，其余参数不支持附加查询
     *
     * @param ucTypeName String 子类型名称
     * @param query QueryInfo? 查询条件
     * @return List<UserCenterBean>
     */
    override suspend fun query(ucTypeName: String, query: QueryInfo?): List<UserCenterBean> {
        if (ucTypeName.isNullOrEmpty()) {
            UCLogUtil.e(TAG, "argument ucTypeName is empty.check the argument please.")
            return emptyList()
        }
        val queryInfo = handQueryInfo(ucTypeName, query)
        val cursor: Cursor?
        try {
            // A failing query, such as one with a malformed caller selection, yields an empty list
            // rather than an exception.
            cursor = db.query("usercenter", null, queryInfo.selection, queryInfo.selectionArgs,
                null, null, queryInfo.orderBy, queryInfo.limitClause()
            )
        } catch (e: Exception) {
            return emptyList()
        }
        if (cursor != null) {
            try {
                cursor.use { c ->
                    if (c.columnCount == 0) {
                        return emptyList()
                    } else {
                        val result = ArrayList<UserCenterBean>()
                        // Each row costs four more queries (detail, the detail's program info,
                        // direct program info and personx), so n rows cause 4n extra queries.
                        while (c.moveToNext()) {
                            val bean = UserCenterBean()
                            DBUtils.cursor2Bean(bean, c)
                            // step1: 查询UserCenterDetailBean
                            val queryDetailByUcid = queryDetailByUcid(bean.tid!!)
                            bean.detail = queryDetailByUcid
                            // step2: 根据UserCenterBean的 tid 查询 CmsProgramInfo
                            bean.cms_program_info = queryCmsInfoByUcid(bean.tid!!)
                            // step4: 查询PersonX
                            bean.personx = queryPersonXInfoByUcId(bean.tid!!)
                            result.add(bean)
                        }
                        return result
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Reached when the cursor is null or reading it throws; any partial results are dropped.
        return emptyList()
    }

    /**
     * 根据子类型及其唯一标识 contentID 查询数据
     *
     * @param ucTypeName String? 子类型名称
     * @param contentId String? 唯一标识也不是主键
     * @return UserCenterBean?
     */
    override suspend fun queryByContentId(ucTypeName: String, contentId: String): UserCenterBean? {
        // The uc_type filter and act_time order are added later by handQueryInfo inside query.
        val queryInfo = QueryInfo().apply {
            setSelection("content =?", arrayOf(contentId))
        }
        return queryOne(ucTypeName, queryInfo)
    }

    /**
     * 根据子类型及查询条件查询单条数据
     *
     * @param ucTypeName String 子类型名称
     * @param query QueryInfo? 查询条件
     * @return UserCenterBean?
     */
    override suspend fun queryOne(ucTypeName: String, query: QueryInfo?): UserCenterBean? {
        // Loads and assembles every matching row, including children, and then keeps the first. No
        // limit is added here.
        val query = query(ucTypeName, query)
        return if (query.isEmpty()) {
            return null
        } else {
            return query[0]
        }
    }

    /**
     * 批量更新列表
     *
     * @param list List<UserCenterBean>? 集合
     * @return Boolean true 标识更新数据成功， 否则标识更新数据失败。
     */
    override suspend fun update(list: List<UserCenterBean>?): Boolean {
        if (list.isNullOrEmpty()) {
            UCLogUtil.e(TAG, "argument list is empty.check the argument please.")
            return false
        }
        try {
            db.beginTransaction()
            // Any exception from updateInternal, including a missing tid, aborts the loop and
            // rolls back every bean in the batch.
            for (bean in list!!) {
                updateInternal(bean)
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                db.endTransaction()
            } catch (e: Exception) {
            }
        }
        // Runs only after a successful commit, because the catch returns early. A null uc_type on
        // the first bean skips it.
        list[0].uc_type?.let { DBInfoTaker.instance.updateTime(it, System.currentTimeMillis()) }
        return true
    }

    override suspend fun insert(bean: UserCenterBean?): Boolean {
        // A null bean returns false without logging.
        return bean != null && insert(listOf(bean))
    }

    override suspend fun clearAll(): Boolean {
        return clearAll(true)
    }

    /**
     * Builds one DELETE for the whole list. Contents "a" and "b" of type "movie" give "content in
     * (?,?) and uc_type=?" with args ["a", "b", "movie"]. Only the first bean's uc_type is bound,
     * and only usercenter rows are deleted.
     */
    override suspend fun delete(list: List<UserCenterBean>?): Boolean {
        if (list == null || list.isEmpty()) {
            return false
        }
        val countBuffer = StringBuffer()
        val stringList: ArrayList<String> = ArrayList()
        for (bean in list) {
            if (bean.content.isNullOrEmpty() || bean.uc_type.isNullOrEmpty()) {
                UCLogUtil.e(
                    TAG, "the contentId or uc_type of UserCenterBean is empty, please check the argument."
                )
                throw IllegalArgumentException(
                    "the contentId or uc_type of UserCenterBean is empty, please check the argument."
                )
            }
            if (countBuffer.length == 0) {
                countBuffer.append("?")
            } else {
                countBuffer.append(",?")
            }
            // Each bean's remove callback fires during this loop, before the DELETE runs and
            // whatever its outcome. A bean that fails the check throws after earlier beans have
            // already been reported.
            stringList.add(bean.content!!)
            // 回调数据变化
            dispatchRemoveData(bean)
        }
        stringList.add(list[0].uc_type!!)
        val returnLabel = db.delete(
            "usercenter",
            "content in ($countBuffer) and uc_type=?",
            stringList.toTypedArray()
        )
        // Zero matching rows is treated as success.
        if (returnLabel == -1) {
            UCLogUtil.d(TAG, "delete uc_type{${list[0].uc_type}} data failed. ")
            return false
        }
        UCLogUtil.d(TAG, "delete uc_type{${list[0].uc_type}} ${list.size} count success.")
        DBInfoTaker.instance.updateTime(list[0].uc_type!!, System.currentTimeMillis())
        return true
    }

    override suspend fun update(bean: UserCenterBean?): Boolean {
        if (bean == null) {
            UCLogUtil.e(TAG, "argument bean or bean.uc_type or bean.content is null,check the argument please.")
            return false
        } else {
            // The bean is wrapped in a one-element list so it runs inside the batch transaction.
            return update(arrayListOf(bean))
        }
    }

    override suspend fun insertOrUpdateByContentId(list: List<UserCenterBean>?): Boolean {
        if (list.isNullOrEmpty()) {
            UCLogUtil.e(TAG, "argument list is empty.check the argument please.")
            return false
        }
        try {
            db.beginTransaction()
            for (bean in list) {
                // Returning false here skips setTransactionSuccessful, so endTransaction in
                // finally rolls back the beans already written.
                if (!insertOrUpdateByContentIdInternal(bean)) {
                    return false
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                db.endTransaction()
            } catch (e: Exception) {
            }
        }
        // Reached only after every bean passed insertOrUpdateByContentIdInternal, whose check
        // already required a non-empty uc_type.
        DBInfoTaker.instance.updateTime(list[0].uc_type!!, System.currentTimeMillis())
        return true
    }
}
