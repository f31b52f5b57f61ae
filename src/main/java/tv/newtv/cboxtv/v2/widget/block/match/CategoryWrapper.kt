package tv.newtv.cboxtv.v2.widget.block.match

/**
* 赛程类型 Wrapper
*/
class CategoryWrapper(val categoryId: String?)
