/*
 * Stand-in for Banner 1.x (com.youth.banner, served by no registry): a ViewPager of images with a
 * row of dots. start() rebuilds the pages from a copy of the list given to setImages, each image
 * put into its ImageView by the app's ImageLoader; with auto-play on it moves to the next page
 * every delay (back to the first after the last) while attached. A tap on a page reports that
 * page's 0-based position in the list.
 */
package com.youth.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

object BannerConfig {
    const val CENTER: Int = 6
}

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private val dots = LinearLayout(context)
    private var loader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private var images: List<Any?> = emptyList()
    private var autoPlay = true
    private var delayMs = 2000
    private var started = false
    private val dp = resources.displayMetrics.density

    private val advance = object : Runnable {
        override fun run() {
            if (images.size > 1) pager.setCurrentItem((pager.currentItem + 1) % images.size, true)
            postDelayed(this, delayMs.toLong())
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(dots, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = (8 * dp).toInt() })
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markDot(position)
        })
    }

    fun setImageLoader(loader: ImageLoader): Banner = apply { this.loader = loader }

    fun setImages(images: List<*>?): Banner = apply { this.images = images?.toList() ?: emptyList() }

    fun isAutoPlay(autoPlay: Boolean): Banner = apply { this.autoPlay = autoPlay }

    fun setDelayTime(ms: Int): Banner = apply { delayMs = ms }

    /** The app asks only for [BannerConfig.CENTER]: the dots sit centred at the bottom. */
    fun setIndicatorGravity(gravity: Int): Banner = this

    fun setOnBannerListener(listener: OnBannerListener): Banner = apply { this.listener = listener }

    fun start(): Banner = apply {
        removeCallbacks(advance)
        val pages = images.mapIndexed { index, item ->
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setOnClickListener { listener?.OnBannerClick(index) }
                loader?.displayImage(context, item, this)
            }
        }
        pager.adapter = Pages(pages)
        dots.removeAllViews()
        if (pages.size > 1) repeat(pages.size) {
            val size = (6 * dp).toInt()
            dots.addView(View(context), LinearLayout.LayoutParams(size, size).apply {
                leftMargin = size / 2
                rightMargin = size / 2
            })
        }
        markDot(0)
        started = true
        schedule()
    }

    private fun markDot(position: Int) {
        for (i in 0 until dots.childCount) {
            dots.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.WHITE else 0x88FFFFFF.toInt())
            }
        }
    }

    private fun schedule() {
        removeCallbacks(advance)
        if (started && autoPlay && images.size > 1 && isAttachedToWindow) postDelayed(advance, delayMs.toLong())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        schedule()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(advance)
        super.onDetachedFromWindow()
    }

    private class Pages(private val views: List<View>) : PagerAdapter() {
        override fun getCount() = views.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            views[position].also { container.addView(it) }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }
}
