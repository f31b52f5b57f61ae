package com.renrofen.uc.sqlite

import com.renrofen.uc.bean.CmsProgramInfoBean

/**
 * Access to the cms_program_info rows kept for the local records.
 */
interface CmsInfoDao {
    fun queryCMSContentIds(): List<String>
    fun updateCmcInfo(list: List<CmsProgramInfoBean>?): Boolean
}
