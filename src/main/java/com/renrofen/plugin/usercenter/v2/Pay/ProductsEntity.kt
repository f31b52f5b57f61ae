/*
 * Holds one product record with its images, source, app key, focus weight and price list; prices
 * is the only var, so it can be replaced after construction.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

/**
 * Keeps this class and its members from being removed or renamed by code shrinking, so lookups by
 * name at runtime still find them.
 */
@Keep
data class ProductsEntity (
    val id : String,
    val prdId : String?,
    val name : String,
    val prdType : Int,
    val status : Int,
    val corner : Any?,
    val horzPoster : String,
    val perpPoster : String,
    val background : String,
    val memo : String?,
    val prdSource : String,
    val extCode : Any?,
    val extData : Any?,
    val appKey : String,
    val childIds : String?,
    val prdKey : String?,
    val focusWeight : Int,
    //多个产品价格
    var prices : List<PricesEntity>,
    val parentKeys : String?,
    val recordNo : String?,
    val account : String?,
    val copyright : String
)
