/*
 * Shows an end-of-book screen. `initData` reads the book id from the intent and requests special
 * books from `BookEndPresenter`, and the response comes back through `setSpecialBooks`. That
 * method sets up the update or complete panel, fans, author books and comments, and fills two
 * `ViewPager2`s with recommended books. The cover pager uses `BookImagAdapter` and the content
 * pager shows one `BookEndFragment` per book, and scroll listeners fake-drag each pager by the
 * other's movement scaled by their width ratio. The reader bar opens the cover pager's current
 * book through `ChapterManager`. `initView` must run before `initData` and `initListeners`, since
 * both use the lateinit views it binds.
 */
package com.ixderen.read.noveltells.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.ixderen.read.noveltells.bean.BookEndAuthorBean
import com.ixderen.read.noveltells.bean.CommentItemBean
import com.ixderen.read.noveltells.bean.CommentListBean
import com.ixderen.read.noveltells.bean.FansBean
import com.ixderen.read.noveltells.book.been.BaseBook
import com.ixderen.read.noveltells.book.been.StroreBookcLable
import com.ixderen.read.noveltells.book.bookinfo.BookImagAdapter
import com.ixderen.read.noveltells.book.bookinfo.ScaleInTransformer
import com.ixderen.read.noveltells.config.AppManager
import com.ixderen.read.noveltells.eventbus.BookInfoMessage
import com.ixderen.read.noveltells.fragment.BookEndFragment
import com.ixderen.read.noveltells.lister.AppBarStateChangeListener
import com.ixderen.read.noveltells.newreader.dialog.GiftsDialog
import com.ixderen.read.noveltells.newreader.eventbus.BookEndRecommendRefresh
import com.ixderen.read.noveltells.newreader.manager.ChapterManager
import com.ixderen.read.noveltells.presenter.BookEndPresenter
import com.ixderen.read.noveltells.presenter.CommentPresenter
import com.ixderen.read.noveltells.presenter.ui.BookInfoUI
import com.ixderen.read.noveltells.presenter.ui.CommentUI
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils
import com.ixderen.read.noveltells.utils.QMUIStatusBarHelper
import com.ixderen.read.noveltells.view.bookinfo.BookCommentView
import com.ixderen.read.noveltells.view.bookinfo.BookEndAuthorView
import com.ixderen.read.noveltells.view.bookinfo.BookEndCompeleteView
import com.ixderen.read.noveltells.view.bookinfo.BookEndLikeView
import com.ixderen.read.noveltells.view.bookinfo.BookEndUpdateView
import com.ixderen.read.noveltells.view.bookinfo.BookInfoFansView
import com.ixderen.read.noveltells.view.bookinfo.BookInfoTitleView
import com.ixderen.read.noveltells.view.common.BaseAlertDialog
import com.smartnovel.R
import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

/**
 * Serves as both `CommentUI` and `BookInfoUI`, so the comment and book-end presenters both call
 * back into this activity; several of those callbacks do nothing here.
 */
class BookEndRecommendActivity : BaseActivity(), CommentUI, BookInfoUI {
    private var appTheme: Int = 0
    private var bookId: String? = null

    /**
     * Recommended books from the last `setSpecialBooks` call that had a non-empty list; both
     * pagers and the reader button index into it by position, and it stays null until then.
     */
    private var bookList: ArrayList<StroreBookcLable.Book>? = null

    private lateinit var commentView: BookCommentView
    private lateinit var commentPresenter: CommentPresenter
    private lateinit var presenter: BookEndPresenter

    private lateinit var titleView: BookInfoTitleView

    private lateinit var fansView: BookInfoFansView
    private lateinit var authorView: BookEndAuthorView
    private lateinit var likeView: BookEndLikeView
    private lateinit var updateView: BookEndUpdateView
    private lateinit var compeleteView: BookEndCompeleteView
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var viewPager2Header: ViewPager2
    private lateinit var viewPager2Content: ViewPager2
    private lateinit var layoutReader: LinearLayout
    private lateinit var textViewReader: TextView
    /**
     * Set when the cover pager's scroll state becomes dragging and cleared on idle; only while it
     * is set are that pager's scroll deltas forwarded to the content pager.
     */
    private var mCoverIsDraging = false
    /**
     * Same role as `mCoverIsDraging`, for drags that start on the content pager and are forwarded
     * to the cover pager.
     */
    private var mContentIsDraging = false

