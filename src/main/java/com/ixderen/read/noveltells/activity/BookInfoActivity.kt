package com.ixderen.read.noveltells.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.ixderen.read.noveltells.bean.BookEndAuthorBean
import com.ixderen.read.noveltells.book.been.BaseBook
import com.ixderen.read.noveltells.book.been.StroreBookcLable
import com.ixderen.read.noveltells.book.bookinfo.BookImagAdapter
import com.ixderen.read.noveltells.book.bookinfo.ScaleInTransformer
import com.ixderen.read.noveltells.eventbus.BookInfoMessage
import com.ixderen.read.noveltells.fragment.BookDetailFragment
import com.ixderen.read.noveltells.newreader.dialog.GiftsDialog
import com.ixderen.read.noveltells.presenter.BookInfoPresenter
import com.ixderen.read.noveltells.presenter.ui.BookInfoUI
import com.ixderen.read.noveltells.utils.Utils
import com.ixderen.read.noveltells.view.bookinfo.BookInfoTitleView
import com.ixderen.read.noveltells.view.common.BaseAlertDialog
import com.ixderen.read.noveltells.view.common.CatalogView
import com.smartnovel.R
import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookInfoActivity : BaseActivity(), BookInfoUI {

    private lateinit var viewPager2Book: ViewPager2
    private lateinit var viewPager2Content: ViewPager2
    private lateinit var giftsDialog: GiftsDialog
    /**
     * Theme value set by getLayoutId, selectTheme and onAppThemeChanged; 2, 3 and 4 get their own
     * layouts, and comment events are handled only for 2.
     */
    private var appTheme = 0
    /**
     * True only while the user drags the cover pager, so that only its scrolls are copied onto the
     * content pager.
     */
    private var isBookDraging = false
    private lateinit var titleView:BookInfoTitleView
    private lateinit var presenter: BookInfoPresenter
    private lateinit var textViewReadding:TextView
    private lateinit var  catalogView: CatalogView
    /**
     * Counterpart of isBookDraging for drags that start on the content pager.
     */
    private var isContentDraging=false
    private var copyRightDialog: BaseAlertDialog? = null
    /**
     * Sized once from the first list passed to getfragment, one slot per book; a null slot means
     * that fragment is not built yet.
     */
    private var fragments:Array<Fragment?>?=null

    // Detail fragments are created lazily and cached per position
    fun getfragment(position:Int,list: ArrayList<StroreBookcLable.Book>?):Fragment {
        if(fragments==null){
          // A null list fails here with a NullPointerException before any fragment is made.
          fragments=arrayOfNulls(list!!.size)
        }
        var item=fragments!![position]
        if (item==null){
            val bookid=presenter.currentBookID
            val fra=  BookDetailFragment.getiniturl(position, list,bookid);
            item=fra
            fragments!![position]=fra
        }
        return item
    }

    private fun shownFragment(position:Int):Fragment? {
        // Falls back to the fragment manager when the cache has no entry, as after recreation;
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
        // position.
        return fragments?.getOrNull(position) ?: supportFragmentManager.findFragmentByTag("f$position")
    }

    override fun getLayoutId(appTheme: Int): Int {
        this.appTheme=appTheme
        // Each of themes 2, 3 and 4 turns immersive mode off and returns early from inside the
        // branch; any other value uses the default layout and leaves isImmersive untouched.
        return if (appTheme==2){
            isImmersive=false
            return R.layout.activity_bookinfo_new_heynovel
        }else if (appTheme==3){
            isImmersive=false
            return R.layout.activity_bookinfo_new_bounovel
        }else if (appTheme==4){
            isImmersive=false
            return R.layout.activity_bookinfo_new_readfun
        }else{
            R.layout.activity_bookinfo_new
        }
    }

    override fun initData() {
        // titleView is read here, so initView must have run first or the lateinit access throws.
        presenter= BookInfoPresenter(this)
        titleView.setPresenter(presenter)
        val intent = intent
        intent?.let {
            presenter.getBookDatas(it)
        }
    }

    override fun initView() {
        titleView=findViewById(R.id.title_view)
        viewPager2Book=findViewById(R.id.vp_header)
        viewPager2Content=findViewById(R.id.content_re)
        textViewReadding=findViewById(R.id.textview_readding)
        // Keeps one page on each side laid out, so neighbouring covers stay visible while the
        // transformers shift them.
        viewPager2Book.offscreenPageLimit = 1
        val compositePageTransformer = CompositePageTransformer()
        // The 60 dp margin sets the gap between covers; ScaleInTransformer then resizes each page
        // by its offset.
        compositePageTransformer.addTransformer(MarginPageTransformer(Utils.dip2px(this,60f)))
        compositePageTransformer.addTransformer(ScaleInTransformer())
        viewPager2Book.setPageTransformer(compositePageTransformer)
        viewPager2Content.offscreenPageLimit = 1
        catalogView = findViewById(R.id.catalogview)
        // Themes 3 and 4 get one contact address and every other theme another; confirming copies
        // that same address to the clipboard.
        if(appTheme==3||appTheme==4){
            copyRightDialog= BaseAlertDialog(this@BookInfoActivity, 0, "CopyRight", "If you think the current content violates your copyrights, please contact us at support@partner-app.example", object : BaseAlertDialog.OnListener {
                override fun onConfirm() {
                    val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("Label", "support@partner-app.example")
                    clipboardManager.setPrimaryClip(clipData)
                    showToastMsg("Email address copied successfully.")
                }
            })
        }else{
            copyRightDialog=BaseAlertDialog(this@BookInfoActivity,0,"CopyRight","If you think the current content violates your copyrights, please contact us at dmca@reader-app.example", object : BaseAlertDialog.OnListener {
                override fun onConfirm() {
                    val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("Label", "dmca@reader-app.example")
                    clipboardManager.setPrimaryClip(clipData)
                    showToastMsg("Email address copied successfully.")
                }
            });
        }
    }

    /**
     * Delivered on the main thread, so it can touch views and fragments directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusMessage(translucentMessage: BookInfoMessage?) {
        if(translucentMessage==null){
            return
        }
        // Message strings are matched exactly; unknown messages are ignored.
        if (translucentMessage.message == "message_send_gift") {
            presenter.operGift()
        }else if (translucentMessage.message == "message_show_catalog") {
            // A catalog message without a book is dropped.
            val bookInfoBean=translucentMessage.infoBook
            if(bookInfoBean!=null){
              presenter.showCatalogView(bookInfoBean)
            }
        }else if (translucentMessage.message == "message_delete_comment") {
            if(appTheme!=2){
                return
            }
            if(!TextUtils.isEmpty(translucentMessage.commentID)){
                val editPosition=presenter.currentPosition
                // Comment edits go to the cached fragment for the position, or to the one the
                // pager restored.
                val fragmentItem=shownFragment(editPosition)
                if (fragmentItem is BookDetailFragment) {
                    fragmentItem.deleteComment(translucentMessage.commentID)
                }
            }
        }else if (translucentMessage.message == "message_add_comment") {
            if(appTheme!=2){
                return
            }
            if(translucentMessage.userComment!=null){
                val editPosition=presenter.currentPosition
                val fragmentItem=shownFragment(editPosition)
                if (fragmentItem is BookDetailFragment) {
                    fragmentItem.addUserComment(translucentMessage.userComment)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open catalog and consumes the key; otherwise the activity
            // finishes and the key still goes on to super.
            if (catalogView.visibility == View.VISIBLE) {
                catalogView.hideDriectSelf()
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setBookDatas(list: ArrayList<StroreBookcLable.Book>?,position:Int) {
       // Both pagers get the same list and position so that cover i always lines up with detail
       // page i; false skips the scroll animation.
       viewPager2Book.adapter=BookImagAdapter(this,list!!)
       viewPager2Book
           .setCurrentItem(position,false)
        // The adapter is tied to this activity's lifecycle, and its fragments come from the
        // getfragment cache.
        viewPager2Content.adapter=Myadapter(supportFragmentManager,lifecycle,list)
        viewPager2Content
            .setCurrentItem(position,false)
    }

    override fun showCatalogView(bookInfo: BaseBook?,cateOrder:String?,currentPosition:Int) {
        catalogView.loadChapters(bookInfo,cateOrder,currentPosition)
    }

    override fun showCopyRightDialog() {
        // Shows the dialog built in initView at most once at a time, and never while the activity
        // is finishing.
        if(!isFinishing&&copyRightDialog!=null&&!copyRightDialog!!.isShowing){
            copyRightDialog!!.show()
        }
    }

    override fun setSpecialBooks(bean: BookEndAuthorBean?) {

    }

    override fun showGiftDialog(bookID: String?) {
        // A new dialog is built unless one is showing, replacing the previous field value.
        if (::giftsDialog.isInitialized && giftsDialog.isShowing()) {
            return
        }
        // The positional arguments go straight to GiftsDialog; bookID is the one from the caller
        // and the last ID is the presenter's current book.
        giftsDialog=GiftsDialog(this,false,bookID,false,presenter.currentBookID,false,object : GiftsDialog.OnListener{
            override fun onConfirm() {
            }

        });
        if (!isFinishing && !giftsDialog.isShowing()) {
            giftsDialog.show();
        }
    }

    override fun initListeners() {
        super.initListeners()
        (viewPager2Book.getChildAt(0) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                 if(newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    isBookDraging=true
                }else if(newState==RecyclerView.SCROLL_STATE_IDLE){
                     isBookDraging=false
                     viewPager2Content.endFakeDrag()
                    val cureetPostion=viewPager2Content.currentItem
                    presenter.currentPosition=cureetPostion
                     viewPager2Content.setCurrentItem(cureetPostion)
                 }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if(isBookDraging){
                    // Scales the movement by the width ratio so that both pagers turn by the same
                    // share of a page; with covers 540 px wide and content 1080 px, a dx of 30
                    // becomes a fake drag of -60.
                    val scale=viewPager2Content.width.toFloat()/viewPager2Book.width
                    viewPager2Content.beginFakeDrag()
                    // Negated because a positive dx scrolls toward the next item, while a positive
                    // fakeDragBy offset moves toward the previous page.
                    viewPager2Content.fakeDragBy(-dx*scale)
                }

            }
        })

        (viewPager2Content.getChildAt(0) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    isContentDraging=true
                }else if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    isContentDraging=false
                    viewPager2Book.endFakeDrag()
                    val cureetPostion=viewPager2Book.currentItem
                    presenter.currentPosition=cureetPostion
                    viewPager2Book.setCurrentItem(cureetPostion)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if(isContentDraging){
                    // Inverse ratio of the cover-pager case, so with content 1080 px and covers
                    // 540 px a dx of 30 becomes -15.
                    val scale=viewPager2Book.width.toFloat()/viewPager2Content.width
                    viewPager2Book.beginFakeDrag()
                    viewPager2Book.fakeDragBy(-dx*scale)
                }

            }
        })
       // Clicks are routed through onViewClick, which checks the view id.
       textViewReadding.setOnClickListener(this)
    }

    override fun initCheckMode() {
        super.initCheckMode()
        // Passes the base class's check mode on to the title view.
        titleView.setCheckMode(checkMode)
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        // Gives the presenter this activity as the lifecycle owner.
        return this
    }

    override fun onAppThemeChanged(appTheme: Int) {
        super.onAppThemeChanged(appTheme)
        this.appTheme=appTheme
        // Only theme 1 swaps the read button background; other themes keep the one from their
        // layout.
        if(appTheme==1){
            textViewReadding.setBackgroundResource(R.drawable.bg_fa7199_24)
        }
    }

    override fun selectTheme() {
        super.selectTheme()
        appTheme=AppThemesUtils.getInstance().getAppTheme()
        // Themes 2 and 3 share one style and theme 4 has its own; any other value keeps the base
        // theme.
        if (appTheme == 2||appTheme==3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        }
    }

    override fun isTranslucentEnabled(): Boolean {
        return true
    }

    override fun onViewClick(v: View) {
        if (v.id==R.id.textview_readding) {
            // The presenter decides which book and chapter to open.
            presenter.skipToReaddingPage()
        }
    }

    /**
     * Pages are served from the activity's getfragment cache rather than built fresh on each call.
     */
    inner class Myadapter(
        fragmentActivity: FragmentManager,lifecycle: Lifecycle,private val list: ArrayList<StroreBookcLable.Book>?) :
        FragmentStateAdapter(fragmentActivity,lifecycle) {

        override fun createFragment(position: Int): Fragment {
            return getfragment(position,list)
        }

        override fun getItemCount(): Int {
            // A null list throws here, just as it does in setBookDatas.
            return list!!.size
        }

    }

}
