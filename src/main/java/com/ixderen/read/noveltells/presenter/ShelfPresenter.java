/*
 * Runs the bookshelf screen. It reads shelf books from the LitePal table, which are the rows with
 * isAddBookSelf = 1 ordered by bookselfPosition descending, and pushes them into ShelfUI. On a
 * first launch it pulls the shelf from the server before reading the table. Adding a book
 * renumbers every shelf row so the newest sorts first, then reloads from the table. Network calls
 * go through RxLife bound to the UI's lifecycle owner. Most public methods forward edit, select
 * and delete actions to the UI, send shelf ids or deletions to the server, or fetch reading marks
 * for the listed books.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.BookMarkBean;
import com.ixderen.read.noveltells.book.been.ShelfBookBean;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ui.ShelfUI;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.ShareUitls;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Extends BaseScope so that every RxLife.as(this) subscription below is tied to the lifecycle
 * owner given to the constructor.
 */
public class ShelfPresenter extends BaseScope {
  private ShelfUI shelfUI;

  /**
   * shelfUI must be non-null, because getLifecycleOwner is called on it before the field is
   * assigned.
   */
  public ShelfPresenter(ShelfUI shelfUI) {
    super(shelfUI.getLifecycleOwner());
    this.shelfUI = shelfUI;
  }

  public void deleteBooksSuccess() {
    if (shelfUI != null) {
      shelfUI.deleteBooksSuccess();
    }
  }

  /**
   * Puts the book at index 0 of the UI's list and rewrites bookselfPosition for every entry. For
   * example, with three books plus the new one, size is 4 and indexes 0..3 get positions 4, 3, 2,
   * 1, so the new book sorts first under the descending query.
   */
  public void addBookToShelf(BaseBook baseBook) {
    boolean isFlag = false;
    List<BaseBook> allBooKData = shelfUI.getAllBooKData();
    if (allBooKData != null && allBooKData.size() > 0) {
      for (int i = 0; i < allBooKData.size(); i++) {
        // A book is matched by book_id; a match sets isFlag so the book is not saved again below.
        if (allBooKData.get(i).getBook_id().equals(baseBook.getBook_id())) {
          allBooKData.remove(baseBook);
          isFlag = true;
          break;
        }
      }
    } else {
      if (allBooKData == null) {
        allBooKData = new ArrayList<>();
      }
    }
    allBooKData.add(0, baseBook);
    if(!isFlag){
      baseBook.saveIsexist(1);
    }
    int size = allBooKData.size();
    for (int i = 0; i < size; i++) {
      BaseBook baseBook1 = allBooKData.get(i);
      ContentValues contentValues = new ContentValues();
      // The position is set on the in-memory object and also written to the row identified by its
      // database id.
      baseBook1.setBookselfPosition(allBooKData.size() - i);
      contentValues.put("bookselfPosition", allBooKData.size() - i);
      LitePal.update(BaseBook.class, contentValues, baseBook1.getId());
    }
    // Reloads from the table rather than reusing allBooKData; isAdd true tells the UI this refresh
    // follows an add.
    loadLocalShelfData(true);
    shelfUI.isShowEditView();
  }

  /**
   * isFirstLaunch picks the server path, which saves server books before reading the table;
   * otherwise only the local table is read.
   */
  public void initShelfData() {
    if (ReaderApplication.isFirstLaunch) {
      getShelfBookFromServer();
    } else {
      loadLocalShelfData(false);
    }
  }

