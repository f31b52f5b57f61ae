package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

/**
 * Keeps class and member names through code shrinking, so reflection that looks them up by name
 * still finds them. Every parameter has a default, so a no-argument constructor exists. The var
 * fields count in hashCode, so changing one while the object sits in a hash set or map loses it.
 */
@Keep
data class PricesEntity(
    val id: String? = null, //业务id
    val prdId: Int? = null, //产品包id
    val prdKey: String? = null, //计费Key
    val name: String? = null, //产品包名
    val price: Int? = null, //产品包定价
    var prdType: Int? = null, //产品包类型： 1:普通包(在线观看);2:大会员包;3:Pay-Per-view;
    //4:tvod租赁包;5:离线下载包;6:直播投屏包;7:VOD投屏包;
    val vipPrice: Int? = null, //会员价格
    val point: Int? = null, //产品包畅学豆定价
    val vipPoint: Int? = null, //会员畅学豆价格
    val duration: Int? = null, //产品有效期
    val ifContinued: Boolean? = null, //是否支持连续包月
    val ifUpgraded: Boolean? = null, //是否支持升级
    val vipStatus: String? = null, //会员状态;1：是普通会员;2:是大会员
    var vipPrdIds: List<String>? = null, //会员套餐id
    val memo: String? = null, //产品描述
    val actCornerPic: String? = null, //角标
    val priceDiscount: Int? = null, //产品包优惠价
    val priceAfterCoupon: Int? = null  ,//产品包优惠后价格
    val vipPriceDiscount: Int? = null,//产品包vip优惠价格
    val pointDiscount: Int? = null, //产品包畅学豆优惠价格
    val vipPointDiscount: Int? = null ,//会员包畅学豆优惠价格
    val realDuration:Long? = null, //有效期
    val icon: String? = null, //第一张封面图
    val focusIcon: String? = null, //焦点封面图
    val cornerIcon: String? = null, //焦点角标
    val prdSource: Any? = null,
    val activityId: Int? = null,
    val extCode: Any? = null,
    val couponAmount: Int? = null,
    val couponCode: String? = null,
    val image1: String? = null,
    val image2: String? = null,
    val couponCorner: String? = null,
    val qrCodeLink: String? = null,
    /* a suggestion card (image and QR link) rather than a price */
    val ifSuggest: Boolean = false,
    val isOperation: Boolean = false,
    val couponExpTime: String? = null,
    val activity: ActivityEntity? = null,
    val activities: List<ActivityEntity>? = null,
    //自定义的 父亲的id
    var parentKeys: String? = null,
    /*描述*/
    var priceDesc: String? = null,
    /*小标题*/
    val tips: String? = null,
    /*原价*/
    var quotedPrice: Int? = null,
    var priceOrig: Int? = null,
    /*时长描述*/
    var durationUnit: String? = null,
    var unit: String? = null,
    /*订阅折扣数*/
    var discountTimes: Int? = null,
    //用于记录与服务端二次确认结果是否
    //一致
    var reconfirmMemo: String? =  null,
    val recordNo: String? = null,
    val account: String? = null,
    val copyright: String? = null
) {
    // Declared outside the constructor, so equals, hashCode, toString and copy() ignore it. A copy
    // starts again at "" and must be set anew. It is never null.
    var prdName: String = ""
}
