package com.teltatia.menstruation.ui.fragment.home

import android.os.Bundle
import androidx.lifecycle.Observer
import com.teltatia.menstruation.data.UpdateMensesResponse
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.ui.dialog.ModifyFailDialog
import com.teltatia.menstruation.ui.dialog.UpdateMensesSuccessDialog
import com.teltatia.menstruation.utils.UserInfoUtils

class UpdateMensesObserver(private val viewModel: HomeViewModel, private val fragment: HomeFragment) : Observer<MyResponse<UpdateMensesResponse>> {
    override fun onChanged(it: MyResponse<UpdateMensesResponse>?) {
        // The emitted value is ignored and updateMensesInfo is read directly. ok 1 with is_first
        // gives a reward, ok 1 without it is a saved change that shows nothing (the home tab
        // reloads), ok 297 shows the fail dialog, and any other code shows nothing.
        if (viewModel.updateMensesInfo.value?.ok == 1) {
            if (viewModel.updateMensesInfo.value?.data?.is_first == true) {
                UserInfoUtils.getLoginData()?.gold_coin =
                    viewModel.updateMensesInfo.value?.data?.user_gold!!
                UserInfoUtils.getLoginData()?.about_money =
                    viewModel.updateMensesInfo.value?.data?.about_money.toString()
                fragment.mainActivity?.updateCurrentPage()
                fragment.mDialog?.apply {
                    val arg = Bundle()
                    setDialog(UpdateMensesSuccessDialog(fragment.mContext))
                    arg.putString(
                        "reward_coins",
                        viewModel.updateMensesInfo.value?.data?.number
                    )
                    setArguments(arg)
                    showDialog()
                }
            }
        } else {
            if (viewModel.updateMensesInfo.value?.ok == 297) {
                fragment.mDialog?.apply {
                    setDialog(ModifyFailDialog(fragment.mContext))
                    showDialog()
                }
            }
        }
    }
}
