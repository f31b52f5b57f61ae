package tv.newtv.cboxtv.binding

import tv.newtv.cboxtv.DetailPageView

/** Shows a programme in a poster view. */
fun bindPosterData(view: DetailPageView, data: Any?) = view.setData(data)
