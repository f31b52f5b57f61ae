package com.renrofen.cboxtv.plugin.search.view

/**
 * A menu column of the search page: its data, its selection and the category it stands for.
 */
interface IMenu<T> {
    fun setFocusId(id: String?)

    fun getSelectedCategoryId(): String?

    fun getSelectedIndex(): Int

    fun setData(data: T?, label: String?)

    fun setCategoryId(categoryId: String?)
}
