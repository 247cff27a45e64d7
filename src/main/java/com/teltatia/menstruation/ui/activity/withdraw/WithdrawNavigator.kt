/*
 * Callbacks through which the withdraw ViewModel reports withdrawal outcomes and Alipay binding
 * success back to its screen.
 */
package com.teltatia.menstruation.ui.activity.withdraw

import com.teltatia.menstruation.data.ExtractMoneyResponse
import com.teltatia.menstruation.data.LoginResponse

interface WithdrawNavigator {
  fun extractMoneySuccess(data: ExtractMoneyResponse)


  fun extractMoneyExcess()

  fun realNameFail()
  fun alipayBindSuccess(data:LoginResponse)
}
