/*
 * The home tab: a search bar that opens SearchHome_A, a message button with the unread count that
 * opens MsgList_A, and a recommended feed of articles, recipes and videos under a banner header,
 * with pull to refresh and load more. The count is asked for since the time stored under
 * "Time_MsgCounts", which MsgList_A moves on each visit.
 */
package com.selbelor.cookbook.ui.fg01

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.selbelor.cookbook.Beans.BannerDataM
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseFgMent
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetBannerRequest
import com.selbelor.cookbook.mvp.MyRequest.GetProListRequest
import com.selbelor.cookbook.share.HttpIp
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_HomeFg
import com.selbelor.cookbook.ui.fg01.search.SearchHome_A
import com.selbelor.cookbook.ui.fg01.view.MsgList_A
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import kotlinx.android.synthetic.main.fg_home.*
import okhttp3.ResponseBody
import org.json.JSONObject

class FGHome : BaseFgMent() {
    private var homeAdapter: Adapter_HomeFg? = null
    // The adapter holds this same list, so it is cleared and refilled, never replaced.
    private var list_data: MutableList<ProductListM.DataBean> = ArrayList()
    private var list_banner: MutableList<BannerDataM.DataBean> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getData(true)
    }

    private fun initView() {
        lay_search_fg01.setOnClickListener(this)
        img_msg_fg01.setOnClickListener(this)
        lay_refresh_fg01.run {
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNum = 1
                    getData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    pageNum++
                    getList()
                }
            })
        }
        rlv_fg01.run {
            homeAdapter = Adapter_HomeFg(list_data, baseContext)
            homeAdapter?.addEmptyView(R.layout.layout_home_empty)
            homeAdapter?.addHeaderView(R.layout.layout_home_head)
            layoutManager = WrapContentLinearLayoutManager(baseContext)
            adapter = homeAdapter
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.lay_search_fg01 -> {
                SearchHome_A.EnterThis(baseContext)
                baseContext.overridePendingTransition(R.anim.liar_animation, R.anim.liar_animation)
            }
            R.id.img_msg_fg01 -> MsgList_A.EnterThis(baseContext)
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the message list, the count starts from the time it stored.
        getMsgNum()
    }

    private fun getData(isload: Boolean = false) {
        getBanner()
        getList(isload)
    }

    // Home banner: type "1".
    private fun getBanner() {
        GetBannerRequest(baseContext).GetData("1", callBack = object : MvpCallBack<BannerDataM> {
            override fun onSuccess(result: BannerDataM?) {
                result?.let {
                    list_banner.clear()
                    list_banner.addAll(it.data)
                    homeAdapter?.bgaBanner?.setData(list_banner, null)
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {
            }
        })
    }

    // Recommended feed of all three types, page pageNum.
    private fun getList(isload: Boolean = false) {
        GetProListRequest(baseContext).GetData(is_recommend_index = "1", page = pageNum, isLoad = isload,
                callBack = object : MvpCallBack<ProductListM> {
                    override fun onSuccess(result: ProductListM?) {
                        result?.let {
                            if (pageNum == 1) {
                                list_data.clear()
                            }
                            list_data.addAll(it.data)
                            homeAdapter?.notifyList(list_data)
                            lay_refresh_fg01?.setEnableLoadMore(pageNum < it.last_page)
                        }
                    }

                    override fun onFilure(code: String?, fail: String?) {
                    }

                    // One callback serves refresh and load more, so both spinners are closed;
                    // the layout is null once the fragment's view is gone.
                    override fun onFinaly(isSuccess: Boolean, result: String?) {
                        lay_refresh_fg01?.finishRefresh(isSuccess)
                        lay_refresh_fg01?.finishLoadMore(isSuccess)
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (!isSuccess && pageNum > 1) pageNum--
                    }
                })
    }

    /**
     * Unread messages since "Time_MsgCounts"; the badge shows only for a count above 0.
     */
    private fun getMsgNum() {
        val time = PreferencesUtils.getLong(baseContext, "Time_MsgCounts", 0L)
        val call = RetrofitUtils.getApiService(baseContext).API_UnreadNum(time.toString())
        EnhancedCall(call).setShowLoading(false).useGson(false).dataClassName(String.javaClass)
                .enqueue(baseContext, object : MyCallBack<ResponseBody> {
                    override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                        strJson?.let {
                            val json = JSONObject(it)
                            if (json.getInt("code") == HttpIp.ResultCodeOK) {
                                val num = json.getJSONObject("data").getInt("num")
                                tv_msgnum_fg01?.visibility = if (num > 0) View.VISIBLE else View.GONE
                                tv_msgnum_fg01?.text = num.toString()
                            }
                        }
                    }

                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                    }
                })
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .titleBar(lay_top_fg01)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.StatusColor0)
                .init()
    }

    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when (message.name) {
            // A toggle or a login change alters the like and collect marks of the feed.
            "EB_RefreshHomeStatus", "EB_LoginSuccess", "EB_ExitLogin" -> {
                pageNum = 1
                getList()
            }
            // A push arrived: a new message may be waiting.
            "EB_ReceiveJPush" -> getMsgNum()
        }
    }
}
