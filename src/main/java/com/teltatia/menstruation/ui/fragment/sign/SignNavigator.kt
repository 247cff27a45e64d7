/*
 * Result callbacks for an implementer: three deliver a response object plus an Int type, and two
 * report an unfinished task with only the type.
 */
package com.teltatia.menstruation.ui.fragment.sign

import com.teltatia.menstruation.data.CodeResponse
import com.teltatia.menstruation.data.DayRewardBean
import com.teltatia.menstruation.data.MakeAqrcodeResponse

interface SignNavigator {
    fun getInviteCodeSuccess(data: CodeResponse,type:Int)
    fun finishDailyTaskSuccess(data: DayRewardBean, type:Int)
    fun faceMakeAqrcode(data: MakeAqrcodeResponse, type:Int)
    fun newTaskUnfinished(type:Int)
    fun dayTaskUnfinished(type:Int)
}
