package com.renrofen.plugin.rank.bean

import androidx.annotation.Keep

/** Answer of ranking/subcontents: the items of one rank list. errorCode "0" is success. */
@Keep
data class RankContentListBean(
    val data: List<RankContentBean>? = null,
    val errorMessage: String? = null,
    val errorCode: String? = null
)

/** Answer of rankingList: the rank lists shown as tabs. errorCode "0" is success. */
@Keep
data class RankTabListBean(
    val data: List<RankTabBean>? = null,
    val errorMessage: String? = null,
    val errorCode: String? = null
)
