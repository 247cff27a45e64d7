/*
 * Wrapper that forwards every I_BaseDialog call to the dialog given through setDialog. Before
 * setDialog, each call does nothing. showDialog also refuses to run when the activity is null,
 * finishing or destroyed, which keeps the dialog off a closing screen.
 */
package com.teltatia.menstruation.ui.base

import android.app.Activity
import android.os.Build
import android.os.Bundle

class CreateDialog(private val mActivity : Activity?) : I_BaseDialog {

    private var mBaseDialog: I_BaseDialog? = null

    override fun showDialog() {
        if (mActivity == null || mActivity.isFinishing) {
            return
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity
                .isDestroyed
        ) {
            return
        }
        if (mBaseDialog != null) {
            mBaseDialog!!.showDialog()
        }
    }

    override fun setDialog(mBaseDialog: I_BaseDialog?) {
        // Passing null keeps the previously set dialog.
        if (mBaseDialog != null) {
            this.mBaseDialog = mBaseDialog
        }
    }

    override fun CloseDialog() {
        if (mBaseDialog != null) {
            mBaseDialog!!.CloseDialog()
        }
    }

    override fun setArguments(bundle: Bundle?) {
        if (mBaseDialog != null) {
            mBaseDialog!!.setArguments(bundle)
        }
    }

    override fun setOnDialogClickListener(listener: OnDialogClickListener?) {
        if (mBaseDialog != null) {
            mBaseDialog!!.setOnDialogClickListener(listener)
        }
    }

}
