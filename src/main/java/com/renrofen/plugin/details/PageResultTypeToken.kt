/*
 * Captures the generic type ModelResult<ArrayList<Page>> for Gson, which a plain class literal
 * cannot express.
 */
package com.renrofen.plugin.details

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.google.gson.reflect.TypeToken

internal class PageResultTypeToken : TypeToken<ModelResult<ArrayList<Page>>>()
