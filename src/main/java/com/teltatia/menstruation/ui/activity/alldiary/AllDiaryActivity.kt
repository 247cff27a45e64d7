/*
 * Shows the user's diary entries as a paged list, opens a tapped entry in the diary screen and
 * closes this one. The view model is asked for page 1 at start-up. Each response passes through
 * one observer, which stores the returned page number and more-pages flag. A page-1 response
 * replaces the adapter's contents, and any later page is appended. Scrolling to the end asks for
 * the next page only while the flag is 1.
 */
package com.teltatia.menstruation.ui.activity.alldiary

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.MyDiaryAdapter
import com.teltatia.menstruation.ui.activity.diary.DiaryActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.CreateDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 全部日记 - Activity
 */
class AllDiaryActivity : BaseActivity<AllDiaryViewModel>() {
    private var myDiaryAdapter: MyDiaryAdapter? = null
    private var mDialog: CreateDialog? = null

    // 当前页
    private var currentPage = 0
    // 是否有更多数据
    private var hasMore = 0

    override fun setLayoutId(): Int {
        return R.layout.activity_all_diary
    }

    override fun initVM(): AllDiaryViewModel {
        return getViewModel()
    }

    /**
     * initData must run before initListener because it creates the adapter, and the click listener
     * is registered through a safe call that would be skipped silently if the adapter were still
     * null. The first request starts before the observer is attached; LiveData hands its latest
     * value to a newly attached observer, so a response that arrives first is still shown.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        mViewModel?.let {
            // 日记列表
            it.diaryList.observe(this, androidx.lifecycle.Observer {
                // The page number is read back from the response, not from the request. For
                // example, a response with page_find 2 and has_more 1 makes the next load-more ask
                // for page 3.
                currentPage = it.page_find
                hasMore = it.has_more
                if (currentPage == 1) {
                    // The no-diary image is hidden only when the first entry's log_day equals
                    // today's date formatted as yyyyMMdd. An empty list, or a first entry from
                    // another day, shows it.
                    if (it.list.size > 0 && it.list[0].log_day == SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))) {
                        findViewById<ImageView>(R.id.ivNoDiary).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.ivNoDiary).visibility = View.VISIBLE
                    }
                    // Clearing only on page 1 lets a fresh first page replace old rows instead of
                    // duplicating them.
                    myDiaryAdapter?.clear()
                }
                myDiaryAdapter?.addItems(it.list)
            })
        }

        // 刷新、加载更多
        findViewById<XRecyclerView>(R.id.xrvMyDiary).setLoadingListener(object: XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mViewModel.getDiaryList(1)
                // Completion is signalled at once, before the asynchronous request returns.
                // Pull-to-refresh is disabled in initData.
                findViewById<XRecyclerView>(R.id.xrvMyDiary).refreshComplete()
            }

            override fun onLoadMore() {
                if (hasMore == 1) {
                    mViewModel.getDiaryList(currentPage + 1)
                }
                // The footer is reset even when no request is made, so loading does not stay stuck
                // on the last page.
                findViewById<XRecyclerView>(R.id.xrvMyDiary).loadMoreComplete()
            }
        })

        // 点击日记
        myDiaryAdapter?.setOnItemClickListener(object: BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                myDiaryAdapter?.let {
                    if (it.mData != null) {
                        // 跳转至日记页
                        val goTo = Bundle().apply {
                            // The mood extra is added only for a non-empty symptom_icon, which is
                            // parsed as an Int.
                            if (!TextUtils.isEmpty(it.mData!![position].symptom_icon)) {
                                putInt("choosed_mood", it.mData!![position].symptom_icon!!.toInt())
                            }
                            putString("diary_date", it.mData!![position].log_day)
                        }
                        jumpToActivity(DiaryActivity::class.java, goTo)
                        // Finishing means Back from the diary screen does not return to this list.
                        finish()
                    }
                }
            }
        })
    }

    private fun initToolbar() {
        findViewById<TextView>(R.id.tbTitle).text = "我的日记"
        findViewById<Toolbar>(R.id.toolBar).setNavigationIcon(R.mipmap.icon_fanhui)
        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener {
            finish()
        }
    }

    private fun initData() {
        mDialog = CreateDialog(this)
        myDiaryAdapter = MyDiaryAdapter(mContext, ArrayList())
        findViewById<XRecyclerView>(R.id.xrvMyDiary).setPullRefreshEnabled(false)
        findViewById<XRecyclerView>(R.id.xrvMyDiary).setLoadingMoreEnabled(true)
        // Emptying the default footer leaves no loading footer visible.
        findViewById<XRecyclerView>(R.id.xrvMyDiary).defaultFootView.removeAllViews()
        findViewById<XRecyclerView>(R.id.xrvMyDiary).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        findViewById<XRecyclerView>(R.id.xrvMyDiary).adapter = myDiaryAdapter
        myDiaryAdapter?.setDialog(mDialog)

        // 获取日记列表
        mViewModel.getDiaryList(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<XRecyclerView>(R.id.xrvMyDiary)?.destroy()
    }
}
