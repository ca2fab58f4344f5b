package iam.lfc.myretrofitcache.RetrofitUtils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.selbelor.cookbook.share.HttpIp
import com.selbelor.cookbook.utils.PreferencesUtils
import iam.lfc.myretrofitcache.api.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the ApiService on HttpIp's server address. Unless isLogin is false, every request carries
 * the stored login token in the "token" header. Callbacks run on the main thread.
 */
object RetrofitUtils {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getApiService(context: Context, isLogin: Boolean = true): ApiService {
        val token: String? = if (isLogin) PreferencesUtils.getString(context, "Token") else null
        return Retrofit.Builder()
            .baseUrl(HttpIp.getBaseURL())
            .client(client.newBuilder().addInterceptor { chain ->
                chain.proceed(if (token.isNullOrEmpty()) chain.request() else chain.request().newBuilder().header("token", token).build())
            }.build())
            .callbackExecutor { mainHandler.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
