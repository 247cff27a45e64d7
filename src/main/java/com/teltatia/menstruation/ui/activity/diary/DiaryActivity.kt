/*
 * Shows and edits the diary entry for one day, taking the date and a mood index from the launch
 * bundle and showing the weekday, the Gregorian date and the lunar date. DiaryViewModel's LiveData
 * streams drive the screen: diaryData fills the text and two parallel photo lists, uploadDiaryImg
 * appends one uploaded image, photoData redraws up to three thumbnails, and deleteData clears
 * everything. Camera shots and picked images both end as a bitmap that is written to a file and
 * uploaded. Each way out (back, the toolbar arrow, the all-diaries button) first calls saveDiary
 * with the date, trimmed text, photo names and symptom.
 */
package com.teltatia.menstruation.ui.activity.diary

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.DiaryByDateResponse
import com.teltatia.menstruation.data.PhotoBean
import com.teltatia.menstruation.data.UploadDiaryResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.data.bean.MoodBean
import com.teltatia.menstruation.ui.activity.alldiary.AllDiaryActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.CameraChooseDialog
import com.teltatia.menstruation.ui.dialog.DeleteDiaryDialog
import com.teltatia.menstruation.ui.dialog.ShowImgDialog
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.GlideImageLoader
import com.teltatia.menstruation.utils.Lunar
import com.teltatia.menstruation.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.koin.androidx.viewmodel.ext.android.getViewModel

class DiaryActivity : BaseActivity<DiaryViewModel>(), OnDialogClickListener {

    /**
     * Day key in yyyyMMdd form, assigned near the end of initData and passed to getDiaryByDate,
     * saveDiary and deleteDiary.
     */
    private var dateValue: String = ""
    /**
     * One dialog host for every popup; each click installs a different dialog with setDialog, and
     * every dialog reports back through OnDialogClick.
     */
    var mDialog: CreateDialog? = null
    /**
     * Activity-result codes matched in onActivityResult. The permission requests use their own
     * literals (1 for album, 2 for camera), and only onRequestPermissionsResult matches those.
     */
    private val TAKE_PHOTO = 1 //拍照请求码
    private val CHOOSE_PHOTO = 2 //相册请求码
    /**
     * Assigned by takePhoto before the camera starts and read again in onActivityResult, so the
     * TAKE_PHOTO branch depends on takePhoto having run first.
     */
    private lateinit var imageUri: Uri
    /**
     * The camera writes here, and rotateIfRequired reads its EXIF orientation.
     */
    private lateinit var outputImage: File
    private var rxPermissions: RxPermissions? = null
    /**
     * 1-based index into moodList, where 0 means no mood.
     */
    private var choosed_mood: Int = 0
    /**
     * Server file names kept index-aligned with the URLs in photoData. Deleting a thumbnail
     * removes the same index from both lists. This list is what saveDiary receives.
     */
    private var photoName: MutableList<String>? = null
    private var diaryImgBitmap: Bitmap? = null
    /**
     * Mood number as text, for example "3". It is empty when no mood was chosen or after a
     * successful delete.
     */
    private var symptom: String = ""


    /**
     * Five moods in display order, each with an on image and an off image. choosed_mood 3 selects
     * moodList[2].
     */
    private val moodList: MutableList<MoodBean> = mutableListOf(
        MoodBean(R.mipmap.mood1_on, R.mipmap.mood1_off, false),
        MoodBean(R.mipmap.mood2_on, R.mipmap.mood2_off, false),
        MoodBean(R.mipmap.mood3_on, R.mipmap.mood3_off, false),
        MoodBean(R.mipmap.mood4_on, R.mipmap.mood4_off, false),
        MoodBean(R.mipmap.mood5_on, R.mipmap.mood5_off, false)
    )


