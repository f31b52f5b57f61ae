package tv.newtv.channel

import com.welrirel.fxc.api.login.api.AccountDB

/**
 * 账户查询结果统一回调
 * 用于向 ChannelActions 层传递查询结果
 */
interface AccountQueryCallback {
    /**
     * 查询成功回调
     * @param accountDB 账户信息，可能为null
     */
    fun onAccountLoaded(accountDB: AccountDB?)

    /**
     * 查询失败回调
     * @param rootCause 失败原因
     */
    fun onError(rootCause: String?) 
}
