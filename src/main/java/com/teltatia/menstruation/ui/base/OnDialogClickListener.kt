package com.teltatia.menstruation.ui.base

import android.os.Bundle
import android.view.View

/**
 * dialog，popwindow的点击事件
 */
interface OnDialogClickListener {

    /**
     * @param position 用于具体内部见没有交集的事件
     * @param v 该dilog本身
     * @param bundle 用于传数据
     */
    fun OnDialogClick(position: Int, v: View?, bundle: Bundle?)

}
