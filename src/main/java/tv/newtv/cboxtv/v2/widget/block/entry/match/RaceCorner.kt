package tv.newtv.cboxtv.v2.widget.block.entry.match

/** A match's exclusive-broadcast flag, as the target the corner rules read realExclusive from. */
class RaceCorner(val realExclusive: Int?)
