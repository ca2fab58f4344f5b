/*
 * An Android screen for composing a video recipe. The user picks one local video and per-step
 * images through PictureSelector, fills in a name, a note and the steps, and the title bar's right
 * action checks these before showing a loading dialog for a random delay and closing. Every pick
 * goes from StartImg to onActivityResult. There, imgSelectType decides whether the result becomes
 * the preview video (strFileUrl plus a GSY player setup in initPlayInfo) or an image for the step
 * row recorded in imgAdapterIndex. The player and OrientationUtils share lifecycle flags: isPlay
 * is set once playback is prepared, and isPause and currentPlayIndex are set in onPause, so that
 * onResume, onConfigurationChanged and onDestroy act on the player's real state.
 */
package com.selbelor.cookbook.ui.MyTrick

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.selbelor.cookbook.Beans.ProInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.ui.commom.adapter.Adapter_CookStep_Publish
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.permission.PermissionActivity
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.selbelor.cookbook.widget.imgselect.GridImageAdapterFixed
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_publish_video.*

import java.util.ArrayList
import java.util.Random

/**
 * Synthetic view properties such as lay_player_pv are only valid after setContentView, which is
 * why onCreate inflates the layout before initView.
 */
class PublishVideo_A : BaseMain() {

    /**
     * Created in initVideo and kept disabled until onPrepared. The lock listener toggles it, and
     * onDestroy releases its listener.
     */
    var orientationUtils: OrientationUtils? = null
    /**
     * Set only in onPrepared, so release and rotation handling stay off for a player that never
     * started.
     */
    private var isPlay: Boolean = false
    private var isPause: Boolean = false
    /**
     * Playback position saved in onPause. onResume uses it to seek back when the player comes back
     * reporting position zero.
     */
    private var currentPlayIndex: Long = 0

    var adapterCookStep: Adapter_CookStep_Publish? = null

    private var themeId: Int = 0
    private var maxSelectNum = 6
    private var bottomBgColor: Int = 0
    private var previewBottomBgColor: Int = 0
    private var compressFlag = 1
    private var adapter: GridImageAdapterFixed? = null
    /**
     * Replaced wholesale by each picker result. getbaselist hands the current list to a worker
     * thread.
     */
    private var selectMedia: List<LocalMedia> = ArrayList()

    private var imagesPath: ArrayList<String> = ArrayList()
    private var pathsThread: Thread? = null
    /**
     * Step row whose image is being chosen. It is set by the step adapter callback and only used
     * when imgSelectType is 1.
     */
    private var imgAdapterIndex = 0
    /**
     * 0 means the dish video is being picked and 1 means a step image. It is set before every
     * StartImg call and read when the result returns, so it must not change while the picker is
     * open.
     */
    private var imgSelectType = 0

    private var list_season: List<ProInfoM.FoodListBean> = ArrayList()
    private var list_step: MutableList<ProInfoM.StepListBean> = ArrayList()

    var strFileUrl = ""

    companion object {
        /**
         * Starts this screen with strID and type in the StrID and Type extras, which default to
         * empty and 0.
         */
        fun EnterThis(context: Context, strID: String = "", type: Int = 0) {
            var intent = Intent(context, PublishVideo_A().javaClass)
            intent.putExtra("StrID", strID)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_video)
        initView()
        getData()
    }

