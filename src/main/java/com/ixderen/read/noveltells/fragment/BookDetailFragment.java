/*
 * Shows a book's detail page: title, author, heat, avatar, fans, synopsis, catalogue, comments and
 * the first chapter's text. initData builds a BookDetailPresenter and a CommentPresenter with this
 * fragment as their UI and hands the arguments to the book presenter. Book data comes back through
 * setBookInfo, which fills every section. The CommentUI callbacks deleteComment and
 * updateLikeStatus, plus addUserComment, pass comment changes to the comment view. appTheme, set
 * in getLayoutId and again in applyTheme, picks the layout, the author colour and whether a view
 * event is posted. initData relies on initViews having already found the child views.
 */
package com.ixderen.read.noveltells.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.huntmobi.web2app.hm;
import com.huntmobi.web2app.utils.OutNetCallback;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.bean.FansBean;
import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.utils.SharedPreUtils;
import com.ixderen.read.noveltells.presenter.BookDetailPresenter;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.presenter.ui.BookDetailUI;
import com.ixderen.read.noveltells.presenter.ui.CommentUI;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.ixderen.read.noveltells.view.bookinfo.BookCommentView;
import com.ixderen.read.noveltells.view.bookinfo.BookInfoCatalogueView;
import com.ixderen.read.noveltells.view.bookinfo.BookInfoFansView;
import com.ixderen.read.noveltells.view.bookinfo.BookInfoSynopsisView;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;

public class BookDetailFragment extends BaseFragment implements BookDetailUI, CommentUI {
    private ConstraintLayout layoutPreview;
    private TextView textViewTitle, textViewAuthor, textViewHot, textViewFirstChapter, textViewChapterContent;
    private ImageView imageViewAuthor,imageViewPreview;

    private ConstraintLayout layoutAuthor;

    private BookInfoFansView fansView;

    private BookInfoSynopsisView synopsisView;
    private BookInfoCatalogueView catalogueView;

    private BookDetailPresenter presenter;

    private View viewFans;

    private BookCommentView commentView;

    private CommentPresenter commentPresenter;

    /**
     * Theme code cached by getLayoutId and applyTheme. setOgawaTeData colours the author pink only
     * for 1 and 2, and setBookInfo posts the view event only for 2, 3 and 4.
     */
    private int appTheme;
    /**
     * Packs the position, the book id and the book list under the keys position, mBookId and bean.
     * initData passes this whole bundle to presenter.operArguments, so any reader of it must use
     * the same keys.
     */
    public  static BookDetailFragment getiniturl(int position, ArrayList<StroreBookcLable.Book> bookList, String bookId){

        BookDetailFragment myFragment = new BookDetailFragment();
        Bundle bundle = new Bundle();
        //放入参数
        bundle.putInt("position",position);
        bundle.putString("mBookId",bookId);
        bundle.putSerializable("bean",bookList); //传集合
        myFragment.setArguments(bundle);
        return myFragment;
    }

