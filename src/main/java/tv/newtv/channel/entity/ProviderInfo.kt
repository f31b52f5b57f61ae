/*
 * Wraps one provider reply: an error code and message plus its response body.
 */
package tv.newtv.channel.entity

data class ProviderInfo(
    val errorCode: Int,
    val errorMessage: String,
    val response: ProviderInfoResponse
)
