/*
 * Serves two screens from one class: a fragment that shows one book's details, and a new-user
 * recommendation screen that lists books and opens them in the reader. Each constructor stores
 * only its own UI, leaving the other field null. So requestBookInfo needs the fragment
 * constructor, while requestUserRecommendData and skipToReaderPage need the recommendation
 * constructor. Requests build ReaderParams JSON and run ShelfApiLibUtils calls on the io
 * scheduler. They deliver on the main thread, bound by RxLife to the given lifecycle owner.
 */
package com.ixderen.read.noveltells.presenter;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ui.UserRecommendFragmentUI;
import com.ixderen.read.noveltells.presenter.ui.UserRecommendUI;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import ixderen.read.lib_common.net.BaseResponse;

import org.litepal.LitePal;

public class UserRecommendPresenter extends BaseScope {

    /**
     * Set only by the fragment constructor, and null when the recommendation constructor was used.
     */
    private UserRecommendFragmentUI fragmentUI;

    /**
     * Set only by the recommendation constructor, and null when the fragment constructor was used.
     */
    private UserRecommendUI recommendUI;

    public UserRecommendPresenter(UserRecommendFragmentUI fragmentUI) {
        super(fragmentUI.getLifecycleOwner());
        this.fragmentUI = fragmentUI;
    }

    public UserRecommendPresenter(UserRecommendUI recommendUI) {
        super(recommendUI.getLifecycleOwner());
        this.recommendUI = recommendUI;
    }

    public void requestBookInfo(String bookId){

        // Asks for the book's details with comment_flag "0". The fragment receives data only when
        // both the response and its data are non-null, and errors are ignored, leaving the
        // fragment unchanged.
        ReaderParams reqParams = new ReaderParams(fragmentUI.getActivityContext());
        reqParams.putExtraParams("book_id", bookId);
        reqParams.putExtraParams("comment_flag", "0");
        String jsonStr = reqParams.generateParamsJson();

        ShelfApiLibUtils.getInstance().requestBookInfoFromServer(jsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //开启，对事件流受检，避免因RxJava事件流运行在线程中而导致泄露
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<InfoBookItem>>() {

                    @Override
                    protected void onSuccess(BaseResponse<InfoBookItem> resp) {
                        if (resp != null) {
                            InfoBookItem infoBookItem = resp.getData();
                            if (infoBookItem != null) {
                                fragmentUI.setBookInfoData(infoBookItem);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {

                    }
                });

    }
    public void requestUserRecommendData(){
        // Requests the new-user recommendation list with an empty book_id and type "newuser".
        // Errors and empty data leave the screen as it was.
        ReaderParams reqParams = new ReaderParams(recommendUI.getActivity());
        reqParams.putExtraParams("book_id", "");
        reqParams.putExtraParams("type", "newuser");
        String jsonStr = reqParams.generateParamsJson();

        ShelfApiLibUtils.getInstance().requestUserRecommendData(jsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<BookEndAuthorBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<BookEndAuthorBean> resp) {
                        if(resp!=null)
                        {
                            BookEndAuthorBean authorBean=resp.getData();
                            if(authorBean!=null){
                                recommendUI.setRecommendData(authorBean);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {

                    }
                });

    }


    public void skipToReaderPage(StroreBookcLable.Book itemBean){

        // Prefers the book row already stored locally under the same book_id. If there is none, a
        // new BaseBook is filled from the list item's id, author, name, cover and flags, and is
        // passed to openBook without being saved here.
        BaseBook bean = LitePal.where("book_id = ?", itemBean.getBook_id()).findFirst(BaseBook.class);
        if (bean == null){
            bean = new BaseBook();
            bean.setBook_id(itemBean.getBook_id());
            bean.setAuthor(itemBean.getAuthor());
            bean.setName(itemBean.getName());
            bean.setCover(itemBean.getCover());
            bean.setFlag_type(itemBean.getFlag_type());
            bean.setFlag(itemBean.getFlag());
        }
        ChapterManager.getInstance().openBook(bean);

        // After the book is opened, records a new_user_book_read event that carries the book id
        // under the key "id".
        HashMap<String,String> extraMap = new HashMap<>();
        extraMap.put("id",itemBean.getBook_id());
        LocalDataUploadUtils.uploadLocalEvent(recommendUI.getActivity(), "new_user_book_read",extraMap);
    }
}
