/*
 * Shows a paged book list for one recommendation: the intent supplies the recommend id, the title
 * and a "pai" sort value, and autoRefresh starts loading page 1 through the refresh listener. The
 * presenter returns each page through setStoreData and stops the spinners through finshReference.
 * Page 1 creates or refills the adapter, later pages append, and load-more stays on while the
 * current page is below the total page count. currentPage is taken from each response, and
 * load-more asks for the page after it.
 */
package com.ixderen.read.noveltells.activity

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixderen.read.noveltells.activity.adapter.StoreMoreAdapter
import com.ixderen.read.noveltells.book.been.StroreBookcLable
import com.ixderen.read.noveltells.presenter.StoreMorePresenter
import com.ixderen.read.noveltells.presenter.ui.StoreMoreUI
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager
import com.ixderen.read.noveltells.view.common.TitleViewStyle1
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.smartnovel.R
import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils

class StoreMoreActivity : BaseActivity(), StoreMoreUI {
    private var appTheme = 0
    private lateinit var layoutRoot: LinearLayout
    private lateinit var viewStyle1: TitleViewStyle1
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private var presenter: StoreMorePresenter? = null
    private var adapter: StoreMoreAdapter? = null
    private var recommendID: String? = null
    private var currentPage = 0
    /**
     * Set to -1 when the intent has no "pai" extra, and passed unchanged to every adapter.
     */
    private var hasSort = 0
    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun initData() {
        presenter = StoreMorePresenter(this)
        // May be null if the extra is missing; it is passed to the presenter as is.
        recommendID = intent.getStringExtra("recommend_id")
        val labelint = intent.getStringExtra("labelint")
        hasSort = intent.getIntExtra("pai", -1)
        viewStyle1.setTitle(labelint)
        // Fires the listener's onRefresh, which requests page 1.
        refreshLayout.autoRefresh()
    }

    override fun getBooks(): List<StroreBookcLable.Book> {
        // Throws until a first page has created the adapter.
        return adapter!!.getDatas()
    }

    override fun initView() {
        layoutRoot = findViewById(R.id.layout_root)
        viewStyle1 = findViewById(R.id.title_view)
        refreshLayout = findViewById(R.id.refreshCon)
        recyclerView = findViewById(R.id.categorylist_re)
        val layoutManager: LinearLayoutManager = MyContentLinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
    }

    override fun onClickView(v: View?) {}

    /**
     * Activity 按键监听
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setStoreData(lable: StroreBookcLable) {
        // Taken from the response before the list is checked, so even an empty page moves the
        // paging position.
        currentPage = lable.current_page
        if (lable.list != null && lable.list.size > 0) {
            // On page 1 an existing adapter is reused: its empty state is cleared and the list is
            // passed with true, whereas later pages pass false.
            if (lable.current_page == 1) {
                if (adapter == null) {
                    adapter = StoreMoreAdapter(lable.list, hasSort, presenter)
                    recyclerView.adapter = adapter
                } else {
                    adapter?.setEmpty(false)
                    adapter?.addItems(lable.list, true)
                }
            } else {
                adapter!!.addItems(lable.list, false)
            }
            // For example, page 2 of 5 keeps load-more on, and page 5 of 5 turns it off.
            if (lable.current_page < lable.total_page) {
                refreshLayout.setEnableLoadMore(true)
            } else {
                refreshLayout.setEnableLoadMore(false)
            }
        } else {
            // An empty first page shows the empty state, replacing any books already shown, and
            // turns load-more off. An empty later page leaves the list as it is.
            if (lable.current_page == 1) {
                adapter = StoreMoreAdapter(null, hasSort, presenter)
                adapter?.setEmpty(true)
                recyclerView.adapter = adapter
                refreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun getLayoutResId(appTheme: Int): Int {
        this.appTheme = appTheme
        return when (appTheme) {
            // Themes 2, 3 and 4 share one layout; any other value uses the default layout.
            2, 3, 4 -> {
                R.layout.activity_store_more_heynovel
            }
            else -> {
                R.layout.activity_store_more
            }
        }
    }

    /**
     * Stops both indicators whichever one was running, so the presenter can call this after either
     * kind of request.
     */
    override fun finshReference() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun initListeners() {
        super.initListeners()
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The next page is requested; the page number advances only when it arrives.
                presenter!!.requestMoreData(currentPage + 1, recommendID)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets paging so that the responses that follow start again from page 1.
                currentPage = 1
                presenter!!.requestMoreData(currentPage, recommendID)
            }
        })
    }

    override fun applyThemeViews(appTheme: Int) {
        super.applyThemeViews(appTheme)
        // Themes 2, 3 and 4 all get the same back icon and white title and differ only in
        // background color.
        when (appTheme) {
            2, 3 -> {
                viewStyle1.setBackImageRes(R.mipmap.back_heynovel)
                layoutRoot.setBackgroundColor(getColor(R.color.color_21272e))
                viewStyle1.setTitleColor(Color.WHITE)
            }
            4 -> {
                viewStyle1.setBackImageRes(R.mipmap.back_heynovel)
                layoutRoot.setBackgroundColor(getColor(R.color.color_1e1033))
                viewStyle1.setTitleColor(Color.WHITE)
            }
            else -> {
            }
        }
    }

    override fun applyThemeStyle() {
        super.applyThemeStyle()
        // The theme is read from AppThemesUtils, not passed in; unlisted values keep the default
        // style.
        appTheme = AppThemesUtils.getInstance().appTheme
        when (appTheme) {
            2, 3 -> {
                setTheme(R.style.AppTheme_common_heynovel)
            }
            4 -> {
                setTheme(R.style.AppTheme_common_readfun)
            }
            else -> {
            }
        }
    }
}
