package com.renrofen.plugin.usercenter.migration

/**
 * Names of the databases an older install kept the user's records in.
 */
object MigrationSource {
    /** The record database of the previous version. */
    const val DEFAULT = "usercenter.db"
}
