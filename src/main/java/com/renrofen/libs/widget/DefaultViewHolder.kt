/*
 * Plain GridViewHolder that adds nothing to its base class.
 */
package com.renrofen.libs.widget

import android.view.View

class DefaultViewHolder(view: View) : GridViewHolder(view)
