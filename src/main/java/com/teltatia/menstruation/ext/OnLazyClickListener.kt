package com.teltatia.menstruation.ext

import android.view.View

/**
 *<pre>
 * OnClickListener that forwards a click to onLazyClick
 * only when clickEnable allows it for the view
 *</pre>
 */
interface OnLazyClickListener : View.OnClickListener {
    /**
     * A click with a null view, or one clickEnable rejects, is dropped silently.
     */
    override fun onClick(v: View?) {
        if (v != null && v.clickEnable())
            onLazyClick(v)
    }

    fun onLazyClick(v: View)
}
