package com.renrofen.plugin.usercenter.bean

class CheckToken {
}
