/*
 * Lists feedback entries, each with its ID, contact, content, optional image, optional reply and a
 * colored status. onBindVH fills each row and attaches click handlers to both images. These
 * handlers pass the image URL to the ItemShowImgClickListener that the host registers with
 * setOnItemShowImgClickListener. The listener is read only when a tap happens, so it may be set
 * before or after rows are bound.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.FeedbackListResponse
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

class FeedbackListAdapter(context: Context, mData: MutableList<FeedbackListResponse>) :
        BaseAdapter<FeedbackListResponse, FeedbackListAdapter.FeedbackListViewHolder>(context, mData) {
    /**
     * Stays null until it is set, and while it is null, image taps do nothing.
     */
    var mShowImgListener: ItemShowImgClickListener? = null
    override fun getItemType(position: Int): Int {
        return 0
    }

    fun setOnItemShowImgClickListener(listener: ItemShowImgClickListener) {
        mShowImgListener = listener
    }

    override fun getVH(parent: ViewGroup, viewType: Int): FeedbackListViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_list, parent, false)
        return FeedbackListViewHolder(view)
    }


    override fun onBindVH(holder: FeedbackListViewHolder, feedbackListBean: FeedbackListResponse, postion: Int, itemViewType: Int) {
        // The id and link are shown after fixed labels, and the label on the link names it a phone
        // number.
        holder.mBinding.findViewById<TextView>(R.id.tv_feedback_id).setText("ID:" + feedbackListBean.id)
        holder.mBinding.findViewById<TextView>(R.id.tv_feedback_tel).setText("手机号:" + feedbackListBean.link)
        holder.mBinding.findViewById<TextView>(R.id.tv_feedback_content).setText(feedbackListBean.content)
        // TextUtils.isEmpty is true for both null and "". The image view is hidden, and no load
        // starts, unless img_url has text.
        holder.mBinding.findViewById<ImageView>(R.id.iv_feedback_img).setVisibility(if (TextUtils.isEmpty(feedbackListBean.img_url)) View.GONE else View.VISIBLE)
        if (!TextUtils.isEmpty(feedbackListBean.img_url)) {
            GlideImageLoader().displayImage(mContext, feedbackListBean.img_url, holder.mBinding.findViewById<ImageView>(R.id.iv_feedback_img))
        }
        // An empty reply_content hides the whole reply block, and the reply text and reply image
        // are then not updated.
        holder.mBinding.findViewById<LinearLayout>(R.id.ll_service_back).setVisibility(if (TextUtils.isEmpty(feedbackListBean.reply_content)) View.GONE else View.VISIBLE)
        if (!TextUtils.isEmpty(feedbackListBean.reply_content)) {
            holder.mBinding.findViewById<TextView>(R.id.tv_service_content).setText(feedbackListBean.reply_content)
            holder.mBinding.findViewById<ImageView>(R.id.iv_service_img).setVisibility(if (TextUtils.isEmpty(feedbackListBean.reply_url)) View.GONE else View.VISIBLE)
            if (!TextUtils.isEmpty(feedbackListBean.reply_url)) {
                GlideImageLoader().displayImage(mContext, feedbackListBean.reply_url, holder.mBinding.findViewById<ImageView>(R.id.iv_service_img))
            }
        }
        // Status 1, 2 and 3 each get their own color and label: pending, in progress and done. Any
        // other value matches no branch, so the status view keeps the text and color it got from
        // the layout or from the row last bound to this holder.
        when (feedbackListBean.status) {
            1 -> {
                holder.mBinding.findViewById<TextView>(R.id.tv_feedback_status).setTextColor(mContext.getResources().getColor(R.color.feedback_status1))
                holder.mBinding.findViewById<TextView>(R.id.tv_feedback_status).setText("待处理")
            }
            2 -> {
                holder.mBinding.findViewById<TextView>(R.id.tv_feedback_status).setTextColor(mContext.getResources().getColor(R.color.feedback_status2))
                holder.mBinding.findViewById<TextView>(R.id.tv_feedback_status).setText("处理中")
            }
            3 -> {
                holder.mBinding.findViewById<TextView>(R.id.tv_feedback_status).setTextColor(mContext.getResources().getColor(R.color.feedback_status3))
                holder.mBinding.findViewById<TextView>(R.id.tv_feedback_status).setText("已完毕")
            }
        }
        // The listeners are set again on every bind, so each tap reports the URL of the record now
        // shown in the row and not one bound earlier.
        holder.mBinding.findViewById<ImageView>(R.id.iv_feedback_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (null != mShowImgListener) {
                    mShowImgListener!!.onItemShowImgClick(feedbackListBean.img_url)
                }
            }

        })
        holder.mBinding.findViewById<ImageView>(R.id.iv_service_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (null != mShowImgListener) {
                    mShowImgListener!!.onItemShowImgClick(feedbackListBean.reply_url)
                }
            }

        })
    }

    /**
     * Receives the URL of the tapped image: img_url for the submitted image, or reply_url for the
     * reply image.
     */
    interface ItemShowImgClickListener {
        fun onItemShowImgClick(url: String?)
    }
    class FeedbackListViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {
        }

    }
}
