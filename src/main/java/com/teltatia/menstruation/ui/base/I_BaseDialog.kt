/*
 * Operations shared by BaseDialog and the CreateDialog wrapper, so either can be driven the same
 * way.
 */
package com.teltatia.menstruation.ui.base

import android.os.Bundle

interface I_BaseDialog {

    fun showDialog()

    fun CloseDialog()

    fun setDialog(mBaseDialog: I_BaseDialog?)

    fun setOnDialogClickListener(listener: OnDialogClickListener?)

    fun setArguments(bundle: Bundle?)
}
