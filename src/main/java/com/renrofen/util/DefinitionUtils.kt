package com.renrofen.util

/**
 * Definition codes ordered by quality: rank 1 (sd) to 5 (uhd); unknown codes rank 0.
 */
object DefinitionUtils {
    private val ORDER = arrayOf("sd", "hd", "shd", "fhd", "uhd")

    @JvmStatic
    fun getRank(definition: String?): Int = ORDER.indexOf(definition?.lowercase()) + 1

    /** The code of a rank, clamped to the known ranks. */
    @JvmStatic
    fun getDefinition(rank: Int): String = ORDER[rank.coerceIn(1, ORDER.size) - 1]
}
