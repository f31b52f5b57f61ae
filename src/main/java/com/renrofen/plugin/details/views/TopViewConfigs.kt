package com.renrofen.plugin.details.views

import androidx.annotation.Keep

/** The pop-up a top-bar button shows on focus: its text, image and layout mode (1 to 3). */
@Keep
data class Hang(val txt: String?, val image: String?, val mode: Int?)

/** BootGuide JSON that configures the buttons, strip page and logo of a top bar. */
@Keep
data class FunctionConfig(
    val home: ShowDetails?,
    val search: ShowDetails?,
    val history: ShowDetails?,
    val filter: ShowDetails?,
    val my: ShowDetails?,
    val strip: ShowDetails?,
    val logo: LogoGloableConfig?
)

/** BootGuide LOGO_GLOBAL_CONFIG: the logo image shown in top bars. */
@Keep
data class LogoGloableConfig(val image: String?)

/** BootGuide JSON of the About-us page: service phone, QQ and a QR image. */
@Keep
data class AboutUsConfig(val phone: String?, val qq: String?, val img: String?)
