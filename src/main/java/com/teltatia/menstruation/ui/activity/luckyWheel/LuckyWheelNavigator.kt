/*
 * Callbacks through which a draw's result reaches the lucky wheel screen.
 */
package com.teltatia.menstruation.ui.activity.luckyWheel

import com.teltatia.menstruation.data.DrawRewardResponse

interface LuckyWheelNavigator {

    fun drawRewardSuccess(data: DrawRewardResponse)

    fun drawRewardError()
}
