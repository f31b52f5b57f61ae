package com.renrofen.plugin.details.bean

import androidx.annotation.Keep
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.TencentSeason

/** The seasons of a Tencent series, as the search host answers them. */
@Keep
class Season(@JvmField val data: List<TencentSeason>? = null)

/** The user center's automatic suggestions. */
@Keep
class AutoSuggestBean(val data: List<AutoSuggest>? = null)
