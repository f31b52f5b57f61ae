package tv.newtv.cboxtv

import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdListener2

/**
 * The image of a block poster: an ad programme (isAd 1) asks the ad server for the desk ad of its
 * place (blockId_cellCode) and shows its file; otherwise, or without an ad file, the programme's
 * own image. stamp comes back with the answer so late answers can be told apart.
 */
object AdLoader {

    interface AdLoadCallback {
        fun onLoaded(url: String?, isAd: Boolean, adItem: AdBeanV2.AdspacesItem?, stamp: Long)
    }

    @JvmStatic
    fun load(page: Page?, program: Program?, callback: AdLoadCallback, stamp: Long) {
        if (program == null || program.isAd() != 1) {
            callback.onLoaded(program?.img, false, null, stamp)
            return
        }
        try {
            AdDispatcher.newRequest()
                .setAt("desk").setPos("${page?.blockId}_${program.cellCode}")
                .execute(object : AdListener2 {
                    override fun onAdResult(ad: String) {
                        val item = AdDispatcher.getInstance().resolve(ad, 13) as AdBeanV2.AdspacesItem?
                        if (item != null && !item.filePath.isNullOrEmpty()) {
                            callback.onLoaded(item.filePath, true, item, stamp)
                        } else {
                            callback.onLoaded(program.img, false, null, stamp)
                        }
                    }

                    override fun onAdError(code: String, desc: String) {
                        callback.onLoaded(program.img, false, null, stamp)
                    }
                })
        } catch (e: Exception) {
            callback.onLoaded(program.img, false, null, stamp)
        }
    }
}
