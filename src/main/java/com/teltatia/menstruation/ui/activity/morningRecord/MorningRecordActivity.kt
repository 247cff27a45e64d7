/*
 * Shows a paged list of clock records for one of three categories (1, 2 or 3), taken from the
 * launching bundle and switchable in place. updateData sets the title and switch-button texts and
 * asks the view model for page 1. The view model pushes each response into clockRecordData, whose
 * observer replaces the list on page 1 and appends to it otherwise. Further pages are requested
 * only from XRecyclerView's load-more callback, and only when the NestedScrollView listener has
 * marked the content as scrolled to its end and the last response reported has_more == 1.
 */
package com.teltatia.menstruation.ui.activity.morningRecord

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.ClockRecordAdapter
import com.teltatia.menstruation.data.LogListBean
import com.teltatia.menstruation.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_morning_record.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MorningRecordActivity :BaseActivity<MorningRecordViewModel>() {
    /**
     * Category 1, 2 or 3, used for the texts and the request. If the bundle lacks the key, getInt
     * yields 0: no text branch matches and the toggle keeps it at 0.
     */
    private var currentSelected = 0
    /**
     * Page number echoed by the last response; the next load asks for currentPage + 1.
     */
    private var currentPage = 0
    private var has_more = 0
    private var linearLayoutManager: LinearLayoutManager? = null
    private var isScrollBottom = false
    private var clockRecordAdapter: ClockRecordAdapter? = null

    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_morning_record
    }

    private fun initData() {
        currentSelected = getBundle()!!.getInt("currentSelected")
        xrvRecord.setPullRefreshEnabled(false)
        xrvRecord.setLoadingMoreEnabled(true)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        xrvRecord.setLayoutManager(linearLayoutManager)
        clockRecordAdapter = ClockRecordAdapter(mContext, arrayListOf<LogListBean>())
        xrvRecord.adapter = clockRecordAdapter
        updateData()
    }

    override fun initVM(): MorningRecordViewModel {
        return getViewModel()
    }

    private fun initToolbar() {
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setNavigationOnClickListener { finish() }
    }

    private fun initListener() {
        // A response whose page_curr is 1 chooses the empty view or the list from its own log_list
        // and clears old items before appending; later pages only append.
        mViewModel.clockRecordData.observe(this, Observer {
            it.apply {
                this@MorningRecordActivity.currentPage = page_curr
                this@MorningRecordActivity.has_more = it.has_more
                if (this@MorningRecordActivity.currentPage == 1) {
                    if (it.log_list != null &&
                        it.log_list!!.isNotEmpty()
                    ) {
                        tvNoData.visibility = View.GONE
                        xrvRecord.visibility = View.VISIBLE
                    } else {
                        tvNoData.visibility = View.VISIBLE
                        xrvRecord.visibility = View.GONE
                    }
                    clockRecordAdapter?.clear()
                }
                clockRecordAdapter?.addItems(it.log_list)
            }
        })
        // True only at the exact bottom: a child 2000 px tall in an 800 px view is at the bottom
        // when scrollY is 1200.
        nsv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            //子scrollview的measuredHeight（要显示区域的高度）   scrollY（顶端的距离）     measuredHeight（顶端到底端自身的高度）
            isScrollBottom = scrollY ==
                    v.getChildAt(0).measuredHeight - v.measuredHeight
        })
        xrvRecord.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                if (isScrollBottom) {
                    if (has_more == 1) {
                        val totalItemCount =
                            linearLayoutManager!!.findLastVisibleItemPosition() - 1
                        // Requests the next page only when the last visible position minus one
                        // equals the adapter count, e.g. 10 items with last visible position 11.
                        // isScrollBottom is cleared so another request needs a fresh scroll to the
                        // bottom.
                        if (clockRecordAdapter != null && totalItemCount == clockRecordAdapter?.getItemCount()) {
                            mViewModel.getClockRecord(currentSelected, currentPage + 1)
                            isScrollBottom = false
                        }
                    }
                }
                // Called on every path so the load-more footer is reset even when no request was
                // sent.
                xrvRecord.loadMoreComplete()
            }


        })
        tvBack.setOnClickListener { finish() }
        // Cycles 1 → 2 → 3 → 1 and reloads from page 1; any other value stays unchanged.
        tvBtn2.setOnClickListener {
            currentSelected =
                when (currentSelected) {
                    1 -> 2
                    2 -> 3
                    3 -> 1
                    else -> currentSelected
                }
            initToolbar()
            updateData()
        }
    }

    private fun updateData() {
        when (currentSelected) {
            1 -> {
                tbTitle.text = "我的2元挑战记录"
                tvBtn2.text = "5元挑战记录"
            }
            2 -> {
                tbTitle.text = "我的5元挑战记录"
                tvBtn2.text = "10元挑战记录"
            }
            3 -> {
                tbTitle.text = "我的10元挑战记录"
                tvBtn2.text = "2元挑战记录"
            }
        }
        mViewModel.getClockRecord(currentSelected,1)
    }

    override fun onDestroy() {
        super.onDestroy()
        xrvRecord?.destroy()
    }

}
