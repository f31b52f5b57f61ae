package tv.newtv.cboxtv.navigation

import tv.newtv.cboxtv.jump.ActivityJumper

/** Opens the screen this item points at. */
fun Any?.jump(): Boolean = ActivityJumper.jump(this)
