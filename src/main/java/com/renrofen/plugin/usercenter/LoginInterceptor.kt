/*
 * Routes a request to open member-related screens either straight to the member centre or point
 * order screens, or through a login and account-binding gate first. openMemberCenterWithParams
 * turns a content item of one of several types into a Bundle of purchase extras, works out a
 * payment source and status from its fields, and picks a target screen name from those two values.
 * launchTarget starts the member centre and point order screens directly and passes any other
 * target to loginOrRedirect. loginOrRedirect wraps the target and bundle in a LoginCarrier, which
 * is invoked at once for a logged-in, bound user and otherwise travels as the "invoker" extra to
 * the binding or login screen.
 */
package com.renrofen.plugin.usercenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.renrofen.ChannelActionsManager
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.v2.BindAccountActivity
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity
import com.renrofen.plugin.usercenter.v2.PointOrderActivity
import com.renrofen.plugin.usercenter.v2.TicketSumActivity
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import com.renrofen.uc.service.common.UCUtils
import tv.newtv.cboxtv.MainPageHelper

/**
 * Holds no state; every entry point is a companion function that starts activities from the
 * application context.
 */
class LoginInterceptor {

    companion object {
        private const val TAG = "LoginInterceptor"

        /**
         * Compares the fully qualified class name in target to decide whether login is skipped;
         * only the member centre and point order screens are opened without the login gate.
         */
        fun launchTarget(target: String, bundle: Bundle?) {
            if (MemberCenterActivity::class.java.name == target) {
                val intent = Intent(MainPageHelper.application, MemberCenterActivity::class.java)
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                // NEW_TASK is set because the activity is started from the application context
                // rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                MainPageHelper.application.startActivity(intent)
            } else if (PointOrderActivity::class.java.name == target) {
                val intent = Intent(MainPageHelper.application, PointOrderActivity::class.java)
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                MainPageHelper.application.startActivity(intent)
            } else {
                // Every other target, including TicketSumActivity and an empty name, goes through
                // the login gate with a fresh LoginActivity intent.
                loginOrRedirect(
                    target, bundle,
                    Intent(
                        MainPageHelper.application,
                        LoginActivity::class.java
                    )
                )
            }
        }

        /**
         * intent is used only on the login-screen branch, so a caller can choose the login screen;
         * the other branches ignore it.
         */
        fun loginOrRedirect(target: String, bundle: Bundle?, intent: Intent) {
            if (target.isNotEmpty()) {
                val carrier =
                    LoginCarrier(
                        target,
                        bundle
                    )
                // A logged-in user whose account is not yet bound is sent to the binding screen
                // carrying the carrier; only a logged-in, bound user has the carrier invoked
                // straight away.
                if (UCUtils.isLogined()) {
                    if (!CacheManager.getUserStore().isAccountBound()) {
                        startBindAccount(carrier)
                    } else {
                        carrier.invoke()
                    }
                } else {
                    // In silent login mode the login loading screen is opened without the carrier,
                    // so the requested target is not passed along on this branch.
                    if (Constant.LOGIN_MODEL_SILENT == Libs.get().getLoginMode()) {
                        ChannelActionsManager.getChannelActions()
                            .openLoginLoadingActivity(Libs.get().getContext(), false)
                    } else {
                        startLoginActivity(carrier, intent)
                    }
                }
            } else {
                // An empty target launches nothing and is only logged.
                Logger.e(TAG, "没有activity跳转")
            }
        }

        /**
         * 快捷跳转到会员中心
         * [item] 数据实体，null 表示跳转固定会员购买页
         * [trySeeEnd] 是否试看完毕后执行
         */
        fun <T> openMemberCenter(context: Context, item: T?, trySeeEnd: Boolean) {
            openMemberCenterWithAd(context, item, trySeeEnd, null)
        }

        /**
         * 快捷跳转到会员中心，同时跳转指定广告位
         * [item] 数据实体，null 表示跳转固定会员购买页
         * [adType] 指定跳转广告位key
         * [trySeeEnd] 是否试看完毕后执行
         */
        fun <T> openMemberCenterWithAd(context: Context, item: T?, trySeeEnd: Boolean, adType: String?) {
            openMemberCenterWithParams(context, item, trySeeEnd, adType, false)
        }

        /**
         * 快捷跳转到会员中心，同时跳转指定广告位
         * [item] 数据实体，null 表示跳转固定会员购买页
         * [adType] 指定跳转广告位key
         * [trySeeEnd] 是否试看完毕后执行
         */
        fun <T> openMemberCenterAt(context: Context, item: T?, trySeeEnd: Boolean, adType: String?, index: Int) {
            // index selects which sub item of a Content's data list supplies VIP fields; the other
            // wrappers pass the default 0.
            openMemberCenterWithParams(context, item, trySeeEnd, adType, false, null, index)
        }

        /**
         * 快捷跳转到会员中心，指定VIP产品Id，同时跳转指定广告位
         * [item] 数据实体，null 表示跳转固定会员购买页
         * [isLive] 是否直播
         * [vipProductId] 指定VIP产品Id
         * [adType] 指定跳转广告位key
         * [trySeeEnd] 是否试看完毕后执行
         */
        fun <T> openMemberCenterWithParams(context: Context,
                                           item: T?,
                                           trySeeEnd: Boolean,
                                           adType: String?,
                                           isLive : Boolean,
                                           vipProductId: String? = null,
                                           index: Int = 0) {
            Logger.d(Log.getStackTraceString(Throwable("kkkkkkkkkkkkkkkk")))
            // When called from a SpecialActivity with a sensor target, and its pageType is not the
            // player page value, the special subject's name and ID are published as the public
            // rePageName and rePageID values; on the player page nothing is published.
            if (context is SpecialActivity) {
                val target: ISensorTarget? = SensorDataSdk.getSensorTarget(context)
                if (target != null) {
                    val pageType: String? = target.findValue("pageType", "") as String?
                    if (TextUtils.equals(pageType.toString(), "播放器")){
                    } else {
                        val reSubTitle = target.getValue("specialSubjectName")
                        val reSubjectID = target.getValue("specialSubjectID")
                        target.setPubValue(SensorDataSdk.PubData("rePageID", reSubjectID), SensorDataSdk.PubData("rePageName", reSubTitle))
                    }
                }
            }
            // target stays empty unless item is null; the status mapping below replaces it in
            // every case except the status-4 fallback, which keeps this value.
            var target: String = ""
            var bundle = Bundle()
            // vipSource records where the pay state came from: 0 for a VIP flag, 1 for a pay
            // status, and -1 when neither applies; status holds the numeric flag or pay status,
            // and -1 means unknown.
            var vipSource = -1
            var status = -1
            when {
                item == null -> target = MemberCenterActivity::class.java.name
                // Tencent items record "TX_CP" as source when cInjectId is "1" and "PURE_TX"
                // otherwise; an empty vipProductId falls back to vipId.
                item is TencentContent -> {
                    bundle.putString("contentId", item.seriessubId)
                    bundle.putString("contentUUID", item.coverId)
                    bundle.putString("contentType", item.contentType)
                    bundle.putString("vipProductId", if (item.vipProductId.isNullOrEmpty()) item.vipId else item.vipProductId)
                    bundle.putString("verticalImage", item.newPicVt)
                    bundle.putString("contentLevel", item.typeName)
                    bundle.putString("title", item.title)
                    bundle.putString("source", if ("1" == item.cInjectId) "TX_CP" else "PURE_TX")
                    // Pure Tencent items always take their status from payStatus. For "1" items a
                    // non-empty VIP flag other than "0" wins, then a missing or "8" pay status
                    // clears both values, and otherwise payStatus is used. Example: cInjectId "1",
                    // vipFlag "0", payStatus "4" gives vipSource 1 and status 4, which later
                    // selects TicketSumActivity.
                    if("1" != item.cInjectId){
                        vipSource = 1
                        status = item.payStatus?.toInt() ?: -1
                        bundle.putString("payStatus", item.payStatus)
                    } else if(!item.vipFlag.isNullOrEmpty() && "0" != item.vipFlag){
                        vipSource = 0
                        status = item.vipFlag.toInt()
                        bundle.putString("vipFlag", item.vipFlag)
                    } else if (item.payStatus.isNullOrEmpty() || "8" == item.payStatus) {
                        vipSource = -1
                        status = -1
                    } else {
                        vipSource = 1
                        status = item.payStatus.toInt()
                        bundle.putString("payStatus", item.payStatus)
                    }
                }
                // Same decision as for TencentContent, except that payStatus here is already an
                // Int, so it is assigned directly and written to the bundle as text, and only the
                // value 8 clears the state.
                item is TencentSubContent -> {
                    bundle.putString("contentId", item.programId)
                    bundle.putString("contentUUID", item.coverId)
                    bundle.putString("contentType", item.contentType)
                    bundle.putString("vipProductId", item.vipProductId)
                    bundle.putString("contentLevel", item.typeName)
                    bundle.putString("title", item.title)
                    bundle.putString("source", if ("1" == item.cInjectId) "TX_CP" else "PURE_TX")
                    if("1" != item.cInjectId){
                        vipSource = 1
                        status = item.payStatus
                        bundle.putString("payStatus", item.payStatus.toString())
                    } else if(!item.vipFlag.isNullOrEmpty() && "0" != item.vipFlag){
                        vipSource = 0
                        status = item.vipFlag.toInt()
                        bundle.putString("vipFlag", item.vipFlag)
                    } else if (item.payStatus == 8) {
                        vipSource = -1
                        status = -1
                    } else {
                        vipSource = 1
                        status = item.payStatus
                        bundle.putString("payStatus", item.payStatus.toString())
                    }
                }
                // Maiduidui items use a fixed PRODUCT_KEY and an empty vipProductId; their
                // vipSource stays -1 even when payStatus is known, so status 4 does not reach the
                // ticket or point screens.
                item is MaiduiduiContent -> {
                    bundle.putString("contentId", item.seriessubId)
                    bundle.putString("contentUUID", item.uuid)
                    bundle.putString("contentType", item.contentType)
                    bundle.putString("vipProductId", "")
                    bundle.putString("PRODUCT_KEY", "TVB_HEAP_VIP")
                    bundle.putString("verticalImage", item.newPicVt)
                    bundle.putString("contentLevel", item.typeName)
                    bundle.putString("title", item.title)
                    bundle.putString("source", "MAIDUIDUI")
                    vipSource = -1
                    status = item.payStatus?.toInt() ?: -1
                    bundle.putString("payStatus", item.payStatus)
                }
                item is Content -> {
                    bundle.putString("contentId", item.contentID)
                    bundle.putString("contentType", item.contentType)
                    bundle.putString("title", item.title)
                    bundle.putString("MAMID", item.mamid)
                    bundle.putString("source", "NEWTV")
                    bundle.putString("verticalImage", item.vImage)
                    bundle.putString("contentLevel", item.videoType)
                    // getOrNull gives null when data is null or index is out of range, which makes
                    // the condition below fall through to the item's own fields.
                    var singleItem: SubContent? = item.data?.getOrNull(index)

                    // "CG" content without its own product id takes the VIP data of the sub item at index
                    if (("CG" == item.contentType) && (singleItem != null) && item.vipProductId == null) {
                        bundle.putString("contentUUID", singleItem.contentUUID)
                        bundle.putString("vipProductId", singleItem.vipProductId)
                        bundle.putString("vipFlag", singleItem.vipFlag)
                        status = singleItem.vipFlag?.toInt() ?: -1
                    } else{
                        bundle.putString("contentUUID", item.contentUUID)
                        bundle.putString("vipProductId", item.vipProductId)
                        bundle.putString("vipFlag", item.vipFlag)
                        status = item.vipFlag?.toInt() ?: -1
                    }
                    vipSource = 0
                }
                // Unlike the other NEWTV types, SubContent leaves vipSource at -1, so status 4
                // from its VIP flag falls through to the fallback branch below.
                item is SubContent -> {
                    bundle.putString("contentId", item.contentID)
                    bundle.putString("contentType", item.contentType)
                    bundle.putString("title", item.title)
                    bundle.putString("source", "NEWTV")
                    bundle.putString("verticalImage", item.vImage)
                    bundle.putString("contentLevel", item.videoType)
                    bundle.putString("contentUUID", item.contentUUID)
                    bundle.putString("vipProductId", item.vipProductId)
                    bundle.putString("vipFlag", item.vipFlag)
                    status = item.vipFlag?.toInt() ?: -1
                }
                item is RaceContent -> {
                    bundle.putString("contentId", item.contentId)
                    bundle.putString("contentUUID", item.contentUUID)
                    bundle.putString("contentType", item.contentType)
                    bundle.putString("vipProductId", item.vipProductId)
                    bundle.putString("title", item.title)
                    bundle.putString("source", "NEWTV")
                    bundle.putString("vipFlag", item.vipFlag)
                    bundle.putString("verticalImage", item.vImage)
                    bundle.putString("contentLevel", item.videoType)
                    status = item.vipFlag?.toInt() ?: -1
                    vipSource = 0
                }
                // contentId is used for both contentId and contentUUID, and vipProductId falls
                // back to vipId when it is empty.
                item is MatchBean.TxMatchContent -> {
                    bundle.putString("contentId", item.contentId)
                    bundle.putString("contentUUID", item.contentId)
                    bundle.putString("contentType", item.contentType)
                    bundle.putString("vipProductId", if (item.vipProductId.isNullOrEmpty()) item.vipId else item.vipProductId)
                    bundle.putString("title", item.title)
                    bundle.putString("source", "NEWTV")
                    bundle.putString("vipFlag", item.vipFlag)
                    bundle.putString("verticalImage", item.vImage)
                    status = item.vipFlag?.toInt() ?: -1
                    vipSource = 0
                }
                // For live items contentUUID becomes contentId and checkUUID becomes contentUUID;
                // the default product id and default VIP flag supply the purchase fields.
                item is LiveInfo -> {
                    val subContent = Content()
                    bundle.putString("contentId", item.contentUUID)
                    bundle.putString("contentUUID", item.checkUUID)
                    bundle.putString("contentType", item.contentType)
                    bundle.putString("vipProductId", item.defPrdId)
                    bundle.putString("title", item.title)
                    bundle.putString("viewId", item.viewId)
                    bundle.putString("source", "NEWTV")
                    bundle.putString("vipFlag", item.defVipFlag.toString())
                    status = item.defVipFlag?.toInt() ?: -1
                    vipSource = 0
                }
                else -> target = ""
            }
            // These extras are added for every item type after the type-specific ones, so they are
            // present even when item is null or of an unknown type.
            bundle.putInt("vipSource", vipSource)
            bundle.putBoolean("trySeeEnd", trySeeEnd)
            bundle.putString("category", if (isLive) "LIVE" else "VOD")
            // Written after the type branches, so a caller-supplied vipProductId replaces the
            // PRODUCT_KEY that a Maiduidui item set.
            vipProductId?.let {
                bundle.putString("PRODUCT_KEY", it)
            }
            adType?.let {
                bundle.putString("JUMP_MEMBER_CENTER_AD_TYPE_KEY", it)
            }
            // Status 4 sends flag-based items to PointOrderActivity, or to MemberCenterActivity
            // when adType is "JUMP_MEMBER_CENTER_AD_TYPE_TX", and pay-status items to
            // TicketSumActivity. Status 7 always picks PointOrderActivity, and any other status,
            // including -1, picks MemberCenterActivity. Example: a Content with vipFlag "7" goes
            // to PointOrderActivity without a login check.
            target = when (status) {
                4 -> {
                    when {
                        vipSource == 0 -> {
                            if("JUMP_MEMBER_CENTER_AD_TYPE_TX" == adType){
                                MemberCenterActivity::class.java.name
                            } else {
                                PointOrderActivity::class.java.name
                            }
                        }
                        vipSource == 1 -> {
                            TicketSumActivity::class.java.name
                        }
                        else -> {
                            // Keeps the value set by the type branch, which is empty for every
                            // non-null item, so launchTarget receives an empty name and
                            // loginOrRedirect only logs.
                            target
                        }
                    }
                }
                7 -> PointOrderActivity::class.java.name
                else -> MemberCenterActivity::class.java.name
            }

            // The same bundle goes to the direct launch and to the login carrier, so the target
            // screen receives these extras either way.
            launchTarget(target, bundle)

        }

        /**
         * The carrier is attached as the "invoker" extra, which lets the login screen resume the
         * original target after sign-in; any extras already on the passed intent are kept.
         */
        fun startLoginActivity(invoker: LoginCarrier, intent: Intent) {
            Logger.e(TAG, "invoker login: $invoker")
            intent.putExtra("invoker", invoker)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            MainPageHelper.application.startActivity(intent)
        }

        /**
         * Also hands over the carrier as "invoker", so the binding screen receives the same target
         * and bundle that would otherwise have been invoked directly.
         */
        fun startBindAccount(invoker: LoginCarrier) {
            val intent =
                Intent(MainPageHelper.application, BindAccountActivity::class.java)
            intent.putExtra("invoker", invoker)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            MainPageHelper.application.startActivity(intent)
        }
    }
}
