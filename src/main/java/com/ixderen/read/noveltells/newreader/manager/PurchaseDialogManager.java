/*
 * Decides, after asking the server about a locked chapter, whether to unlock it without user
 * action or to show a PurchaseDialog. showPurchaseDialog shows a loading dialog and posts the book
 * and chapter ids. The response callback then tries three automatic paths in order: a can-read
 * unlock, an ad-watch unlock, and an auto-buy when the balance covers the price. Each automatic
 * path needs ChapterManager to know the chapter; it hands the chapter to notfindChapter and
 * returns. Otherwise a new PurchaseDialog gets the parsed bean, the book and the isOpenChapter
 * flag, and the shared instance keeps it so a later call can dismiss it.
 */
package com.ixderen.read.noveltells.newreader.manager;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.newreader.dialog.PurchaseDialog;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.Utils;

import java.util.HashMap;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class PurchaseDialogManager {
    private static PurchaseDialogManager manager;

    /**
     * Lazily creates the single shared instance on first call; later calls return the same object,
     * so the purchaseDialog field is shared by all callers.
     */
    public static PurchaseDialogManager getInstance() {
        if (manager == null) {
            manager = new PurchaseDialogManager();
        }
        return manager;
    }

    /**
     * Last dialog created by showPurchaseDialog; kept so the next call can dismiss it before
     * showing a replacement, and set to null when showing fails.
     */
    PurchaseDialog purchaseDialog;

    /**
     * Receives false when the chapter was handed off for automatic unlocking and true just before
     * the purchase dialog is created; it is not called on a network error.
     */
    public interface PurchaseDialogManagerListener {
        void purchaseDislogIsShowed(boolean isShow);
    }

    /**
     * Callers must pass a non-null book because its id and flag type are read before the request.
     * The activity is used for the loading dialog and, in theme 4, for reading the
     * show_auto_pay_chapter preference. isOpenChapter decides whether the chapter is opened after
     * an automatic unlock and is forwarded to the dialog.
     */
    public void showPurchaseDialog(Activity activity, FragmentManager fragmentManager, boolean isOpenChapter, BaseBook book, String chapterId, PurchaseDialogManagerListener dialogListener) {
        Utils.showLoadingDialog(activity);
        ReaderParams params = new ReaderParams(ReaderApplication.getAppContext());
        params.putExtraParams("book_id", book.getBook_id());
        params.putExtraParams("chapter_id", chapterId);
        // log_flag is "1" only when the book's flag type is exactly 1; any other value, including
        // 0 or 2, sends "0".
        if (book.getFlag_type() == 1) {
            params.putExtraParams("log_flag", "1");
        } else {
            params.putExtraParams("log_flag", "0");
        }

        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader.example/pay/pop-center", params.generateParamsJson(), false, new HttpUtils.ResponseListener() {
            @Override
            public void onErrorResponse(String error) {
                // On failure only the loading dialog is hidden; no dialog appears and
                // dialogListener is never told.
                Utils.hideLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                Utils.hideLoadingDialog();
                // The whole response string is parsed by Gson into PurchaseDialogBean; the bean is
                // final because the inner callbacks and the dialog arguments read it later.
                final PurchaseDialogBean bean = HttpUtils.getGson().fromJson(response, PurchaseDialogBean.class);
                int theme = AppThemesUtils.getInstance().getAppTheme();
                // The top-level can_read is the default; in theme 4, when subscribe_data is
                // present, its can_read replaces it.
                int canRead = bean.getCan_read();
                if (theme == 4 && bean.getSubscribe_data() != null) {
                    canRead = bean.getSubscribe_data().getCan_read();
                }
                //订阅用户可看章节
                if (canRead == 1) {
                    //订阅自动弹出逻辑
                    if (theme == 4) {

                        // If the chapter is unknown to ChapterManager, this branch is skipped and
                        // control falls through to the ad and auto-buy checks below.
                        final ChapterItem chapter = ChapterManager.getInstance().getChapter(chapterId);
                        if (chapter != null) {
                            // ChapterManager's book is filled in only when empty, so a book it
                            // already holds is not replaced.
                            if (ChapterManager.getInstance().mBaseBook == null) {
                                ChapterManager.getInstance().mBaseBook = book;
                            }

                            // The only difference between the two calls is the third argument: 5
                            // when subscribe_data's in_buy is 0, otherwise 0.
                            if (bean.getSubscribe_data().getIn_buy() == 0) {

                                ChapterManager.getInstance().notfindChapter(true, false, 5, chapter, new ChapterManager.ChapterDownload() {
                                    @Override
                                    public void finish(boolean success) {
                                        // The chapter is opened after the download callback
                                        // regardless of success.
                                        if (isOpenChapter) {
                                            ChapterManager.getInstance().openBook(book, chapterId);
                                        }
                                    }
                                });

                            } else {

                                ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, new ChapterManager.ChapterDownload() {
                                    @Override
                                    public void finish(boolean success) {
                                        if (isOpenChapter) {
                                            ChapterManager.getInstance().openBook(book, chapterId);
                                        }
                                    }
                                });

                            }

                            if (dialogListener != null) {
                                dialogListener.purchaseDislogIsShowed(false);
                            }

                            // Returning here skips the ad, auto-buy and dialog steps, so one
                            // response triggers at most one unlock path.
                            return;
                        }
                    } else {
                        //自动解锁逻辑
                        final ChapterItem chapter = ChapterManager.getInstance().getChapter(chapterId);
                        if (chapter != null) {
                            if (ChapterManager.getInstance().mBaseBook == null) {
                                ChapterManager.getInstance().mBaseBook = book;
                            }


                            // Outside theme 4, a can-read chapter is passed with the same
                            // arguments as the theme-4 in_buy-not-0 case.
                            ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, new ChapterManager.ChapterDownload() {
                                @Override
                                public void finish(boolean success) {
                                    if (isOpenChapter) {
                                        ChapterManager.getInstance().openBook(book, chapterId);
                                    }
                                }
                            });

                            if (dialogListener != null) {
                                dialogListener.purchaseDislogIsShowed(false);
                            }

                            return;
                        }
                    }

                }

                //是广告免费阅读的用户
                if (bean.getAd_free_read() != null) {
                    final PurchaseDialogBean.AdFreeRead ad_free_read = bean.getAd_free_read();
                    // Requires a non-zero target and the watched count to equal it. For example,
                    // num 3 and count 3 unlock; count 2, or num 0 and count 0, fall through.
                    if (ad_free_read.getAd_watch_num() != 0 && ad_free_read.getAd_watch_count() != 0 && ad_free_read.getAd_watch_count() == ad_free_read.getAd_watch_num()) {
                        final ChapterItem chapter = ChapterManager.getInstance().getChapter(chapterId);
                        if (chapter != null) {
                            if (ChapterManager.getInstance().mBaseBook == null) {
                                ChapterManager.getInstance().mBaseBook = book;
                            }

                            // Unlike the other paths, the first argument is false and the mode is
                            // 4. The book is opened only when the download reports success.
                            ChapterManager.getInstance().notfindChapter(false, false, 4, chapter, new ChapterManager.ChapterDownload() {
                                @Override
                                public void finish(boolean success) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", bean.getBook_id());
                                    map.put("chapter_id", bean.getChapter_id());
                                    // auto_buy is reported as 4, matching the mode passed to
                                    // notfindChapter above.
                                    map.put("auto_buy", String.valueOf(4));
                                    map.put("unlock_chapter", String.valueOf(success));
                                    LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_ad_unlock", map);

                                    //打点 解锁章节 免广告阅读用户
                                    LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);

                                    if (success && isOpenChapter) {
                                        ChapterManager.getInstance().openBook(book, chapterId);
                                    }
                                }
                            });
                            if (dialogListener != null) {
                                dialogListener.purchaseDislogIsShowed(false);
                            }

                            return;

                        }
                    }
                }


                if (theme == 4) {
                    // Theme 4 also needs the show_auto_pay_chapter preference equal to 1, and
                    // auto-buy must be 1; getAutoChecked returns 2 by default in theme 4. Gold and
                    // silver are summed. For example, 30 + 20 = 50 covers a price of 50, while a
                    // price of 60 falls through to the dialog.
                    if (AppPrefs.getSharedInt(activity, "show_auto_pay_chapter") == 1 && 1 == ReadSettingManager.getInstance().getAutoChecked() && bean.getGold_remain() + bean.getSilver_remain() >= bean.getChapter_price()) {
                        final ChapterItem chapter = ChapterManager.getInstance().getChapter(chapterId);
                        if (chapter != null) {
                            if (ChapterManager.getInstance().mBaseBook == null) {
                                ChapterManager.getInstance().mBaseBook = book;
                            }


                            ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, new ChapterManager.ChapterDownload() {
                                @Override
                                public void finish(boolean success) {
                                    //打点 解锁章节 自动购买方式
                                    LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);
                                    if (isOpenChapter) {
                                        ChapterManager.getInstance().openBook(book, chapterId);
                                    }
                                }
                            });

                            if (dialogListener != null) {
                                dialogListener.purchaseDislogIsShowed(false);
                            }

                            return;
                        }
                    }
                } else {
                    if (1 == ReadSettingManager.getInstance().getAutoChecked() && bean.getGold_remain() + bean.getSilver_remain() >= bean.getChapter_price()) {
                        // Outside theme 4, books whose book_flag_type is 1 never auto-buy, even
                        // with enough balance, and go on to the dialog.
                        if (bean.getBook_flag_type() != 1) {
                            final ChapterItem chapter = ChapterManager.getInstance().getChapter(chapterId);
                            if (chapter != null) {
                                if (ChapterManager.getInstance().mBaseBook == null) {
                                    ChapterManager.getInstance().mBaseBook = book;
                                }


                                ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, new ChapterManager.ChapterDownload() {
                                    @Override
                                    public void finish(boolean success) {
                                        LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);
                                        if (isOpenChapter) {
                                            ChapterManager.getInstance().openBook(book, chapterId);
                                        }
                                    }
                                });

                                if (dialogListener != null) {
                                    dialogListener.purchaseDislogIsShowed(false);
                                }

                                return;
                            }
                        }

                    }
                }

                // This is reported before any attempt to show the dialog, so it is sent even when
                // fragmentManager is null or destroyed.
                if (dialogListener != null) {
                    dialogListener.purchaseDislogIsShowed(true);
                }

                //弹出选择弹窗
                if (purchaseDialog != null && purchaseDialog.isAdded()) {
                    try {
                        purchaseDialog.dismiss();
                    } catch (Exception e) {

                    }
                }

                // A fresh dialog is built each time; its only inputs are the Bundle arguments, so
                // the bean and book must stay Serializable.
                purchaseDialog = new PurchaseDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("purchaseDialogBean", bean);
                bundle.putSerializable("book", book);
                bundle.putBoolean("isOpenChapter", isOpenChapter);
                purchaseDialog.setArguments(bundle);

                // The show and both analytics events happen only with a live FragmentManager; if
                // showing throws, the field is cleared and no event is sent.
                if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                    try {
                        purchaseDialog.showDialog(fragmentManager, null);
                        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_show", "");
                        //打点 购买弹窗弹起
                        LocalDataUploadUtils.uploadFbEvent("order_pop_show", null);
                    } catch (Exception e) {
                        purchaseDialog = null;
                        return;
                    }
                }

            }
        });
    }
}
