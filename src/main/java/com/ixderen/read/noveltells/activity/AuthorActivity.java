/*
 * Shows an author's profile and a paged list of their books, loaded through AuthorPresenter. The
 * AuthorUI methods setAuthorData and finshRefersh receive its results. The author id comes from
 * the launching intent's "authorId" extra. initData then starts autoRefresh, whose onRefresh
 * handler asks for page 1; load-more asks for the page after currentPage. Each response sets
 * currentPage from the server's current_page, fills the header, and then creates, refills or
 * extends the adapter. The theme number from initTheme, updated by onThemeChanged, selects the
 * layout, the status bar handling, the default avatars and the follow button backgrounds.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.ixderen.read.noveltells.adapter.AuthorAdapter;
import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.AuthorPresenter;
import com.ixderen.read.noveltells.presenter.ui.AuthorUI;
import com.ixderen.read.noveltells.utils.QMUIStatusBarHelper;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class AuthorActivity extends BaseActivity implements AuthorUI {
    private ImageView imageViewFinsh;
    private ImageView imageViewHead;
    private TextView textViewFollow;
    private TextView textViewAuthor;
    private TextView textViewFollowNum;
    private TextView textViewVisitorNum;
    private TextView textViewDesc;
    private TextView textViewBookNum;
    private RecyclerView recyclerView;
    /**
     * Taken from the "authorId" intent extra and passed unchanged to every presenter request,
     * including follow. It is null if the extra is missing.
     */
    private String authorID;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number of the last response shown. It is copied from the server's current_page rather
     * than counted up locally.
     */
    private int currentPage = 1;
    private AuthorAdapter adapter;
    private AuthorPresenter presenter;
    private int appTheme;
    private ImageView imageViewMark;

    @Override
    protected int getLayoutResId(int appTheme) {
        // Themes 2, 3 and 4 use their own layouts with status bar light mode switched off. Every
        // other theme gets a translucent status bar and the default layout. That is why initView
        // pushes the close button below the status bar only for those other themes.
        if (appTheme==2){
            isStatusBarLight = false;
            BarUtils.setStatusBarLightMode(this, false);
            return R.layout.activity_author_heynovel;
        }else if (appTheme==3||appTheme==4){
            BarUtils.setStatusBarLightMode(this, false);
            return R.layout.activity_author_readfun;
        }
        QMUIStatusBarHelper.translucent(getWindow());
        return R.layout.activity_author;
    }

    @Override
    protected void initData() {
        presenter = new AuthorPresenter(this);
        Intent intent = getIntent();
        authorID = intent.getStringExtra("authorId");
        // refreshLayout is assigned in initView, so this call needs initView to have run before
        // initData. The presenter and authorID must also be set first, because onRefresh uses
        // both.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.author_refreshLayout);
        imageViewFinsh = findViewById(R.id.author_finsh);
        imageViewHead = findViewById(R.id.author_head);
        textViewFollow = findViewById(R.id.author_followed);
        textViewAuthor = findViewById(R.id.author_name);
        textViewFollowNum = findViewById(R.id.followers_num);
        textViewVisitorNum = findViewById(R.id.visitors_num);
        textViewDesc = findViewById(R.id.author_sign);
        textViewBookNum = findViewById(R.id.storeis_num);
        recyclerView = findViewById(R.id.author_works_list);
        // Matches the translucent case in getLayoutResId. There the content starts under the
        // status bar, so the close button needs a top margin equal to the bar's height.
        if (appTheme!=2
                &&appTheme!=3&&appTheme!=4){
            BarUtils.addMarginTopEqualStatusBarHeight(imageViewFinsh);
        }
        imageViewMark = findViewById(R.id.imageview_mark);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()){
            case R.id.author_finsh:
                finish();
                break;
            case R.id.author_followed:
                // Once a response reports the author as followed, setAuthorData makes this button
                // unclickable, so this case only fires while the author is not followed.
                presenter.followAuthor(authorID);
                break;

        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        imageViewFinsh.setOnClickListener(this);
        textViewFollow.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is requested as a string; currentPage advances once it arrives.
                presenter.requestAuthorData(authorID,(currentPage+1)+"");
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh always restarts at page 1. The page is sent as a string, as it
                // is for load-more.
                currentPage = 1;
                presenter.requestAuthorData(authorID,currentPage+"");
            }
        });

    }

    @Override
    public void setAuthorData(AuthorInfoBean data) {
        // Neither the author nor the book list is null-checked, so the response must carry both.
        final AuthorInfoBean.Author author = data.getAuthor();
        AuthorInfoBean.BookList bookList = data.getBook_list();
        if (StringUtil.isNotEmpty(author.getAvatar())){
            GlideImageLoader.setHeadImage(this,author.getAvatar(),imageViewHead);
        }else {
            setAvaterData();
        }
        // An is_follow value of 1 means already followed. The button gets a grey background, whose
        // variant is chosen by theme: themes 2 to 4 share one, all others the other. Any other
        // value shows "Follow" with a theme-specific colour.
        if (1==author.getIs_follow()){
            if (appTheme==2||appTheme==3||appTheme==4){
                textViewFollow.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }else {
                textViewFollow.setBackgroundResource(R.drawable.bg_c3c3c3_17);
            }
            textViewFollow.setText("Followed");
            textViewFollow.setClickable(false);
        }else {
            if (appTheme==1){
                textViewFollow.setBackgroundResource(R.drawable.bg_fa7199_17);
            }else if (appTheme==2){
                textViewFollow.setBackgroundResource(R.drawable.bg_fa6894_4);
            }else if (appTheme==3){
                textViewFollow.setBackgroundResource(R.drawable.bg_b348fe_4);
            }else if (appTheme==4){
                textViewFollow.setBackgroundResource(R.drawable.bg_9300ff_4);
            }else {
                textViewFollow.setBackgroundResource(R.drawable.bg_5c75dd_7362fa_17);
            }
            textViewFollow.setText("Follow");
            textViewFollow.setClickable(true);
        }
        textViewAuthor.setText(author.getUsername());
        textViewFollowNum.setText(author.getFollow_num());
        textViewVisitorNum.setText(author.getVisit_num());
        textViewDesc.setText(author.getDescription());
        // The total is shown in brackets, so 12 books display as "(12)".
        textViewBookNum.setText("("+bookList.getTotal_count()+")");
        // Load-more asks for this value plus one. After a page 2 response, for example, the next
        // request is for "3".
        currentPage = bookList.getCurrent_page();
        // A null or empty list turns off load-more and returns before the adapter is touched.
        // Items already in the adapter stay as they are.
        if (bookList.getList()==null||bookList.getList().size()<=0){
            refreshLayout.setEnableLoadMore(false);
            return;
        }
        // A page 1 response turns load-more back on. It either creates the adapter or passes the
        // list with true to addItems, where later pages pass false.
        if (bookList.getCurrent_page()==1){
            refreshLayout.setEnableLoadMore(true);
            if (adapter==null){
                adapter = new AuthorAdapter(bookList.getList(),presenter);
                recyclerView.setAdapter(adapter);
            }else {
                adapter.addItems(bookList.getList(),true);
            }
        }else {
            // Later pages assume page 1 already created the adapter. On the last page, for example
            // page 3 of 3, the items are appended and load-more is turned off.
            if (bookList.getCurrent_page()==bookList.getTotal_page()){
                adapter.addItems(bookList.getList(),false);
                refreshLayout.setEnableLoadMore(false);
                return;
            }
            adapter.addItems(bookList.getList(),false);

        }
    }

    @Override
    public void skipToInfoOrReaderPage(int position) {
        // Copies the adapter's items into a list of StroreBookcLable.Book, so position indexes the
        // same order the list shows. Each AuthorInfoBean.BookList.List item is added as a Book.
        List<AuthorInfoBean.BookList.List> listBeans = adapter.getData();
        ArrayList<StroreBookcLable.Book> data = new ArrayList<>();
        for (AuthorInfoBean.BookList.List book:listBeans){
            data.add(book);
        }
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(this,position,data);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Theme 1 puts back the default avatar and its mark image; the mark view is null-checked
     * before use. Themes 3 and 4 recolour the follow button and book count. Other themes only
     * update appTheme.
     */
    @Override
    protected void onThemeChanged(int theme) {
        super.onThemeChanged(theme);
        appTheme = theme;
        if (theme==1){
            setAvaterData();
            if (imageViewMark!=null)imageViewMark.setImageResource(R.mipmap.zhixian_fornovel);
        }else if (theme==3){
            textViewFollow.setBackgroundResource(R.drawable.bg_b348fe_4);
            textViewBookNum.setTextColor(getColor(R.color.color_b348fe));
        }else if (theme==4){
            textViewFollow.setBackgroundResource(R.drawable.bg_9300ff_4);
            textViewBookNum.setTextColor(getColor(R.color.color_9300FF));
        }
    }
    /**
     * Chooses the theme's placeholder head image. It is used when the author has no avatar and
     * when the theme switches to 1.
     */
    private void setAvaterData() {
        if (appTheme==1){
            imageViewHead.setImageResource(R.mipmap.icon_def_head_fornovel);
        }else if (appTheme==2
                ||appTheme==3||appTheme==4){
            imageViewHead.setImageResource(R.mipmap.icon_def_head_heynovel);
        }else {
            imageViewHead.setImageResource(R.mipmap.icon_def_head);
        }
    }
    @Override
    public void finshRefersh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 2 and 3 share the heynovel style and theme 4 uses readfun, while getLayoutResId
        // gives themes 3 and 4 the same readfun layout. Other themes keep the base style.
        if (appTheme==2||appTheme==3){
            setTheme(R.style.AppTheme_common_heynovel);
        }else if (appTheme==4){
            setTheme(R.style.AppTheme_common_readfun);
        }
    }
}
