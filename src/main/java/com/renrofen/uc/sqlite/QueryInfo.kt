package com.renrofen.uc.sqlite

class QueryInfo {

    /**
     * A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the
     * WHERE itself). Passing null will return all rows for the given table.
     */
    var selection: String? = null

    /**
     * You may include ?s in selection, which will be replaced by the values from selectionArgs,
     * in order that they appear in the selection. The values will be bound as Strings.
     */
    var selectionArgs: Array<String>? = null

    /**
     * Sets the selection clause together with its arguments.
     * @param selectionWhere SQL WHERE clause
     * @param selectionArgs select args
     */
    fun setSelection(selectionWhere: String?, selectionArgs: Array<String>?): QueryInfo {
        this.selection = selectionWhere
        this.selectionArgs = selectionArgs
        return this
    }

    /**
     * How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY
     * itself). Passing null will use the default sort order, which may be unordered.
     */
    var orderBy: String? = null

    var limit: Int? = null

    var offset: Int? = null

    /**
     * Each setter returns this so a query can be built in one chain.
     */
    fun limit(limit: Int?): QueryInfo {
        this.limit = limit
        return this
    }

    fun offset(offset: Int?): QueryInfo {
        this.offset = offset
        return this
    }

    fun orderBy(orderBy: String?): QueryInfo {
        this.orderBy = orderBy
        return this
    }

    /**
     * Builds the LIMIT value. Limit 20 with offset 40 gives "20 offset 40". Limit 20 with offset
     * null or 0 gives "20". A null or non-positive limit gives null, and then the offset is
     * dropped too.
     */
    fun limitClause(): String? {
        if ((limit != null) && (limit!! > 0)) {
            return if ((offset != null) && (offset!! > 0)) {
                "${limit} offset ${offset}"
            } else {
                "$limit"
            }
        }
        return null
    }
}
