/*
 * Shows and edits the signed-in user's profile: phone, avatar, nickname, sex and area. Stored user
 * data fills the views on create. Each edit then calls UpdataUser with just the changed field, and
 * a successful update posts an "EB_RefreshUser" event. Avatars take a longer path: a permission
 * check, then a two-item sheet that opens CameraUtils, then onActivityResult choosing the
 * compressed or original path. The file is uploaded through SubmitFileRequest, and UpdataUser is
 * finally called with the returned URL. Nickname edits go to ChangeName_A, and the new name
 * returns through onEventBus rather than an activity result.
 */
package com.selbelor.cookbook.ui.fg05.pinfo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.flyco.dialog.listener.OnOperItemClickL
import com.flyco.dialog.widget.ActionSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.selbelor.cookbook.Beans.ChangeUserInfoM
import com.selbelor.cookbook.Beans.UpdataFileSingleM
import com.selbelor.cookbook.CallBack.OnJDSelectCallback
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.SubmitFileRequest
import com.selbelor.cookbook.mvp.MyRequest.UpDataUserInfoRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.utils.CameraUtils
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.permission.PermissionActivity

import kotlinx.android.synthetic.main.activity_persion_info.*

import org.greenrobot.eventbus.EventBus

/**
 *  更改信息
 */


class PersionInfo_A : BaseMain(){



    companion object {
        /***
         * flag暂时无用
         */
        fun EnterThis(context: Context, string : String = "", int:Int = 0) {
            val intent = Intent(context, PersionInfo_A::class.java)
            intent.putExtra("Title",string)
            intent.putExtra("Time",int)
            context.startActivity(intent)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_persion_info)

        // 初始化
        initView()
        // 初始化数据
        initData()
        // 获取数据
        getData()

    }


    /***
     * 初始化数据
     */
    private fun initData() {
        val user = LUtils.getUserData(baseContext)
        // The phone number comes from preferences under "UserTel", so it is shown even when
        // getUserData returns null; in that case the other views keep their layout text.
        tv_tel_pi.setText(PreferencesUtils.getString(baseContext,
                "UserTel"))
        if(user != null){
            LUtils.ShowImgHead(baseContext,img_head_pi,user.logo)
            tv_nickname_pi.text = user.nickname
            // Sex is stored as a code: "1" shows male, "2" female, and any other value, including
            // an empty one, shows the no-sex text.
            when(user.sex){
                "1" -> tv_sex_pi.setText(getString(R.string.male))
                "2" -> tv_sex_pi.setText(getString(R.string.female))
                else -> tv_sex_pi.setText(getString(R.string.noSex))
            }
            tv_ads_pi.setText(user.area_merger_name)
        }
    }







/****************************************   初始化相关   *******************************************/

    /***
     * 初始化
     */
    private fun initView() {
        initTitle(getString(R.string.Ti_GeRenZL))
        // The right-hand title text view may be absent from the layout, hence the null check
        // before styling it.
        var tv_right = findViewById<TextView>(R.id.tv_base_right)
        if (tv_right != null) {
            tv_right.setTextSize(18f)
            tv_right.setTextColor(tv_right.resources.getColor(R.color.main))
            tv_right.setOnClickListener {

            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Both the avatar and its label require the camera and storage permissions; the picker
            // sheet opens only from superPermission.
            R.id.img_head_pi,R.id.tv_uphead_pi -> {
                checkPermission(object : PermissionActivity.CheckPermListener {
                    override fun superPermission() { ActionSelectPhotoDialog() }
                },R.string.camera,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE) }
            R.id.lay_nickname_pi -> {
                // Passes the shown nickname as the starting text; the new name comes back through
                // onEventBus, not through an activity result.
                ChangeName_A.EnterThis(baseContext,tv_nickname_pi.text.toString().trim())
            }
            R.id.lay_sex_pi -> {
                ActionSelectSexDialog()
            }
            R.id.lay_ads_pi -> {
                CookUtils.ShowJDAdsDialog(baseContext,object :OnJDSelectCallback{
                    override fun OnItemClickCallbackListener(strIDs: Array<String>, strName: String,
                                                             strValue: String) {
                        tv_ads_pi.setText(strName)
                        // The selector's ids are read as province, city and area at indexes 0, 1
                        // and 2, so it must return at least three; the area label is updated
                        // before the request is sent.
                        UpdataUser(province_id = strIDs[0], city_id = strIDs[1], area_id = strIDs[2])
                    }
                })
            }
        }
    }

    /***
     * 选择性别
     */
    private fun ActionSelectSexDialog() {
        val stringItems = arrayOf(getString(R.string.male), getString(R.string.female))
        val dialog = ActionSheetDialog(baseContext, stringItems, null)
        dialog.title(getString(R.string.Sex_hint))
                .isTitleShow(false)
                .titleTextSize_SP(14.5f)
                .itemTextSize(15f)
                .cancelText(getString(R.string.cancel))
                .cancelText(ContextCompat.getColor(baseContext,R.color.txtblue))
                .itemTextColor(ContextCompat.getColor(baseContext,R.color.base_text))
                .show()
        dialog.setOnOperItemClickL(object : OnOperItemClickL {
            override fun onOperItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when(position){
                   0 ->  tv_sex_pi.setText(stringItems[position])
                   1 ->  tv_sex_pi.setText(stringItems[position])
                }
                // The position maps to the stored code by adding one: male at 0 becomes "1" and
                // female at 1 becomes "2", matching the codes read in initData. The label changes
                // at once, before the server answers.
                UpdataUser(sex = (position+1).toString())
                dialog.dismiss()
            }
        })
    }

