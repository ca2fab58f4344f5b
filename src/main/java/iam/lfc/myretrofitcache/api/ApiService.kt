/*
 * Declares the app's HTTP API as a Retrofit interface; Retrofit builds the implementation, and
 * each method only describes one request. Most endpoints are POSTs to relative paths, sent
 * form-encoded through a single @Field or a caller-built @FieldMap. Calls that return
 * Call<HttpResult<...>> are decoded into typed models, while Call<ResponseBody> leaves the raw
 * body for the caller to parse. Uploads go as multipart with a "filetype" part. downloadFile and
 * profilePicture instead take a full @Url and return RxJava Observables, so they need an RxJava
 * call adapter on the Retrofit builder.
 */
package iam.lfc.myretrofitcache.api

import com.selbelor.cookbook.Beans.AreaListM
import com.selbelor.cookbook.Beans.ArticleInfoM
import com.selbelor.cookbook.Beans.ArticleListM
import com.selbelor.cookbook.Beans.BannerDataM
import com.selbelor.cookbook.Beans.ChangeUserInfoM
import com.selbelor.cookbook.Beans.CommentListM
import com.selbelor.cookbook.Beans.CookInfoM
import com.selbelor.cookbook.Beans.CookerListM
import com.selbelor.cookbook.Beans.DocuMentM
import com.selbelor.cookbook.Beans.FeedBackListM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.LableListM
import com.selbelor.cookbook.Beans.ProInfoM
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.Beans.SystemSetM
import com.selbelor.cookbook.Beans.UpdataFileMultiM
import com.selbelor.cookbook.Beans.UpdataFileSingleM
import com.selbelor.cookbook.Beans.UserInfoM
import com.selbelor.cookbook.Beans.VersionInfoM

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {


    /**
     * 获取系统配置参数
     */
    @POST("api/mobile/classify/configs")
    fun API_configs(
    ): Call<HttpResult<SystemSetM>>


    /**
     * 获取参数版本号
     */
    @POST("api/mobile/classify/version")
    fun API_Version(
    ): Call<HttpResult<VersionInfoM>>

    /**
     * 获取文档
     */
    @FormUrlEncoded
    @POST("api/mobile/article/document")
    fun API_document(
            @Field("type") type: String
    ): Call<HttpResult<DocuMentM>>

    /**
     * 获取产品信息
     */
    @FormUrlEncoded
    @POST("api/mobile/product/info")
    fun API_ProInfo(
            @Field("id") id: String
    ): Call<HttpResult<ProInfoM>>

    /**
     * 获取产品列表
     */
    @FormUrlEncoded
    @POST("api/mobile/product/index")
    fun API_ProductList(
            @FieldMap map: Map<String, String>
    ): Call<HttpResult<ProductListM>>



    /**
     * 获取厨师列表
     */
    @FormUrlEncoded
    @POST("api/mobile/cook/index")
    fun API_CookerList(
            @FieldMap map: Map<String, String>
    ): Call<HttpResult<CookerListM>>

    /**
     * 获取厨师详情
     */
    @FormUrlEncoded
    @POST("api/mobile/cook/info")
    fun API_CookInfo(
            @Field("id") id: String
    ): Call<HttpResult<CookInfoM>>


    /**
     * 获取文章信息
     */
    @FormUrlEncoded
    @POST("api/mobile/article/info")
    fun API_ArticleInfo(
            @Field("id") id: String
    ): Call<HttpResult<ArticleInfoM>>




    /**
     * 获取文章列表
     */
    @FormUrlEncoded
    @POST("api/mobile/article/index")
    fun API_ArticleList(
            @FieldMap map: Map<String, String>
    ): Call<HttpResult<ArticleListM>>


    /**
     * 获取轮播图列表
     */
    @FormUrlEncoded
    @POST("api/mobile/classify/banner")
    fun API_Banner(
            @Field("type") type: String
    ): Call<HttpResult<BannerDataM>>


    /**
     * 修改用户资料
     */
    @FormUrlEncoded
    @POST("api/mobile/user/set_info")
    fun API_SetInfo(
            @FieldMap map: Map<String, String>
    ): Call<HttpResult<ChangeUserInfoM>>


    /**
     * 获取地区列表
     */
    @FormUrlEncoded
    @POST("api/mobile/classify/area")
    fun API_Area(
            @Field("parent_id") parent_id: String
    ): Call<HttpResult<AreaListM>>

    /**
     * 设置已读状态
     */
    @FormUrlEncoded
    @POST("api/mobile/feedback/set_read_status")
    fun API_SetReadStatus(
            @Field("id") id: String
    ): Call<ResponseBody>

    /**
     * 获取未读消息数量
     */
    @FormUrlEncoded
    @POST("api/mobile/classify/unread_num")
    fun API_UnreadNum(
            @Field("last_visited_time") last_visited_time: String
    ): Call<ResponseBody>


    /**
     * 获取反馈列表
     */
    @FormUrlEncoded
    @POST("api/mobile/feedback/index")
    fun API_FeedbackList(
            @Field("page") page: String
    ): Call<HttpResult<FeedBackListM>>

    /**
     * 检查flag状态
     */
    @POST("api/mobile/check/flag")
    fun API_CheckFlag(
    ): Call<ResponseBody>

    /**
     * 删除 source 记录
     */
    @FormUrlEncoded
    @POST("api/mobile/record/source_delete")
    fun API_DelSource(
            @FieldMap map: Map<String, String>
    ): Call<ResponseBody>


    /**
     * 切换 source 记录状态
     */
    @FormUrlEncoded
    @POST("api/mobile/record/source_toggle")
    fun API_SourceToggle(
            @FieldMap map: Map<String, String>
    ): Call<ResponseBody>


    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("api/mobile/comment/delete")
    fun API_DelComent(
            @Field("id") id: String
    ): Call<ResponseBody>

    /**
     * 获取标签列表
     */
    @FormUrlEncoded
    @POST("api/mobile/classify/label")
    fun API_LabelList(
            @FieldMap map: Map<String, String>
    ): Call<HttpResult<LableListM>>

    /**
     * 发出预约申请
     */
    @FormUrlEncoded
    @POST("api/mobile/feedback/booking")
    fun API_Booking(
            @FieldMap map: Map<String, String>
    ): Call<ResponseBody>

    /**
     * 添加留言
     */
    @FormUrlEncoded
    @POST("api/mobile/feedback/add")
    fun API_FeedbackAdd(
            @FieldMap map: Map<String, String>
    ): Call<ResponseBody>

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("api/mobile/public/reset_password")
    fun API_ResetPW(
            @FieldMap map: Map<String, String>
    ): Call<ResponseBody>

    /**
     * 验证码核对
     */
    @FormUrlEncoded
    @POST("api/mobile/classify/check_sms")
    fun API_CheckSMS(
            @FieldMap map: Map<String, String>
    ): Call<ResponseBody>

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/mobile/classify/sms")
    fun API_sms(
            @FieldMap map: Map<String, String>
    ): Call<ResponseBody>

    /**
     * 获取评论列表
     */
    @FormUrlEncoded
    @POST("api/mobile/comment/index")
    fun API_CommentList(
            @FieldMap map: Map<String, String>
    ): Call<HttpResult<CommentListM>>


    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("api/mobile/comment/add")
    fun API_AddComment(
            @FieldMap map: Map<String, String>
    ): Call<ResponseBody>

    /**
     * 获取时间戳
     */
    @POST("api/mobile/classify/timestamp")
    fun API_timestamp(
    ): Call<ResponseBody>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/mobile/public/login")
    fun API_login(
            @FieldMap map: Map<String, String>
    ): Call<HttpResult<UserInfoM>>


    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/mobile/public/register")
    fun API_register(
            @FieldMap map: Map<String, String>
    ): Call<HttpResult<UserInfoM>>

    /**
     * 登出
     */
    @POST("api/mobile/public/logout")
    fun API_logout(
    ): Call<ResponseBody>


    /**
     * 获取用户信息
     */
    @POST("api/mobile/user/info")
    fun API_UserInfo(
    ): Call<HttpResult<UserInfoM>>


    /***
     * 上传单个文件
     */
    @Multipart
    @POST("api/mobile/classify/upload_one")
    fun upload_single(
            @Part("filetype") description: RequestBody,
            @Part file: MultipartBody.Part
    ): Call<HttpResult<UpdataFileSingleM>>


    /***
     * 上传多个文件
     */
    @Multipart
    @POST("api/mobile/classify/upload_multi")
    fun upload_multiple(
            @Part("filetype") description: RequestBody,
            @Part parts: List<MultipartBody.Part>
    ): Call<HttpResult<UpdataFileMultiM>>


    /**
     * 下载文件
     */
    @Streaming
    @GET
    fun downloadFile(
            @Header("Range") range: String, @Url fileUrl: String
    ): Observable<ResponseBody>


    //获取图片
    @GET
    fun profilePicture(@Url url: String): Observable<ResponseBody>





}