    /**
     * initData must run first. It creates mDialog and photoName, sets dateValue and sends the
     * diary request. LiveData hands its latest value to an observer when it attaches, so the
     * response still reaches the observers registered afterwards.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        mViewModel?.let {
            //获取日记信息
            it.diaryData.observe(this, object : Observer<DiaryByDateResponse> {
                override fun onChanged(response: DiaryByDateResponse) {
                    // Rebuilds the names and URLs in one loop so that index i of photoName matches
                    // index i of the URL list.
                    photoName?.clear()
                    val photo: MutableList<String> = mutableListOf()
                    if (response.photo_list != null && response.photo_list.size > 0) {
                        for (item: PhotoBean in response.photo_list) {
                            photoName?.add(item.photo_name)
                            photo.add(item.photo_url)
                        }
                    }
                    // Hands the URLs to the photoData observer, which draws the thumbnails.
                    mViewModel.photoData.postValue(photo)
                    // The text box changes only when the server returns content, so an empty entry
                    // leaves it as it is.
                    if (!response.content.isNullOrEmpty()) {
                        findViewById<EditText>(R.id.etDiaryContent).setText(response.content)
                    }
                }
            })

            //上传日记图片信息
            it.uploadDiaryImg.observe(this, object : Observer<UploadDiaryResponse> {
                override fun onChanged(response: UploadDiaryResponse) {
                    // Adds the new name and URL to the end of their lists, so the two stay
                    // aligned. The URLs are copied into a fresh list before the new one is added.
                    photoName?.add(response.filename)
                    val photo: MutableList<String> = mutableListOf()
                    if (mViewModel.photoData.value != null) {
                        photo.addAll(mViewModel.photoData.value!!)
                    }
                    photo.add(response.fileurl)
                    mViewModel.photoData.postValue(photo)
                }
            })

            //显示照片信息
            it.photoData.observe(this, object : Observer<MutableList<String>> {
                override fun onChanged(response: MutableList<String>) {
                    // All three slots are hidden first, then one slot is shown per URL in order. A
                    // fourth or later URL gets no slot.
                    if (response.size > 0) {
                        findViewById<LinearLayout>(R.id.llTodayPhoto).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivTodayPhoto1).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivTodayPhoto2).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivTodayPhoto3).visibility = View.GONE
                        // For two URLs, index reaches 0 and 1, so slots 1 and 2 show and slot 3
                        // stays hidden.
                        var index = 0
                        for (item in response) {
                            when (index) {
                                0 -> {
                                    findViewById<ImageView>(R.id.ivTodayPhoto1).visibility = View.VISIBLE
                                    GlideImageLoader().displayImage(mContext, item,  findViewById<ImageView>(R.id.ivTodayPhoto1))
                                    // The click opens ShowImgDialog for this URL with deletion
                                    // allowed. The dialog's delete button comes back to
                                    // OnDialogClick as tvDelete.
                                    findViewById<ImageView>(R.id.ivTodayPhoto1).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            mDialog?.let { dialog ->
                                                dialog.setDialog(ShowImgDialog(mContext))
                                                val bundle = Bundle()
                                                // The dialog hands this URL back as "picUrl" on
                                                // tvDelete, and that is how the photo is found
                                                // again.
                                                bundle.putString("picUrl", item)
                                                bundle.putBoolean("canDelete", true)
                                                dialog.setArguments(bundle)
                                                dialog.setOnDialogClickListener(this@DiaryActivity)
                                                dialog.showDialog()
                                            }
                                        }
                                    })
                                }
                                // Same as slot 0, for the second URL.
                                1 -> {
                                    findViewById<ImageView>(R.id.ivTodayPhoto2).visibility = View.VISIBLE
                                    GlideImageLoader().displayImage(mContext, item,  findViewById<ImageView>(R.id.ivTodayPhoto2))
                                    findViewById<ImageView>(R.id.ivTodayPhoto2).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            mDialog?.let { dialog ->
                                                dialog.setDialog(ShowImgDialog(mContext))
                                                val bundle = Bundle()
                                                bundle.putString("picUrl", item)
                                                bundle.putBoolean("canDelete", true)
                                                dialog.setArguments(bundle)
                                                dialog.setOnDialogClickListener(this@DiaryActivity)
                                                dialog.showDialog()
                                            }
                                        }
                                    })
                                }
                                // Same as slot 0, for the third URL.
                                2 -> {
                                    findViewById<ImageView>(R.id.ivTodayPhoto3).visibility = View.VISIBLE
                                    GlideImageLoader().displayImage(mContext, item,  findViewById<ImageView>(R.id.ivTodayPhoto3))
                                    findViewById<ImageView>(R.id.ivTodayPhoto3).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            mDialog?.let { dialog ->
                                                dialog.setDialog(ShowImgDialog(mContext))
                                                val bundle = Bundle()
                                                bundle.putString("picUrl", item)
                                                bundle.putBoolean("canDelete", true)
                                                dialog.setArguments(bundle)
                                                dialog.setOnDialogClickListener(this@DiaryActivity)
                                                dialog.showDialog()
                                            }
                                        }
                                    })
                                }
                            }
                            index++
                        }

                    } else {
                        findViewById<LinearLayout>(R.id.llTodayPhoto).visibility = View.GONE
                    }
                }
            })

            // ok == 1 marks a successful delete. Any other value leaves the screen untouched.
            mViewModel.deleteData.observe(this, object : Observer<CommonBean> {
                override fun onChanged(response: CommonBean) {
                    if (response.ok == 1) {
                        ToastUtils.show("删除成功！")
                        findViewById<ImageView>(R.id.ivTodayMood).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llTodayPhoto).visibility = View.GONE
                        symptom = ""
                        photoName?.clear()
                        // Setting value directly runs the photoData observer at once; with an
                        // empty list it takes the branch that hides llTodayPhoto.
                        mViewModel.photoData.value = mutableListOf()
                        findViewById<EditText>(R.id.etDiaryContent).setText("")
                    }
                }
            })
        }

        // The confirm button of DeleteDiaryDialog arrives in OnDialogClick as tvDeleteDiaryRight,
        // which asks the view model to delete this date.
        findViewById<LinearLayout>(R.id.llDeleteDiary).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog?.let { dialog ->
                    dialog.setDialog(DeleteDiaryDialog(mContext))
                    dialog.setOnDialogClickListener(this@DiaryActivity)
                    dialog.showDialog()
                }
            }
        })
        findViewById<LinearLayout>(R.id.llCamera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A size above 2 means three photos are already attached. With three URLs the
                // toast shows and no dialog opens. A null list, before any response, lets the
                // dialog open.
                if (mViewModel.photoData.value != null && mViewModel.photoData.value!!.size > 2) {
                    ToastUtils.show("最多只能添加三张图片哦~")
                    return
                }
                mDialog?.let { dialog ->
                    dialog.setDialog(CameraChooseDialog(mContext))
                    dialog.setOnDialogClickListener(this@DiaryActivity)
                    dialog.showDialog()
                }
            }
        })
    }

    /**
     * Saves before super.onBackPressed closes the screen, so the text box is read while the view
     * still exists.
     */
    override fun onBackPressed() {
        mViewModel.saveDiary(
            dateValue,
            findViewById<EditText>(R.id.etDiaryContent).text.toString().trim(),
            photoName,
            symptom
        )
        super.onBackPressed()
    }

