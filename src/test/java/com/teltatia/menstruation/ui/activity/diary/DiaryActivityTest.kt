/*
 * Tests today's diary screen end to end against the in-process backend: text saved on leaving and
 * shown again, up to three album photos, removing a photo, deleting the day while older diaries
 * stay, and the storage permission asked before album or camera. The helpers read the newest
 * backend account and today's diary under the backend lock. They open the diary from the home tab
 * and hand a small generated JPEG back as the album's or camera's result.
 */
package com.teltatia.menstruation.ui.activity.diary

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.MyApp
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.dialog.ShowImgDialog
import com.teltatia.menstruation.utils.Lunar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Diary
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import javax.imageio.ImageIO

class DiaryActivityTest : AppTestCase() {
    private lateinit var main: MainActivity
    /**
     * The account with the highest id, read under the backend lock because the server's threads
     * also change the state.
     */
    private val user get() = synchronized(backend) { backend.state.users.values.maxByOrNull { it.id }!! }
    /**
     * Today in yyyyMMdd form, which the backend pairs with the user id as the diary key.
     */
    private val today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
    /**
     * Null until the app has saved today's diary.
     */
    private val saved get() = synchronized(backend) { backend.state.diaries[user.id to today] }

    private fun start() {
        main = AppTest.startMain()
        AppTest.settle()
        // Any dialog the main screen opens on start is closed, so later dialog lookups find only
        // the diary's own.
        AppTest.dialog()?.dismiss()
    }

    /** Today's diary, opened from the home tab's 写日记. */
    private fun openDiary(): DiaryActivity {
        main.homeFragment.requireView().findViewById<View>(R.id.rlDiary).performClick()
        // The started intent is only recorded, so the test builds DiaryActivity from it and runs
        // it through setup.
        val diary = Robolectric.buildActivity(DiaryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppTest.settle()
        return diary
    }

    /**
     * A blank 40 by 30 JPEG encoded with ImageIO, which gives the app real image bytes to decode.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    private fun choose(diary: DiaryActivity, source: Int) {
        // The camera row opens a source dialog, and the chosen source's view is tapped in it.
        diary.findViewById<View>(R.id.llCamera).performClick()
        AppTest.dialog()!!.view<View>(source).performClick()
    }

    /** The album hands back the picture the user picked. */
    private fun pick(diary: DiaryActivity) {
        choose(diary, R.id.tvAlbum)
        // The album request must be the next activity started for a result.
        val asked = shadowOf(diary).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.action)
        // The picked image is a temporary file, handed back as a file URI the way a gallery
        // answers.
        val file = kotlin.io.path.createTempFile(suffix = ".jpg").toFile().apply { writeBytes(jpeg()) }
        // The slot count is taken before the result, so the wait ends exactly when the new photo
        // appears.
        val shown = shown(diary)
        shadowOf(diary).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        AppTest.waitUntil { shown(diary) == shown + 1 }
    }

