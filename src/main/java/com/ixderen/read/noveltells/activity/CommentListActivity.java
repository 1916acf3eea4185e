/*
 * Lists comments with paging, an empty state and a send button, working with CommentPresenter
 * through the CommentUI callbacks. The intent supplies book_id, chapter_id and pid. Every list
 * request uses pid, while the book and chapter ids are only returned by getCurrentBookID and
 * getCurrentChapterID. The refresh layout's refresh and load-more handlers request pages, and
 * setCommentList uses current_page to decide whether to build the adapter, refill it or append to
 * it. EventBus messages add new comments or replies directly, and a deletion that empties the
 * adapter reloads page 1.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.CommentListAdapter;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.eventbus.BookInfoMessage;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.presenter.ui.CommentUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.common.LayoutEmptyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListActivity extends BaseActivity implements CommentUI {
    private ImageView imageViewSend;
    private RecyclerView recyclerView;
    private CommentListAdapter adapter;
    private LayoutEmptyView emptyView;
    private RelativeLayout layoutSend;
    private SmartRefreshLayout refreshLayout;
    private int currentPage = 1;
    private CommentPresenter presenter;
    private String currentBookID;
    private String currentChapterID;
    /**
     * Read from the "pid" intent extra. It is the id passed to every requestCommentListData call
     * in this class.
     */
    private String pid;
    private int appTheme;
    @Override
    protected int getLayoutResId(int appTheme ) {
        this.appTheme = appTheme;
        if (appTheme==2){
            return R.layout.activity_commentlist_heynovel;
        }else if (appTheme==1||appTheme==0){
            return R.layout.activity_commentlist_fornovel;
        }else if (appTheme==4){
            return R.layout.activity_commentlist_readfun;
        }else {
            return R.layout.activity_commentlist_heynovel;
        }
    }

    @Override
    protected void initData() {
        presenter = new CommentPresenter(this);
        Intent intent = getIntent();
        if (intent!=null){
            currentBookID = intent.getStringExtra("book_id");
            currentChapterID = intent.getStringExtra("chapter_id");
            pid = intent.getStringExtra("pid");
            // Loading starts only when an intent is present. Without one the ids stay null and no
            // request is made.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void initView() {
        imageViewSend = findViewById(R.id.imageview_send);
        emptyView = findViewById(R.id.empty_view_comment);
        layoutSend = findViewById(R.id.layout_send);
        refreshLayout = findViewById(R.id.refresh_layout_comment);
        recyclerView = findViewById(R.id.recyclerview_comment);
        // MyContentLinearLayoutManager is used in place of a plain LinearLayoutManager, with the
        // orientation set to vertical after construction.
        LinearLayoutManager manager = new MyContentLinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme==2||appTheme==3){
            setTheme(R.style.AppTheme_common_heynovel);
        }else if (appTheme==4){
            setTheme(R.style.AppTheme_common_readfun);
        }
    }

    @Override
    public void setCommentList(CommentListBean listBean) {
        // Load-more stays on only while more pages remain. Page 2 of 3 turns it on; page 3 of 3
        // turns it off.
        currentPage = listBean.getCurrent_page();
        if (listBean.getCurrent_page()<listBean.getTotal_page()){//是否可以上拉下拉
            refreshLayout.setEnableLoadMore(true);
        }else {
            refreshLayout.setEnableLoadMore(false);
        }
        if (listBean.getCurrent_page()==1){
            if (adapter==null){
                // When page 1 has no comments, no adapter is built and the empty view is shown
                // instead. A later page 1 response can still create the adapter.
                if (listBean.isContainUList()){
                    adapter = new CommentListAdapter(listBean,presenter);
                    recyclerView.setAdapter(adapter);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    if (recyclerView.getVisibility()==View.VISIBLE){
                        recyclerView.setVisibility(View.GONE);
                    }
                    if (emptyView.getVisibility()==View.GONE){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                // With an adapter already present, a page 1 response goes to addCommentListBean,
                // and the views switch between the list and the empty view.
                if (listBean.isContainUList()){
                    adapter.addCommentListBean(listBean);
                    if (emptyView.getVisibility()==View.VISIBLE){
                        emptyView.setVisibility(View.GONE);
                    }
                    if (recyclerView.getVisibility()==View.GONE){
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (recyclerView.getVisibility()==RecyclerView.VISIBLE){
                        recyclerView.setVisibility(RecyclerView.GONE);
                    }
                    if (emptyView.getVisibility()==LayoutEmptyView.GONE){
                        emptyView.setVisibility(LayoutEmptyView.VISIBLE);
                    }
                }
            }

        }else {
            // Pages after the first go to addUlistBean. This assumes a page 1 response already
            // created the adapter.
            adapter.addUlistBean(listBean);
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        layoutSend.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one shown. currentPage is only updated when
                // setCommentList receives the response.
                presenter.requestCommentListData(pid,currentPage+1);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, whatever page was loaded before.
                currentPage = 1;
                presenter.requestCommentListData(pid,currentPage);
            }
        });
    }

    @Override
    protected void onThemeChanged(int theme) {
        super.onThemeChanged(theme);
        // Only themes 0, 3 and 4 replace the send icon. Any other theme keeps the icon from the
        // layout.
        if (theme==0){
            imageViewSend.setImageResource(R.mipmap.image_comment_send_noveltells);
        }else if (theme==3){
            imageViewSend.setImageResource(R.mipmap.image_comment_send_bounovel);
        }else if (theme==4){
            imageViewSend.setImageResource(R.mipmap.image_comment_send_readfun);
        }
    }

    @Override
    protected void onViewClick(View view) {
        // layout_send is the only view this class registers for clicks, so it is the only case
        // handled.
        switch (view.getId()){
            case R.id.layout_send:
                presenter.sendComment("0","0","");
                break;
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public String getCurrentBookID() {
        return currentBookID;
    }

    @Override
    public String getCurrentChapterID() {
        return currentChapterID;
    }

    @Override
    public void finshRefersh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void updateLikeStatus(String cid) {
    }
    @Override
    public void deleteComment(String cid) {
        // When the adapter reports no data left after a deletion, page 1 is reloaded.
        // setCommentList then finds no comments and shows the empty view.
        if (adapter!=null){
            adapter.deleteComment(cid);
            if (!adapter.contailData()){
                currentPage = 1;
                presenter.requestCommentListData(pid,currentPage);
            }
        }
    }
    /**
     * Runs on the main thread, so the adapter is only touched there. Events without a userComment
     * are ignored. A new comment that arrives before an adapter exists reloads page 1 instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(BookInfoMessage event) {
        if (event==null)return;
        // A new top-level comment needs only an existing adapter. Without one, page 1 is requested
        // again so setCommentList can build the adapter.
        if (event.message.equals("message_add_comment")){
            if (event.userComment==null)return;
            if (adapter!=null)adapter.addUlistItemBean(event.userComment);
            else presenter.requestCommentListData(pid,1);
        }else if (event.message.equals("message_add_reply_comment")){
            if (event.userComment==null)return;
            // A reply is added only when an adapter exists. Without one, the event is dropped.
            if (adapter!=null)adapter.addUlistChildItemBean(event.userComment);
        }
    }


}
