/*
 * Runs a goods page with a banner, a seckill pager with a one-second countdown, a new-goods grid
 * and a paged subsidy grid filtered by category tabs. init must call initData before initListener,
 * because the item-click listeners attach through ?. to adapters that initData creates. Each
 * seckillInfo result rebuilds the whole page and restarts the countdown, while each subsidyData
 * result only pages the subsidy grid. Category tabs and the countdown end both go through
 * getSeckillInfo with curCategoryId, and load-more asks for curPage + 1. Two mirrored category
 * TabLayouts share categoryList, and the scroll position decides which one is visible.
 */
package com.teltatia.menstruation.ui.fragment.goods

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.tabs.TabLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.NewGoodsAdapter
import com.teltatia.menstruation.adapter.SubsidyGoodsAdapter
import com.teltatia.menstruation.data.CategoryBean
import com.teltatia.menstruation.kefuWebUrl
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.newGoodsDetail.NewGoodsDetailActivity
import com.teltatia.menstruation.ui.activity.web.WebPageActivity
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseFragment
import com.teltatia.menstruation.ui.fragment.seckillItem.SeckillItemFragment
import com.teltatia.menstruation.utils.BannerImageLoader
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.LogUtils
import com.teltatia.menstruation.utils.TimeUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.youth.banner.BannerConfig

import kotlinx.android.synthetic.main.fragment_goods.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Shares curPage, hasMore, curCategoryId and isScrollBottom between the observers, the scroll
 * listener and the load-more listener, so a change to one path affects when the others send
 * requests.
 */
class GoodsFragment : BaseFragment<GoodsViewModel>() {
    private var mainActivity: MainActivity? = null
    private var photo_list: MutableList<String>? = null
    private var seckillItemFragmentList: MutableList<Fragment>? = null
    /**
     * Set by the scroll listener on every scroll and reset after a page request, so one bottom
     * reach yields at most one request.
     */
    private var isScrollBottom: Boolean = false
    private var newGoodsAdapter: NewGoodsAdapter? = null
    private var subsidyGoodsAdapter: SubsidyGoodsAdapter? = null
    /**
     * Stays 0 until a category tab is selected, and is sent with every reload and every page
     * request.
     */
    private var curCategoryId = 0
    private var curPage: Int = 0
    /**
     * Only the value 1 lets onLoadMore ask for another page.
     */
    private var hasMore: Int = 0
    /**
     * Seconds left in the countdown, read and decremented only on the handler's thread.
     */
    private var seckillCountDownTimes: Long = 0
    private var subsidyGridLayoutManager: GridLayoutManager? = null
    /**
     * Empty until the first page-1 response with categories, and tabs are built only while it is
     * empty.
     */
    private var categoryList: MutableList<CategoryBean>? = null

