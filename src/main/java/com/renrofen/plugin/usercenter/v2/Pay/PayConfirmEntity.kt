package com.renrofen.plugin.usercenter.v2.Pay

class PayConfirmEntity {
}
