/*
 * Shows recommended books in two ViewPager2s that move together: a header pager of book images and
 * a content pager with one UserRecommendFragment per book. initData asks UserRecommendPresenter
 * for the data, and setRecommendData either fills both pagers from the same bookList or closes the
 * screen when the list is empty. Scroll listeners on each pager's inner RecyclerView copy the
 * user's drag onto the other pager with fake drags, scaled by the ratio of their widths. Two flags
 * record which pager the user is dragging, so only that one drives the other. The read button
 * hands the header's current book to the presenter.
 */
package com.ixderen.read.noveltells.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.book.bookinfo.BookImagAdapter;
import com.ixderen.read.noveltells.book.bookinfo.ScaleAlphaPageTransformer;
import com.ixderen.read.noveltells.fragment.UserRecommendFragment;
import com.ixderen.read.noveltells.presenter.UserRecommendPresenter;
import com.ixderen.read.noveltells.presenter.ui.UserRecommendUI;
import com.ixderen.read.noveltells.utils.QMUIStatusBarHelper;
import com.smartnovel.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseActivity;

public class UserRecommendActivity extends BaseActivity implements UserRecommendUI {

    private LinearLayout layoutClosed;
    private RelativeLayout layoutRoot;
    private ViewPager2 viewPager2Header;
    private ViewPager2 viewPager2Content;
    private ArrayList<StroreBookcLable.Book> bookList;
    private Fragment[] fragments;
    private UserRecommendPresenter presenter;
    /**
     * Each flag is set when its own pager enters SCROLL_STATE_DRAGGING and cleared at
     * SCROLL_STATE_IDLE, and onScrolled copies movement to the other pager only while the flag is
     * set.
     */
    Boolean isContentScrolling = false;
    Boolean isHeaderScrolling = false;
    private ImageView imageViewLike, imageViewClosed;
    private TextView textView, textViewTitle;
    private LinearLayout layoutReadding;


    /**
     * Called from Myadapter.createFragment. A new array sized to bookList is allocated on each
     * call, so the slot is empty and a fragment is built from UserRecommendFragment.getiniturl
     * with the position and the whole list. bookList must already be set, which setRecommendData
     * does before attaching the adapter.
     */
    public Fragment getfragment(int position) {
        fragments = new Fragment[bookList.size()];
        Fragment fragment = fragments[position];
        if (fragment == null) {
            fragment = UserRecommendFragment.getiniturl(position, bookList);
            fragments[position] = fragment;
        }
        return fragment;
    }

    @Override
    protected void initData() {
        this.presenter = new UserRecommendPresenter(this);
        presenter.requestUserRecommendData();
    }

    @Override
    protected void initView() {
        this.layoutClosed = findViewById(R.id.close_recommend);
        this.layoutRoot = findViewById(R.id.layout_root);
        this.viewPager2Header = findViewById(R.id.recommend_vp_header);
        this.viewPager2Content = findViewById(R.id.recommend_content_re);
        this.layoutReadding = (LinearLayout) findViewById(R.id.recommend_start_read);
        this.imageViewLike = (ImageView) findViewById(R.id.imageview_like);
        this.textView = (TextView) findViewById(R.id.textview_readding);
        this.textViewTitle = findViewById(R.id.textview_title);
        this.imageViewClosed = findViewById(R.id.imageview_closed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and returns true to consume the event; every other key
        // goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setRecommendData(BookEndAuthorBean beans) {
        // An empty list closes the screen before any adapter is attached. getRecommend_books()
        // must not return null here.
        if (beans.getRecommend_books().size() == 0) {
            finish();
            return;
        }
        bookList = beans.getRecommend_books();
        BookImagAdapter adapter = new BookImagAdapter(this, bookList);
        viewPager2Header.setAdapter(adapter);
        // The offscreen limit equals the book count, so every header page stays laid out for the
        // page transformer. For example, 5 books keep up to 5 pages on each side, which covers all
        // of them.
        viewPager2Header.setOffscreenPageLimit(bookList.size());
        viewPager2Header.setPageTransformer(new ScaleAlphaPageTransformer());
        viewPager2Header.setCurrentItem(0);

        // The content adapter takes its item count from the same bookList, so content positions
        // line up with header pages, and both start at 0.
        Myadapter mAdapter = new Myadapter(getSupportFragmentManager(), getLifecycle());
        viewPager2Content.setAdapter(mAdapter);
        viewPager2Content.setCurrentItem(0);

    }

    @Override
    protected int getLayoutId(int appTheme) {
        // The status bar is made translucent as a side step before the layout is returned.
        QMUIStatusBarHelper.translucent(getActivity());
        return R.layout.activity_user_recommend;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.layoutClosed.setOnClickListener(this);
        this.layoutReadding.setOnClickListener(this);
        ((RecyclerView) viewPager2Header.getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isHeaderScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isHeaderScrolling = false;
                    // When the header drag settles, the fake drag on the content pager ends, and
                    // setting its current item again snaps it onto a whole page.
                    viewPager2Content.endFakeDrag();
                    viewPager2Content.setCurrentItem(viewPager2Content.getCurrentItem());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (isHeaderScrolling) {
                    float targetWidth = viewPager2Content.getWidth();
                    float scrollingWidth = viewPager2Header.getWidth();

                    // Scales the movement to the other pager's width. For example, a 1080 px
                    // content pager and a 540 px header give a relation of 2, so a header scroll
                    // of dx = 30 fakes a content drag of -60 px. The sign flips because a finger
                    // drag runs opposite to the scroll direction.
                    float relation = targetWidth / scrollingWidth;

                    // beginFakeDrag is called on every scroll step while the user drags the
                    // header, and each call is followed by a scaled fakeDragBy.
                    viewPager2Content.beginFakeDrag();
                    viewPager2Content.fakeDragBy(-1 * dx * relation);
                }
            }
        });

