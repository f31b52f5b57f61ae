package com.renrofen.plugin.usercenter.v2.data.point

import com.renrofen.cms.bean.Program

/** A programme block of the points page with its task state and its position on the page. */
class PointsProgramTask(val task: PointTaskBean?, val program: Program, val index: Int)
