/*
 * Binds sign-in entries into a single-type list, inflating item_sign for each row and choosing the
 * background image, reward text and multiplier label from each SignBean's id and is_signed flag.
 * Ids 1, 2, 4, 5 and 6 follow a plain on/off pattern. Ids 3 and 7 show a multiplier label while
 * unsigned. Any other id matches no branch, so none of the row's views are set for it.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.SignBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder

class SignAdapter(context: Context, mData: MutableList<SignBean>) : BaseAdapter<SignBean, SignAdapter.SignViewHolder>(context, mData) {
    override fun getItemType(position: Int): Int = 0

    override fun getVH(parent: ViewGroup, viewType: Int): SignViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_sign, parent, false)
        return SignViewHolder(view)
    }

    /**
     * Each branch sets the background image and reward text for both signed states. For example, a
     * signed entry with reward 10 shows "+10", and an unsigned one shows empty reward text.
     */
    override fun onBindVH(holder: SignViewHolder, signBean: SignBean, postion: Int, itemViewType: Int) {
        val signId = signBean.id
        val isSigned = signBean.is_signed
        when (signId) {
            1, 2, 4, 5, 6 -> {
                // GONE takes the multiplier label out of the layout entirely for these ids,
                // whatever the signed state.
                holder.mBinding.findViewById<TextView>(R.id.tv_double).visibility = View.GONE
                if (isSigned) {
                    holder.mBinding.findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.sign_on)
                    holder.mBinding.findViewById<TextView>(R.id.tv_reward).text = "+" + signBean.reward
                } else {
                    holder.mBinding.findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.sign_off)
                    holder.mBinding.findViewById<TextView>(R.id.tv_reward).text = ""
                }
            }
            3, 7 -> {
                if (isSigned) {
                    holder.mBinding.findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.sign_on)
                    holder.mBinding.findViewById<TextView>(R.id.tv_reward).text = "+" + signBean.reward
                    // INVISIBLE hides the label but keeps its space in the layout, unlike the GONE
                    // used for the plain ids.
                    holder.mBinding.findViewById<TextView>(R.id.tv_double).visibility = View.INVISIBLE
                } else {
                    holder.mBinding.findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.sign_double)
                    holder.mBinding.findViewById<TextView>(R.id.tv_reward).text = ""
                    holder.mBinding.findViewById<TextView>(R.id.tv_double).visibility = View.VISIBLE
                    // For times 2 the label reads "x2". It is made visible here because both other
                    // paths hide it.
                    holder.mBinding.findViewById<TextView>(R.id.tv_double).text = "x" + signBean.times
                }
            }
        }
    }

    class SignViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * Binding happens in the adapter's onBindVH, and this override does nothing.
         */
        override fun onBind(position: Int) {

        }
    }

}
