/*
 * Shows five grids of toggleable symptoms (head, belly, waist, body, other), pre-selects the
 * choices carried in a Symptom passed through the bundle, and on confirm sends each group's
 * selections to the view model as comma-separated 1-based positions. The five mutable bean lists
 * are the shared state: initData marks saved choices in them and fills the adapters, each click
 * listener flips a bean and reloads its adapter from the same list, and the confirm handler reads
 * the flags back from the adapters' mData. Adapters must exist before initListener runs. When
 * changeSymptomData emits, the screen toasts and closes.
 */
package com.teltatia.menstruation.ui.activity.symptom

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.SymptomAdapter
import com.teltatia.menstruation.data.Symptom
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.data.bean.SymptomBean
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_symptom.*
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SymptomActivity : BaseActivity<SymptomViewModel>() {

    /**
     * The five adapters stay null until initData runs, so every use goes through safe calls and
     * would silently do nothing if called earlier.
     */
    private var headAdapter: SymptomAdapter? = null
    private var bellyAdapter: SymptomAdapter? = null
    private var waistAdapter: SymptomAdapter? = null
    private var bodyAdapter: SymptomAdapter? = null
    private var otherAdapter: SymptomAdapter? = null
    /**
     * Holds the record passed in under the "symptom" key; it is read only in initData.
     */
    private var symptom: Symptom? = null

    //头部症状
    private var headList = mutableListOf(
        SymptomBean(R.mipmap.head1, false, "头痛"),
        SymptomBean(R.mipmap.head2, false, "眩晕"),
        SymptomBean(R.mipmap.head3, false, "粉刺"),
        SymptomBean(R.mipmap.head4, false, "呕吐"),
        SymptomBean(R.mipmap.head5, false, "失眠"),
        SymptomBean(R.mipmap.head6, false, "贪冷饮")
    )

    //腹部症状
    private var bellyList = mutableListOf(
        SymptomBean(R.mipmap.belly1, false, "腹泻"),
        SymptomBean(R.mipmap.belly2, false, "小腹坠涨"),
        SymptomBean(R.mipmap.belly3, false, "腹痛"),
        SymptomBean(R.mipmap.belly4, false, "食欲不振")
    )

    //腰部症状
    private var waistList = mutableListOf(
        SymptomBean(R.mipmap.waist1, false, "腰酸"),
        SymptomBean(R.mipmap.waist2, false, "便秘")
    )

    //全身症状
    private var bodyList = mutableListOf(
        SymptomBean(R.mipmap.body1, false, "皮肤干燥"),
        SymptomBean(R.mipmap.body2, false, "浮肿"),
        SymptomBean(R.mipmap.body3, false, "发热"),
        SymptomBean(R.mipmap.body4, false, "身体酸痛")
    )

    //其他症状
    private var otherList = mutableListOf(
        SymptomBean(R.mipmap.other1, false, "白带异常"),
        SymptomBean(R.mipmap.other2, false, "感冒"),
        SymptomBean(R.mipmap.other3, false, "点滴出血")
    )


    /**
     * Supplies the layout that holds the toolbar views and the five RecyclerViews used below.
     */
    override fun setLayoutId(): Int = R.layout.activity_symptom

    /**
     * initData must run before initListener, because the listeners attach to adapters that
     * initData creates; swapped, the safe calls would attach no click listeners.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        headAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // Flips the flag on the bean in headList, which is the same object the adapter
                // shows, then refills the adapter from that list and redraws; for example, tapping
                // position 2 toggles the third head symptom.
                headList[position].choosed = !headList[position].choosed
                headAdapter?.clear()
                headAdapter?.addItems(headList)
                headAdapter?.notifyDataSetChanged()
            }
        })

        bellyAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                bellyList[position].choosed = !bellyList[position].choosed
                bellyAdapter?.clear()
                bellyAdapter?.addItems(bellyList)
                bellyAdapter?.notifyDataSetChanged()
            }
        })

        waistAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                waistList[position].choosed = !waistList[position].choosed
                waistAdapter?.clear()
                waistAdapter?.addItems(waistList)
                waistAdapter?.notifyDataSetChanged()
            }
        })

        bodyAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                bodyList[position].choosed = !bodyList[position].choosed
                bodyAdapter?.clear()
                bodyAdapter?.addItems(bodyList)
                bodyAdapter?.notifyDataSetChanged()
            }
        })

        otherAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                otherList[position].choosed = !otherList[position].choosed
                otherAdapter?.clear()
                otherAdapter?.addItems(otherList)
                otherAdapter?.notifyDataSetChanged()
            }
        })

        // Any emission, whatever its content, counts as a successful save: the toast is shown and
        // the activity closes.
        mViewModel?.changeSymptomData?.observe(this, Observer<CommonBean> {
            ToastUtils.show("保存成功!")
            finish()
        })
    }

    /**
     * Sets up the title, a visible pink confirm button on the right, and a back icon that closes
     * without saving.
     */
    private fun initToolbar() {
        tbTitle.text = "症状"
        tbRight.text = "确定"
        tbRight.textColor = CommonUtils.getColor(R.color.toolbar_right_pink)
        tbRight.textSize = 18f
        tbRight.visibility = View.VISIBLE
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setNavigationOnClickListener {
            finish()
        }
        // Each group turns its chosen beans into a string of 1-based positions in list order, the
        // same encoding initData reads back.
        tbRight.setOnClickListener {
            // Example: if items at indexes 0 and 2 are chosen, head becomes "1,3"; if none are
            // chosen it stays an empty string.
            var head = ""
            headAdapter?.mData?.forEachIndexed { index, symptomBean ->
                if (symptomBean.choosed) {
                    // The first chosen item is appended without a comma, and every later one is
                    // appended with a leading comma, so the string has no stray separators.
                    if (head.isEmpty()) {
                        head += (index + 1)
                    } else {
                        head += ",${index + 1}"
                    }
                }
            }
            var belly = ""
            bellyAdapter?.mData?.forEachIndexed { index, symptomBean ->
                if (symptomBean.choosed) {
                    if (belly.isEmpty()) {
                        belly += (index + 1)
                    } else {
                        belly += ",${index + 1}"
                    }
                }
            }
            var waist = ""
            waistAdapter?.mData?.forEachIndexed { index, symptomBean ->
                if (symptomBean.choosed) {
                    if (waist.isEmpty()) {
                        waist += (index + 1)
                    } else {
                        waist += ",${index + 1}"
                    }
                }
            }
            var body = ""
            bodyAdapter?.mData?.forEachIndexed { index, symptomBean ->
                if (symptomBean.choosed) {
                    if (body.isEmpty()) {
                        body += (index + 1)
                    } else {
                        body += ",${index + 1}"
                    }
                }
            }
            var other = ""
            otherAdapter?.mData?.forEachIndexed { index, symptomBean ->
                if (symptomBean.choosed) {
                    if (other.isEmpty()) {
                        other += (index + 1)
                    } else {
                        other += ",${index + 1}"
                    }
                }
            }
            // Sends all five strings, including empty ones, in the order head, belly, waist, body,
            // other; the !! throws if the view model is null.
            mViewModel!!.changeSymptom(head, belly, waist, body, other)
        }
    }

    private fun initData() {
        val bundle = getBundle()
        // Requires the bundle to carry a Symptom under "symptom"; a missing bundle or key gives
        // null, and the cast to the non-null type then throws.
        symptom = bundle?.getSerializable("symptom") as Symptom
        //头部症状
        headAdapter = SymptomAdapter(mContext, mutableListOf<SymptomBean>())
        // Four columns per row, so the six head items lay out as two rows of four and two.
        rvHead.layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
        rvHead.adapter = headAdapter

        //腹部症状
        bellyAdapter = SymptomAdapter(mContext, mutableListOf<SymptomBean>())
        rvBelly.layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
        rvBelly.adapter = bellyAdapter

        //腰部症状
        waistAdapter = SymptomAdapter(mContext, mutableListOf<SymptomBean>())
        rvWaist.layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
        rvWaist.adapter = waistAdapter

        //全身症状
        bodyAdapter = SymptomAdapter(mContext, mutableListOf<SymptomBean>())
        rvBody.layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
        rvBody.adapter = bodyAdapter

        //其他症状
        otherAdapter = SymptomAdapter(mContext, mutableListOf<SymptomBean>())
        rvOhter.layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
        rvOhter.adapter = otherAdapter

        // Saved entries are 1-based indexes into the matching list
        symptom?.let {
            //头部症状
            for (h in it.symptom_head) {
                // A saved value "3" selects headList[2]; any value that does not parse as an
                // integer, or falls outside 1 to the list size, throws.
                headList[h.toInt() - 1].choosed = true
            }
            //腹部症状
            for (b in it.symptom_abdomen) {
                bellyList[b.toInt() - 1].choosed = true
            }
            //腰部症状
            for (w in it.symptom_waist) {
                waistList[w.toInt() - 1].choosed = true
            }
            //全身症状
            for (a in it.symptom_all) {
                bodyList[a.toInt() - 1].choosed = true
            }
            //其他症状
            for (o in it.symptom_other) {
                otherList[o.toInt() - 1].choosed = true
            }
        }
        // Each adapter receives the shared list contents, so later toggles on these same bean
        // objects show up after the listeners reload.
        headAdapter?.addItems(headList)
        bellyAdapter?.addItems(bellyList)
        waistAdapter?.addItems(waistList)
        bodyAdapter?.addItems(bodyList)
        otherAdapter?.addItems(otherList)
    }


    /**
     * Obtains the SymptomViewModel via Koin's getViewModel.
     */
    override fun initVM(): SymptomViewModel = getViewModel<SymptomViewModel>()


}
