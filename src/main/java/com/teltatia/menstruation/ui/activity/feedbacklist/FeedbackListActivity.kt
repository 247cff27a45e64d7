/*
 * Shows the user's submitted feedback as a paged list. init builds the list and toolbar, requests
 * page 1 from FeedbackListViewModel, then observes its feedbackList LiveData. Each response
 * replaces the rows when it is page 1 and appends them otherwise. A further page is requested from
 * the load-more callback only after the NestedScrollView listener has flagged the bottom and the
 * last response reported has_more equal to 1.
 */
package com.teltatia.menstruation.ui.activity.feedbacklist

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.FeedbackListAdapter
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.dialog.ShowImgDialog
import com.teltatia.menstruation.utils.CommonUtils

import kotlinx.android.synthetic.main.activity_feedback_list.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackListActivity : BaseActivity<FeedbackListViewModel>(){
    private var feedbackListAdapter: FeedbackListAdapter? = null
    private var mDialog: CreateDialog? = null

    /**
     * Copied from each response; only the value 1 lets load-more request another page.
     */
    private var hasMore = 0
    /**
     * Page number of the latest response; the next request asks for currPage + 1.
     */
    private var currPage = 0

    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Set by the scroll listener and cleared after each next-page request, so one arrival at the
     * bottom triggers at most one request.
     */
    private var isScrollBottom = false

    override fun setLayoutId(): Int {
        return R.layout.activity_feedback_list
    }

    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        // The first request is sent before the observer is attached; LiveData hands its current
        // value to an observer when it becomes active, so a quick response still reaches the list.
        mViewModel.getFeedbackList(1)
        initListener()
    }

    private fun initListener() {
        mViewModel.feedbackList.observe(this, Observer {
            hasMore = it.has_more
            currPage = it.page_curr
            val feedbackInfo = it.feedback_list
            // Page 1 resets the screen. When the page has no items, the empty-state text is shown
            // and the list is hidden. Old rows are cleared so a reload does not duplicate them.
            if (currPage == 1) {
                tv_no_feedback.visibility = if (feedbackInfo.isNullOrEmpty()) View.VISIBLE else View.GONE
                xrv_feedback_list.visibility = if (feedbackInfo.isNullOrEmpty()) View.GONE else View.VISIBLE
                tv_continue_feedback.visibility = if (feedbackInfo.isNullOrEmpty()) View.GONE else View.VISIBLE
                feedbackListAdapter?.clear()
            }
            feedbackListAdapter?.addItems(feedbackInfo)
        })
        // Opens MainActivity with showPage set to "home", then closes this screen; the right
        // button only closes it.
        tvLeftBtn.setOnClickListener {
            startActivity(Intent(mContext, MainActivity::class.java).also {
                it.putExtra("showPage", "home")
            })
            finish()
        }
        tvRightBtn.setOnClickListener { finish() }
    }

    private fun initToolbar() {
        tbTitle.setText(R.string.feedbacklist)
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setBackgroundColor(CommonUtils.getColor(R.color.white))
        toolBar.setNavigationOnClickListener { finish() }
    }

    private fun initData() {
        mDialog = CreateDialog(this)
        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        xrv_feedback_list.layoutManager = linearLayoutManager
        feedbackListAdapter = FeedbackListAdapter(mContext, ArrayList())
        xrv_feedback_list.adapter = feedbackListAdapter
        xrv_feedback_list.setLoadingMoreEnabled(true)//有加载,没有刷新
        xrv_feedback_list.setPullRefreshEnabled(false)
        xrv_feedback_list.setLoadingMoreProgressStyle(7)
        // Emptying the default footer hides XRecyclerView's built-in loading indicator.
        xrv_feedback_list.defaultFootView.removeAllViews()
        xrv_feedback_list.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mViewModel.getFeedbackList(1)
                xrv_feedback_list.refreshComplete()
            }

            override fun onLoadMore() {
                // The next page is requested only when the scroll view sits at its bottom and the
                // last response reported more pages.
                if (isScrollBottom && hasMore == 1) {
                    val lastVisibleItem: Int? = linearLayoutManager?.findLastVisibleItemPosition()
                    if (lastVisibleItem!! - 1 == feedbackListAdapter?.itemCount) {
                        mViewModel.getFeedbackList(currPage + 1)
                        isScrollBottom = false
                    }
                }
                // Called on every path, so the list leaves its loading state even when no request
                // was sent.
                xrv_feedback_list.loadMoreComplete()
            }
        })
        nsv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val view = v.getChildAt(0)
            val height = view.measuredHeight
            // Zero only at the exact bottom. For example, a child 2000 px tall in an 800 px
            // viewport gives 1200 − (2000 − 800) = 0 at scrollY 1200.
            val diff = scrollY - (height - v.measuredHeight)
            isScrollBottom = diff == 0
        })

        feedbackListAdapter?.setOnItemShowImgClickListener(object : FeedbackListAdapter.ItemShowImgClickListener {
            override fun onItemShowImgClick(url: String?) {
                // Each click installs a fresh ShowImgDialog and passes the tapped image URL under
                // "picUrl".
                mDialog?.setDialog(ShowImgDialog(mContext))
                mDialog?.setArguments(Bundle().also {
                    it.putString("picUrl", url)
                })
                mDialog?.showDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        xrv_feedback_list?.destroy()
    }

    override fun initVM(): FeedbackListViewModel = getViewModel()
}
