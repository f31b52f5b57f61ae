package com.renrofen.provider

/**
 * 用于回调 provider 所返回的数据
 */
interface ProviderCallback<T> {
	/**
	 * @param time_stamp 返回的时间戳
	 * @param loginState 返回的登录状态
	 */
	fun onProviderResult(time_stamp: Long?, loginState: Int, result: List<T>?)

	/**
	 * BaseProvider never calls this. Results reach callbacks only through onProviderResult.
	 */
	fun syncRecords(): Boolean
}
