/*
 * Declares the empty view model that MyFragment obtains via Koin.
 */
package com.teltatia.menstruation.ui.fragment.my

import com.teltatia.menstruation.ui.base.BaseViewModel

class MyViewModel : BaseViewModel() {

}