    /**
     * Colours a clickable author name: pink for themes 1 and 2, blue for every other theme. The
     * isAdded check matters because a fragment's getResources throws when it is not attached.
     */
    private void setOgawaTeData(){
        if (isAdded()){
            if (appTheme==1 || appTheme==2){
                textViewAuthor.setTextColor(getResources().getColor(R.color.color_FA7199));
            }else {
                textViewAuthor.setTextColor(getResources().getColor(R.color.color_2680EB));
            }
        }
    }
    /**
     * 增加段落间距
     * @param textView 显示文字的控件
     * @param backgroundFummeDrawable 文字内容
     * @param lineSpace 行间距
     * @param reduceHeight 减小的高度
     */
    public static void setParagraphSpacing(Context mContext,TextView textView, String backgroundFummeDrawable, int lineSpace,
                                           int reduceHeight){
        // Text without any newline has no paragraph break to pad, so it is shown as it is.
        if (!backgroundFummeDrawable.contains("\n")){
            textView.setText(backgroundFummeDrawable);
            return;
        }
        // A \r is inserted after each \n as a one-character placeholder, and the image spans below
        // draw over it. For example, "ab\ncd" becomes "ab\n\rcd".
        backgroundFummeDrawable= backgroundFummeDrawable.replace("\n","\n\r");
        // Collects the start of every \n\r pair. The first search always succeeds because the text
        // holds at least one newline, so -1 is never stored.
        int lastIndex = backgroundFummeDrawable.indexOf("\n\r");
        List<Integer> listIndex = new ArrayList<>();
        listIndex.add(lastIndex);
        while (lastIndex != -1) {
            lastIndex += 2;//+2的目的,是将lastIndex 移动到"\n\r" 之后的索引,再查找剩余的字符串,这样不会出现死循环;
            lastIndex = backgroundFummeDrawable.indexOf("\n\r",lastIndex);
            if (lastIndex!=-1){
                listIndex.add(lastIndex);
            }
        }
        float textViewHeight = textView.getLineHeight();


        SpannableString spannableString = new SpannableString(backgroundFummeDrawable);
        Drawable colorDrawable=null;
        float mDensity=0;
        // With no context passed in, the drawable and the screen density come from the text view's
        // own context.
        if (mContext==null){
            colorDrawable = ContextCompat.getDrawable(textView.getContext(),R.drawable.paragraph_space);
            mDensity = textView.getContext().getResources().getDisplayMetrics().density;
        }else {
            colorDrawable = ContextCompat.getDrawable(mContext,R.drawable.paragraph_space);
            mDensity = mContext.getResources().getDisplayMetrics().density;
        }
        // Spacer height in pixels is (lineHeight − reduceHeight×density)/1.2 plus (lineSpace −
        // reduceHeight)×density. With a 48px line, density 3, lineSpace 39 and reduceHeight 7: (48
        // − 21)/1.2 = 22.5, plus (39 − 7)×3 = 96, which truncates to 118.
        double textTopMargin = (textViewHeight - (reduceHeight * mDensity))/1.2;
        double spaceHeight = (lineSpace-reduceHeight)*mDensity;
        int viewHeight = (int) (spaceHeight+ textTopMargin);

        colorDrawable.setBounds(0, 0, 1, viewHeight); //需要设置后才能显示,宽高,我这只设置了高度,所以宽度不显示或者显示很小一点

        for (Integer index : listIndex) {
            // The span runs from index+1 to index+2, which is exactly the inserted \r. In
            // "ab\n\rcd" the index is 2 and the span covers position 3. One drawable instance is
            // shared by all spans.
            spannableString.setSpan(new ImageSpan(colorDrawable), index+1, index+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);

    }

    @Override
    protected int getLayoutId(int mAppTheme) {
        // Theme 2 hides the title and shares its layout with theme 3, while theme 4 has its own
        // layout. Any other value gets the default layout.
        appTheme = mAppTheme;

        if (mAppTheme == 2){
            isTitleVisible=false;
            return R.layout.fragment_bookdetail_heynovel;
        }else if (mAppTheme == 3){
            return R.layout.fragment_bookdetail_heynovel;
        }else if (mAppTheme == 4){
            return R.layout.fragment_bookdetail_readfun;
        }else {
            return R.layout.fragment_bookdetail;
        }

    }

    @Override
    protected void initData() {
        // The fans and catalogue views receive the book presenter only after it has read the
        // arguments. The null check lets a layout without comment_view still initialise.
        presenter = new BookDetailPresenter(this);
        commentPresenter = new CommentPresenter(this);
        presenter.operArguments(getArguments());
        fansView.setPresenter(presenter);
        catalogueView.setPresenter(presenter);
        if(commentView!=null){
            commentView.setPresenter(commentPresenter);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        layoutPreview = rootView.findViewById(R.id.layout_preview);
        textViewTitle = rootView.findViewById(R.id.book_name_te);
        layoutAuthor = rootView.findViewById(R.id.layout_author);
        imageViewAuthor = rootView.findViewById(R.id.bookinfo_author_head);
        textViewAuthor = rootView.findViewById(R.id.book_ogawa_te);
        textViewHot = rootView.findViewById(R.id.book_hot_te);
        viewFans = rootView.findViewById(R.id.show_fans_view);
        fansView = rootView.findViewById(R.id.fansview);
        synopsisView = rootView.findViewById(R.id.synopsis);
        catalogueView = rootView.findViewById(R.id.catalog);
        imageViewPreview = rootView.findViewById(R.id.imageview_preview);
        textViewFirstChapter = rootView.findViewById(R.id.chapterOneTitle);
        textViewChapterContent = rootView.findViewById(R.id.activity_chapter_content);
        commentView = rootView.findViewById(R.id.comment_view);
    }

    @Override
    protected void setListeners() {
        // Only the author row listens for clicks. setBookInfo turns its clickability off when the
        // book has no author id.
        layoutAuthor.setOnClickListener(this);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void applyTheme(int theme) {
        super.applyTheme(theme);
        appTheme = theme;
        if (theme==1){
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_FA7199));

            imageViewPreview.setImageResource(R.mipmap.zhixian_fornovel);
        }else if (theme == 3){
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_b348fe));

        }

    }

    @Override
    protected void onViewClick(View v) {
        switch(v.getId()){
            case R.id.layout_author:
                // In preview mode (isPreview comes from the base fragment) a tap on the author row
                // does nothing.
                if(!isPreview){
                    presenter.skipToAuthorPage();
                }
                break;
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void setCommentList(CommentListBean commentData) {

    }

    @Override
    public String getCurrentChapterID() {
        return "";
    }

    @Override
    public void setBookInfo(InfoBookItem bookItem) {
        // Returns early when detached, since the resource lookups below need an attached fragment.
        // Any exception in filling the page is logged instead of propagating.
        try {
            if (!isAdded()){
                return;
            }
            InfoBook bookInfo = bookItem.book;
            FansBean fansData = bookItem.getFans();
            // For themes 2, 3 and 4 a ViewContent event is posted with the book id as its only
            // item, currency USD and value 0.00. Both callbacks ignore their results. This runs
            // before the missing-book check, but only when the book is present.
            if (bookInfo!=null && (appTheme==3 || appTheme==4 || appTheme==2)){
                List<String> skus = new ArrayList<>();
                skus.add(bookInfo.book_id);
                hm.EventPost("","ViewContent", "USD", "0.00",
                        "product",skus, new OutNetCallback() {
                            @Override
                            public void UpdateW2aDataEvent(String ProductId) {

                            }

                            @Override
                            public void callbackDealwith(Object result) {

                            }

                });
            }
            // Without a book nothing more is filled in, so the views keep whatever they held
            // before.
            if (bookInfo == null) {
                Log.e("BookDetailFragment", "setBookInfo: book is missing");
                return;
            }
            textViewTitle.setText(bookInfo.getName());
            //作者
            if (bookInfo.author_id > 0) {
                setOgawaTeData();
                textViewAuthor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                layoutAuthor.setClickable(true);
            } else {
                textViewAuthor.setTextColor(ReaderApplication.getAppContext().getResources().getColor(R.color.color_525252));
                layoutAuthor.setClickable(false);
            }
            textViewAuthor.setText(bookInfo.getAuthor());
            //热度
            if (TextUtils.isEmpty(bookInfo.hot_num) || "0".equals(bookInfo.hot_num)) {
                textViewHot.setText("--");
            } else {
                textViewHot.setText(bookInfo.hot_num);
            }
            // Falls back to the bundled avatar when the book has no author image URL.
            if(StringUtil.isNotEmpty(bookInfo.author_avatar)){
                GlideImageLoader.setHeadImage(getActivityContext(),bookInfo.author_avatar, imageViewAuthor);
            }else {
                imageViewAuthor.setImageResource(R.mipmap.author_ava);
            }
            // Fans data is bound whether it is shown or hidden. is_show equal to 1 shows the fans
            // view and its companion view, and any other value hides both.
            if(fansView !=null && fansData!=null){
                if(1 == fansData.getIs_show()){
                    if(viewFans!=null)	viewFans.setVisibility(View.VISIBLE);
                    fansView.setVisibility(View.VISIBLE);
                }else{
                    if(viewFans!=null)	viewFans.setVisibility(View.GONE);
                    fansView.setVisibility(View.GONE);
                }
                fansView.bindData(fansData);
            }
            if(synopsisView !=null)	synopsisView.bindData(bookInfo);
            if(catalogueView !=null)	catalogueView.bindData(bookInfo);
            // bookItem.book is the same object as bookInfo, already checked non-null above.
            if(commentView!=null)	commentView.bindData(bookItem.book.book_id, bookItem.isContailComment(), bookItem.getCommentList());
            /**
             * 设置第一章内容
             */
            textViewFirstChapter.setText(bookInfo.chapterOneTitle);
            // Line spacing is 14 times the stored mode (default 2.8, giving 39.2, truncated to
            // 39). The reduction is 14 times the reader's current mode times 0.4, so a mode of 2.8
            // gives 15.68, truncated to 15.
            float lineSpace = 14;
            float oldLineSpace = SharedPreUtils.getInstance().getFloat("linespacingmode", 2.8f);

            if (!TextUtils.isEmpty(bookInfo.chapterOneContent)){
                int float_lineSpace = (int) (lineSpace * oldLineSpace);
                int spaceheight = (int) (lineSpace*ReadSettingManager.getInstance().getLineSpacingMode() * 0.4);

                setParagraphSpacing(getActivityContext(),textViewChapterContent,bookInfo.chapterOneContent,float_lineSpace,spaceheight);
            }

        } catch (Exception e) {
            Log.e("BookDetailFragment", "setBookInfo failed", e);
        }
    }

    @Override
    public void deleteComment(String id) {
        // After the removal, if no comment is left, book info is requested from the server again.
        commentView.deleteComment(id);
        if(commentView.getItemCount()==0){
            presenter.requestBookInfoFromServer();
        }
    }

    /**
     * Hands a newly posted comment straight to the comment view.
     */
    public void addUserComment(CommentItemBean itemBean) {
        commentView.addUserComment(itemBean);
    }

    @Override
    public void finshRefersh() {

    }

    @Override
    public void updateLikeStatus(String commend_id) {
        commentView.updateLikeStatus(commend_id);
    }

    @Override
    protected void hideCommentAndPreview(){
        super.hideCommentAndPreview();
        // In preview mode the comment list and the preview block are hidden after the base class
        // has done its part.
        if(isPreview){
            commentView.setVisibility(View.GONE);
            layoutPreview.setVisibility(View.GONE);
        }
    }
    @Override
    public String getCurrentBookID() {
        // Reads the id from the presenter, so it is only usable once initData has created it.
        return presenter.getCurrentBookID();
    }
}
