/*
 * Handles the result of a rewarded video tied to an eat item. Success passes the constructor's
 * value to finishEatVideo. A load error tries a second ad through showTXRewardAfterLoad when
 * adVideoUtils exists, and that ad's success finishes the same value.
 */
package com.teltatia.menstruation.ui.fragment.home

import com.teltatia.menstruation.ad.AdVideoUtils

class HomeFragmentOnDialogClickLetCallback(private val value: String, fragment: HomeFragment) : AdVideoUtils.IVideoCallback {
    internal val fragment = fragment
    override fun showSuccess() {
        fragment.mViewModel.finishEatVideo(value)
    }

    override fun loadError() {
        if (null != fragment.adVideoUtils) {
            // The inner callback captures the same value, so either ad finishes the same item.
            fragment.adVideoUtils?.showTXRewardAfterLoad("TX_REWARD_POSITION_ID",
                object : AdVideoUtils.IVideoCallback {
                    override fun showSuccess() {
                        fragment.mViewModel.finishEatVideo(value)
                    }

                    // If the second ad fails too, nothing is finished and no message is shown.
                    override fun loadError() {
                    }
                },
            )
        }
    }
}
