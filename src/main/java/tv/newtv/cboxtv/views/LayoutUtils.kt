/*
 * Provides static helpers for Java callers: filtering a nullable list by a predicate and checking
 * a string against a fixed tag array.
 */
package tv.newtv.cboxtv.views

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object LayoutUtils {
    @JvmField
    val layoutTags = arrayOf("layout_095")

    @JvmStatic
    fun <T> filterList(list: List<T>?, filter: Predicate<T>): List<T>?{
        // A null input list returns null, not an empty list.
        var result:ArrayList<T>? = null
        if(null!=list){
            result = arrayListOf()
            for(l in list){
                if(filter.accept(l)){
                    result.add(l)
                }
            }
        }
        return result
    }

    @JvmStatic
    fun hasLayoutTag(tag:String?):Boolean{
        return null !=tag && -1 !=  layoutTags.indexOf(tag)
    }


    interface Predicate<T> {
        fun accept(t:T):Boolean
    }
}
