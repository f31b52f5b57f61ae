/*
 * Holds the database file name, schema version and CREATE TABLE statements for four tables, plus
 * column-name constants shared with code that queries them. usercenter is the parent table.
 * usercenter_detail, cms_program_info and personx each point at its tid through uc_id, and
 * cms_program_info also points at usercenter_detail through uc_did. Every statement uses IF NOT
 * EXISTS, so running it against an existing table does nothing and adds no new columns.
 */
package com.renrofen.uc.sqlite.db

object UCSQL {
    /**
     * Since every CREATE statement below uses IF NOT EXISTS, editing a column list has no effect
     * on a table that already exists in a database file of this name.
     */
    const val DB_VERSON = 3
    const val DB_NAME = "ucdata.db"

    const val DB_TABLE_NAME_USERCENTER = "usercenter"
    const val DB_TABLE_NAME_USERCENTER_DETAIL = "usercenter_detail"
    const val DB_TABLE_NAME_CMS_PROGRAM_INFO = "cms_program_info"
    const val DB_TABLE_NAME_PERSON_X = "personx"

    /**
     * Primary key name in all four tables and the target of every foreign key below.
     */
    const val COLUMN_NAME_PRIMARY_KEY = "tid"
    const val COLUMN_NAME_CONTENT = "content"
    const val COLUMN_NAME_CONTENT_ID = "content_id"
    const val COLUMN_NAME_CONTENT_TYPE = "content_type"
    const val COLUMN_NAME_UC_TYPE = "uc_type"
    const val COLUMN_NAME_CHILD_CONTENT = "child_content"
    const val COLUMN_NAME_ACT_TIME = "act_time"
    const val COLUMN_NAME_IS_LOCAL = "is_local"
    const val COLUMN_NAME_TS = "ts"
    const val COLUMN_NAME_UC_FOREIGN_KEY = "uc_id"
    const val COLUMN_NAME_UC_DETAIL_FOREIGN_KEY = "uc_did"

    /**
     * tid is assigned by SQLite, and autoincrement stops ids of deleted rows from being reused.
     * SQLite takes varchar2(n) as TEXT affinity without enforcing the length, and takes long as
     * NUMERIC affinity. ts holds the string from DBUtils.ts.
     */
    const val CREATE_SQL_USERCENTER = "CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_USERCENTER (" +
            "$COLUMN_NAME_PRIMARY_KEY integer primary key autoincrement, " +
            "id long," +
            "$COLUMN_NAME_CONTENT varchar2(100)," +
            "is_logined varchar2(10)," +
            "$COLUMN_NAME_CONTENT_TYPE varchar2(100)," +
            "type integer," +
            "$COLUMN_NAME_ACT_TIME long, " +
            "ext varchar2(6000)," +
            "version varchar2(40)," +
            "$COLUMN_NAME_IS_LOCAL varchar2(10)," +
            "$COLUMN_NAME_UC_TYPE varchar2(60)," +
            "$COLUMN_NAME_TS varchar2(20)" +
            ")"

    const val CREATE_SQL_USERCENTER_DETAIL = "CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_USERCENTER_DETAIL (" +
            "$COLUMN_NAME_PRIMARY_KEY integer primary key autoincrement, " +
            "$COLUMN_NAME_CHILD_CONTENT varchar2(100)," +
            "child_content_type varchar2(100)," +
            "watch_duration integer," +
            "watch_progress integer," +
            "real_watch_duration integer," +
            "$COLUMN_NAME_UC_FOREIGN_KEY integer," +
            "$COLUMN_NAME_TS varchar2(20)," +
            "FOREIGN KEY ($COLUMN_NAME_UC_FOREIGN_KEY) REFERENCES $DB_TABLE_NAME_USERCENTER($COLUMN_NAME_PRIMARY_KEY) ON DELETE CASCADE ON UPDATE CASCADE" +
            ")"

    /**
     * This table has two parents, so deleting either its usercenter row or its usercenter_detail
     * row removes the program row when foreign keys are enforced.
     */
    const val CREATE_SQL_CMS_PROGRAM_INFO = "CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_CMS_PROGRAM_INFO (" +
            "$COLUMN_NAME_PRIMARY_KEY integer primary key autoincrement, " +
            "content_id varchar2(100)," +
            "title varchar2(200)," +
            "sub_title varchar2(200)," +
            "content_uuid varchar2(100)," +
            "content_type varchar2(20)," +
            "video_type varchar2(20)," +
            "video_class varchar2(50)," +
            "v_image varchar2(300)," +
            "h_image varchar2(300)," +
            "recent_msg varchar2(500)," +
            "grade varchar2(20)," +
            "real_exclusive varchar2(100)," +
            "pay_status varchar2(40)," +
            "resolution varchar2(40)," +
            "duration integer," +
            "periods integer," +
            "$COLUMN_NAME_UC_FOREIGN_KEY integer," +
            "$COLUMN_NAME_UC_DETAIL_FOREIGN_KEY integer," +
            "$COLUMN_NAME_TS varchar2(20)," +
            "FOREIGN KEY ($COLUMN_NAME_UC_FOREIGN_KEY) REFERENCES $DB_TABLE_NAME_USERCENTER($COLUMN_NAME_PRIMARY_KEY) ON DELETE CASCADE ON UPDATE CASCADE," +
            "FOREIGN KEY ($COLUMN_NAME_UC_DETAIL_FOREIGN_KEY) REFERENCES $DB_TABLE_NAME_USERCENTER_DETAIL($COLUMN_NAME_PRIMARY_KEY) ON DELETE CASCADE ON UPDATE CASCADE" +
            ")"

    /**
     * Unlike usercenter, whose id is long, personx stores id as text; personx has no ts column and
     * only one parent.
     */
    const val CREATE_SQL_PERSON_X_INFO = "CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_PERSON_X (" +
            "$COLUMN_NAME_PRIMARY_KEY integer primary key autoincrement, " +
            "id varchar2(100)," +
            "area varchar2(200)," +
            "backgroudUrl varchar2(200)," +
            "birthday varchar2(100)," +
            "constellation varchar2(1000)," +
            "headUrl varchar2(20)," +
            "introduction varchar2(50)," +
            "name varchar2(300)," +
            "profession varchar2(300)," +
            "school varchar2(500)," +
            "sex varchar2(20)," +
            "$COLUMN_NAME_UC_FOREIGN_KEY integer," +
            "FOREIGN KEY ($COLUMN_NAME_UC_FOREIGN_KEY) REFERENCES $DB_TABLE_NAME_USERCENTER($COLUMN_NAME_PRIMARY_KEY) ON DELETE CASCADE ON UPDATE CASCADE" +
            ")"
}
