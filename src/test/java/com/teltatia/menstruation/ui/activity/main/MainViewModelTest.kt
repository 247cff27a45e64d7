/*
 * Starts the app logged in, then overwrites the stored access token with a bogus value and drops
 * the in-memory login. It then builds a fresh main screen and waits until that screen logs in
 * again.
 */
package com.teltatia.menstruation.ui.activity.main

import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric

class MainViewModelTest : AppTestCase() {

    @Test
    fun aStoredLoginTheServerRefusesIsClearedAndTheDeviceLogsInAgain() {
        AppTest.startMain()
        val first = UserInfoUtils.loginData!!.user_id
        SpUtils.saveString("access_token", "expired")
        UserInfoUtils.loginData = null
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AppTest.waitUntil { UserInfoUtils.loginData != null }
        // A different user id shows the device logged in anew instead of keeping the stored
        // session, and the token check shows the bogus value was replaced.
        assertNotEquals(first, UserInfoUtils.loginData!!.user_id)
        assertNotEquals("expired", SpUtils.getString("access_token"))
    }
}
