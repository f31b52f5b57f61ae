/*
 * Gson TypeToken preserving ModelResult<ArrayList<Page>> for parsing CMS page results.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.google.gson.reflect.TypeToken

class PageListTypeToken : TypeToken<ModelResult<ArrayList<Page>>>()
