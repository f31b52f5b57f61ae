package com.renrofen.uc.bean

import java.io.Serializable

/**
 * Common parent of the user-center beans that Gson and the database mapping fill.
 */
open class BaseBean : Serializable
