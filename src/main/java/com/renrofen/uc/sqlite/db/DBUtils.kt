/*
 * Copies data between plain objects and SQLite rows by reflection, matching each declared field
 * name to a column of the same name. bean2ContentValues builds insert or update values from a
 * bean's non-null fields. cursor2Bean fills an existing bean from the cursor's current row. Both
 * handle only numeric, Boolean and String field types and silently skip any other type. Booleans
 * travel as the text "true" or "false" in both directions.
 */
package com.renrofen.uc.sqlite.db

import android.content.ContentValues
import android.database.Cursor
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Date

object DBUtils {
    /**
     * bean -> ContentValues
     */
    @Throws(IllegalAccessException::class)
    fun <T : Any> bean2ContentValues(bean: T): ContentValues {
        // declaredFields lists only fields declared in the bean's own class, not inherited ones;
        // isAccessible lets private fields be read.
        val fields: Array<out Field>? = bean.javaClass.declaredFields
        val contentValues = ContentValues()
        fields?.forEach {
            it.isAccessible = true
            val v = it[bean]

            // A null field is left out of ContentValues rather than written as NULL, so an update
            // through these values leaves that column unchanged.
            if (v != null) {
                val type = it.type

                when {
                    // Both the primitive and the boxed class are checked because a Kotlin Int
                    // property has field type int while Int? has field type Integer.
                    type == Int::class.java || type == Int::class.javaObjectType -> contentValues.put(it.name, v as Int)
                    type == Long::class.java || type == Long::class.javaObjectType -> contentValues.put(it.name, v as Long)
                    type == Short::class.java || type == Short::class.javaObjectType -> contentValues.put(it.name, v as Short)
                    type == Float::class.java || type == Float::class.javaObjectType -> contentValues.put(it.name, v as Float)
                    // Stored as text, matching columns such as is_logined varchar2(10);
                    // cursor2Bean parses it back with toBoolean, so any text other than "true"
                    // (case ignored) reads as false.
                    type == Boolean::class.java || type == Boolean::class.javaObjectType -> contentValues.put(it.name, v.toString())
                    type == Byte::class.java || type == Byte::class.javaObjectType -> contentValues.put(it.name, v as Byte)
                    type == Double::class.java || type == Double::class.javaObjectType -> contentValues.put(it.name, v as Double)
                    type == String::class.java -> contentValues.put(it.name, it[bean] as String)
                    else -> {

                    }
                }
            }
        }
        return contentValues
    }

    /**
     * Reads whatever row the cursor is positioned on, so the caller must move it to a row first;
     * fields with no matching column keep their current value.
     */
    fun <T : Any> cursor2Bean(bean: T, cursor: Cursor) {
        val fields: Array<out Field>? = bean.javaClass.declaredFields
        fields?.forEach {
            it.isAccessible = true
            val columnIndex = cursor.getColumnIndex(it.name)

            if (columnIndex == -1) {
                return@forEach
            }

            val type = it.type

            when {
                type == Int::class.java || type == Int::class.javaObjectType -> it.safeSet(bean, cursor.getInt(columnIndex))
                type == Long::class.java || type == Long::class.javaObjectType -> it.safeSet(bean, cursor.getLong(columnIndex))
                type == Short::class.java || type == Short::class.javaObjectType -> it.safeSet(bean, cursor.getShort(columnIndex))
                type == Float::class.java || type == Float::class.javaObjectType -> it.safeSet(bean, cursor.getFloat(columnIndex))
                // getString gives null for SQL NULL, and safeSet then leaves the field untouched,
                // while the numeric getters above return a number and always set the field.
                type == Boolean::class.java || type == Boolean::class.javaObjectType -> it.safeSet(bean, cursor.getString(columnIndex)?.toBoolean())
                // The byte is read back as text and parsed, so a stored 7 arrives as "7" and
                // becomes 7; text that is not a number makes toByte throw NumberFormatException.
                type == Byte::class.java || type == Byte::class.javaObjectType -> it.safeSet(bean, cursor.getString(columnIndex)?.toByte())
                type == Double::class.java || type == Double::class.javaObjectType -> it.safeSet(bean, cursor.getDouble(columnIndex))
                type == String::class.java -> {
                    // Set only when the column currently holds text, so NULL or numeric values
                    // leave a String field unchanged.
                    if (cursor.getType(columnIndex) == Cursor.FIELD_TYPE_STRING) {
                        it.safeSet(bean, cursor.getString(columnIndex))
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Current local time as 19 characters in "yyyy-MM-dd HH:mm:ss" form, which fits the
     * varchar2(20) ts columns; a new formatter is built per call, so no SimpleDateFormat is shared
     * between threads.
     */
    val ts: String get() {
        val currentTimeMillis = System.currentTimeMillis()
        val date = Date(currentTimeMillis)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    /**
     * 仅当 value 不为空的时候字段字段设置。在上面的方法中大量使用，如果使用 let 等方法会造成以下
     * 不必要的麻烦。
     *
     * Int? let -> Long?, Short?, Float?, int? ... 倍增
     */
    private fun Field.safeSet(target: Any, value: Any?) {
        if (null != value) {
            set(target, value)
        }
    }
}
