/*
 * Stand-in for XRecyclerView (com.jcodecraeer, served by no registry): a RecyclerView that shows the
 * app's adapter between a header row (position 0) and a footer row (position N+1), both full width
 * in a GridLayoutManager; the app's item i sits at position i+1, and its change notifications are
 * passed on with that shift.
 * Load more: when a drag on the list (with its fling, if any) comes to rest with the last item or
 * the footer in view, the listener's onLoadMore runs once, unless load-more is off or a load is
 * pending (until loadMoreComplete). Layout passes and programmatic scrolls never trigger it. Inside
 * a NestedScrollView the same drag scrolls the outer view (nested scrolling, which must stay on)
 * and, at rest, triggers. Touch events (down, moves, up) dispatched to the view, then the main
 * looper run, make such a drag.
 * Pull to refresh: a downward drag with the list at its top opens the header by half the travel;
 * released with the header past 50dp it runs onRefresh (until refreshComplete), else it closes.
 * The footer content is defaultFootView, shown while a load is pending; emptied, the row stays.
 */
package com.jcodecraeer.xrecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class XRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    interface LoadingListener {
        fun onRefresh()
        fun onLoadMore()
    }

    private var listener: LoadingListener? = null
    private var pullRefreshEnabled = true
    private var loadingMoreEnabled = true
    private var refreshing = false
    private var loadingMore = false
    private var dragged = false
    private var pulling = false
    private var lastY = 0f
    private var wrapper: Wrapper? = null
    private val threshold = 50 * resources.displayMetrics.density

    private val header = TextView(context).apply {
        gravity = Gravity.CENTER
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0)
    }

    val defaultFootView: ViewGroup = LinearLayout(context).apply {
        gravity = Gravity.CENTER
        visibility = View.GONE
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(TextView(context).apply { text = "正在加载..." })
    }

    fun setLoadingListener(listener: LoadingListener) {
        this.listener = listener
    }

    fun setPullRefreshEnabled(enabled: Boolean) {
        pullRefreshEnabled = enabled
        if (!enabled && !refreshing) openHeader(0f)
    }

    fun setLoadingMoreEnabled(enabled: Boolean) {
        loadingMoreEnabled = enabled
    }

    fun setLoadingMoreProgressStyle(style: Int) {
    }

    fun refreshComplete() {
        refreshing = false
        openHeader(0f)
    }

    fun loadMoreComplete() {
        loadingMore = false
        defaultFootView.visibility = View.GONE
    }

    fun destroy() {
        listener = null
        stopScroll()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        @Suppress("UNCHECKED_CAST")
        val inner = adapter as Adapter<ViewHolder>?
        wrapper?.release()
        wrapper = inner?.let { Wrapper(it) }
        super.setAdapter(wrapper)
        fullSpanRows()
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        fullSpanRows()
    }

    private fun fullSpanRows() {
        val grid = layoutManager as? GridLayoutManager ?: return
        val own = grid.spanSizeLookup
        if (own is RowsLookup) return
        grid.spanSizeLookup = RowsLookup(grid, own)
    }

    private inner class RowsLookup(val grid: GridLayoutManager, val own: GridLayoutManager.SpanSizeLookup) :
        GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val count = wrapper?.itemCount ?: 0
            return if (position == 0 || position == count - 1) grid.spanCount else own.getSpanSize(position - 1)
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_DRAGGING) dragged = true
        if (state != SCROLL_STATE_IDLE || !dragged) return
        dragged = false
        val l = listener ?: return
        val count = wrapper?.itemCount ?: return
        val last = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        if (!loadingMoreEnabled || loadingMore || refreshing || last < count - 2) return
        loadingMore = true
        defaultFootView.visibility = View.VISIBLE
        l.onLoadMore()
    }

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        if (!pullRefreshEnabled || refreshing || listener == null) return super.dispatchTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = e.y
            MotionEvent.ACTION_MOVE -> {
                val dy = e.y - lastY
                lastY = e.y
                if (!pulling && dy > 0 && !canScrollVertically(-1)) {
                    pulling = true
                    dragged = false
                    val cancel = MotionEvent.obtain(e).apply { action = MotionEvent.ACTION_CANCEL }
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                }
                if (pulling) {
                    openHeader(max(0f, header.layoutParams.height + dy / 2))
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (pulling) {
                pulling = false
                if (header.layoutParams.height >= threshold) {
                    refreshing = true
                    openHeader(threshold)
                    listener?.onRefresh()
                } else {
                    openHeader(0f)
                }
                return true
            }
        }
        return super.dispatchTouchEvent(e)
    }

    private fun openHeader(height: Float) {
        header.text = when {
            refreshing -> "正在刷新..."
            height >= threshold -> "释放立即刷新"
            else -> "下拉刷新"
        }
        header.layoutParams.height = height.toInt()
        header.requestLayout()
    }

    /** Puts the app's adapter between the header and footer rows. */
    private inner class Wrapper(val inner: Adapter<ViewHolder>) : Adapter<ViewHolder>() {
        private val observer = object : AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(start: Int, count: Int) = notifyItemRangeChanged(start + 1, count)
            override fun onItemRangeChanged(start: Int, count: Int, payload: Any?) =
                notifyItemRangeChanged(start + 1, count, payload)
            override fun onItemRangeInserted(start: Int, count: Int) = notifyItemRangeInserted(start + 1, count)
            override fun onItemRangeRemoved(start: Int, count: Int) = notifyItemRangeRemoved(start + 1, count)
            override fun onItemRangeMoved(from: Int, to: Int, count: Int) = notifyItemMoved(from + 1, to + 1)
        }

        init {
            inner.registerAdapterDataObserver(observer)
        }

        fun release() = inner.unregisterAdapterDataObserver(observer)

        override fun getItemCount() = inner.itemCount + 2

        override fun getItemViewType(position: Int) = when (position) {
            0 -> HEADER
            itemCount - 1 -> FOOTER
            else -> inner.getItemViewType(position - 1)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
            HEADER -> Row(header)
            FOOTER -> Row(defaultFootView)
            else -> inner.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder !is Row) inner.onBindViewHolder(holder, position - 1)
        }

        override fun onViewRecycled(holder: ViewHolder) {
            if (holder !is Row) inner.onViewRecycled(holder)
        }
    }

    /** A header or footer row: a fresh frame that takes the row's content over. */
    private class Row(content: View) : ViewHolder(FrameLayout(content.context)) {
        init {
            (content.parent as ViewGroup?)?.removeView(content)
            (itemView as FrameLayout).addView(content)
            // One pixel high at least: a row of no height is dropped from the layout as scrolled
            // off, and the list would no longer know it is at its top or bottom.
            itemView.minimumHeight = 1
            itemView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
    }

    private companion object {
        const val HEADER = Int.MIN_VALUE + 1
        const val FOOTER = Int.MIN_VALUE + 2
    }
}
