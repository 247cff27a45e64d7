/*
 * Declares one callback that receives a MakeAqrcodeResponse and an integer type.
 */
package com.teltatia.menstruation.ui.fragment.home

import com.teltatia.menstruation.data.MakeAqrcodeResponse

interface HomeNavigator {
    fun faceMakeAqrcode(data:MakeAqrcodeResponse,type:Int)
}
