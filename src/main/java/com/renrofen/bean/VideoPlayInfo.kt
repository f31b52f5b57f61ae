package com.renrofen.bean

/** What a special page's player is playing now, as posted on the "update_video_play_info" bus key. */
class VideoPlayInfo {
    var contentUuid: String? = null
    var programUuid: String? = null
    var index: Int = 0
}