    private fun initView() {
        initTitle(getString(R.string.PublishVideo), getString(R.string.Upload))
        mImmersionBar?.keyboardEnable(true)?.init()

        // Checks run in a fixed order: name, note, video, then steps. Only the first failure shows
        // its toast, so the user fixes one field at a time.
        tv_base_right?.setOnClickListener {
            var bRecipeName = (!TextUtils.isEmpty(et_name_pv.text.toString()))
            var bRecipeNote = (!TextUtils.isEmpty(et_note_pv.text.toString()))
            var bRecipeVideo = (!TextUtils.isEmpty(strFileUrl))
            var valuesCookStep: MutableList<ProInfoM.StepListBean>? = null
            var bCookStep: Boolean? = null
            // Only the first step's title is tested. An empty or missing step list leaves
            // bCookStep null, which the chain below treats as a failure.
            if (adapterCookStep?.getListData() != null
                    && adapterCookStep?.getListData()?.size!! > 0) {

                valuesCookStep = adapterCookStep?.getListData()
                bCookStep = (!TextUtils.isEmpty(valuesCookStep?.get(0)?.getTitle()))

            }

            if (!bRecipeName) {
                LUtils.showToask(getBaseContext(), getString(R.string.Hint_RecipeName))
            } else if (!bRecipeNote) {
                LUtils.showToask(getBaseContext(), getString(R.string.Hint_RecipeNote))
            } else if (!bRecipeVideo) {
                LUtils.showToask(getBaseContext(), getString(R.string.toast_alartnovideo))
            } else if (bCookStep == null || !bCookStep!!) {
                LUtils.showToask(getBaseContext(), getString(R.string.toast_nostep))
            } else {
                // nextInt(4) yields 0 to 3, so the dialog stays up for 6000 to 9000 ms. For
                // example, 2 gives 1000 * (2 + 6) = 8000.
                showDialog(true, getString(R.string.loadinfo))
                Handler().postDelayed({
                    hideDialog()
                    LUtils.showExitToask(getBaseContext(), getString(R.string.trickReult))  //发布成功

                    this@PublishVideo_A.finish()
                }, (1000 * (Random().nextInt(4) + 6)).toLong())
            }
        }
        // Builds the player with the logo thumbnail and no URL, so the play area already has a
        // cover before any video is picked.
        initVideo()
        // 菜单步骤
        if (rlv_step != null) {
            var wllm = WrapContentLinearLayoutManager(getBaseContext())
            rlv_step.layoutManager = wllm
            rlv_step.itemAnimator = DefaultItemAnimator()
            // Starts from the empty list_step. Rows are added through the tv_addstep click.
            adapterCookStep = Adapter_CookStep_Publish(baseContext, R.layout.item_cookstep_publish, list_step)
            // A tap on a row's image records that row and switches to image mode before opening
            // the picker.
            adapterCookStep?.itemCallback = (object : OnItemClickCallback {
                override fun OnItemClickCallbackListener(index: Int, value: String) {
                    imgAdapterIndex = index
                    imgSelectType = 1
                    StartImg()
                }
            })
            rlv_step.adapter = adapterCookStep
        }

        themeId = R.style.picture_QQ_style
        // If write access is granted, PictureSelector's cache directory is cleared. A denial only
        // shows a toast, and errors or completion are ignored.
        val permissions = RxPermissions(this)
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { aBoolean ->
                    if (aBoolean!!) {
                        PictureFileUtils.deleteCacheDirFile(getBaseContext())
                    } else {
                        Toast.makeText(getBaseContext(),
                                getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show()
                    }
                }, Consumer { throwable -> }, Action { })
    }

    private fun getData() {
    }


