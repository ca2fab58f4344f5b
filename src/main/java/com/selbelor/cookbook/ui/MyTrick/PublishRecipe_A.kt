/*
 * Collects a recipe (name, note, images, seasoning rows and step rows) and validates it when the
 * title bar's right button is pressed. Images come from PictureSelector. StartImg opens the
 * gallery with request code 188, and onActivityResult routes the result by imgSelectType: mode 0
 * goes to the image grid and the banner, mode 1 goes to the step row at imgAdapterIndex.
 * selectMedia is shared by the grid adapter, the banner and getbaselist, which copies each item's
 * compressed or original path into imagesPath on a background thread. initView must run before
 * getData, because getData uses the adapters that initView creates.
 */
package com.selbelor.cookbook.ui.MyTrick

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.bingoogolapple.bgabanner.BGABanner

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
import com.selbelor.cookbook.ui.commom.adapter.Adapter_Seasoning_Publish
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.selbelor.cookbook.widget.imgselect.GridImageAdapterFixed

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.Random

class PublishRecipe_A : BaseMain() {
    companion object {

        /**
         * Starts this activity and puts strID and type into the intent as the extras "StrID" and
         * "Type"; both default to an empty string and 0.
         */
        fun  EnterThis(context: Context, strID: String = "", type: Int = 0){
            val intent = Intent(context, PublishRecipe_A().javaClass)
            intent.putExtra("StrID", strID)
            intent.putExtra("Type", type)
            context.startActivity(intent)

        }
    }