  /**
   * Observes on the io scheduler, so the database work in handleSuccess stays off the main thread,
   * and UI updates are posted to the main thread with scheduleDirect.
   */
  private void getShelfBookFromServer() {
    shelfUI.showLoaddingDialog("");
    ReaderParams params = new ReaderParams(shelfUI.getActivityContext());
    String paramsJson = params.generateParamsJson();
    ShelfApiLibUtils.getInstance().getShelfBookFromServer(paramsJson)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .as(RxLife.as(this))
        .subscribe(new BaseObserver<BaseResponse<ShelfBookBean>>() {
          @Override
          protected void handleError(Throwable throwable, String type, String msg) {
            // On error only the dialog is hidden; the shelf is neither loaded nor marked empty.
            shelfUI.hideLoaddingDialog();
          }

          @Override
          protected void handleSuccess(BaseResponse<ShelfBookBean> baseResponse) {
            if (baseResponse != null) {
              ShelfBookBean data = baseResponse.getData();
              if(data != null) {
                List<BaseBook> list = data.getList();
                if (list != null && list.size() > 0) {
                  for (BaseBook baseBook : list) {
                    if (baseBook != null) {
                      // Ids at or below zero are reset to 0 before the book is saved through
                      // saveIsexist.
                      if (baseBook.getId() > 0) {
                        baseBook.setId(baseBook.getId());
                      } else {
                        baseBook.setId(0);
                      }
                      baseBook.saveIsexist(1);
                    }
                  }
                }
              }
              // Queried after the server books are saved, so the result merges them with any shelf
              // rows already stored locally.
              final List<BaseBook> shelfBooks = LitePal.where("isAddBookSelf = ?","1").order("bookselfPosition desc").find(BaseBook.class);
              shelfUI.hideLoaddingDialog();
              if (shelfBooks != null && shelfBooks.size() > 0) {
                // Sends the merged shelf back to the server; it runs here on the io thread because
                // that request subscribes on the trampoline scheduler.
                syncShelfDataToServer(shelfBooks);
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                  @Override
                  public void run() {
                    shelfUI.referenceShelf(shelfBooks, false);
                    shelfUI.hideEmptyView();
                  }
                });
              } else {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                  @Override
                  public void run() {
                    shelfUI.showEmptyView();
                  }
                });
              }
            }
          }
        });
  }

  private boolean checkReportDB() {
    String uid = Utils.getUID(shelfUI.getActivity());
    if (TextUtils.isEmpty(uid)) return false;
    if (TextUtils.equals("16897", uid)) return true;
    if (TextUtils.equals("88205", uid)) return true;
    if (TextUtils.equals("255115", uid)) return true;
    if (TextUtils.equals("122779", uid)) return true;
    if (TextUtils.equals("59221", uid)) return true;
    if (TextUtils.equals("59446", uid)) return true;
    return false;
  }

  public void reportDB(int action, String from) {
  }

  /**
   * Queries and updates the UI synchronously on the calling thread, unlike the server path, which
   * posts UI work to the main thread.
   */
  private void loadLocalShelfData(boolean isAdd) {
    final List<BaseBook> shelfBooks = LitePal.where("isAddBookSelf = ?","1").order("bookselfPosition desc").find(BaseBook.class);
    if (shelfBooks != null && shelfBooks.size() > 0) {
      shelfUI.referenceShelf(shelfBooks, isAdd);
      shelfUI.hideEmptyView();
    } else {
      shelfUI.showEmptyView();
    }
  }

  /**
   * Returns silently unless the user is logged in, the network is connected and the list is
   * non-empty.
   */
  private void syncShelfDataToServer(List<BaseBook> books) {
    if (!Utils.isLogin(shelfUI.getActivity())) return;
    if (!NetworkUtils.isConnected()) return;
    if (books == null || books.size() <= 0) return;
    String book_id = "";
    // Builds a comma-joined id list. Ids "12" and "34" give ",12,34", and substring(1) then drops
    // the leading comma to leave "12,34".
    for (BaseBook book : books) {
      if (book != null) {
        String book_id2 = book_id + "," + book.getBook_id();
        book_id = book_id2;
      }
    }
    book_id = book_id.substring(1);
    ReaderParams params = new ReaderParams(shelfUI.getActivity());
    params.putExtraParams("book_id", book_id);
    String paramsJson = params.generateParamsJson();
    // Trampoline subscribes on the caller's thread, and results are delivered on the main thread.
    ShelfApiLibUtils.getInstance()
        .syncShelfDataToServer(paramsJson)
        .subscribeOn(Schedulers.trampoline())
        .observeOn(AndroidSchedulers.mainThread())
        .as(RxLife.as(this))
        .subscribe(new BaseObserver<BaseResponse<String>>() {
          @Override
          protected void handleError(Throwable throwable, String type, String msg) {

          }

          @Override
          protected void handleSuccess(BaseResponse<String> baseResponse) {
            // The per-uid first-add flag defaults to true. The first successful sync for that uid
            // posts a user-info refresh event and then clears the flag, so the event is not posted
            // again.
            String uid = Utils.getUID(shelfUI.getActivity());
            boolean firstAddShelf = ShareUitls.getFirstAddShelf(shelfUI.getActivity(), uid, true);
            if (firstAddShelf) {
              EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
              ShareUitls.putFirstAddShelf(shelfUI.getActivity(),uid,false);
            }
          }
        });
  }

  /**
   * deletebooksid is sent unchanged as book_id, and both outcomes are ignored.
   */
  public void synDeleteBookToServer(String deletebooksid) {
    ReaderParams params = new ReaderParams(shelfUI.getActivity());
    params.putExtraParams("book_id", deletebooksid);
    String paramsJson = params.generateParamsJson();
    ShelfApiLibUtils.getInstance().synDeleteBookToServer(paramsJson)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .as(RxLife.as(this))
        .subscribe(new BaseObserver<BaseResponse<String>>() {
          @Override
          protected void handleError(Throwable throwable, String type, String msg) {

          }

          @Override
          protected void handleSuccess(BaseResponse<String> baseResponse) {

          }
        });
  }

  public void skipToTaskPage() {
    if (shelfUI != null) {
      Activity activity = shelfUI.getActivity();
      if(activity != null){
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 3 and 4 switch to tab index 2 through EventBus instead of opening the task center
        // activity; both branches then log the click event.
        if(appTheme == 3 || appTheme == 4){
          EventBus.getDefault().post(new SelectedTab(2));
        }else {
          Intent intent = new Intent(activity, NewTaskCenterActivity.class);
          activity.startActivity(intent);
        }
        LocalDataUploadUtils.uploadLocalEvent(activity,"shelf_task_click","");
      }
    }
  }

  public void deleteSelectedItems() {
    if (shelfUI != null) {
      shelfUI.deleteSelectedItems();
    }
  }

  /**
   * The bundle must be non-null and hold a serializable list under "bookList"; an absent or empty
   * list leaves the shelf unchanged.
   */
  public void getArgumentsFromActivity(Bundle bundle){
    ArrayList<BaseBook> baseBooks = (ArrayList<BaseBook>)bundle.getSerializable("bookList");
    if(baseBooks != null && baseBooks.size() > 0){
      shelfUI.referenceShelf(baseBooks, true);
    }
  }

  public void jumpToReader(BaseBook baseBook) {
    if (baseBook != null) {
      // The shelf flag is set only on the in-memory object before the reader opens; it is not
      // saved here.
      baseBook.setAddBookSelf(1);
      ChapterManager.getInstance().openBook(baseBook);
    }
  }

  /**
   * Skipped entirely under theme 4. Otherwise it runs on an io thread, since building the request
   * looks up each book's last chapter through ChapterManager.
   */
  public void getBookShelfMark() {
    AppThemesUtils instance = AppThemesUtils.getInstance();
    int appTheme = instance.getAppTheme();
    if(appTheme == 4) return;
    Schedulers.io().scheduleDirect(new Runnable() {
      @Override
      public void run() {
        List<BaseBook> allBooKData = shelfUI.getAllBooKData();
        if (allBooKData != null && allBooKData.size() > 0) {
          final String booksId = getLastChapterIdByBookId(allBooKData);
          if (!TextUtils.isEmpty(booksId)) {
            ReaderParams params = new ReaderParams(shelfUI.getActivityContext());
            params.putExtraParams("book_data", booksId);
            String paramsJson = params.generateParamsJson();
            // Trampoline keeps the request on this io thread, and the result comes back on the
            // main thread.
            ShelfApiLibUtils.getInstance().getBookMark(paramsJson)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(ShelfPresenter.this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                  @Override
                  protected void handleError(Throwable throwable, String type, String msg) {

                  }

                  @Override
                  protected void handleSuccess(BaseResponse<Object> baseResponse) {
                    if (baseResponse != null) {
                      Object data = baseResponse.getData();
                      Gson gson = new Gson();
                      // The untyped data is re-serialized so it can be walked as a JSONObject
                      // whose values are each mapped to a BookMarkBean. A non-object payload makes
                      // the constructor throw JSONException, which is caught below.
                      String s = gson.toJson(data);
                      if (!TextUtils.isEmpty(s)) {
                        try {
                          JSONObject jsonObject = new JSONObject(s);
                          Iterator<String> keys = jsonObject.keys();
                          ArrayList<BookMarkBean> list = new ArrayList<>();
                          while (keys.hasNext()) {
                            String next = keys.next();
                            JSONObject object = jsonObject.getJSONObject(next);
                            String string = object.toString();
                            BookMarkBean bookMarkBean = gson.fromJson(string, BookMarkBean.class);
                            list.add(bookMarkBean);
                          }
                          // The UI is updated only when at least one mark was parsed.
                          if (list.size() > 0) {
                            shelfUI.referenceShelfMarks(list);
                          }
                        } catch (JSONException e) {
                          e.printStackTrace();
                        }
                      }
                    }
                  }
                });
          }
        }
      }
    });
  }


  /**
   * Returns a JSON array of {book_id, chapter_id} pairs, one per book with a non-empty last
   * chapter id. If no book has one, the result is "[]", which is not empty, so the caller still
   * sends the request.
   */
  private String getLastChapterIdByBookId(List<BaseBook> studyBooks) {
    if (studyBooks != null && studyBooks.size() > 0) {
      Gson gson = new Gson();
      ArrayList<HashMap<String, String>> list = new ArrayList<>();
      for (int i = 0; i < studyBooks.size(); i++) {
        HashMap<String, String> map = new HashMap<>();
        String book_id = studyBooks.get(i).getBook_id();
        String lastChapterId = ChapterManager.getInstance().getLastChapterId(book_id);
        if (lastChapterId != null && !"".equals(lastChapterId)) {
          map.put("book_id", book_id);
          map.put("chapter_id", lastChapterId);
          list.add(map);
        }
      }
      return gson.toJson(list);
    }
    return "";
  }

  /**
   * Forwards straight to the UI; the presenter keeps no selection state.
   */
  public void setSelectItem(BaseBook baseBook) {
    shelfUI.setSelectItem(baseBook);
  }

  public void setShelfEditMode(boolean editMode, int position) {
    shelfUI.setShelfEditMode(editMode, position);
  }
}
