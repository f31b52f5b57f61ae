/*
 * Carries the three lists from one provider response: VIP, VOD and order entities.
 */
package tv.newtv.channel.entity

data class ProviderInfoResponse(
    val prds: List<OttVipEntity>,
    val historiesSgl: List<OttVodEntity>,
    val historiesVip: List<OttOrderEntity>
)
