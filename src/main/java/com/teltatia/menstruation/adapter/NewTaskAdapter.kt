/*
 * Binds sign-in task entries to item_task rows, showing the title, description, coin reward and
 * task image. The button label is the same for every row, and the adapter holds no state of its
 * own.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.SignNewList
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

class NewTaskAdapter(context: Context, mData: List<SignNewList>) : BaseAdapter<SignNewList, NewTaskAdapter.NewTaskViewHolder>(context, mData) {

    class NewTaskViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {

        }
    }

    override fun getVH(parent: ViewGroup, viewType: Int): NewTaskViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_task, parent, false)
        return NewTaskViewHolder(view)
    }

    override fun onBindVH(holder: NewTaskViewHolder, newListBean: SignNewList, postion: Int, itemViewType: Int) {
        holder.mBinding.apply {
            findViewById<TextView>(R.id.tv_task_title).text = newListBean.title
            findViewById<TextView>(R.id.tv_task_content).text = newListBean.desc
            // The reward is a plus sign followed by gold_coin, so a value of 10 shows as "+10".
            findViewById<TextView>(R.id.tv_reward).text = "+" + newListBean.gold_coin
            // This label is fixed and does not depend on the entry.
            findViewById<TextView>(R.id.tv_btn).text = "去完成"
            GlideImageLoader().displayImage(mContext,newListBean.pic_url,findViewById<ImageView>(R.id.iv_task_img))
        }

    }

    /**
     * Every row uses a single view type.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

}
