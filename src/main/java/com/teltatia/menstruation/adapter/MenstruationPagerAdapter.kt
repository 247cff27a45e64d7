/*
 * Backs a two-page pager in which each page is a MenstruationPageFragment made from its position
 * and the one DayListBean given to the constructor.
 */
package com.teltatia.menstruation.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.teltatia.menstruation.data.DayListBean
import com.teltatia.menstruation.ui.fragment.home.MenstruationPageFragment

class MenstruationPagerAdapter(fragment: Fragment,daylist: DayListBean) : FragmentStateAdapter(fragment) {
    private var mDayList = daylist
    override fun createFragment(position: Int): Fragment {
        return MenstruationPageFragment.newInstance(position,mDayList)
    }

    override fun getItemCount(): Int {
        return 2
    }
}
