/*
 * Binds diary entries to rows of item_my_diary: each row shows the entry's text, an optional mood
 * icon taken from moodList, up to three photo thumbnails that open an image dialog when tapped,
 * and a date label. getVH inflates the row, and onBindVH fills it by looking up views on
 * holder.mBinding on every bind. Each branch therefore writes every view it touches, so a reused
 * row does not keep the previous entry's values. Photo taps go through the CreateDialog passed to
 * setDialog. The field is read at tap time, so setDialog may be called after rows are already
 * bound.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.DiaryListBean
import com.teltatia.menstruation.data.bean.MoodBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.dialog.ShowImgDialog
import com.teltatia.menstruation.utils.GlideImageLoader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class MyDiaryAdapter(context: Context, mData: MutableList<DiaryListBean>) : BaseAdapter<DiaryListBean, MyDiaryAdapter.MyDiaryViewHolder>(context, mData) {

    /**
     * The holder keeps no view references; all binding happens in onBindVH.
     */
    class MyDiaryViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {

        }
    }

    /**
     * Dialog host for photo previews; it stays null until setDialog is called, and while it is
     * null a photo tap does nothing.
     */
    private var mDialog: CreateDialog? = null

    /**
     * Mood icons in order, indexed by symptom_icon minus one; only moodOnImg is read by this
     * adapter.
     */
    private val moodList = mutableListOf(
            MoodBean(R.mipmap.mood1_on,R.mipmap.mood1_off,false),
            MoodBean(R.mipmap.mood2_on,R.mipmap.mood2_off,false),
            MoodBean(R.mipmap.mood3_on,R.mipmap.mood3_off,false),
            MoodBean(R.mipmap.mood4_on,R.mipmap.mood4_off,false),
            MoodBean(R.mipmap.mood5_on,R.mipmap.mood5_off,false)
    )

    fun setDialog(mDialog: CreateDialog?){
        this.mDialog = mDialog
    }

    override fun getVH(parent: ViewGroup, viewType: Int): MyDiaryViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_my_diary, parent, false)
        return MyDiaryViewHolder(view)
    }

    override fun onBindVH(holder: MyDiaryViewHolder, t: DiaryListBean, postion: Int, itemViewType: Int) {
        holder.mBinding.apply {
            // The text is reset to empty when the entry has none, so a recycled row does not show
            // the previous entry's content.
            if (!t.content.isNullOrEmpty()){
                val tvContent = findViewById<TextView>(R.id.tvContent)
                tvContent.text = t.content
            } else {
                findViewById<TextView>(R.id.tvContent).text = ""
            }
            // symptom_icon is expected to hold a number from 1 to 5: "3" gives index 2 and shows
            // mood3_on. A null or empty value hides the icon instead.
            if (t.symptom_icon.isNullOrEmpty()){
                val ivSymptom = findViewById<ImageView>(R.id.ivSymptom)
                ivSymptom.visibility = View.GONE
            }else{
                val ivSymptom = findViewById<ImageView>(R.id.ivSymptom)
                ivSymptom.visibility = View.VISIBLE
                GlideImageLoader().displayImage(mContext,moodList[t.symptom_icon.toInt() - 1].moodOnImg,findViewById<ImageView>(R.id.ivSymptom))
            }

            // A null or empty photo_list hides the whole photo strip.
            if (null != t.photo_list && t.photo_list.size > 0){
                val llPhoto = findViewById<LinearLayout>(R.id.llPhoto)
                llPhoto.visibility = View.VISIBLE
                // i counts the photos seen and chooses the slot, so the fourth and later photos
                // fall through every branch and are not shown. With fewer than three photos, the
                // unused slots stay cleared and have no tap listener.
                var i = 0
                // A reused row drops the photos and taps of the entry it showed before.
                for (id in listOf(R.id.ivPhoto1, R.id.ivPhoto2, R.id.ivPhoto3)) {
                    // Clearing must come before the loads below; clearing afterwards would wipe
                    // the images just requested for this entry.
                    Glide.with(mContext).clear(findViewById<ImageView>(id))
                    findViewById<ImageView>(id).setOnClickListener(null)
                }
                // 最多显示前三张图片
                for (photos in t.photo_list){
                    if (i == 0){
                        GlideImageLoader().displayImage(mContext,photos.photo_url,findViewById<ImageView>(R.id.ivPhoto1))
                        // Each listener captures its own photos element, so a tap opens a fresh
                        // ShowImgDialog with that photo's URL under the "picUrl" key.
                        findViewById<ImageView>(R.id.ivPhoto1).setOnClickListener {
                            mDialog?.let {
                                it.setDialog(ShowImgDialog(mContext))
                                val bundle = Bundle()
                                bundle.putString("picUrl",photos.photo_url)
                                it.setArguments(bundle)
                                it.showDialog()
                            }
                        }
                    }else if (i == 1){
                        GlideImageLoader().displayImage(mContext,photos.photo_url,findViewById<ImageView>(R.id.ivPhoto2))
                        findViewById<ImageView>(R.id.ivPhoto2).setOnClickListener {
                            mDialog?.let {
                                it.setDialog(ShowImgDialog(mContext))
                                val bundle = Bundle()
                                bundle.putString("picUrl",photos.photo_url)
                                it.setArguments(bundle)
                                it.showDialog()
                            }
                        }
                    }else if (i == 2){
                        GlideImageLoader().displayImage(mContext,photos.photo_url,findViewById<ImageView>(R.id.ivPhoto3))
                        findViewById<ImageView>(R.id.ivPhoto3).setOnClickListener {
                            mDialog?.let {
                                it.setDialog(ShowImgDialog(mContext))
                                val bundle = Bundle()
                                bundle.putString("picUrl",photos.photo_url)
                                it.setArguments(bundle)
                                it.showDialog()
                            }
                        }
                    }
                    i++
                }
            }else{
                val llPhoto = findViewById<LinearLayout>(R.id.llPhoto)
                llPhoto.visibility = View.GONE
            }

            // Today is formatted with the same yyyyMMdd pattern used for log_day, so a plain
            // string comparison finds today's entry. log_day must follow that pattern, because the
            // else branch also parses it with that pattern.
            val date = Date(System.currentTimeMillis())
            val today = SimpleDateFormat("yyyyMMdd").format(date)
            if (today == t.log_day){
                findViewById<TextView>(R.id.tvTime).text = "今天"
            }else{
                val calendar = Calendar.getInstance()
                val logDate = SimpleDateFormat("yyyyMMdd").parse(t.log_day)
                calendar.time = logDate
                // Maps Calendar's day-of-week constant to a Chinese weekday label, with an empty
                // label as the fallback.
                val dayOfWeek = when(calendar.get(Calendar.DAY_OF_WEEK)){
                    Calendar.MONDAY -> "周一"
                    Calendar.TUESDAY -> "周二"
                    Calendar.WEDNESDAY -> "周三"
                    Calendar.THURSDAY -> "周四"
                    Calendar.FRIDAY -> "周五"
                    Calendar.SATURDAY -> "周六"
                    Calendar.SUNDAY -> "周日"
                    else -> ""
                }
                val month = SimpleDateFormat("MM月").format(logDate)
                val day = SimpleDateFormat("dd日").format(logDate)
                // Html.fromHtml renders the month label on the first line and the day plus weekday
                // below it in smaller type.
                findViewById<TextView>(R.id.tvTime).text = Html.fromHtml("$month<br/><small>$day$dayOfWeek</small>")
            }
        }


    }

    /**
     * Every row uses a single view type.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

}