    private fun initData() {
        // Reads choosed_mood from the launch bundle; the !! means a launch without a bundle throws
        // here.
        choosed_mood = getBundle()?.getInt("choosed_mood", 0)!!
        // Expected in yyyyMMdd form. Missing or empty means today.
        val diaryDate = getBundle()?.getString("diary_date", "")

        mDialog = CreateDialog(this)
        rxPermissions = RxPermissions(this)
        photoName = mutableListOf()

        // Starts as now and moves to diaryDate when one was given. It feeds the weekday label and
        // Lunar.
        val tempCalendar: Calendar = Calendar.getInstance()
        if (!diaryDate.isNullOrEmpty()) {
            tempCalendar.time = SimpleDateFormat("yyyyMMdd").parse(diaryDate)
        }
        // Maps Calendar's day-of-week constants to Chinese weekday labels. The else branch leaves
        // tvWeek unchanged.
        when (tempCalendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> {
                findViewById<TextView>(R.id.tvWeek).text = "周日"
            }

            Calendar.MONDAY -> {
                findViewById<TextView>(R.id.tvWeek).text = "周一"
            }

            Calendar.TUESDAY -> {
                findViewById<TextView>(R.id.tvWeek).text = "周二"
            }

            Calendar.WEDNESDAY -> {
                findViewById<TextView>(R.id.tvWeek).text = "周三"
            }

            Calendar.THURSDAY -> {
                findViewById<TextView>(R.id.tvWeek).text = "周四"
            }

            Calendar.FRIDAY -> {
                findViewById<TextView>(R.id.tvWeek).text = "周五"
            }

            Calendar.SATURDAY -> {
                findViewById<TextView>(R.id.tvWeek).text = "周六"
            }

            else -> {

            }
        }

        // Parses the same string again for the month/day labels and dateValue; without a date it
        // uses the current time.
        val date: Date = if (!diaryDate.isNullOrEmpty()) {
            SimpleDateFormat("yyyyMMdd").parse(diaryDate)
        } else {
            Date(System.currentTimeMillis())
        }
        val monthFmt = SimpleDateFormat("MM月")
        val dayFmt = SimpleDateFormat("dd日")
        val valueFmt = SimpleDateFormat("yyyyMMdd")
        // Each format gives two digits followed by a Chinese unit, so the label reads as month
        // then day.
        findViewById<TextView>(R.id.tvTodayTime).text = monthFmt.format(date) + dayFmt.format(date)
        // Both Lunar objects are built from the same calendar, so month and day describe the same
        // date.
        findViewById<TextView>(R.id.tvTodayLunar).text =
            "农历" + Lunar(tempCalendar).getMonth() + "月" + Lunar(tempCalendar).getDay()


        // Mood 0 hides the mood image and leaves symptom empty.
        if (choosed_mood == 0) {
            findViewById<ImageView>(R.id.ivTodayMood).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivTodayMood).visibility = View.VISIBLE
            // For example, choosed_mood 2 shows moodList[1].moodOnImg and sets symptom to "2".
            GlideImageLoader().displayImage(mContext, moodList[choosed_mood - 1].moodOnImg, findViewById<ImageView>(R.id.ivTodayMood))
            symptom = choosed_mood.toString()
        }
        // Formats the chosen date back to yyyyMMdd, so this key matches what the bundle carried,
        // or today when it carried none.
        dateValue = valueFmt.format(date)