        ((RecyclerView) viewPager2Content.getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isContentScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isContentScrolling = false;
                    // Mirror of the header listener: when the content drag ends, the header's fake
                    // drag stops and the header snaps onto its current page.
                    viewPager2Header.endFakeDrag();
                    viewPager2Header.setCurrentItem(viewPager2Header.getCurrentItem());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (isContentScrolling) {
                    float targetWidth = viewPager2Header.getWidth();
                    float scrollingWidth = viewPager2Content.getWidth();

                    // Inverse of the header ratio. A 540 px header under a 1080 px content pager
                    // gives 0.5, so a content dx of 30 moves the header by -15 px.
                    float relation = targetWidth / scrollingWidth;

                    viewPager2Header.beginFakeDrag();
                    viewPager2Header.fakeDragBy(-1 * dx * relation);
                }
            }
        });

    }

    @Override
    protected void applyThemeStyle(int appTheme) {
        super.applyThemeStyle(appTheme);

        // Theme 1 swaps the background, like icon and button drawable. Themes 2 to 4 switch to a
        // dark background and white title, hide the like icon and differ mainly in colours and
        // button drawable. Any other value keeps the layout's defaults.
        if (appTheme == 1) {
            layoutRoot.setBackgroundResource(R.drawable.bg_b1bdff_f5f7ff_fornovel);
            imageViewLike.setImageResource(R.mipmap.zhixian_fornovel);
            textView.setBackgroundResource(R.drawable.bg_fa7199_24);
        } else if (appTheme == 2) {
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));
            textViewTitle.setTextColor(0xffffffff);
            imageViewLike.setVisibility(View.GONE);
            layoutReadding.setBackgroundColor(getColor(R.color.color_21272e));
            textView.setBackgroundResource(R.drawable.bg_fa6894_4);
        } else if (appTheme == 3) {
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));
            textViewTitle.setTextColor(0xffffffff);
            imageViewLike.setVisibility(View.GONE);
            layoutReadding.setBackgroundColor(getColor(R.color.color_21272e));
            textView.setBackgroundResource(R.drawable.bg_b348fe_4);
        }else if (appTheme == 4){
            layoutRoot.setBackgroundColor(getColor(R.color.color_1e1033));
            textViewTitle.setTextColor(0xffffffff);
            imageViewLike.setVisibility(View.GONE);
            layoutReadding.setBackgroundColor(getColor(R.color.color_200a3e));
            textView.setBackgroundResource(R.drawable.bg_9300ff_4);
        }
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.close_recommend) {
            finish();
        } else if (id == R.id.recommend_start_read) {
            // The header's current page picks the book; the content pager is kept on the same
            // index by the fake drags.
            int currentItem = viewPager2Header.getCurrentItem();
            // Taps that come before the data arrives do nothing.
            if(bookList == null) return;
            StroreBookcLable.Book book = bookList.get(currentItem);
            presenter.skipToReaderPage(book);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Inner, not static, class so that it can read bookList and call getfragment on the activity.
     */
    class Myadapter extends FragmentStateAdapter {

        public Myadapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return getfragment(position);
        }

        @Override
        public int getItemCount() {
            // Reads bookList on every call, so the adapter must only be attached after
            // setRecommendData has assigned a non-empty list.
            return bookList.size();
        }
    }
}