    /**
     * 选择拍照或相册
     */
    private fun ActionSelectPhotoDialog() {
        val stringItems = arrayOf(getString(R.string.TakePhoto), getString(R.string.Album))
        val dialog = ActionSheetDialog(baseContext, stringItems, null)
        dialog.title(getString(R.string.Sex_hint))
                .isTitleShow(false)
                .titleTextSize_SP(14.5f)
                .itemTextSize(15f)
                .cancelText(getResources().getColor(R.color.txtblue))
                .itemTextColor(getResources().getColor(R.color.base_text))
                .show()
        dialog.setOnOperItemClickL(object : OnOperItemClickL {
            override fun onOperItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    // The chosen position is passed straight through as the second argument of
                    // OpenCamera; the picked image comes back to onActivityResult.
                    0 -> CameraUtils.OpenCamera(baseContext,0, 1)
                    1 -> CameraUtils.OpenCamera(baseContext,1, 1)
                }
                dialog.dismiss()
            }
        })
    }


    /***
     * 获取数据
     */
    private fun getData() {

    }




    /***
     * 修改数据
     */
    fun  UpdataUser(
            logo : String = "",
            sex : String = "",
            province_id : String = "",  //  省份id string
            city_id : String = "",  //  城市id string
            area_id : String = "") {
        // Every caller sets only the field it is changing; the other fields stay as empty strings
        // in the request.
        val request = UpDataUserInfoRequest(baseContext)
                request.GetData(logo = logo, sex = sex, province_id = province_id, city_id = city_id,
                        area_id = area_id, callBack = object : MvpCallBack<ChangeUserInfoM> {
                    override fun onSuccess(result: ChangeUserInfoM?) {

                        // Unlike the nickname event, this one passes no value or typeValue; it
                        // only signals that the user data changed.
                        EventBus.getDefault().post(MessageEvent("EB_RefreshUser"))
                    }
                    override fun onFilure(code: String?, fail: String?) {
                    }

                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        // The message is shown after success or failure, and the screen stays open
                        // either way; a failure shows the stored profile again.
                        LUtils.showExitToask(baseContext, fail)
                        if (!isSuccess) initData()
                    }
                })
    }


    /****************************************   获取图片数据   *******************************************/
    private var maxSelectNum = 1 // 可选择图片的最大数量
    private var compressFlag = 1
    /**
     * Holds the last picker result; only its first entry is used.
     */
    private var selectMedia: List<LocalMedia> = ArrayList()
    private var imagesPath = arrayListOf<String>()


    private var themeId: Int = 0
    private var bottomBgColor : Int = 0
    private var previewBottomBgColor : Int = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, and only CHOOSE_REQUEST results are handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    selectMedia = PictureSelector.obtainMultipleResult(data)
                    // The compressed file is preferred; when compressPath is null or empty, the
                    // original path is used. The preview is set before the empty check, so it
                    // appears even when no upload follows.
                    val path = if (selectMedia[0]
                                    .compressPath
                                    .isNullOrEmpty())
                        selectMedia[0].path
                    else selectMedia[0].compressPath
                    LUtils.ShowImgHead(baseContext, img_head_pi,path)
                    if(TextUtils.isEmpty(path)){
                        LUtils.showToask(baseContext,getString(R.string.Toast_ErrorImgSelect))
                    }else{ UpHead(path)  }
                }
            }
        }
    }

    /***
     * 传递图片
     */
    private fun UpHead(path: String?) {
        val request = SubmitFileRequest(baseContext)
        // Upload and profile update are chained: only a non-null result's url is passed to
        // UpdataUser as the new logo, and a failed upload shows the stored avatar again.
        request.UpdataFile(path!!, object : MvpCallBack<UpdataFileSingleM> {
            override fun onSuccess(result: UpdataFileSingleM?) {
                if (result != null) {
                    UpdataUser(logo = result.url)
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) { if (!isSuccess) initData() }
        })
    }



    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when (message.name) {
            "EB_RefreshUser" -> {
                // typeValue 1 marks the nickname event from ChangeName_A; its password01 value is
                // written into the nickname view, so the page updates without reloading stored
                // data.
                if(message.typeValue == 1) { tv_nickname_pi.setText(message.password01)
                }
            }
        }
    }
}
