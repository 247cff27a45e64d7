/*
 * Callback contract through which a fetched invite code and its integer type are delivered.
 */
package com.teltatia.menstruation.ui.activity.main

import com.teltatia.menstruation.data.CodeResponse

interface MainNavigator {

    fun getInviteCodeSuccess(data: CodeResponse, type: Int)


}
