package com.renrofen.plugin.usercenter.bean

/** The state of a paid order's card (PAY cmgm/paid/card/details). */
class OrderCodeBean {
    var errorCode: Int = 0
    var response: CCTVRightsBean.ResponseDTO.CardsDTO? = null
}
