/*
 * Collects a feedback text and up to six images, then submits them. The picker opens from the grid
 * adapter's add tile. Its result comes back through onActivityResult, which replaces selectMedia
 * and rebuilds imagesPath at once. On submit, blank text is rejected. If imagesPath
 * has entries, the images are uploaded first and the returned name and url pairs are serialized
 * into the "smeta" field; otherwise the text goes out alone. The activity closes only when the
 * feedback call reports success.
 */
package com.selbelor.cookbook.ui.fg05.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.selbelor.cookbook.Beans.FeedBackImgJsonM
import com.selbelor.cookbook.Beans.UpdataFileMultiM
import com.selbelor.cookbook.Beans.UpdataFileSingleM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.SubmitMultiFileRequest
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import com.selbelor.cookbook.widget.GridSpacingItemDecoration
import com.selbelor.cookbook.widget.imgselect.FullyGridLayoutManager
import com.selbelor.cookbook.widget.imgselect.GridImageAdapterFixed

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

class FeedBack_A : BaseMain() {
    private var adapter: GridImageAdapterFixed? = null
    /**
     * Caps both the adapter's slot count and the picker's selection count, so one change keeps the
     * grid and the picker in step.
     */
    private var maxSelectNum = 6
    private var themeId: Int = 0
    private val compressFlag = 1
    private var bottomBgColor: Int = 0
    private var previewBottomBgColor: Int = 0
    /**
     * Shared between the adapter and the picker. Picker results replace it wholesale, and it is
     * passed back through selectionMedia so earlier picks stay checked.
     */
    private var selectMedia: MutableList<LocalMedia> = ArrayList()
    /**
     * Derived from selectMedia by getbaselist. Its size alone decides whether submit uploads
     * images first.
     */
    private var imagesPath: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        initView()
        getData()
    }

    private fun initView() {
        initTitle(getString(R.string.FeedBack), getString(R.string.MyFeedBack))
        initImmKeybord()
        // The right-hand title text opens the list of the user's earlier feedback.
        findViewById<TextView>(R.id.tv_base_right)?.setTextColor(ContextCompat.getColor(getBaseContext, R.color.main))
        findViewById<TextView>(R.id.tv_base_right)?.setOnClickListener({
            MyFeedBackList_A.EnterThis(getBaseContext)
        })
        LUtils.SetEditScorll(findViewById<EditText>(R.id.et_fb))

        themeId = R.style.picture_QQ_style
        // Three-column grid; the decoration uses the same column count with a spacing of 10.
        val manager = FullyGridLayoutManager(getBaseContext, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rlv_img_fb).layoutManager = manager
        findViewById<RecyclerView>(R.id.rlv_img_fb).addItemDecoration(GridSpacingItemDecoration(getBaseContext, 3, 10))

        // onAddPicClickListener is a property initialized during construction, so it is already
        // set when onCreate runs.
        adapter = GridImageAdapterFixed(getBaseContext, onAddPicClickListener)
        adapter?.setList(selectMedia)
        adapter?.setSelectMax(maxSelectNum)

        findViewById<RecyclerView>(R.id.rlv_img_fb).adapter = adapter
        adapter?.setOnItemClickListener(object : GridImageAdapterFixed.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Position indexes selectMedia directly, so adapter positions must match list
                // indices.
                if (selectMedia.size > 0) {
                    val media = selectMedia[position]
                    val pictureType = media.pictureType
                    // Images open the gallery preview at the tapped position, while video and
                    // audio hand the item's path to an external player. Any other type does
                    // nothing.
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE
                        -> PictureSelector.create(getBaseContext)
                                .themeStyle(themeId)
                                .openExternalPreview(position, selectMedia)

                        PictureConfig.TYPE_VIDEO -> PictureSelector.create(getBaseContext)
                                .externalPictureVideo(media.path)

                        PictureConfig.TYPE_AUDIO -> PictureSelector.create(getBaseContext)
                                .externalPictureAudio(media.path)

                    }
                }
            }
        })

        val permissions = RxPermissions(this)
        // Storage permission is requested each time the view is set up. When it is granted, the
        // picture library's cache directory is cleared; when denied, a toast is shown. Errors and
        // completion are ignored.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        PictureFileUtils.deleteCacheDirFile(getBaseContext)
                    } else {
                        Toast.makeText(getBaseContext,
                                getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show()
                    }
                }, Consumer<Throwable> {
                }, Action {
                })

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Beyond the base class handling, only the submit button is acted on here.
        if (v?.getId() == R.id.btn_submit_fb) {
            var strM = findViewById<EditText>(R.id.et_fb).getText().toString()
            // Trimming makes whitespace-only text count as empty, but SubmitFeedBack sends the
            // untrimmed text.
            if (TextUtils.isEmpty(strM.trim())) {
                LUtils.showToask(getBaseContext, getString(R.string.FeedBack_hint))
            } else {
                if (imagesPath.size != 0) {
                    UpMultiImg()
                } else {
                    SubmitFeedBack()
                }
            }
        }
    }

    private fun UpMultiImg() {
        val submitMultiFileRequest = SubmitMultiFileRequest(getBaseContext)
        // All paths go up in one request. On success, each returned item becomes a
        // FeedBackImgJsonM built from its name and then its url.
        submitMultiFileRequest.UpdataFile(imagesPath, object : MvpCallBack<UpdataFileMultiM> {
            override fun onSuccess(obj: UpdataFileMultiM?) {
                if (obj != null) {
                    var feedBackImgJsonList = ArrayList<FeedBackImgJsonM>()
                    for (imgItem: UpdataFileSingleM in obj.data) {
                        feedBackImgJsonList.add(FeedBackImgJsonM(imgItem.name, imgItem.url))
                    }
                    // For example, two uploaded images produce a JSON array of two objects, and
                    // its string form becomes the smeta value.
                    var strImgs = JSON.toJSON(feedBackImgJsonList).toString()
                    LgU.d(strImgs)
                    // Feedback is sent only from a non-null upload result. The failure callbacks
                    // are empty, so a failed upload sends nothing and shows nothing.
                    SubmitFeedBack(strImgs)
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, flag: String?) {
            }
        })
    }

    /**
     * Calls without images use the default, so the smeta key is still present in the request map.
     */
    private fun SubmitFeedBack(strImgs: String = "") {
        var smsMap = HashMap<String, String>()
        smsMap.put("content", findViewById<EditText>(R.id.et_fb).text.toString())
        smsMap.put("smeta", strImgs)
        val apiService = RetrofitUtils.getApiService(getBaseContext)
        val dataCall = apiService.API_FeedbackAdd(smsMap)
        val call = EnhancedCall(dataCall)
        // Gson parsing is off and the body in onResponse is ignored, so the outcome is handled
        // only in onFinish.
        call.useGson(false)
                .dataClassName(String.javaClass)
                .enqueue(getBaseContext, object : MyCallBack<ResponseBody> {
                    override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {

                    }

                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                        // On success the server message is shown and the screen closes. On failure
                        // the message is only logged, and the form stays filled for another
                        // attempt.
                        if (isSuccess) {
                            LUtils.showExitToask(getBaseContext, msg)
                            finish()
                        }
                    }
                })
    }

    private fun getData() {

    }

    /**
     * Only results with RESULT_OK and CHOOSE_REQUEST are handled, so a cancelled picker leaves the
     * current selection unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    selectMedia = PictureSelector.obtainMultipleResult(data)
                    adapter?.setList(selectMedia)
                    adapter?.notifyDataSetChanged()
                    // The path list must be rebuilt after every replacement of selectMedia,
                    // because submit reads only imagesPath.
                    getbaselist()
                }

                else -> {
                }
            }
        }
    }

    /**
     * Runs on the calling (main) thread, so submit and removals never meet a half-built list. It
     * clears imagesPath, then takes each item's compressPath, falls back
     * to path when that is empty, and skips items with neither. For example, three items where the
     * second has no compressPath give [c1, p2, c3]. Exceptions are caught and printed rather than
     * propagated.
     */
    private fun getbaselist() {
        val thread = Thread(Runnable {
            try {
                imagesPath.clear()
                for (i in 0..selectMedia.size - 1) {
                    var path = selectMedia[i].compressPath

                    if (TextUtils.isEmpty(path)) {
                        path = selectMedia[i].path
                    }
                    Log.d("--lfc","------------"+i+"------------ \n"+path)
                    if (!TextUtils.isEmpty(path)) {
                        imagesPath.add(path)
                    }
                }
                Log.d("--lfc",""+imagesPath.size+"  \n"+imagesPath[0].toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        })
        thread.run()
    }


    /**
     * Type 0 comes from the add tile and opens the picker; type 1 removes the item at position.
     */
    private val onAddPicClickListener = object : GridImageAdapterFixed.onAddPicClickListener {
        override fun onAddPicClick(type: Int, position: Int) {
            when (type) {
                0 -> {
                    // 进入相册
                    PictureSelector.create(getBaseContext)
                            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .theme(themeId)//主题样式设置
                            .maxSelectNum(maxSelectNum)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                            .previewImage(true)// 是否可预览图片
                            .previewVideo(false)// 是否可预览视频
                            .enablePreviewAudio(false) // 是否可播放音频
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .enableCrop(false)// 是否裁剪
                            .compress(true)// 是否压缩
                            .synOrAsy(true)//同步true或异步false 压缩
                            .glideOverride(480, 480)// glide 加载宽高
                            .hideBottomControls(true)// 是否隐藏uCrop工具栏
                            .isGif(false)// 是否显示gif图片
                            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                            .circleDimmedLayer(false)// 是否圆形裁剪
                            .showCropFrame(true)// 是否显示裁剪矩形边框
                            .showCropGrid(true)// 是否显示裁剪矩形网格
                            .openClickSound(false)// 是否开启点击声音
                            .selectionMedia(selectMedia)// 是否传入已选图片
                            .minimumCompressSize(200)// 小于200kb的图片不压缩
                            .forResult(188)
                }

                // The item is removed from selectMedia before the paths are rebuilt. The adapter
                // is then told about that single position, so the grid updates one cell instead of
                // redrawing.
                1 -> {
                    // 删除图片
                    selectMedia.removeAt(position)
                    getbaselist()
                    adapter?.notifyItemRemoved(position)
                }
            }
        }
    }


    companion object {
        /**
         * Title and Time are put on the intent as extras, but nothing in this class reads them.
         */
        fun EnterThis(context: Context, title: String = "", time: Int = 0) {
            var intent = Intent(context, FeedBack_A::class.java)
            intent.putExtra("Title", title)
            intent.putExtra("Time", time)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Keyboard handling is re-enabled on every resume so the immersion bar keeps adjusting the
        // layout for the soft keyboard.
        getMImmersionBar()?.keyboardEnable(true)?.init()
    }
}