    /**
     * Zero while the photo row is hidden, otherwise the number of visible slots among the three.
     */
    private fun shown(diary: DiaryActivity) = if (diary.findViewById<View>(R.id.llTodayPhoto).visibility != View.VISIBLE) 0
        else listOf(R.id.ivTodayPhoto1, R.id.ivTodayPhoto2, R.id.ivTodayPhoto3).count { diary.findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * Granting storage first lets the album path open without a permission request.
     */
    private fun grant() = shadowOf(MyApp.CONTEXT as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun job16_todaysDiaryIsSavedOnLeavingAndShownAgain() {
        start()
        var diary = openDiary()
        val now = Calendar.getInstance()
        // The label is built with the same Lunar helper, so this checks the format rather than the
        // conversion.
        assertEquals("农历" + Lunar(now).getMonth() + "月" + Lunar(now).getDay(), diary.findViewById<TextView>(R.id.tvTodayLunar).text)
        // The trailing space checks that the saved text is trimmed.
        diary.findViewById<EditText>(R.id.etDiaryContent).setText("今天肚子有点疼 ")
        // Leaving the screen saves the diary; the wait below polls the backend until it arrives.
        diary.onBackPressed()
        AppTest.waitUntil { saved?.content == "今天肚子有点疼" }
        diary = openDiary()
        assertEquals("今天肚子有点疼", diary.findViewById<EditText>(R.id.etDiaryContent).text.toString())
    }

    @Test
    fun job17_upToThreePhotosFromTheAlbum() {
        start()
        grant()
        val diary = openDiary()
        repeat(3) { pick(diary) }
        // With three photos, a tap on the camera row shows the limit toast and opens no source
        // dialog.
        diary.findViewById<View>(R.id.llCamera).performClick()
        assertEquals("最多只能添加三张图片哦~", ShadowToast.getTextOfLatestToast())
        assertNull(AppTest.dialog())
        diary.onBackPressed()
        // All three photos are saved with the diary when the screen is left.
        AppTest.waitUntil { saved?.photos?.size == 3 }
    }

    @Test
    fun job18_aPhotoRemoved() {
        start()
        grant()
        val diary = openDiary()
        repeat(2) { pick(diary) }
        // The user's uploaded file names, ordered by sid.
        val names = synchronized(backend) { backend.state.files.values.filter { it.owner == user.id }.sortedBy { it.sid }.map { it.name } }
        // Tapping the first photo opens the preview dialog with its delete bar showing.
        diary.findViewById<View>(R.id.ivTodayPhoto1).performClick()
        val d = AppTest.dialog() as ShowImgDialog
        assertEquals(View.VISIBLE, d.view<View>(R.id.rlDelete).visibility)
        d.view<View>(R.id.tvDelete).performClick()
        AppTest.waitUntil { shown(diary) == 1 }
        diary.onBackPressed()
        // With the first photo removed, the saved list holds only the second.
        AppTest.waitUntil { saved?.photos == names.drop(1) }
    }

    @Test
    fun job19_deletingTheDayLeavesTheOtherDiaries() {
        start()
        val yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
        // A diary for yesterday is put straight into the backend, so deleting today can be checked
        // against it.
        synchronized(backend) { backend.state.diaries[user.id to yesterday] = Diary(user.id, yesterday, "昨天的", "", emptyList(), backend.now(), backend.now()) }
        var diary = openDiary()
        diary.findViewById<EditText>(R.id.etDiaryContent).setText("要删掉的日记")
        diary.onBackPressed()
        AppTest.waitUntil { saved != null }
        diary = openDiary()
        diary.findViewById<View>(R.id.llDeleteDiary).performClick()
        AppTest.dialog()!!.view<View>(R.id.tvDeleteDiaryRight).performClick()
        // The success toast marks the end of the delete request.
        AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功！" }
        assertEquals("", diary.findViewById<EditText>(R.id.etDiaryContent).text.toString())
        // Today's entry is gone from the backend.
        assertNull(saved)
        diary.findViewById<View>(R.id.tbRight).performClick()
        val all = Robolectric.buildActivity(com.teltatia.menstruation.ui.activity.alldiary.AllDiaryActivity::class.java,
            shadowOf(diary).nextStartedActivity).setup().get()
        AppTest.settle()
        val list = all.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.xrvMyDiary)
        // Three rows: yesterday's entry alone, between the two rows that hold no entry.
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("昨天的", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvContent).text)
    }

    @Test
    fun photoPermissionAskedThenAlbumOrCamera() {
        start()
        val diary = openDiary()
        // Drains every activity started for a result since the last call.
        val opened = { generateSequence { shadowOf(diary).nextStartedActivityForResult }.toList() }
        choose(diary, R.id.tvAlbum)
        // The album asks for storage permission with request code 1; the camera uses 2.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(diary).lastRequestedPermission.requestedPermissions[0])
        assertEquals(1, shadowOf(diary).lastRequestedPermission.requestCode)
        // A denial only shows a toast, and no album is opened.
        diary.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("请重新授权", ShadowToast.getTextOfLatestToast())
        assertTrue(opened().none { it.intent.action == Intent.ACTION_GET_CONTENT })
        choose(diary, R.id.tvCamera)
        assertEquals(2, shadowOf(diary).lastRequestedPermission.requestCode)
        grant()
        // Once permission is granted, the camera is started with an output URI.
        diary.onRequestPermissionsResult(2, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // the camera writes its shot where it is told: a file the app's FileProvider shares
        val asked = opened().first { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE }
        val out = asked.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The capture target goes through the app's FileProvider authority.
        assertEquals("com.example.cameraalbumtest.fileprovider", out.authority)
        // The test writes the shot into the external cache directory under the URI's last segment.
        java.io.File(diary.externalCacheDir, out.lastPathSegment!!).writeBytes(jpeg())
        // The camera returns no data, so the app reads the file it named.
        shadowOf(diary).receiveResult(asked.intent, Activity.RESULT_OK, null)
        AppTest.waitUntil { shown(diary) == 1 }
        // The photo reached the backend as a diary file owned by this user.
        assertTrue(synchronized(backend) { backend.state.files.values.any { it.owner == user.id && it.kind == "diary" } })
    }
}
