/*
 * Drives the real repositories against the in-process backend without any screen. The first test
 * covers config fetch, device login, user refresh, logging in again and a fresh install. The
 * second covers a request signed with the wrong key.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.utils.SpUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RemoteDataSourceTest : AppTestCase() {

    /**
     * Casting to Success makes an error result fail the test at once.
     */
    private fun <T> ok(result: ResultData<T>): T = (result as ResultData.Success).data

    @Test
    fun configThenDeviceLoginThenRefreshThroughTheRepositories() = runBlocking {
        val remote = RemoteDataSource()
        val config = ok(SplashRepository(remote).getConfigBase())
        assertEquals(1, config.ok)
        assertTrue(config.data.pay_tip_info.isNotEmpty())

        val main = MainRepository(remote)
        val uuid = main.getUuid()!!
        // Login gets whatever user id and token are stored before it. The checks after it show
        // that login stores the new id, token and uuid.
        val login = ok(main.login(uuid, SpUtils.getLong("user_id"), SpUtils.getString("access_token")!!))
        assertEquals(1, login.ok)
        val user = login.data
        assertEquals(user.user_id, SpUtils.getLong("user_id"))
        assertEquals(user.login_access_token, SpUtils.getString("access_token"))
        assertEquals(uuid, SpUtils.getString("user_uuid"))
        // The refresh runs with the stored login and returns the same account.
        assertEquals(user.user_id, ok(main.updateUserInfo()).user_id)
        // The backend state is read under its lock, because its request threads also change it.
        synchronized(backend) { assertEquals(uuid, backend.state.users[user.user_id]!!.uuid) }

        // Logging in again keeps the account; a cleared install gets another one.
        assertEquals(user.user_id, ok(main.login(uuid, user.user_id, user.login_access_token)).data.user_id)
        // Clearing stored preferences works like a reinstall, so the new data source logs in as a
        // different account.
        SpUtils.clear()
        val other = MainRepository(RemoteDataSource())
        val second = ok(other.login(other.getUuid()!!, 0, "")).data
        assertNotEquals(user.user_id, second.user_id)
    }

    @Test
    fun aWrongSignatureIsRefusedWithTheServersMessage() = runBlocking {
        val remote = RemoteDataSource()
        val main = MainRepository(remote)
        ok(main.login(main.getUuid()!!, 0, ""))
        // Replacing the stored secret makes the next signed request fail the server's check.
        SpUtils.saveString("secret_key", "not-the-users-key")
        SplashRepository(remote).getConfigBase()
        val refused = main.updateUserInfo() as ResultData.ErrorMessage
        // The server's refusal text is passed through unchanged as the error message.
        assertEquals("登录已失效，请重新打开应用", refused.message)
    }
}