        mViewModel.getDiaryByDate(dateValue)
    }

    /**
     * CHOOSE_PHOTO uses the path helper for the running API level. TAKE_PHOTO decodes the file
     * behind imageUri, straightens it by EXIF and uploads it. A cancelled result does nothing, and
     * every code also reaches super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CHOOSE_PHOTO -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        handleImageOnKitKat(data!!)
                    } else {
                        handleImageBeforeKitKat(data!!)
                    }
                }
            }
            TAKE_PHOTO -> if (resultCode == Activity.RESULT_OK) {
                // use closes the input stream once decoding finishes.
                val bitmap = contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
                val rotatedBitmap = rotateIfRequired(bitmap)
                rotatedBitmap?.let {
                    val file = CommonUtils.bitmapTransformFile(it, "diary_img")
                    //上传日记图片
                    mViewModel.uploadDiaryImg(file)
                }
            }
            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Sets the title with a smaller subtitle through Html. The navigation arrow and the right-hand
     * button both save before they leave.
     */
    private fun initToolbar() {
        findViewById<TextView>(R.id.tbTitle).text =
            Html.fromHtml("私密日记<small><small>（仅自己可见）</small></small>")
        findViewById<Toolbar>(R.id.toolBar).setNavigationIcon(R.mipmap.icon_fanhui)
        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mViewModel.saveDiary(
                    dateValue,
                    findViewById<EditText>(R.id.etDiaryContent).text.toString().trim(),
                    photoName,
                    symptom
                )
                // Closes the screen only after saveDiary has been called with the current text.
                finish()
            }
        })
        findViewById<TextView>(R.id.tbRight).text = "所有日记"
        findViewById<TextView>(R.id.tbRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tbRight).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mViewModel.saveDiary(
                    dateValue,
                    findViewById<EditText>(R.id.etDiaryContent).text.toString().trim(),
                    photoName,
                    symptom
                )
                // Opens the diary list after saving, so the list is opened right after the save
                // request.
                jumpToActivity(AllDiaryActivity::class.java)
            }
        })
    }

    /**
     * Dispatches on the id of the view clicked inside whichever dialog is showing. The album and
     * camera paths need WRITE_EXTERNAL_STORAGE. Without it they request the permission and
     * continue in onRequestPermissionsResult.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        when (v?.id) {
            R.id.tvAlbum -> { //相册
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
                    )
                } else {
                    openAlbum()
                }
            }

            R.id.tvCamera -> { //拍照权限
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2
                    )
                } else {
                    takePhoto()
                }
            }

            R.id.tvDeleteDiaryRight -> { //删除日记
                mViewModel.deleteDiary(dateValue)
            }

            R.id.tvDelete -> {
                // Finds the last index whose URL equals picUrl. With URLs [a, b, c] and picUrl b,
                // index becomes 1 and element 1 leaves both photoName and the URL list.
                var picUrl = bundle?.getString("picUrl")

                var index: Int = -1

                // This is the list object photoData already holds, so removeAt changes it in place
                // before it is posted again.
                val photo = mViewModel.photoData.value
                if (photo != null && photo.size > 0) {
                    var index_img = 0
                    for (item in photo) {
                        if (item == picUrl) {
                            index = index_img
                        }
                        index_img++
                    }
                    // When no URL matches, index stays -1 and nothing is removed, but the list is
                    // still posted.
                    if (index >= 0) {
                        photoName?.removeAt(index)
                        photo.removeAt(index)
                    }
                    mViewModel.photoData.postValue(photo)
                }
            }
        }

    }

    /**
     * Recreates an empty output_image.jpg in the external cache and passes its Uri as
     * EXTRA_OUTPUT, so the camera writes the full-size image there. API 24 and up gets a
     * FileProvider content Uri; older versions get a plain file Uri.
     */
    private fun takePhoto() {
        //创建file对象，用于存储拍照后的图片
        outputImage = File(externalCacheDir, "output_image.jpg")
        if (outputImage.exists()) {
            outputImage.delete()
        }
        outputImage.createNewFile()
        imageUri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(
                this,
                "com.example.cameraalbumtest.fileprovider", outputImage
            )
        } else {
            Uri.fromFile(outputImage)
        }
        //启动相机程序
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, TAKE_PHOTO)
    }

    /**
     * Asks any app that handles GET_CONTENT for an image. The picked Uri comes back under
     * CHOOSE_PHOTO.
     */
    private fun openAlbum() {
        val intent = Intent("android.intent.action.GET_CONTENT")
        intent.type = "image/*"
        startActivityForResult(intent, CHOOSE_PHOTO) //打开相册
    }

    /**
     * Code 2 resumes the camera and code 1 resumes the album. Only the first grant result is
     * checked, and an empty or denied result shows a toast asking to grant again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            2 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto()
                } else {
                    ToastUtils.show("请重新授权")
                }
            }
            1 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum()
                } else {
                    ToastUtils.show("请重新授权")
                }
            }
        }
    }

    /**
     * Before API 19 the returned Uri is queried directly for its file path.
     */
    private fun handleImageBeforeKitKat(data: Intent) {
        val uri = data.data
        val imagePath = getImagePath(uri!!, "")
        displayImage(imagePath!!)
    }

    /**
     * Reads the DATA column of the first row matching the Uri and selection. Returns null when the
     * query gives no cursor or no rows, and closes the cursor in either case.
     */
    private fun getImagePath(uri: Uri, selection: String): String? {
        var path: String? = null
        //通过URI和selection获取真实路径
        val cursor = contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

    /**
     * Turns the picked Uri into a file path. Media-provider documents are looked up by numeric id
     * among external images. Downloads documents use a numeric id or a raw: path. Other content
     * Uris are queried directly, and file Uris already hold the path. Any other case leaves the
     * path null, and displayImage then shows a failure toast.
     */
    @TargetApi(19)
    private fun handleImageOnKitKat(data: Intent) {
        var imagePath: String? = null
        val uri = data.data
        if (DocumentsContract.isDocumentUri(this, uri)) {
            val docId: String? = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == (uri?.authority)) {
                // For a docId such as "image:42" the split gives ["image", "42"], so id is "42"
                // and the selection becomes _id=42.
                val id: String =
                    docId?.split(":")?.toTypedArray()?.get(1) ?: "" // 解析出数字格式的id
                val selection: String = MediaStore.Images.Media._ID + "=" + id
                imagePath = getImagePath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    selection
                )
            } else if ("com.android.providers.downloads.documents" == (uri?.authority)) {
                // A numeric downloads document id names a public_downloads row; a "raw:" id
                // carries the file path itself. Any other id gives no path.
                val downloadId = (docId ?: "").toLongOrNull()
                // ContentUris appends the id as the last path segment of the public_downloads Uri,
                // which is then queried like any content Uri.
                if (downloadId != null) {
                    val contentUri: Uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        downloadId
                    )
                    imagePath = getImagePath(contentUri, "")
                } else if (docId?.startsWith("raw:") == true) {
                    // "raw:" is four characters long, so substring(4) keeps just the path that
                    // follows.
                    imagePath = docId.substring(4)
                }
            }
        } else if ("content".equals(uri!!.scheme, ignoreCase = true)) {
            //如果是content类型的URI,则使用普通方式处理
            imagePath = getImagePath(uri, "")
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            //如果是file类型的URI,直接获取图片路径即可
            imagePath = uri.path
        }
        displayImage(imagePath)
    }

    /**
     * Decodes the file at full size, writes the bitmap to a new file through CommonUtils and
     * uploads that file. A decode that returns null does nothing, and an IOException is only
     * printed.
     */
    private fun displayImage(imagePath: String?) {
        if (imagePath != null) {
            diaryImgBitmap = BitmapFactory.decodeFile(imagePath)
            if (diaryImgBitmap != null) {
                try {
                    val file = CommonUtils.bitmapTransformFile(diaryImgBitmap!!, "diary_img")
                    //上传日记图片
                    mViewModel.uploadDiaryImg(file)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            ToastUtils.show("获取照片失败")
        }
    }

    /**
     * Reads the orientation tag from the camera's output file, defaulting to normal, and rotates
     * by 90, 180 or 270 degrees to match. Any other value returns the input bitmap unchanged.
     */
    @Throws(IOException::class)
    private fun rotateIfRequired(bitmap: Bitmap): Bitmap? {
        val exif = ExifInterface(outputImage.path)
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
        )
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270)
            else -> bitmap
        }
    }

    /**
     * Builds a filtered, rotated copy and recycles the source, so callers must use only the
     * returned bitmap. For 90 degrees a 4000x3000 input gives a 3000x4000 result.
     */
    private fun rotateBitmap(bitmap: Bitmap, degree: Int): Bitmap {
        var bitmap: Bitmap? = bitmap
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        val rotateBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap!!.width,
            bitmap.height,
            matrix,
            true
        )
        bitmap.recycle() //将原来的bitmap释放
        bitmap = rotateBitmap
        return bitmap
    }

    /**
     * Koin provides the view model that BaseActivity stores as mViewModel.
     */
    override fun initVM(): DiaryViewModel {
        return getViewModel<DiaryViewModel>()
    }

    /**
     * Layout that BaseActivity inflates; every findViewById id used here comes from it.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_diary
    }

}
