/*
 * Runs the app's main screen, where a bottom RadioGroup of tabs drives a ViewPager of shelf,
 * store, optional task and mine fragments. Themes 3 and 4 use four pages and any other theme uses
 * three. On start, initData registers fragment lifecycle callbacks, uploads the messaging token
 * and stored pay ids, builds the pages, restores the last tab saved under
 * ReaderConfig.intoActivity and sets up ads. A shared MainHandler runs delayed work: reopening the
 * top shelf book, resolving a deep link from the launch or a new intent, and showing an app-open
 * ad, with the openBook flag letting one deep-link message be skipped. EventBus messages from the
 * fragments toggle the shelf delete bar, the red dots and the selected tab, and the shelf
 * presenter captured on resume carries out confirmed deletes.
 */
package com.ixderen.read.noveltells;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAppOpenAdManager;
import com.ixderen.read.noveltells.adapter.MyFragmentPagerAdapter;
import com.ixderen.read.noveltells.bean.GooglePayNotifyBeans;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.eventbus.FragmentMessage;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.eventbus.ToActivity;
import com.ixderen.read.noveltells.fragment.MineFragment;
import com.ixderen.read.noveltells.fragment.ShelfFragment;
import com.ixderen.read.noveltells.fragment.StoreFragment;
import com.ixderen.read.noveltells.fragment.TaskFragment;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.OkHttpEngine;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ShelfPresenter;
import com.ixderen.read.noveltells.utils.UMPSdkUtils;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils;
import com.ixderen.read.noveltells.utils.DeeplinkManager;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LanguageUtil;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.QMUIStatusBarHelper;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.AppRadioButton;
import com.ixderen.read.noveltells.view.CustomScrollViewPager;
import com.ixderen.read.noveltells.view.common.CommonDeleteView;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.net.BaseResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class Main2Activity extends BaseActivity {
    /**
     * Message codes MainHandler dispatches on: 0x01 reopens the top shelf book, 0x02 resolves a
     * deep link, 0x03 shows an app-open ad.
     */
    private static final int OPEN_READER_PAGE = 0x01;
    private static final int OPER_DEEP_LINK = 0x02;
    private static final int SHOW_OPEN_AD = 0x03;
    private CommonDeleteView deleteView;
    private RadioGroup radioGroup;
    private AppRadioButton tabShelf;
    private AppRadioButton tabStore;
    private AppRadioButton tabRewarded;
    private AppRadioButton tabMine;
    private CustomScrollViewPager viewPager;
    private LinearLayout navigationView;
    /**
     * Taken from the first ShelfFragment that resumes, through FragmentLifecycleCallbacksImpl; it
     * stays null until then, so a delete confirmed earlier does nothing.
     */
    private ShelfPresenter shelfPresenter;
    /**
     * Read from the launch intent extra "openBook" (default true); when false, the next
     * OPER_DEEP_LINK message is dropped and the flag goes back to true.
     */
    private boolean openBook = true;
    /**
     * Theme number given to getLayoutId; 3 and 4 mean the four-page set with a task page, any
     * other value the three-page set, and many page indices below branch on it.
     */
    private int appTheme;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always toasts.
     */
    private long exitTime;
    private FragmentLifecycleCallbacksImpl callbacks;
    private MainHandler mainHandler;
    /**
     * Intent kept from onNewIntent for deep-link handling; while it is null, the handler falls
     * back to getIntent().
     */
    private Intent deepLinkIntent;

    @Override
    protected int getLayoutId(int appThemeVar) {
        // Kept for the rest of the activity, because initFragments, setCheckedStatus, the tab
        // listener and the ad setup all branch on it.
        this.appTheme = appThemeVar;
        QMUIStatusBarHelper.translucent(this);
        // Themes 3 and 4 get their own layouts; any other value uses activity_main.
        if (appThemeVar == 3) {
            return R.layout.activity_main_bounovel;
        } else if (appThemeVar == 4) {
            return R.layout.activity_main_readfun;
        } else {
            return R.layout.activity_main;
        }
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initData() {
        // The handler must exist before initFragments, because setOpenFragmentStatus posts delayed
        // messages to it.
        mainHandler = new MainHandler();
        callbacks = new FragmentLifecycleCallbacksImpl();
        // Registered before the pages are created, so the ShelfFragment's first resume is seen and
        // its presenter captured; true also reports nested child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, true);
        getAndSynFirebaseMessagToken();
        // Resends any pay ids saved locally; it returns at once when none are stored.
        syncGooglePayIdsToServer();
        initFragments();
        setSmallDotStatus();
        UMPSdkUtils.getInstance().umpSdkCheck(this, null);
        // Only the exact value "free" leads to loading ads and possibly the open-app ad; an empty
        // or other level only initializes the SDK.
        String mUserLevel = AppPrefs.getSharedString(this, "ad_user_level");
        // Themes 3 and 4 only initialize the ad SDK, whatever the user level.
        if (appTheme == 4 || appTheme == 3) {
            AdMaxCoreManager.getInstance().initializeSdk(this, 1, null);
        } else {
            if (!TextUtils.isEmpty(mUserLevel) && TextUtils.equals(mUserLevel, "free")) {
                AdMaxCoreManager.getInstance().loadAd(this);
                int openAppAdSwitch = AppPrefs.getSharedInt(this, "sign_open_app_ads");
                // When the switch is 1, SHOW_OPEN_AD fires 5000 ms later, and the ad shows only if
                // one is available at that moment.
                if (openAppAdSwitch == 1) {
                    mainHandler.sendEmptyMessageDelayed(SHOW_OPEN_AD, 5000);
                }
            } else {
                AdMaxCoreManager.getInstance().initializeSdk(this, 1, null);
            }
        }
    }

    @Override
    protected void initView() {
        // The casts rely on the layout chosen in getLayoutId holding these ids; tabRewarded is
        // null-checked wherever it is used, unlike the other tabs.
        radioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        tabShelf = (AppRadioButton) findViewById(R.id.home_novel_layout);
        tabStore = (AppRadioButton) findViewById(R.id.home_discovery_layout);
        tabMine = (AppRadioButton) findViewById(R.id.home_mine_layout);
        tabRewarded = (AppRadioButton) findViewById(R.id.home_rewarded_layout);
        viewPager = (CustomScrollViewPager) findViewById(R.id.fragment_home_container);
        navigationView = findViewById(R.id.main_menu_layout);
        deleteView = findViewById(R.id.shelf_delete);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentMsg(FragmentMessage fragmentMessage) {
        // The first message picks shelf or mine handling and the second picks the action; unknown
        // values pass through with no effect.
        if (fragmentMessage == null) return;
        String mMessage = fragmentMessage.getFirstMsg();
        if (!TextUtils.isEmpty(mMessage) && TextUtils.equals(mMessage, "fragment_message_shelf")) {
            String mInnerMsg = fragmentMessage.getSecMsg();
            if (!TextUtils.isEmpty(mInnerMsg)) {
                // Entering delete mode hides the bottom tabs, resets the selected count on the
                // delete bar to 0, then shows the bar in their place.
                if (TextUtils.equals(mInnerMsg, "fragment_message_shelf_show_delete")) {
                    if (deleteView != null) {
                        if (navigationView.getVisibility() != View.GONE) {
                            navigationView.setVisibility(View.GONE);
                        }
                        deleteView.referenceViewData(0);
                        if (deleteView.getVisibility() != View.VISIBLE) {
                            deleteView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (TextUtils.equals(mInnerMsg, "fragment_message_shelf_hide_delete")) {
                    // Leaving delete mode hides the bar and restores the tabs, the reverse of the
                    // show branch.
                    if (deleteView != null) {
                        if (deleteView.getVisibility() != View.GONE) {
                            deleteView.setVisibility(View.GONE);
                        }
                        if (navigationView.getVisibility() != View.VISIBLE) {
                            navigationView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (TextUtils.equals(mInnerMsg, "fragment_message_shelf_reference_delete")) {
                    if (deleteView != null) {
                        // Updates the selected count on the delete bar while it is open.
                        int deleteItemCount = fragmentMessage.getDeleteCount();
                        deleteView.referenceViewData(deleteItemCount);
                    }
                }
            }
        } else if (!TextUtils.isEmpty(mMessage) && TextUtils.equals(mMessage, "fragment_message_mine")) {
            String mInnerMsg = fragmentMessage.getSecMsg();
            if (!TextUtils.isEmpty(mInnerMsg)) {
                // The same red-dot state goes to both the rewarded and mine tabs.
                if (mInnerMsg.equals("fragment_message_mine_red_point_reference")) {
                    boolean mShowRedPoint = fragmentMessage.isShowRedPoint();
                    showReadPoin(mShowRedPoint);
                }
            }
        }
    }

    private void showReadPoin(boolean isShowRedPoint) {
        // tabRewarded can be null, while tabMine is used without a check.
        if (tabRewarded != null) {
            tabRewarded.setShowSmallDot(isShowRedPoint);
        }
        tabMine.setShowSmallDot(isShowRedPoint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Double back to exit: the first press shows a toast and records the time, and a
            // second ACTION_DOWN within 2000 ms exits. For example, a press at 10000 ms toasts; a
            // press at 11500 ms gives 1500 <= 2000 and exits; a press at 13000 ms instead gives
            // 3000 and toasts again.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        if (System.currentTimeMillis() - exitTime > 2000) {
                            ToastUtil.showToast(this, LanguageUtil.getString(Main2Activity.this, R.string.MainActivity_exit));
                            exitTime = System.currentTimeMillis();
                        } else {
                            exitAPP();
                        }
                        // Returning true consumes every back ACTION_DOWN, so the default back
                        // handling never runs for it.
                        return true;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
        // Other keys, back ACTION_UP events and any exception caught above fall through to the
        // default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void exitAPP() {
        // On API 21 and later, every task of this app is finished and removed from recents before
        // the process ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTaskList) {
                appTask.finishAndRemoveTask();
            }
            // System.exit ends the process at once.
            System.exit(0);
        } else {
            // Older versions close the activities tracked by AppManager and bring the home screen
            // forward before exiting.
            AppManager.closeAllActivity();
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending reader, deep-link and open-ad messages are dropped so they cannot run against a
        // destroyed activity.
        if (mainHandler.hasMessages(OPEN_READER_PAGE)) {
            mainHandler.removeMessages(OPEN_READER_PAGE);
        }
        if (mainHandler.hasMessages(OPER_DEEP_LINK)) {
            mainHandler.removeMessages(OPER_DEEP_LINK);
        }
        if (mainHandler.hasMessages(SHOW_OPEN_AD)) {
            mainHandler.removeMessages(SHOW_OPEN_AD);
        }
        if (deleteView != null) {
            deleteView.hideDialog();
        }
        // Matches the registration made in initData.
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callbacks);
        // Nulls the static Utils.mDialog and OkHttpEngine.mInstance fields, which outlive this
        // activity.
        Utils.mDialog = null;
        OkHttpEngine.mInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes into a field rather than setIntent, so getIntent() still returns the
        // launch intent; the handler prefers this field.
        deepLinkIntent = intent;
        // Posted with no delay; if it is handled while openBook is still false from launch, it is
        // the message the handler drops.
        mainHandler.sendEmptyMessage(OPER_DEEP_LINK);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Confirming a delete delegates to the shelf presenter; before the ShelfFragment has
        // resumed, the presenter is null and nothing happens.
        deleteView.setClickAction(new CommonDeleteView.ClickAction() {
            @Override
            public void onConfirmDelete() {
                if (shelfPresenter != null) {
                    shelfPresenter.deleteSelectedItems();
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Each tab moves the pager and saves a code under ReaderConfig.intoActivity, which
                // setOpenFragmentStatus reads on the next start: 1 shelf, 2 store, 4 rewarded, 3
                // mine.
                switch (checkId) {
                    case R.id.home_novel_layout:
                        intentFragment(0);
                        AppPrefs.putSharedInt(getActivity(), ReaderConfig.intoActivity, 1);
                        break;
                    case R.id.home_discovery_layout:
                        intentFragment(1);
                        AppPrefs.putSharedInt(getActivity(), ReaderConfig.intoActivity, 2);
                        break;
                    case R.id.home_rewarded_layout:
                        intentFragment(2);
                        AppPrefs.putSharedInt(getActivity(), ReaderConfig.intoActivity, 4);
                        break;
                    case R.id.home_mine_layout:
                        // Mine is page 3 when the task page exists (themes 3 and 4) and page 2
                        // otherwise.
                        if (appTheme == 4 || appTheme == 3) {
                            intentFragment(3);
                        } else {
                            intentFragment(2);
                        }
                        AppPrefs.putSharedInt(getActivity(), ReaderConfig.intoActivity, 3);
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ToActivity(ToActivity mActivity) { // 跳转至Activity TAB页
        // Defaults to -1 when nothing is saved; only a saved shelf code of 1 suppresses the scheme
        // jump.
        int openActFlag = AppPrefs.getSharedInt(this, ReaderConfig.intoActivity, -1);
        if (openActFlag != 1) {
            CustomerSchemeUtils.SchemeTo(this, mActivity.PRODUCT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skipToMainPage(SelectedTab mSelectTab) {
        // setChecked fires the RadioGroup listener when the check state changes, which moves the
        // pager and saves the tab code; an already checked tab causes no change.
        setCheckedStatus(mSelectTab.selectedTab);
    }

    private void intentFragment(int item) {
        // false switches pages without the scroll animation.
        viewPager.setCurrentItem(item, false);
    }

    private void setCheckedStatus(int checkedPosition) {
        // Positions are pager indices: 0 to 3 for themes 3 and 4, and 0 to 2 otherwise, where 2 is
        // mine; any other value changes nothing.
        if (appTheme == 4 || appTheme == 3) {
            if (checkedPosition == 0) {
                tabShelf.setChecked(true);
            } else if (1 == checkedPosition) {
                tabStore.setChecked(true);
            } else if (2 == checkedPosition) {
                if (tabRewarded != null) {
                    tabRewarded.setChecked(true);
                }
            } else if (3 == checkedPosition) {
                tabMine.setChecked(true);
            }
        } else {
            if (checkedPosition == 0) {
                tabShelf.setChecked(true);
            } else if (1 == checkedPosition) {
                tabStore.setChecked(true);
            } else if (2 == checkedPosition) {
                tabMine.setChecked(true);
            }
        }
    }

    private void setOpenFragmentStatus(boolean checkOpenDeepLink) {
        // Restores the page from the saved tab code and schedules follow-up work on mainHandler;
        // initFragments calls it with the launch openBook value.
        int openActFlag = AppPrefs.getSharedInt(this, ReaderConfig.intoActivity, -1);
        switch (openActFlag) {
            // Shelf code: with openBook true, a deep link found by isContainFbDeepLink in the
            // launch intent is handled after 500 ms; otherwise the top shelf book is reopened
            // after 300 ms.
            case 1:
                intentFragment(0);
                setCheckedStatus(0);
                if (checkOpenDeepLink) {
                    boolean openSuccess = DeeplinkManager.getInstance().isContainFbDeepLink(this, getIntent());
                    if (openSuccess) {
                        mainHandler.sendEmptyMessageDelayed(OPER_DEEP_LINK, 500);
                    } else {
                        mainHandler.sendEmptyMessageDelayed(OPEN_READER_PAGE, 300);
                    }
                } else {
                    // With openBook false no message is scheduled, so the flag is reset here
                    // directly, and the shelf shows without reopening a book.
                    openBook = true;
                }
                break;
            // This and the remaining codes select their page and queue a deep-link check after 500
            // ms, which a false openBook drops once.
            case 3:
                if (appTheme == 4 || appTheme == 3) {
                    intentFragment(3);
                    setCheckedStatus(3);
                } else {
                    intentFragment(2);
                    setCheckedStatus(2);
                }
                mainHandler.sendEmptyMessageDelayed(OPER_DEEP_LINK, 500);
                break;
            // Only the pager moves to the store page here.
            case 2:
                intentFragment(1);
                mainHandler.sendEmptyMessageDelayed(OPER_DEEP_LINK, 500);
                break;
            // Code 4 uses index 2, which is the task page in the four-page set and mine in the
            // three-page set.
            case 4:
                intentFragment(2);
                setCheckedStatus(2);
                mainHandler.sendEmptyMessageDelayed(OPER_DEEP_LINK, 500);
                break;
            // No saved code (-1) or an unknown one opens the store page.
            default:
                intentFragment(1);
                mainHandler.sendEmptyMessageDelayed(OPER_DEEP_LINK, 500);
                break;
        }
    }

    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 第一步：声明一个ArrayList来存储所有准备加载的Fragment
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        // Optional book list and openBook flag from the launch intent; both keep their defaults
        // when the intent is null or lacks them.
        ArrayList<BaseBook> baseBookList = null;
        Intent intent = getIntent();
        if (intent != null) {
            baseBookList = (ArrayList<BaseBook>) intent.getSerializableExtra("mBaseBooks");
            openBook = intent.getBooleanExtra("openBook", true);
        }

        Fragment mShelfFragment = new ShelfFragment();
        Bundle bundle = new Bundle();
        // The list, possibly null, goes to ShelfFragment as its "bookList" argument.
        bundle.putSerializable("bookList", baseBookList);
        mShelfFragment.setArguments(bundle);

        // 第二步：把需要用到的Fragment加入到上面的ArrayList中
        fragmentList.add(mShelfFragment);
        fragmentList.add(new StoreFragment());
        // The task page is added only for themes 3 and 4, which moves mine from index 2 to 3.
        if(appTheme == 4 || appTheme == 3) {
            fragmentList.add(new TaskFragment());
        }
        fragmentList.add(new MineFragment());

        // 第三步：创建一个MyPagerAdapter的对象
        MyFragmentPagerAdapter adpater = new MyFragmentPagerAdapter(fragmentManager, fragmentList);

        // 第四步：使用adapter配置ViewPager
        viewPager.setAdapter(adpater);
        // An offscreen limit of 3 keeps every page loaded once set, since there are at most 4
        // pages.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setOffscreenPageLimit(3);
            }
        });
        // Runs after the adapter is set, so the restored page index exists.
        setOpenFragmentStatus(openBook);
    }

    private void setSmallDotStatus() {
        // Shelf and store start with no dot; the rewarded and mine dots follow the mine red-point
        // message.
        tabShelf.setShowSmallDot(false);
        tabStore.setShowSmallDot(false);
    }

    private void getAndSynFirebaseMessagToken() {
        // The token fetch is asynchronous; only a successful result is uploaded, and failures are
        // ignored.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new FCM registration token
                        String firebaseToken = task.getResult();
                        uploadFirebaseToken(firebaseToken);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    private void uploadFirebaseToken(String firebaseToken) {
        // The token is sent as the extra "fb_token" in the common request JSON.
        ReaderParams params = new ReaderParams(Main2Activity.this);
        params.putExtraParams("fb_token", firebaseToken);
        String requestJsonStr = params.generateParamsJson();
        // The request runs on the io scheduler, the result returns on the main thread, and RxLife
        // ties the subscription to this activity's lifecycle; both outcomes are ignored.
        ShelfApiLibUtils.getInstance().uploadFirebaseToken(requestJsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Boolean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Boolean> mBaseResponse) {
                    }

                    @Override
                    protected void onFailure(Throwable mThrowable, String mErrorCode,
                                             String mMessage) {

                    }
                });
    }

    /**
     * Sends the pay ids saved under appprefs_key_orderid_gpaid to the server and rewrites that key
     * from the reply.
     */
    private void syncGooglePayIdsToServer() {
        Utils.printLogByE("INTERFACE_LOGGING", "************************syncGooglePayIdsToServer");
        String payids = AppPrefs.getSharedString(this, "appprefs_key_orderid_gpaid", "");
        // Nothing stored means nothing to sync, so no request is made.
        if (TextUtils.isEmpty(payids)) return;
        ReaderParams params = new ReaderParams(Main2Activity.this);
        params.putExtraParams("payids", payids);
        String requestJsonStr = params.generateParamsJson();
        ShelfApiLibUtils.getInstance().syncGooglePayIdsToServer(requestJsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<List<GooglePayNotifyBeans.GooglePayNotifyBean>>>() {
                    @Override
                    protected void onSuccess(BaseResponse<List<GooglePayNotifyBeans.GooglePayNotifyBean>> mBaseResponse) {
                        if (mBaseResponse != null) {
                            List<GooglePayNotifyBeans.GooglePayNotifyBean> data = mBaseResponse.getData();
                            if (data != null) {
                                // An empty list clears the stored value, so the next call returns
                                // early; a non-empty list is saved as GooglePayNotifyBeans JSON
                                // under the same key and is sent on the next call; null data
                                // leaves the key unchanged.
                                if (data.size() <= 0) {
                                    AppPrefs.putSharedString(getActivity(), "appprefs_key_orderid_gpaid", "");
                                } else {
                                    GooglePayNotifyBeans gsonBean = new GooglePayNotifyBeans();
                                    gsonBean.setList(data);
                                    String saveStr = HttpUtils.getGson().toJson(gsonBean);
                                    Utils.printLogByE("ReaderParams", "****************addToAppPrefs:saveStr:" + saveStr);
                                    AppPrefs.putSharedString(Main2Activity.this, "appprefs_key_orderid_gpaid", saveStr);
                                }
                            }
                        }
                    }

                    // On failure the stored ids stay as they were for a later call.
                    @Override
                    protected void onFailure(Throwable mThrowable, String mErrorCode,
                                             String mMessage) {
                    }
                });
    }

    @Override
    protected void applyTheme(int theme) {
        super.applyTheme(theme);
        // Themes 1 and 2 swap the shelf, store and mine icons and text colours; the rewarded tab
        // is not restyled, and other theme values keep the layout's defaults.
        if (theme == 1) {
            Drawable lightTabShelfDraw = getResources().getDrawable(R.drawable.selector_home_novel_fornovel);
            // setCompoundDrawables draws with the drawable's own bounds, which start empty, so
            // they are set to its minimum size first or the icon would not show.
            lightTabShelfDraw.setBounds(0, 0, lightTabShelfDraw.getMinimumWidth(), lightTabShelfDraw.getMinimumHeight());
            tabShelf.setCompoundDrawables(null, lightTabShelfDraw, null, null);
            Drawable lightTabStoreDraw = getResources().getDrawable(R.drawable.selector_home_discovery_fornovel);
            lightTabStoreDraw.setBounds(0, 0, lightTabStoreDraw.getMinimumWidth(), lightTabStoreDraw.getMinimumHeight());
            tabStore.setCompoundDrawables(null, lightTabStoreDraw, null, null);
            Drawable lightTabMineDraw = getResources().getDrawable(R.drawable.selector_home_mine_fornovel);
            lightTabMineDraw.setBounds(0, 0, lightTabMineDraw.getMinimumWidth(), lightTabMineDraw.getMinimumHeight());
            tabMine.setCompoundDrawables(null, lightTabMineDraw, null, null);
            ColorStateList csl = getResources().getColorStateList(R.color.home_color_selector_fornovel);
            tabShelf.setTextColor(csl);
            tabStore.setTextColor(csl);
            tabMine.setTextColor(csl);
        } else if (theme == 2) {
            // Theme 2 also replaces the background of the bottom tab bar.
            navigationView.setBackgroundResource(R.drawable.bg_shadow_2_heynovel);
            Drawable lightTabShelfDraw = getResources().getDrawable(R.drawable.selector_home_novel_heynovel);
            lightTabShelfDraw.setBounds(0, 0, lightTabShelfDraw.getMinimumWidth(), lightTabShelfDraw.getMinimumHeight());
            tabShelf.setCompoundDrawables(null, lightTabShelfDraw, null, null);

            Drawable lightTabStoreDraw = getResources().getDrawable(R.drawable.selector_home_discovery_heynovel);
            lightTabStoreDraw.setBounds(0, 0, lightTabStoreDraw.getMinimumWidth(), lightTabStoreDraw.getMinimumHeight());
            tabStore.setCompoundDrawables(null, lightTabStoreDraw, null, null);

            Drawable lightTabMineDraw = getResources().getDrawable(R.drawable.selector_home_mine_heynovel);
            lightTabMineDraw.setBounds(0, 0, lightTabMineDraw.getMinimumWidth(), lightTabMineDraw.getMinimumHeight());
            tabMine.setCompoundDrawables(null, lightTabMineDraw, null, null);
            ColorStateList csl = getResources().getColorStateList(R.color.home_color_selector_heynovel);
            tabShelf.setTextColor(csl);
            tabStore.setTextColor(csl);
            tabMine.setTextColor(csl);
        }
    }

    /**
     * Built with the no-argument Handler constructor in initData, so it handles messages on that
     * thread's looper.
     */
    class MainHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int messageWhat = msg.what;
            if (messageWhat == OPEN_READER_PAGE) {
                // Picks the book with the highest bookselfPosition among rows whose isAddBookSelf
                // is "1"; an empty shelf opens nothing.
                List<BaseBook> books = LitePal.where("isAddBookSelf = ?", "1").order("bookselfPosition desc").find(BaseBook.class);
                if (books != null && books.size() > 0) {
                    BaseBook baseBook = books.get(0);
                    ChapterManager.getInstance().openBook(baseBook);
                }
            } else if (messageWhat == OPER_DEEP_LINK) {
                // A false openBook from the launch intent swallows exactly one scheduled deep-link
                // message and then re-arms (the shelf tab schedules none and re-arms at once), so
                // any later OPER_DEEP_LINK (for example from onNewIntent) is
                // handled normally.
                if (!openBook) {
                    openBook = true;
                    return;
                }
                // Prefers the intent from onNewIntent and falls back to the launch intent.
                if (deepLinkIntent == null) {
                    deepLinkIntent = getIntent();
                }
                DeeplinkManager.getInstance().fetchDeeplink(deepLinkIntent);
            } else if (messageWhat == SHOW_OPEN_AD) {
                Utils.printLogByE("ReaderParams", "***********************显示开屏广告");
                // The ad shows only if one is ready when the delayed message fires; otherwise this
                // attempt is skipped.
                if (AdMaxCoreManager.getInstance().isAdAvailable()) {
                    loadOpenAdByMax();
                }
            }
        }
    }

    /**
     * Captures the ShelfFragment's presenter on its first resume; once set, it is never replaced,
     * even if that fragment is recreated.
     */
    class FragmentLifecycleCallbacksImpl extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentResumed(fm, f);
            if (shelfPresenter == null) {
                if (f instanceof ShelfFragment) {
                    ShelfFragment fragment = (ShelfFragment) f;
                    shelfPresenter = fragment.getShelfPresenter();
                }
            }
        }
    }

    private void loadOpenAdByMax() {
        // The start and completion callbacks are empty; only the event report does work.
        AdMaxCoreManager.getInstance().showAppOpenAd(this, new MaxAppOpenAdManager.OnShowAdCompleteListener() {
            @Override
            public void onShowStart() {
            }

            @Override
            public void uploadOpenAdEvent(String code, String adType) {
                // adType is added under "code" only when non-empty, otherwise an empty map is
                // sent; the event goes out against AppManager's current activity, which need not
                // be this one.
                HashMap<String, String> maps = new HashMap<>();
                if (!TextUtils.isEmpty(adType)) {
                    maps.put("code", adType);
                }
                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), code, maps);
            }

            @Override
            public void onShowAdComplete(boolean errorCode) {
            }
        });
    }
}
