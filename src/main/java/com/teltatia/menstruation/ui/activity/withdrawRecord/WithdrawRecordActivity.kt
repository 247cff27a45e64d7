/*
 * Shows a paged list of withdrawal records with totals. init builds the list and toolbar, requests
 * page 1, then observes the view model's LiveData, which still delivers a value that arrives
 * later. Each response stores the paging state. A page-1 response resets the totals and rows;
 * later pages are appended. Pull-to-refresh reloads page 1, and load-more asks for the next page
 * only while the server reports more.
 */
package com.teltatia.menstruation.ui.activity.withdrawRecord

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.WithdrawRecordAdapter
import com.teltatia.menstruation.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_withdraw_record.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class WithdrawRecordActivity : BaseActivity<WithdrawRecordViewModel>() {

    private var currPage = 0
    /**
     * Server flag: 1 means further pages exist, and any other value disables load-more.
     */
    private var hasMore = 0
    private var withdrawRecordAdapter: WithdrawRecordAdapter? = null

    override fun init(savedInstanceState: Bundle?) {

        initData()
        initToolbar()
        mViewModel.getWithdrawRecord(1)
        initListener()
    }

    private fun initListener() {

        mViewModel?.withdrawRecordData?.observe(this, Observer {

            hasMore = it.has_more
            currPage = it.page_curr
            // Page 1 means a first load or a refresh, so stale rows must be cleared; after pages 1
            // to 3 are shown, a refresh answered with page 1 drops all of them.
            if (currPage == 1) {
                tvTotalNum.text = it.extract_num.toString()
                tvTotalMoney.text = it.extract_money.toString()
                withdrawRecordAdapter?.clear()
            }
            withdrawRecordAdapter?.addItems(it.extract_list)
        })

        xrvWithdraw.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {

                mViewModel.getWithdrawRecord(1)
                // The spinner is stopped as soon as the request starts, not when the data arrives.
                xrvWithdraw.refreshComplete()
            }

            override fun onLoadMore() {

                // With currPage 2 and hasMore 1 this requests page 3; the footer is completed
                // either way so it never hangs.
                if (hasMore == 1) {
                    mViewModel.getWithdrawRecord(currPage + 1)
                }
                xrvWithdraw.loadMoreComplete()
            }
        })
    }

    private fun initData() {

        xrvWithdraw.layoutManager = LinearLayoutManager(
            mContext,
            LinearLayoutManager.VERTICAL,
            false
        )

        withdrawRecordAdapter = WithdrawRecordAdapter(mContext, ArrayList())
        xrvWithdraw.adapter = withdrawRecordAdapter
    }

    private fun initToolbar() {

        tbTitle.text = "我的提现记录"
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        xrvWithdraw?.destroy()
    }

    /**
     * 获取viewModel
     */
    override fun initVM(): WithdrawRecordViewModel {
        return getViewModel()
    }

    /**
     * 获取layoutId
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_withdraw_record
    }
}
