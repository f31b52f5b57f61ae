package com.renrofen.uc.bean

/** Programme infos the server has updated since the given time. */
class CmsProgramInfoBeanList : BaseBean() {
    var list: List<CmsProgramInfoBean>? = null
}