    var adapterSeason : Adapter_Seasoning_Publish? = null
    var adapterCookStep : Adapter_CookStep_Publish? = null
    private var themeId: Int = 0
    private var maxSelectNum = 6//最多上传几张
    private var compressFlag = 1
    private var bannerHeight  = 0
    private var bottomBgColor = 0
    private var previewBottomBgColor = 0
    private var adapter: GridImageAdapterFixed? = null//图片适配器
    /**
     * Set just before StartImg is called, so onActivityResult knows where the picked images
     * belong.
     */
    private var imgSelectType  = 0 //触发图片选择的方式 0 是广告，1是步骤
    /**
     * Row index of the step that asked for an image. It is meaningful only while imgSelectType is
     * 1.
     */
    private var imgAdapterIndex = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_recipe)
        // getData relies on the adapters created here. If it ran first, both AddOne calls would
        // hit null adapters and do nothing.
        this.initView()
        this.getData()
    }

    private fun initView() {
        initTitle(getString(R.string.publishRecipe),getString(R.string.Upload))
        findViewById<TextView>(R.id.tv_base_right)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The checks run in order and stop at the first failure with a toast: name, note,
                // at least one image, seasoning, then step.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_name_pr).text.toString())){
                    LUtils.showToask(baseContext,getString(R.string.Hint_RecipeName))
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_note_pr).text.toString())){
                    LUtils.showToask(baseContext,getString(R.string.Hint_RecipeNote))
                    return
                }
                if (selectMedia.size<=0){
                    LUtils.showToask(baseContext,getString(R.string.toast_noimgs))
                    return
                }
                // Only the first seasoning row's title is checked, so one filled first row is
                // enough to pass.
                if (adapterSeason?.listData != null && adapterSeason?.listData?.size!! > 0 && !TextUtils.isEmpty(adapterSeason?.listData?.get(0)?.title)){
                }else{
                    LUtils.showToask(baseContext,getString(R.string.toast_noseason))
                    return
                }
                // As with seasoning, only the first step row's title must be non-empty.
                if (adapterCookStep?.getListData() != null && adapterCookStep?.getListData()?.size!! > 0 && !TextUtils.isEmpty(adapterCookStep?.getListData()?.get(0)?.title)){
                }else{
                    LUtils.showToask(baseContext,getString(R.string.toast_nostep))
                    return
                }

                // No request is sent after validation passes. The dialog stays up for a random
                // delay, then a toast is shown and the activity finishes.
                showDialog(true, getString(R.string.loadinfo))

                // nextInt(5) gives 0 to 4, so the delay is 5000 to 9000 ms. For example, a draw of
                // 2 gives (2+5)*1000 = 7000 ms.
                Handler().postDelayed({
                    hideDialog()
                    LUtils.showExitToask(baseContext,getString(R.string.trickReult))
                    finish()

                },((Random().nextInt(5)+5)*1000).toLong())
            }

        })
        val bga = findViewById<BGABanner>(R.id.banner_pr)
        if (bga != null) {
            // Each banner item is treated as an ImageView and each model as a LocalMedia, because
            // the banner is only ever given selectMedia.
            bga.setAdapter(object :BGABanner.Adapter<View,Any> {
                override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                    LUtils.ShowImgHead(bga.context,(itemView as ImageView),(model as LocalMedia).path,2)
                }
            })

            val lp = bga.layoutParams as FrameLayout.LayoutParams
            lp.width = LUtils.getPhoneWidth(baseContext)
            // The banner is full-width with a height of 0.563 times the width. For example, a 1080
            // px width gives 608 px.
            bannerHeight = (lp.width*0.563).toInt()
            lp.height = bannerHeight
            bga.layoutParams = lp
        }

        val rlv1 = findViewById<RecyclerView>(R.id.rlv_material)
        rlv1?.let {
            val wllm1 = WrapContentLinearLayoutManager(baseContext)
            rlv1.layoutManager = wllm1
            rlv1.itemAnimator = DefaultItemAnimator()
            // list_season is already non-null here because property initializers run at
            // construction, before onCreate.
            adapterSeason = Adapter_Seasoning_Publish(baseContext,R.layout.item_seasoning_publish,list_season)
            rlv1.adapter = adapterSeason
        }
        val rlv2 = findViewById<RecyclerView>(R.id.rlv_step)
        rlv2?.let {
            var wllm2 = WrapContentLinearLayoutManager(baseContext)
            rlv2.layoutManager = wllm2
            rlv2.itemAnimator = DefaultItemAnimator()
            adapterCookStep = Adapter_CookStep_Publish(baseContext,R.layout.item_cookstep_publish,list_step)
            adapterCookStep?.itemCallback = (object : OnItemClickCallback {
                // Tapping a step's image slot records the row and switches to single-image step
                // mode before the gallery opens.
                override fun OnItemClickCallbackListener(index: Int, value: String) {
                    imgAdapterIndex = index
                    imgSelectType = 1
                    StartImg()
                }
            })
            rlv2.adapter = adapterCookStep
        }
        //添加图片
        themeId = R.style.picture_QQ_style
        // onAddPicClickListener and selectMedia are declared further down but initialized at
        // construction, so both exist when this line runs.
        adapter = GridImageAdapterFixed(baseContext, onAddPicClickListener)
        // The grid is given the same list object as selectMedia. A later reassignment of
        // selectMedia needs another setList, as onActivityResult does.
        adapter?.setList(selectMedia)
        adapter?.setSelectMax(maxSelectNum)
        adapter?.setOnItemClickListener(object :GridImageAdapterFixed.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // position indexes straight into selectMedia, so the grid and selectMedia must
                // stay in step.
                if (selectMedia.size > 0) {
                    val media = selectMedia.get(position)
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        1 ->
                            // 预览图片
                            PictureSelector.create(baseContext).themeStyle(themeId).openExternalPreview(position, selectMedia)
                        2 ->
                            // 预览视频
                            PictureSelector.create(baseContext).externalPictureVideo(media.path)
                        3 ->
                            // 预览音频
                            PictureSelector.create(baseContext).externalPictureAudio(media.path)
                        else -> {
                        }
                    }

                }
            }

        })
        val permissions = RxPermissions(this)
        // If the permission is granted, the picture library's cache directory is cleared. If it is
        // denied, only a toast is shown, and errors are ignored.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(Consumer<Boolean> { aBoolean ->
            if (aBoolean!!) {
                PictureFileUtils.deleteCacheDirFile(baseContext)
            } else {
                Toast.makeText(baseContext,
                        getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show()
            }
        }, Consumer<Throwable> { throwable -> throwable }, Action { })

    }
    /**
     * An empty initial list for the seasoning adapter.
     */
    private var list_season : List<ProInfoM.FoodListBean> = ArrayList<ProInfoM.FoodListBean>()
    private var list_step : MutableList<ProInfoM.StepListBean> = ArrayList<ProInfoM.StepListBean>()
    private fun getData() {
        // Seeds each list through its adapter once at startup, after initView has created the
        // adapters.
        adapterSeason?.AddOne(findViewById(R.id.rlv_material))

        adapterCookStep?.AddOne()

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.tv_addimg->{
                // Mode 0 lets the picker start with the current selection and allows up to
                // maxSelectNum images.
                imgSelectType = 0
                StartImg()
            }
            R.id.tv_addmaterial->{
                adapterSeason?.AddOne(findViewById(R.id.rlv_material))
            }
            R.id.tv_addstep->{
                adapterCookStep?.AddOne()
            }
        }
    }

    private var selectMedia: MutableList<LocalMedia> = ArrayList<LocalMedia>()

    //添加图片协议
    private val onAddPicClickListener  =  object : GridImageAdapterFixed.onAddPicClickListener{
        // type 0 opens the gallery in grid mode, whichever mode was set last.
        override fun onAddPicClick(type: Int, position: Int) {
            when (type) {
                0 -> {
                    // 进入相册
                    imgSelectType = 0
                    StartImg()
                }
                1 -> {
                    // 删除图片
                    selectMedia.removeAt(position)
                    getbaselist()
                    adapter?.notifyItemRemoved(position)
                }
            }

        }
    }
    /**
     * 选择图片
     */
    private fun StartImg() {
        // Step mode (imgSelectType 1) caps the pick at one image and starts with an empty
        // preselection. Grid mode passes selectMedia so earlier picks stay checked.
        PictureSelector.create(baseContext)
                .openGallery(PictureMimeType.ofImage())//全部ofAll()、图片ofImage()、视频ofVideo()、音频ofAudio()
                .theme(themeId)//主题样式设置 具体参考 values/styles
                .maxSelectNum(if (imgSelectType == 0) maxSelectNum else  1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(480, 480)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(true)// 是否显示uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia( if (imgSelectType == 0)  selectMedia else ArrayList<LocalMedia>())// 是否传入已选图片 List<LocalMedia> list
                .minimumCompressSize(200)// 小于200kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves every list unchanged.
        if (resultCode == RESULT_OK){
            when(requestCode){
                PictureConfig.CHOOSE_REQUEST->{
                    // In grid mode the picker's result replaces selectMedia, and the grid is
                    // pointed at the new list; a step image leaves the grid's images as they are.
                    val result = PictureSelector.obtainMultipleResult(data)
                    if (imgSelectType == 0) selectMedia = result
                    adapter?.setList(selectMedia)
                    adapter?.notifyDataSetChanged()
                    if (imgSelectType == 0)
                        // In grid mode the banner shows the same images. The null second argument
                        // means the banner has no captions.
                        findViewById<BGABanner>(R.id.banner_pr)?.setData(selectMedia,null)
                    else if (imgSelectType == 1)
                        // In step mode exactly one image was allowed, so index 0 is the picked
                        // image, and its path goes to the recorded step row.
                        adapterCookStep?.updataInfo(imgAdapterIndex,result[0].path)

                    // Runs in both modes, so imagesPath always reflects the latest selectMedia.
                    getbaselist()
                }
            }
        }
    }
    /**
     * 在子线程中收集所选图片的路径，优先使用压缩后的路径
     */
    private var imagesPath  = ArrayList<String>()
    private var pathsThread: Thread? = null
    private fun getbaselist() {
        // The work runs on a new thread each call, over a copy of selectMedia taken here. Each
        // thread waits for the one before it, then clears and refills the shared imagesPath, so
        // its contents are only settled once the last thread finishes.
        val medias = ArrayList(selectMedia)
        val before = pathsThread
        pathsThread = Thread(Runnable {
            try {
                before?.join()
                imagesPath.clear()

                for (i in medias.indices) {
                    // The compressed path is preferred. For example, an image under the 200 KB
                    // minimumCompressSize is not compressed, so its original path is used instead.
                    var path: String = medias.get(i).getCompressPath()
                    //压缩后的地址为空则使用原地址
                    if (TextUtils.isEmpty(path)) {
                        path = medias.get(i).path
                    }
                    Log.d("--lfc", "------------" + i + "------------ \n" + path)
                    // Items with neither path are skipped, so imagesPath can be shorter than
                    // selectMedia.
                    if (!TextUtils.isEmpty(path)) {
                        imagesPath.add(path)

                    }

                }

                // When no path was collected, reading index 0 throws, and the catch below prints
                // that exception.
                Log.d("--lfc", imagesPath.size.toString()+  "  \n" + imagesPath[0].toString())

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).also { it.start() }
    }

}
