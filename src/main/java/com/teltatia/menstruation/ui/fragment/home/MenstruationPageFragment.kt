/*
 * Shows one tab of day entries in a RecyclerView grid. newInstance puts a tab index and a
 * serializable DayListBean into the arguments bundle. init reads both back, attaches an empty
 * MenstruationAdapter to the list and calls updateData. updateData fills the adapter with thisData
 * for tab 0 and with next for any other index. Create the fragment through newInstance, because
 * init uses arguments and view with !! and throws if either is missing.
 */
package com.teltatia.menstruation.ui.fragment.home

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.MenstruationAdapter
import com.teltatia.menstruation.data.DayListBean
import com.teltatia.menstruation.ext.color
import com.teltatia.menstruation.ui.base.BaseFragment
import com.teltatia.menstruation.ui.base.BaseViewModel
import org.jetbrains.anko.backgroundColor

class MenstruationPageFragment : BaseFragment<BaseViewModel>() {
    private var curTabPostion: Int = 0
    private var mDayList: DayListBean? = null

    private var menstruationAdapter: MenstruationAdapter? = null
    override fun init() {
        // If the key is absent the index falls back to 0, so the tab shows thisData.
        curTabPostion = arguments!!.getInt("tabPosition", 0)
        mDayList = arguments!!.getSerializable("mDayList") as DayListBean?
        menstruationAdapter = MenstruationAdapter(mContext, mutableListOf())
        val rvMenstruation = view!!.findViewById<RecyclerView>(R.id.rvMenstruation)
        // Seven columns, so each grid row holds seven adapter items.
        rvMenstruation.layoutManager = GridLayoutManager(mContext, 7)
        rvMenstruation.backgroundColor = rvMenstruation.color(R.color.page_bg)
        rvMenstruation.adapter = menstruationAdapter
        updateData()

    }

    /**
     * A null mDayList leaves the adapter empty. clear runs before addItems so a second call
     * replaces the items instead of appending to them.
     */
    private fun updateData() {
        mDayList?.let {
            menstruationAdapter?.clear()
            menstruationAdapter?.addItems(if (curTabPostion == 0) it.thisData else it.next)
        }

    }

    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_menstruation_page
    }

    companion object {
        var TAG: String = MenstruationPageFragment::class.java.simpleName
        fun newInstance(
            tabPosition: Int,
            mDayList: DayListBean?
        ): MenstruationPageFragment {
            return MenstruationPageFragment().apply {
                arguments = Bundle().apply {
                    putInt("tabPosition", tabPosition)
                    putSerializable("mDayList", mDayList)
                }
            }
        }
    }
}