    /**
     * Opens the gallery for videos when imgSelectType is 0 and for images otherwise. It allows
     * exactly one item and starts with an empty selection, so each pick replaces the last. The
     * result comes back to onActivityResult under request code 188.
     */
    private fun StartImg() {
        PictureSelector.create(baseContext)
                .openGallery(if (imgSelectType == 0) PictureMimeType.ofVideo() else PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(themeId)//主题样式设置 R.style.picture.white.style
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(480, 480)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(ArrayList<LocalMedia>())
                .minimumCompressSize(200)
                .forResult(PictureConfig.CHOOSE_REQUEST)

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.getId()) {
            R.id.tv_addstep -> {
                adapterCookStep?.AddOne()
            }

            R.id.img_addtimg_pv -> {
                imgSelectType = 0
                StartImg()
            }
            // Closing the video shows the add panel again. Clearing strFileUrl makes submission
            // refuse until another video is chosen.
            R.id.img_closeVideo_pv -> {
                lay_addVideo_pv.visibility = View.VISIBLE
                lay_play_pv.visibility = View.GONE
                strFileUrl = ""
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with request code 188 are handled. The picker's minimum of one
        // item is what lets get(0) below assume a non-empty list.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    selectMedia = PictureSelector.obtainMultipleResult(data)
                    adapter?.setList(selectMedia)
                    adapter?.notifyDataSetChanged()

                    if (imgSelectType == 0) {
                        lay_addVideo_pv.visibility = View.GONE
                        lay_play_pv.visibility = View.VISIBLE

                        if (selectMedia.get(0).path != null) {
                            strFileUrl = "file://" + selectMedia.get(0).path
                            // 传视频地址
                            initPlayInfo("file://" + selectMedia.get(0).path)
                        }
                    } else if (imgSelectType == 1) {
                        // The step row gets the original path, not the compressed one.
                        adapterCookStep?.updataInfo(imgAdapterIndex, selectMedia.get(0).path)
                    }
                    getbaselist()
                }
            }
        }
    }

    // 在后台线程收集已选文件的路径（优先使用压缩路径）
    private fun getbaselist() {
        // If no entry has a usable path, imagesPath stays empty. The get(0) in the log line then
        // throws, and the catch below only prints the exception. Each thread works on the
        // selectMedia of its call and waits for the one before it, so they fill imagesPath in turn.
        val medias = selectMedia
        val before = pathsThread
        pathsThread = Thread(Runnable {
            try {
                before?.join()
                imagesPath.clear()
                for (i in 0 until medias.size) {
                    var path = medias.get(i).compressPath

                    if (TextUtils.isEmpty(path)) {
                        path = medias.get(i).path
                    }
                    Log.d("--lfc", "------------" + i + "------------ \n" + path)
                    if (!TextUtils.isEmpty(path)) {
                        imagesPath.add(path)
                    }
                }
                Log.d("--lfc", imagesPath.size.toString() + "  \n" + imagesPath.get(0).toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }).also { it.start() }

    }

    // ---------------- video ------------------
    private fun initVideo() {
        // Bound to the player view. It stays disabled so the screen does not rotate before a video
        // is prepared.
        orientationUtils = OrientationUtils(this, lay_player_pv)
        //初始化不打开外部的旋转
        orientationUtils?.setEnable(false)
        // Passing "1" as imglogo selects the logo branch of initPlayInfo with an empty URL.
        initPlayInfo(imglogo = 1.toString())
        lay_player_pv?.getBackButton()?.setVisibility(View.GONE)
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏老的
        lay_player_pv?.getFullscreenButton()?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(it: View) {
                        // resolveByClick turns the screen first, then the player opens its own
                        // fullscreen window on top of this activity.
                        orientationUtils?.resolveByClick()
                        lay_player_pv?.startWindowFullscreen(this@PublishVideo_A, true, true)
                    }
                })
        //自定义缩放按钮的图片
        lay_player_pv.setEnlargeImageRes(R.mipmap.img_myvideo_fd)
        lay_player_pv.setShrinkImageRes(R.mipmap.img_myvideo_sx)
    }

    // GSY视频播放
    private fun initPlayInfo(url: String = "", imglogo: String = "") {
        // Each call builds a new option set and thumbnail view, then applies them to the same
        // lay_player_pv, replacing the earlier URL and cover.
        val gsyVideoOption = GSYVideoOptionBuilder()
        var imageView = ImageView(getBaseContext())
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)

        // The logo thumbnail is loaded through LUtils.ShowImgHead. Any other imglogo value takes a
        // frame from the chosen local video instead.
        if (TextUtils.equals(imglogo, 1.toString())) {
            LUtils.ShowImgHead(getBaseContext(), imageView, imglogo, 2)
        } else {
            // 权限
            checkPermission(object : PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    var media = MediaMetadataRetriever()
                    // MediaMetadataRetriever needs a plain file path, hence the prefix removal.
                    // The bitmap is only set once storage permission has been confirmed.
                    media.setDataSource(url.replace("file://", ""))//videoPath 本地视频的路径
                    var bitmap = media.getFrameAtTime()
                    media.release()
                    imageView.setImageBitmap(bitmap)
                }
            }, R.string.sd, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        //设置视频封面和视频地址，注意区分全屏播放地址和小窗口播放地址
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)  //设置touchWiget是否可用
                .setRotateViewAuto(false)  //设置锁屏时，自动旋转角度
                .setLockLand(false)  //设置当前是否锁屏
                .setAutoFullWithSize(true) // 单击进入的全屏时，试试以当前找的对象进行全屏还是默认是竖屏全屏
                .setShowFullAnimation(false) //是否显示全屏动画
                .setNeedLockFull(true) //设置是否需要全屏锁定屏幕功能
                .setUrl(url)
                .setCacheWithPlay(false).setVideoTitle("")
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // Rotation and fullscreen only become active once the video is prepared.
                    // Setting isPlay here also allows later release and configuration handling.
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        //开始播放了才能旋转和全屏
                        orientationUtils?.setEnable(true)
                        isPlay = true
                    }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        // This logging indexes objects[0] and objects[1], so it relies on GSY
                        // passing at least two extra arguments here.
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0])//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1])//当前非全屏player
                        if (orientationUtils != null) {
                            // Returns the screen to portrait after leaving fullscreen.
                            orientationUtils?.backToProtVideo()
                        }
                    }
                }).setLockClickListener(object : LockClickListener {
                    // While the lock is on, orientation changes are ignored, so a locked
                    // fullscreen view does not rotate.
                    override fun onClick(view: View?, lock: Boolean) {
                        if (orientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            orientationUtils?.setEnable(!lock)
                        }
                    }
                }).build(lay_player_pv)
    }

    //返回键处理
    override fun onBackPressed() {
        // Portrait is restored first. If a fullscreen window was open, backFromWindowFull consumes
        // the press; otherwise the screen closes normally.
        if (orientationUtils != null) {
            orientationUtils?.backToProtVideo()
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        // The position must be read before onVideoPause so the saved value reflects where playback
        // stopped.
        currentPlayIndex = lay_player_pv.currentPlayer.currentPositionWhenPlaying
        lay_player_pv.currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        // If the player comes back at zero but a position was saved, it restarts and seeks there.
        // For example, a saved 42000 starts playback at 42000. Otherwise it resumes in place.
        if (lay_player_pv.currentPlayer.currentPositionWhenPlaying == 0L
                && currentPlayIndex != 0L) {
            lay_player_pv.currentPlayer.seekOnStart = currentPlayIndex
            lay_player_pv.startPlayLogic()
        } else {
            lay_player_pv.currentPlayer.onVideoResume(false)
        }
        super.onResume()
        isPause = false
        // The immersion bar is set up again with keyboard handling each time the screen resumes.
        mImmersionBar?.keyboardEnable(true)?.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only if it reached onPrepared.
        if (isPlay) lay_player_pv.currentPlayer.release()
        if (orientationUtils != null) orientationUtils?.releaseListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            lay_player_pv.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }
}
