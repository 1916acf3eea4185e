/*
 * Shows a closing page for a book. The name appears at once from the argument bean, and the first
 * chapter's title and text follow when the book info request answers. initData reads the bean made
 * by getiniturl and starts getBookContent. Its success path calls setInfoBookData, which pads
 * paragraphs through setParagraphSpacing. The request is bound to the fragment's lifecycle, and a
 * failed or empty reply leaves only the name shown.
 */
package com.ixderen.read.noveltells.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.utils.SharedPreUtils;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;
import ixderen.read.lib_common.net.BaseResponse;

public class BookEndFragment extends BaseFragment {
    /**
     * Book read from the bean argument in initData.
     */
    private StroreBookcLable.Book book;
    private TextView textViewName,textViewTitle,textViewContent;

    /**
     * Asks for this book's info with comment_flag "0". Without an attached activity no params can
     * be built, so nothing is requested.
     */
    private void getBookContent(String bookId){
        FragmentActivity activity = getActivity();
        if(activity == null ){
            return;
        }
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("book_id",bookId);
        params.putExtraParams("comment_flag","0");
        String paramsJson = params.generateParamsJson();
        // The request runs on the io scheduler and delivers on the main thread, so onSuccess may
        // touch views. RxLife.as(this) ties the subscription to this fragment's lifecycle.
        ShelfApiLibUtils.getInstance().requestBookInfoFromServer(paramsJson).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<InfoBookItem>>() {
                    @Override
                    protected void onSuccess(BaseResponse<InfoBookItem> response) {
                        // Response, data and book are each checked, so a partial reply changes
                        // nothing.
                        if (response != null) {
                            InfoBookItem item = response.getData();
                            if (item != null) {
                                InfoBook book = item.book;
                                if (book != null) {
                                    setInfoBookData(book);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e,String message,String content) {
                    }
                });
    }
    /**
     * The bean key here must match the one read in initData.
     */
    public  static BookEndFragment getiniturl(StroreBookcLable.Book book){

        BookEndFragment myFragment = new BookEndFragment();
        Bundle bundle = new Bundle();
        //放入参数
        bundle.putSerializable("bean",book);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    /**
     * Sets the title and, when there is content, lays out the chapter text. Line spacing comes
     * from the stored mode (default 2.8, so 14 × 2.8 = 39.2, truncated to 39), with a fixed
     * reduction of 7.
     */
    private void setInfoBookData(InfoBook bookInfo){
        textViewName.setText(bookInfo.getName());
        textViewTitle.setText(bookInfo.chapterOneTitle);
        float lineSpace = 14;
        float oldLineSpace = SharedPreUtils.getInstance().getFloat("linespacingmode", 2.8f);

        if (!TextUtils.isEmpty(bookInfo.chapterOneContent)){
            int float_lineSpace = (int) (lineSpace * oldLineSpace);
            setParagraphSpacing(getActivity(),textViewContent,bookInfo.chapterOneContent,float_lineSpace,7);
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
        // Works like the detail page's routine, except that the fallback is the application
        // context. Span building sits inside a try, so an exception before setText leaves the text
        // view as it was.
        if (!backgroundFummeDrawable.contains("\n")){
            textView.setText(backgroundFummeDrawable);
            return;
        }
        // Each \n gains a following \r, and that \r is the character the image spans below cover.
        backgroundFummeDrawable= backgroundFummeDrawable.replace("\n","\n\r");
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

        try {
            SpannableString spannableString = new SpannableString(backgroundFummeDrawable);
            Drawable colorDrawable=null;
            float mDensity=0;
            if (mContext==null){
                colorDrawable = ContextCompat.getDrawable(ReaderApplication.getAppContext(),R.drawable.paragraph_space);
                mDensity = ReaderApplication.getAppContext().getResources().getDisplayMetrics().density;
            }else {
                colorDrawable = ContextCompat.getDrawable(mContext,R.drawable.paragraph_space);
                mDensity = mContext.getResources().getDisplayMetrics().density;
            }
            // With a 42px line, density 2, lineSpace 39 and reduceHeight 7: (42 − 14)/1.2 ≈ 23.3,
            // plus (39 − 7)×2 = 64, which truncates to 87px.
            double textTopMargin = (textViewHeight - (reduceHeight * mDensity))/1.2;
            double spaceHeight = (lineSpace-reduceHeight)*mDensity;
            int viewHeight = (int) (spaceHeight+ textTopMargin);

            colorDrawable.setBounds(0, 0, 1, viewHeight); //需要设置后才能显示,宽高,我这只设置了高度,所以宽度不显示或者显示很小一点

            for (Integer index : listIndex) {
                // index+1 is the \r placed just after each \n.
                spannableString.setSpan(new ImageSpan(colorDrawable), index+1, index+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        }catch (Exception e){

        }
    }
    @Override
    protected void initData() {
        // Expects the arguments built by getiniturl. The name shows immediately, and
        // getBookContent fetches the rest.
        book = (StroreBookcLable.Book) getArguments().getSerializable("bean");
        if (book!=null){
            textViewName.setText(book.getName());
            getBookContent(book.getBook_id());
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        textViewName = rootView.findViewById(R.id.book_name_te);
        textViewTitle = rootView.findViewById(R.id.chapterOneTitle);
        textViewContent = rootView.findViewById(R.id.activity_chapter_content);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected int getLayoutId(int appTheme) {

        // Themes 2 and 3 share one layout and theme 4 has its own, and each of these hides the
        // title. Any other theme uses the default layout and leaves title visibility as it was.
        if (appTheme == 2 || appTheme == 3){
            isTitleVisible=false;
            return R.layout.fragment_book_end_heynovel;
        }else if (appTheme == 4){
            isTitleVisible=false;
            return R.layout.fragment_book_end_readfun;
        }

        return R.layout.fragment_book_end;
    }

    @Override
    protected void onViewClick(View v) {

    }
}
