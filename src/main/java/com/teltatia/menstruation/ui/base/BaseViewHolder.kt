/*
 * ViewHolder that keeps its item root view as mBinding and forwards each bind position to the
 * subclass onBind.
 */
package com.teltatia.menstruation.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 适配器ViewHolder
 */
abstract class BaseViewHolder(val mBinding: View) : RecyclerView.ViewHolder(mBinding) {

    fun onBindViewHolder(position: Int) {
        onBind(position)
    }

    abstract fun onBind(position: Int)

}