    // Ticks the seckill countdown once per second and reloads when it runs out
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // Stops the tick chain and reloads; the next seckillInfo result starts a new
                    // chain.
                    if (seckillCountDownTimes <= 0) {
                        updateData()
                        return
                    }
                    // Post-decrement shows the current value before lowering it, so a start of 3
                    // shows 3, 2 and 1, then reloads on the tick where it reaches 0.
                    requireView().findViewById<TextView>(R.id.tvSeckillCountDown).text = TimeUtils.formatTimeToShow(seckillCountDownTimes--)
                    sendEmptyMessageDelayed(0, 1000)
                }
            }
        }
    }


    override fun setLayoutResId() = R.layout.fragment_goods

    override fun init() {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        mViewModel.seckillInfo.observe(this, androidx.lifecycle.Observer {
            // Drops pending ticks so each response leaves a single chain; without this every
            // reload would add a chain and the countdown would fall faster than once per second.
            mHandler.removeCallbacksAndMessages(null)
            var banner_list = it.banner_list
            if (photo_list != null) {
                photo_list!!.clear()
                var bannerIterator = banner_list.iterator()
                while (bannerIterator.hasNext()) {
                    val bannerItem = bannerIterator.next()
                    photo_list!!.add(bannerItem.img_url)
                }

                // Banner advances every 2000 ms with a centered indicator, restarted with the
                // fresh image list.
                banner.setImages(photo_list)
                banner.isAutoPlay(true)
                banner.setDelayTime(2000)
                banner.setIndicatorGravity(BannerConfig.CENTER)
                banner.start()
            }
            var userLoginInfo = UserInfoUtils.loginData
            // Without login data the kefu icon keeps whatever size and image it already has.
            if (userLoginInfo != null) {
                if (userLoginInfo.is_vip) {
                    var lp = iv_kefu.layoutParams as RelativeLayout.LayoutParams
                    lp.width = CommonUtils.dpToPx(74f)
                    iv_kefu.setImageResource(R.mipmap.vip_kefu)
                } else {
                    var lp = iv_kefu.layoutParams as RelativeLayout.LayoutParams
                    lp.width = CommonUtils.dpToPx(60f)
                    iv_kefu.setImageResource(R.mipmap.kefu)
                }
            }
            seckillCountDownTimes = it.seckill_count_down_times
            // A countdown of zero reloads a second later, not at once.
            if (seckillCountDownTimes > 0) mHandler.sendEmptyMessage(0) else mHandler.sendEmptyMessageDelayed(0, 1000)
            // The pager is rebuilt from scratch on each response, so old seckill fragments are
            // dropped first.
            if (seckillItemFragmentList != null) {
                seckillItemFragmentList!!.clear()
            }
            var seckill_list = it.seckill_list
            seckill_list?.let {
                var i = 0
                var size = it.size
                while (i < size) {
                    var item = it.get(i)
                    if (seckillItemFragmentList != null) {
                        seckillItemFragmentList!!.add(SeckillItemFragment.newInstance(item))
                    }
                    i++
                }
                // Titles are read from seckill_list and pages from the fragment list; both hold
                // one entry per seckill item.
                vp_seckill.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {

                    override fun getItem(position: Int): Fragment {
                        return seckillItemFragmentList?.get(position)!!
                    }

                    override fun getCount(): Int {
                        return seckillItemFragmentList!!.size
                    }

                    override fun getPageTitle(position: Int): CharSequence? {

                        return it[position].status_title
                    }
                }
                tablayout_seckill.setupWithViewPager(vp_seckill)
                // Custom tab views are set after setupWithViewPager, because that call recreates
                // the tabs from the adapter's page titles.
                for (i in 0..it.size - 1) {
                    var tab = LayoutInflater.from(mContext).inflate(R.layout.item_seckill_tab, null)
                    var tvSeckillTime = tab.findViewById<TextView>(R.id.tv_seckill_time)
                    var tvSeckillStatus = tab.findViewById<TextView>(R.id.tv_seckill_status)
                    tvSeckillTime.text = it.get(i).time_title
                    tvSeckillStatus.text = it.get(i).status_title

                    tablayout_seckill.getTabAt(i)?.customView = tab

                }
                tablayout_seckill.selectTab(tablayout_seckill.getTabAt(1))
            }
            // The new-goods grid is replaced, not appended, on every response.
            val new_list = it.new_list
            if (newGoodsAdapter != null) {
                newGoodsAdapter?.clear()
            }
            if (newGoodsAdapter != null) {
                newGoodsAdapter?.addItems(new_list)
            }
            // The img src in the hint text is a drawable resource id
            var imageGetter = Html.ImageGetter { str ->
                val id = Integer.parseInt(str)
                val drawable = resources.getDrawable(id)
                // Offsets 5 px left and trims 30 px from each size, so a 60x60 icon is drawn in
                // the rect 5,0 to 30,30.
                drawable.setBounds(5, 0, drawable.intrinsicWidth - 30, drawable.intrinsicHeight - 30)
                drawable
            }
            tvNewHint.text = Html.fromHtml("今日全场第1单返<img src='${R.mipmap.coin_icon1}'/>1000≈0.1元<br/><font color='#DC8100'>(VIP奖三倍)</font>", imageGetter, null)
            // Paging state comes from this response too, so a category switch resets paging to the
            // page the server returns.
            hasMore = it.has_more
            curPage = it.page_curr
            // Page 1 means a fresh list, so the subsidy grid is cleared before its items are
            // added.
            if (curPage == 1) {
                if (subsidyGoodsAdapter != null) {
                    subsidyGoodsAdapter?.clear()
                }
                // The first tab added is selected automatically and fires onTabSelected.
                // categoryList is still empty at that point, so the guard there sends no request.
                if (categoryList!!.size <= 0) {
                    tabSubsidy.removeAllTabs()
                    for (cate in it.category_list) {
                        var tab = tabSubsidy.newTab()
                        var customView = View.inflate(mContext, R.layout.item_tab_product, null)
                        customView.findViewById<TextView>(R.id.tvTab).text = cate.title
                        tab.customView = customView
                        tabSubsidy.addTab(tab)
                    }
                    tabTopSubsidy.removeAllTabs()
                    for (cate in it.category_list) {
                        var tab = tabTopSubsidy.newTab()
                        var customView = View.inflate(mContext, R.layout.item_tab_product, null)
                        customView.findViewById<TextView>(R.id.tvTab).text = cate.title
                        tab.customView = customView
                        tabTopSubsidy.addTab(tab)
                    }
                }
                // An empty category list in a later response keeps the earlier categories and
                // tabs.
                if(it.category_list.size>0){
                    categoryList?.clear()
                    categoryList?.addAll(it.category_list)
                }
            }
            if (subsidyGoodsAdapter != null) {
                subsidyGoodsAdapter?.addItems(it.goods_list)

            }
        })
        // Handles only subsidy pages: page 1 replaces the grid and later pages append to it.
        mViewModel.subsidyData.observe(this, androidx.lifecycle.Observer {
            hasMore = it.has_more
            curPage = it.page_curr
            if (curPage == 1) {
                if (subsidyGoodsAdapter != null) {
                    subsidyGoodsAdapter?.clear()
                }
            }
            if (subsidyGoodsAdapter != null) {
                subsidyGoodsAdapter?.addItems(it.goods_list)

            }
        })
        nsvGoods.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {

            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

                val child = v.getChildAt(0)
                // True only at exact equality, e.g. child 5000 px and viewport 1800 px gives
                // bottom at scrollY 3200.
                val isBottom = scrollY == child.measuredHeight - v.measuredHeight
                this@GoodsFragment.isScrollBottom = isBottom
                // With a 2000 px screen the pinned top tabs replace the inline tabs past scrollY
                // 3200 and swap back below it.
                if (scrollY > CommonUtils.getScreenHeight(mContext!!) + 1200) { //用屏幕高度来区分
                    if (tabTopSubsidy.visibility != View.VISIBLE) {
                        tabTopSubsidy.visibility = View.VISIBLE
                        tabSubsidy.visibility = View.GONE
                    }
                } else {
                    if (tabTopSubsidy.visibility == View.VISIBLE) {
                        tabTopSubsidy.visibility = View.GONE
                        tabSubsidy.visibility = View.VISIBLE
                    }
                }
                // The back-to-top control shows once scrolled past 200 px.
                if (scrollY > 200) {
                    rlTop.visibility = View.VISIBLE
                } else {
                    rlTop.visibility = View.GONE
                }
            }

        })

        xrvSubsidy.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Pull refresh is disabled in initData, so this only ends the indicator.
                xrvSubsidy.refreshComplete()
            }

            // A request needs all three: the scroll view is at the bottom, hasMore is 1, and the
            // last visible position, less one for the footer row, equals the item count.
            override fun onLoadMore() {
                if (isScrollBottom) {
                    if (hasMore == 1) {
                        val lastVisibleItemPosition = subsidyGridLayoutManager?.findLastVisibleItemPosition()
                        val adapterItemCount = subsidyGoodsAdapter?.itemCount
                        // With 20 items, a last visible position of 21 gives 21 - 1 = 20, so page
                        // curPage + 1 is requested.
                        if (lastVisibleItemPosition!! - 1 == adapterItemCount) {
                            mViewModel.getSubsidyList(curPage + 1, curCategoryId)
                            isScrollBottom = false
                            LogUtils.i("OkHttp", "getSubsidyList")
                        }
                    }
                }
                // Called on every path so the list leaves its loading state even when no request
                // is sent.
                xrvSubsidy.loadMoreComplete()
            }
        })

        subsidyGoodsAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(mContext, NewGoodsDetailActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                val bundle = Bundle()
                // The detail screen receives the tapped item's id under the key goods_id.
                bundle.putString("goods_id", subsidyGoodsAdapter?.mData?.get(position)?.goods_id)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
        })

        newGoodsAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(mContext, NewGoodsDetailActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                val bundle = Bundle()
                bundle.putString("goods_id", newGoodsAdapter?.mData?.get(position)?.goods_id)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
        })
        // Selecting here selects the same index in tabTopSubsidy. Its selectTab call back on this
        // layout reaches onTabReselected, which does nothing, so the mirroring ends there.
        tabSubsidy.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val list = categoryList
                if (list != null && list.size > 0) {
                    curCategoryId = list[tab!!.position].id
                    // A category change reloads the whole seckillInfo, not just the subsidy list,
                    // and the page_curr in the response resets paging.
                    mViewModel.getSeckillInfo(curCategoryId)
                }
                tab?.customView?.findViewById<TextView>(R.id.tvTab)?.setTextColor(CommonUtils.getColor(R.color.subsidy_tab_selected))
                tabTopSubsidy.selectTab(tabTopSubsidy.getTabAt(tab!!.position))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tvTab)?.setTextColor(CommonUtils.getColor(R.color.subsidy_tab_unselected))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        tabTopSubsidy.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val list = categoryList
                if (list != null && list.size > 0) {
                    curCategoryId = list[tab!!.position].id
                    mViewModel.getSeckillInfo(curCategoryId)
                }
                tab?.customView?.findViewById<TextView>(R.id.tvTab)?.setTextColor(CommonUtils.getColor(R.color.subsidy_tab_selected))
                tabSubsidy.selectTab(tabSubsidy.getTabAt(tab!!.position))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tvTab)?.setTextColor(CommonUtils.getColor(R.color.subsidy_tab_unselected))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // Opens kefuWebUrl through the hosting MainActivity; nothing happens when mainActivity is
        // null.
        iv_kefu.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("web_url", kefuWebUrl)
            mainActivity?.jumpToActivity(WebPageActivity::class.java, bundle)
        }
        // Scrolls the page to the top, which also brings back the inline tabs and hides this
        // control.
        rlTop.setOnClickListener {
            nsvGoods.smoothScrollTo(0,0)
        }
    }

    /**
     * Creates the lists and adapters that the observers and listeners in initListener use.
     */
    private fun initData() {
        banner.setImageLoader(BannerImageLoader())
        photo_list = ArrayList()
        seckillItemFragmentList = ArrayList()
        categoryList = ArrayList()
        mainActivity = activity as MainActivity?
        newGoodsAdapter = NewGoodsAdapter(mContext, ArrayList())
        rvNewGoods.layoutManager = GridLayoutManager(mContext!!, 2, GridLayoutManager.VERTICAL, false)
        rvNewGoods.adapter = newGoodsAdapter
        xrvSubsidy.setLoadingMoreEnabled(true)
        xrvSubsidy.setPullRefreshEnabled(false)
        // Empties the default footer so no loading row is drawn under the subsidy grid.
        xrvSubsidy.defaultFootView.removeAllViews()
        subsidyGoodsAdapter = SubsidyGoodsAdapter(mContext, ArrayList())
        // The subsidy layout manager is kept in a field because onLoadMore reads its last visible
        // position.
        subsidyGridLayoutManager = GridLayoutManager(mContext!!, 2, GridLayoutManager.VERTICAL, false)
        xrvSubsidy.layoutManager = subsidyGridLayoutManager
        xrvSubsidy.adapter = subsidyGoodsAdapter
    }

    private fun initToolbar() {
        tbTitle.text = getString(R.string.goods_tab_title)
    }


    /**
     * Reloads the page for the current category, and is called by the handler when the countdown
     * ends.
     */
    fun updateData() {
        mViewModel.getSeckillInfo(curCategoryId)
    }

    override fun onDestroy() {
        super.onDestroy()
        xrvSubsidy?.destroy()
        // Clears pending ticks so the handler stops reloading after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun initVM() = getViewModel<GoodsViewModel>()

    companion object {
        var TAG: String = GoodsFragment::class.java.simpleName

        // Sets an empty arguments bundle; the fragment reads no arguments.
        fun newInstance(): GoodsFragment {
            val fragment = GoodsFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
