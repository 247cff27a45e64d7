/*
 * AlertDialog base that places subclass content inside the dialog_base layout. showDialog calls
 * show() and then init, which makes the window full width with no padding and a transparent
 * background, inflates the subclass layout into ll_dialog_content_layout with side margins, and
 * applies the chosen gravity. setGravity must therefore be called before showDialog. Arguments and
 * the click listener are only stored here for subclasses to use.
 */
package com.teltatia.menstruation.ui.base

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.teltatia.menstruation.R

abstract class BaseDialog(mContext: Context) : AlertDialog(mContext),
    I_BaseDialog {

    var mContext: Context = mContext
        protected set

    /**
     * Defaults to CENTER. It is read only during init, so a change made after showDialog shows up
     * only on the next showDialog.
     */
    private var mPOSTOPTION = POSTOPTION.CENTER

    //获取屏幕宽度
    private val screenWidth = getScreenWidth(mContext)

    private var mArguments: Bundle? = null

    protected var listener: OnDialogClickListener? = null


    /**
     * Must run after show(). It clears FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM so the window
     * can take focus and open the soft keyboard for input fields in the content.
     */
    protected fun init(context: Context) {
        setCanceledOnTouchOutside(false)
        val window = window!!
        window.decorView.setPadding(0, 0, 0, 0)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        // A ColorDrawable with no color is transparent, so only the content layout's own
        // background is visible.
        window.setBackgroundDrawable(ColorDrawable())
        window.setContentView(R.layout.dialog_base)
        setParameter(window)
        getWindow()!!.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
    }

    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    fun setParameter(parameter: Window?) {
        // The content is added first and the window gravity is set after it.
        CreateView(parameter)
        setPostOption(parameter)

    }

    fun setWindowAnimation(anim: Int) {
        window!!.setWindowAnimations(anim)
    }

    private fun setPostOption(parameter: Window?) {
        when (mPOSTOPTION) {
            POSTOPTION.TOP -> parameter!!.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
            POSTOPTION.CENTER -> parameter!!.setGravity(Gravity.CENTER)
            POSTOPTION.BOTTOM -> parameter!!.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        }
    }

    private fun CreateView(parameter: Window?) {
        parameter!!.apply {
            val content = findViewById(R.id.ll_dialog_content_layout) as LinearLayout
            val params = content.layoutParams
            // The params object is changed in place, and the margins are taken from both sides.
            // Example: a 1080 px screen with setPaddingWith 16 at density 3 gives 48 px per side,
            // so the width is 1080 - 96 = 984 px.
            params.width = screenWidth - dp2px(setPaddingWith().toFloat()) * 2
            content.addView(addView())
        }

    }


    /**
     * toInt truncates, so for example 16.5 px becomes 16 px.
     */
    fun dp2px(dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpVal,
            mContext.resources.displayMetrics
        ).toInt()
    }

    /**
     * Inflating with a null root drops the layout_ attributes of the layout's root view.
     * onCreateView runs before the view is attached, so subclasses can look up their views there.
     */
    private fun addView(): View {
        val view =
            LayoutInflater.from(mContext).inflate(setContentView(), null)
        onCreateView(view)
        return view
    }

    override fun setOnDialogClickListener(listener: OnDialogClickListener?) {
        this.listener = listener
    }

    val arguments: Bundle?
        get() = mArguments

    /**
     * A null bundle is ignored and the previous arguments are kept.
     */
    override fun setArguments(args: Bundle?) {
        if (args != null)
            mArguments = args
    }

    override fun setDialog(mBaseDialog: I_BaseDialog?) {

    }

    fun setGravity(mPOSTOPTION: POSTOPTION) {

        this.mPOSTOPTION = mPOSTOPTION
    }

    /**
     * show() comes first because the dialog sets up its window content while it is being shown,
     * and init then replaces that content with dialog_base.
     */
    override fun showDialog() {
        show()
        init(mContext)
    }

    override fun CloseDialog() {
        dismiss()
    }

    /**
     * 内容布局加载后回调
     */
    protected abstract fun onCreateView(view: View?)

    /**
     * 对话框内容的布局id
     */
    protected abstract fun setContentView(): Int

    /**
     * 对话框左右两侧的边距，单位dp
     */
    protected abstract fun setPaddingWith(): Int

    /**
     * TOP and BOTTOM are also centered horizontally.
     */
    enum class POSTOPTION {
        TOP, CENTER, BOTTOM
    }


}
