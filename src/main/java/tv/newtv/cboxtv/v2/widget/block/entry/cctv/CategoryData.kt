package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import androidx.annotation.Keep
import com.renrofen.cms.bean.LiveParam

/**
 * One programme of a channel's day (taiLives): the column it belongs to, its times, its live
 * slots and the playable programme id, if any.
 */
@Keep
data class CategoryData(
    val columnId: String? = null,
    val columnStatus: String? = null,
    val programName: String? = null,
    val programTxId: String? = null,
    val tcCode: String? = null,
    val hImage: String? = null,
    val isShield: String? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val liveParams: List<LiveParam>? = null
) {
    /** 1 once its exposure was reported. */
    var isUpload: Int = 0
        @JvmName("setIsUpload") set

    fun setUpload(upload: Int) {
        isUpload = upload
    }

    /** The programme's id: rows with the same id are the same programme. */
    fun getId(): String? = programTxId
}
