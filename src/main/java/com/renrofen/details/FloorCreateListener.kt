/*
 * Callback that receives each created floor's page, group id and position.
 */
package com.renrofen.details

import com.renrofen.cms.bean.Page

interface FloorCreateListener {

    fun onFloorCreated(groupId: Int?, position: Int, data: Page)

}