    private var copyRightDialog: BaseAlertDialog? = null
    private var giftsDialog: GiftsDialog? = null

    /**
     * Left empty; comments reach the comment view through `setSpecialBooks` instead.
     */
    override fun setCommentList(commentList: CommentListBean?) {

    }

    override fun setBookDatas(book: ArrayList<StroreBookcLable.Book>?, type: Int) {

    }


    /**
     * Returns an empty string; no chapter position is tracked on this screen.
     */
    override fun getCurrentChapterID(): String {

        return ""
    }

    override fun showCatalogView(baseBook: BaseBook?, lastChapterID: String?, lastChapterIndex: Int) {

    }

    override fun finshRefersh() {

    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * Removes the comment from the view; once none remain, special books are requested again for
     * the same `bookId`, and the reply rebinds every section through `setSpecialBooks`.
     */
    override fun deleteComment(commentId: String?) {
        commentView.deleteComment(commentId)
        if (commentView.itemCount == 0) {
            presenter.getSpecialBooks(bookId)
        }
    }

    /**
     * Also used by the presenters as the current book, so it is null until `initData` reads the
     * intent extra.
     */
    override fun getCurrentBookID(): String? {
        return bookId
    }

    /**
     * Per-position fragment slots for the content pager, sized to `bookList`.
     */
    private var fragments: Array<Fragment?>? = null

    /**
     * Returns the `BookEndFragment` for the recommended book at `position`, built from that
     * `bookList` entry; `bookList` must already be set, which holds once `setSpecialBooks` has
     * attached `Myadapter`.
     */
    fun getfragment(position: Int): Fragment {
        fragments = arrayOfNulls<Fragment?>(bookList!!.size)
        var fragment = fragments!!.get(position)
        if (fragment == null) {
            fragment = BookEndFragment.getiniturl(bookList!!.get(position))
            fragments!!.set(position, fragment)
        }
        return fragment
    }

    /**
     * Records the theme and chooses a layout: theme 2 turns off the base status bar and uses the
     * heynovel layout, 3 shares that layout, 4 uses readfun, and any other code makes the status
     * bar translucent before returning the default layout.
     */
    override fun getLayoutId(appTheme: Int): Int {
        this.appTheme = appTheme
        if (appTheme == 2) {
            needStatusBar = false
            return R.layout.activity_bookendreccommend_heynovel
        } else if (appTheme == 3) {
            return R.layout.activity_bookendreccommend_heynovel
        } else if (appTheme == 4) {
            return R.layout.activity_bookendreccommend_readfun
        } else {
            QMUIStatusBarHelper.translucent(this)
            return R.layout.activity_bookendreccommend
        }

    }

    /**
     * Wires the reader click, an app-bar listener and two scroll listeners that couple the pagers;
     * the casts rely on each `ViewPager2`'s first child being its internal `RecyclerView`.
     */
    override fun initListeners() {
        super.initListeners()
        layoutReader.setOnClickListener(this)
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                // The reader bar shows only when the app bar is fully collapsed and hides when
                // fully expanded; in between it keeps its last visibility.
                if (state === State.EXPANDED) {
                    layoutReader.visibility = View.GONE
                } else if (state === State.COLLAPSED) {
                    layoutReader.visibility = View.VISIBLE
                }
            }
        })
        // Dragging the cover pager drags the content pager along, scaled by their widths
        (viewPager2Header.getChildAt(0) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(@NonNull recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    ViewPager2.SCROLL_STATE_DRAGGING -> mCoverIsDraging = true
                    // When the cover drag settles, the content pager's fake drag is ended and its
                    // `currentItem` is reassigned to itself, asking it to settle on its current
                    // page.
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        mCoverIsDraging = false
                        viewPager2Content.endFakeDrag()
                        viewPager2Content.currentItem = viewPager2Content.currentItem
                    }
                    else -> {
                    }
                }
            }

            override fun onScrolled(@NonNull recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mCoverIsDraging) {
                    //仅V2，内部实现，recyclerView宽度
                    val width: Int = viewPager2Header.width // recyclerView.getWidth <-> viewPager2.getWidth
                    val width1 = viewPager2Content.width
                    // Example: cover pager 300 px wide, content pager 1080 px, ratio 3.6, so a 10
                    // px cover scroll moves the content by 36 px; `dx` is negated because
                    // `fakeDragBy` takes a finger offset, opposite in sign to the scroll.
                    val ratio = width1 / width.toFloat()
                    // Called on every scroll event; `beginFakeDrag` returns false without
                    // restarting when a fake drag is already under way.
                    viewPager2Content.beginFakeDrag()
                    viewPager2Content.fakeDragBy(-dx * ratio)
                }
            }
        })

        // Dragging the content pager drags the cover pager along, scaled by their widths
        (viewPager2Content.getChildAt(0) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(@NonNull recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    ViewPager2.SCROLL_STATE_DRAGGING -> mContentIsDraging = true
                    // Mirror of the cover pager's idle handling: end the header's fake drag and
                    // reassign its current item.
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        mContentIsDraging = false
                        viewPager2Header.endFakeDrag()
                        viewPager2Header.currentItem = viewPager2Header.currentItem
                    }
                    else -> {
                    }
                }
            }

            override fun onScrolled(@NonNull recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mContentIsDraging) {
                    val width = viewPager2Header.width
                    //仅V2，内部实现，recyclerView宽度
                    val width1 = viewPager2Content.width // recyclerView.getWidth <-> viewPager2.getWidth
                    // Inverse ratio of the cover listener: with the same widths, 300 / 1080 is
                    // about 0.28, so a 36 px content scroll moves the cover by about 10 px.
                    val ratio = width / width1.toFloat()
                    viewPager2Header.beginFakeDrag()
                    viewPager2Header.fakeDragBy(-dx * ratio)
                }
            }
        })
    }

    /**
     * In check mode the title view is told and the comment section is hidden; outside it, comment
     * visibility is left as other code set it.
     */
    override fun initCheckMode() {
        super.initCheckMode()
        titleView.setCheckMode(checkMode)
        if (checkMode) {
            commentView.visibility = View.GONE
        }
    }

    /**
     * Only themes 1 and 3 restyle the reader button background; other codes keep the current
     * drawable.
     */
    override fun onThemeChanged(appTheme: Int) {
        super.onThemeChanged(appTheme)
        this.appTheme = appTheme
        if (appTheme == 1) {
            textViewReader.setBackgroundResource(R.drawable.bg_fa7199_24)
        } else if (appTheme == 3) {
            textViewReader.setBackgroundResource(R.drawable.bg_b348fe_4)
        }
    }

    /**
     * Both presenters are created and handed to the views before the request is sent, so the views
     * are already wired when `setSpecialBooks` runs. A missing "bookId" extra leaves `bookId`
     * null, and null is passed to the request as is.
     */
    override fun initData() {
        commentPresenter = CommentPresenter(this)
        presenter = BookEndPresenter(this)
        titleView.setPresenter(presenter)
        if (commentView != null) {
            commentView.setPresenter(commentPresenter)
        }
        titleView.setBookEndPage(true)
        fansView.setInfoPresenter(presenter)
        authorView.setPresenter(presenter)
        bookId = intent.getStringExtra("bookId")


        presenter.getSpecialBooks(bookId)

    }

    /**
     * Reads the theme from `AppThemesUtils` and applies the matching style: themes 2 and 3 share
     * one style and 4 has its own; other codes keep the base theme.
     */
    override fun initTheme() {
        super.initTheme()
        appTheme = AppThemesUtils.getInstance().appTheme
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel)
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun)
        }


    }

    override fun initView() {
        appBarLayout = findViewById(R.id.appbar)
        commentView = findViewById(R.id.comment_view)
        compeleteView = findViewById(R.id.compelete_view)
        updateView = findViewById(R.id.update_view)
        fansView = findViewById(R.id.fans_view)
        authorView = findViewById(R.id.author_view)
        likeView = findViewById(R.id.like_view)
        viewPager2Header = findViewById(R.id.vp_header)
        viewPager2Content = findViewById(R.id.content_re)
        titleView = findViewById(R.id.title_view_bookend)

        layoutReader = findViewById(R.id.activity_book_info_start_read)
        textViewReader = findViewById(R.id.textview_readding)
        // Keeps one neighbouring page on each side laid out, so the page transformers can position
        // it; `MarginPageTransformer` adds 140 px between pages before the scale transformer runs.
        viewPager2Header.setOffscreenPageLimit(1)
        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(MarginPageTransformer(140))
        compositePageTransformer.addTransformer(ScaleInTransformer())
        viewPager2Header.setPageTransformer(compositePageTransformer)
        // The dialog text and the address copied on confirm both depend on the theme: themes 3 and
        // 4 get the second contact, and every other code gets the first.
        if (appTheme != 3 && appTheme != 4) {
            copyRightDialog = BaseAlertDialog(this, 0, "CopyRight", "If you think the current content violates your copyrights, please contact us at copyright@reading-app.example",
                    object : BaseAlertDialog.OnListener {
                        override fun onConfirm() {
                            // Confirming puts the shown address on the clipboard as plain text and
                            // confirms with a toast.
                            val mClipDate: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val mClipData = ClipData.newPlainText("Label", "copyright@reading-app.example")
                            mClipDate.setPrimaryClip(mClipData)
                            showToastMsg("Email address copied successfully.")
                        }
                    })
        } else {
            copyRightDialog = BaseAlertDialog(this, 0, "CopyRight", "If you think the current content violates your copyrights, please contact us at support@story-app.example",
                    object : BaseAlertDialog.OnListener {
                        override fun onConfirm() {
                            val mClipDate: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val mClipData = ClipData.newPlainText("Label", "support@story-app.example")
                            mClipDate.setPrimaryClip(mClipData)
                            showToastMsg("Email address copied successfully.")
                        }
                    })
        }

    }


    /**
     * `book` is asserted non-null, so a null response throws. An `is_finished` of 0 shows the
     * update panel bound to `book`, 1 shows the complete panel, and any other value leaves both
     * panels as they were.
     */
    override fun setSpecialBooks(book: BookEndAuthorBean?) {
        if (book!!.getIs_finished() == 0) {
            compeleteView.visibility = View.GONE
            updateView.visibility = View.VISIBLE
            updateView.bindData(book)
        } else if (book!!.getIs_finished() == 1) {
            updateView.visibility = View.GONE
            compeleteView.visibility = View.VISIBLE
        }
        // The comment view receives the response's comments and the contains-comment flag, then is
        // hidden.
        if (commentView != null) {
            commentView.bindData(bookId, book.isContailComment(), book.getCommentList())
            commentView.visibility = View.GONE
        }
        // `fans` is used without a null check; binding needs a non-empty list, but visibility
        // follows `is_show` alone, whether or not the list was bound.
        val fans: FansBean = book.getFans()
        if (fans.getList() != null && fans.getList().size > 0) {
            fansView.bindData(fans)
        }

        if (1 == fans.getIs_show()) {
            fansView.visibility = View.VISIBLE
        } else {
            fansView.visibility = View.GONE
        }

        // The author section shows only with at least one author book and is hidden otherwise, so
        // an earlier list does not stay visible.
        if (book.getAuthor_books() != null && book.getAuthor_books().size > 0) {
            authorView.bindData(book.getAuthor_books())
            authorView.visibility = View.VISIBLE
        } else {
            authorView.visibility = View.GONE
        }


        // Only a non-empty recommendation list replaces `bookList` and rebuilds both pager
        // adapters, resetting them to page 0; a null or empty list leaves any earlier list and
        // adapters in place.
        val recommendBooks: ArrayList<StroreBookcLable.Book>? = book.getRecommend_books()
        if (recommendBooks != null && recommendBooks.size > 0) {
            bookList = recommendBooks
            likeView.visibility = View.VISIBLE
            viewPager2Header.adapter = BookImagAdapter(this, bookList)
            viewPager2Header.setCurrentItem(0)
            viewPager2Content.adapter = Myadapter(supportFragmentManager, lifecycle)
            viewPager2Content.setCurrentItem(0)
        }

    }

    /**
     * Does nothing while the activity is finishing, before the dialog exists, or while it is
     * already showing.
     */
    override fun showCopyRightDialog() {
        if (!isFinishing() && copyRightDialog != null && !copyRightDialog!!.isShowing()) {
            copyRightDialog!!.show()
        }
    }


    /**
     * Opens a gift dialog for `bookID` unless one is already up.
     */
    override fun showGiftDialog(bookID: String?) {
        // Unless one is showing, each call builds a new dialog and replaces the reference, so
        // onPause can dismiss only the most recent one.
        if (giftsDialog?.isShowing() == true) {
            return
        }
        // Passes both the requested `bookID` and the presenter's current book id; the confirm
        // callback does nothing.
        giftsDialog = GiftsDialog(this, false, bookID, false, presenter.getCurrentBookID(), false, object : GiftsDialog.OnListener {
            override fun onConfirm() {
            }
        })
        if (!isFinishing() && !giftsDialog!!.isShowing()) {
            giftsDialog!!.show()
        }
    }

    override fun updateLikeStatus(bookId: String?) {
        commentView.updateLikeStatus(bookId)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    /**
     * Content-pager adapter; its item count and each fragment come from `bookList`, which
     * `setSpecialBooks` assigns before attaching it.
     */
    inner class Myadapter(fm: FragmentManager, Lifecycle: Lifecycle) : FragmentStateAdapter(fm, Lifecycle) {
        @NonNull
        override fun createFragment(position: Int): Fragment {
            return getfragment(position)
        }

        override fun getItemCount(): Int {
            return bookList!!.size
        }

    }

    /**
     * A back key press finishes the activity directly; every other key goes to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Comment add and delete broadcasts take effect only under theme 2; other themes return early.
     * A delete needs a non-empty `commentID` and an add needs a non-null comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusMessage(message: BookInfoMessage?) {
        if (message == null) {
            return
        }
        if (message.message.equals("message_delete_comment")) {
            if (appTheme != 2) {
                return
            }
            if (!TextUtils.isEmpty(message.commentID)) {
                deleteComment(message.commentID)
            }
        } else if (message.message.equals("message_add_comment")) {
            if (appTheme != 2) {
                return
            }
            val comment: CommentItemBean? = message.userComment
            if (comment != null) {
                commentView.addUserComment(comment)
            }
        }
    }


    /**
     * Closes this screen when a refresh event carries `isFinish`; otherwise the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEndRecommend(@NonNull bookEndRecommendRefresh: BookEndRecommendRefresh) {
        if (bookEndRecommendRefresh.isFinish) {
            finish()
        }
    }


    /**
     * Dismisses the most recent gift dialog when the activity pauses, so it is not left showing
     * over another screen.
     */
    override fun onPause() {
        super.onPause()
        if (giftsDialog != null && giftsDialog!!.isShowing) giftsDialog!!.dismiss()
    }

    /**
     * `view` is asserted non-null; only the reader button is handled.
     */
    override fun onViewClick(view: View?) {
        if (view!!.id == R.id.activity_book_info_start_read) {
            // The index comes from the cover pager, which `setSpecialBooks` resets to 0 whenever
            // it loads a new list.
            val bookIndex = viewPager2Header.getCurrentItem()
            if (bookList == null) {
                return
            }
            var book = bookList!!.get(bookIndex)
            // 此处，模拟了精简的能进入阅读器的 book 数据
            var currentReadBook: BaseBook? = LitePal.where("book_id = ?", book.getBook_id()).findFirst(BaseBook::class.java)
            // When LitePal holds no `BaseBook` with this `book_id`, one is built from the
            // recommendation's id, author, name, cover and flag fields; a stored row is used
            // unchanged.
            if (currentReadBook == null) {
                currentReadBook = BaseBook()
                currentReadBook.setBook_id(book.getBook_id())
                currentReadBook.setAuthor(book.getAuthor())
                currentReadBook.setName(book.getName())
                currentReadBook.setCover(book.getCover())
                currentReadBook.setFlag_type(book.getFlag_type())
                currentReadBook.setFlag(book.getFlag())
            }
            ChapterManager.getInstance().openBook(currentReadBook)
            // Logs a `last_book_read_click` event keyed by the opened book's id.
            val map = HashMap<String, String>()
            map["id"] = currentReadBook.book_id
            LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "last_book_read_click", map)
        }
    }
}
