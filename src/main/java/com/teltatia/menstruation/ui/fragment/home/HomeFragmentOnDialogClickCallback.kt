/*
 * Handles the result of a rewarded video shown before signing in. Success calls mensSign on the
 * view model. A load error tries a second ad through showTXRewardAfterLoad, but only if
 * adVideoUtils is present, and that ad's success also signs.
 */
package com.teltatia.menstruation.ui.fragment.home

import com.teltatia.menstruation.ad.AdVideoUtils

class HomeFragmentOnDialogClickCallback(fragment: HomeFragment) : AdVideoUtils.IVideoCallback{
    internal val fragment = fragment

    override fun showSuccess() {
        fragment.mViewModel.mensSign()
    }

    override fun loadError() {
        if (null != fragment.adVideoUtils){
            fragment.adVideoUtils?.showTXRewardAfterLoad("TX_REWARD_POSITION_ID", object : AdVideoUtils.IVideoCallback{
                override fun showSuccess() {
                    fragment.mViewModel.mensSign()
                }

                // A second failure ends the attempt without signing and without a message.
                override fun loadError() {
                }

            })
        }
    }
}
