/*
 * Collects a period length, a cycle length and a start date, then hands them to the dialog
 * listener as label strings in a Bundle. onCreateView fills the length and year wheels once.
 * updateWvMonth rebuilds the month wheel from the chosen year and then calls updateWvDays, which
 * rebuilds the day wheel from the chosen month. Each rebuild jumps back to the first entry and
 * overwrites the matching choose field. Two buttons switch between the two input areas, and the
 * save button sends the Bundle and closes the dialog.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.LogUtils
import java.util.Calendar
import kotlin.properties.Delegates

class MenstrualSettingDialog(context: Context) : BaseDialog(context) {


    /**
     * Today's date, set once in onCreateView; curMonth runs 1–12.
     */
    private var curYear by Delegates.notNull<Int>()
    private var curMonth by Delegates.notNull<Int>()
    private var curDay by Delegates.notNull<Int>()

    /**
     * These hold the label text of each wheel's current entry, including the unit character, and
     * are sent unchanged in the Bundle.
     */
    private lateinit var chooseMensDays :String
    private lateinit var chooseCycleDays :String
    private lateinit var chooseYear     :String
    private lateinit var chooseMonth    :String
    private lateinit var chooseDay       :String
    /**
     * Cleared and refilled in place on each rebuild; the item listeners index into these same
     * lists.
     */
    private lateinit var monthList       :MutableList<String>
    private lateinit var dayList         :MutableList<String>


    private lateinit var wvMensStartMonth :WheelView
    private lateinit var wvMensStartDay   :WheelView

    override fun onCreateView(view: View?) {

        wvMensStartMonth = view!!.findViewById(R.id.wvMensStartMonth)
        wvMensStartDay = view.findViewById(R.id.wvMensStartDay)

        val cl = Calendar.getInstance()
        curYear = cl.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so adding one gives 1–12, matching the "月" labels.
        curMonth = cl.get(Calendar.MONTH) + 1
        curDay = cl.get(Calendar.DATE)

        view.findViewById<WheelView>(R.id.wvMensDays)?.isCyclic = false
        view.findViewById<WheelView>(R.id.wvCycleDays)?.isCyclic = false
        view.findViewById<WheelView>(R.id.wvMensStartYear)?.isCyclic = false
        wvMensStartMonth?.isCyclic = false
        wvMensStartDay.isCyclic = false


        var mensDayList = mutableListOf<String>(
                "3天",
                "4天",
                "5天",
                "6天",
                "7天",
                "8天",
                "9天",
                "10天"
        )

        var cycleDayList = mutableListOf<String>()

        // In January the previous month lies in last year, so both years are offered; in any other
        // month only this year is listed.
        var yearList = if (curMonth == 1) mutableListOf<String>(
                (curYear - 1).toString() + "年",
                curYear.toString() + "年"
        ) else {
            mutableListOf<String>(curYear.toString() + "年")
        }

        monthList = mutableListOf<String>()
        dayList = mutableListOf<String>()

        // The inclusive range gives 16 entries, "23天" through "38天".
        for (i in 23..38) {

            cycleDayList.add(
                    i.toString() + "天"
            )

        }


        view.findViewById<WheelView>(R.id.wvMensDays)?.adapter = ArrayWheelAdapter(mensDayList)
        view.findViewById<WheelView>(R.id.wvMensDays)?.currentItem = 0
        // Seeded from the first entry so saving without scrolling this wheel still has a value;
        // the same pattern repeats for every wheel.
        chooseMensDays = mensDayList[0]
        view.findViewById<WheelView>(R.id.wvMensDays)?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                LogUtils.i("xxxx", "经期天数选中位置:$index")
                chooseMensDays = mensDayList[index]

            }

        })

        view.findViewById<WheelView>(R.id.wvCycleDays)?.adapter = ArrayWheelAdapter(cycleDayList)
        view.findViewById<WheelView>(R.id.wvCycleDays)?.currentItem = 0
        chooseCycleDays = cycleDayList[0]
        view.findViewById<WheelView>(R.id.wvCycleDays)?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                LogUtils.i("xxxx", "周期天数选中位置:$index")
                chooseCycleDays = cycleDayList[index]
            }

        })

        view.findViewById<WheelView>(R.id.wvMensStartYear)?.adapter = ArrayWheelAdapter(yearList)
        view.findViewById<WheelView>(R.id.wvMensStartYear)?.currentItem = 0
        chooseYear = yearList[0]
        view.findViewById<WheelView>(R.id.wvMensStartYear)?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                chooseYear = yearList[index]
                // Changing the year rebuilds months and days and resets both to their first entry.
                updateWvMonth()
            }

        })

        // This first build has to run after chooseYear is set, because in January updateWvMonth
        // reads it.
        updateWvMonth()


        // Hides the first area and shows the second area with its buttons; tvLastStep below does
        // the reverse.
        view.findViewById<TextView>(R.id.firBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view.findViewById<TextView>(R.id.firBtn).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.llSecBtn)?.visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.llFirstArea)?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.llSecArea)?.visibility = View.VISIBLE
            }
        })


        view.findViewById<TextView>(R.id.tvLastStep)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view.findViewById<TextView>(R.id.firBtn)?.visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.llSecBtn)?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.llFirstArea)?.visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.llSecArea)?.visibility = View.GONE
            }
        })

        view.findViewById<TextView>(R.id.tvSaveData)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // With no listener set, the click does nothing and the dialog stays open.
                listener?.let {
                    var bundle = Bundle()
                    bundle.putString("mens_days",chooseMensDays)
                    // The cycle length goes under the key "week_days".
                    bundle.putString("week_days",chooseCycleDays)
                    bundle.putString("year",chooseYear)
                    bundle.putString("month",chooseMonth)
                    bundle.putString("day",chooseDay)
                    it.OnDialogClick(v.id,v,bundle)
                    CloseDialog()
                }
            }

        })

    }

    /**
     * Outside January this offers the previous and current month, for example curMonth 5 gives
     * "4月" and "5月". In January the list has one entry: "1月" if this year is chosen, "12月" if last
     * year is chosen.
     */
    private fun updateWvMonth() {
        monthList.clear()
        if (curMonth != 1) {
            monthList.add((curMonth - 1).toString() + "月")
            monthList.add(curMonth.toString() + "月")
        } else {
            //当前为1月：选中今年只有1月，选中去年只有12月
            monthList.add(
                    if (chooseYear.split("年")[0].toInt() == curYear) "1月"
                    else "12月"
            )
        }
        wvMensStartMonth?.adapter = ArrayWheelAdapter(monthList)
        wvMensStartMonth?.currentItem = 0
        chooseMonth = monthList[0]
        // A new listener replaces the old one on each rebuild.
        wvMensStartMonth?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                chooseMonth = monthList[index]
                updateWvDays()
            }

        })

        // Refreshes the days for the month that was just reset to the first entry.
        updateWvDays()

    }

    private fun updateWvDays() {
        // This local Int shadows the field; this.chooseMonth below is still the label.
        val chooseMonth = chooseMonth.split("月")[0].toInt()
        // Only the month number is compared. The current month stops at today and any other month
        // gets its full length. For example, on the 10th of May, "4月" gives 30 days and "5月" gives
        // 10.
        val dayListSize = if (chooseMonth != curMonth) getDays(chooseYear, this.chooseMonth)
        else curDay

        dayList.clear()
        for (i in 1..dayListSize) {
            dayList.add(i.toString() + "日")
        }
        wvMensStartDay.adapter = ArrayWheelAdapter(dayList)
        wvMensStartDay.currentItem = 0
        chooseDay = dayList[0]
        wvMensStartDay.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                chooseDay = dayList[index]
            }

        })

    }

    //有几天
    private fun getDays(chooseYear: String, chooseMonth: String): Int {


        // Strips the unit characters from the labels to get plain numbers.
        val month = chooseMonth.split("月")[0].toInt()
        val year = chooseYear.split("年")[0].toInt()

        when (month) {
            1, 3, 5, 7, 8, 10, 12 -> {
                return 31;
            };
            4, 6, 9, 11 -> {
                return 30;
            }
            2 -> {
                // Leap-year rule: a year divisible by 4 but not 100 gives 29, a year divisible by
                // 400 also gives 29, and a year divisible by 100 but not 400 gives 28.
                return if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                    29;
                } else {
                    28;
                }
            }
        }
        // This is reached only for a month number outside 1–12.
        return 0
    }

    override fun setContentView(): Int {
        return R.layout.dialog_menstrual_setting
    }

    override fun setPaddingWith(): Int {
        return 18
    }
}
