/*
 * Sends app analytics to Firebase Analytics by folding many specific event names into a few group
 * event names. Callers must pass an Application to init first; getInstance then lazily builds one
 * shared instance, whose Firebase client is fetched with that stored application when the instance
 * is constructed. logEvent tests the given name against fixed sets of string constants through the
 * is…Event predicates. It copies the specific name into the bundle under the "event" key and logs
 * the bundle under the matching group name. A name outside every set is silently dropped.
 */
package com.ixderen.read.noveltells.utils;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds one lazily created shared instance; all event routing state is in static constants, so the
 * only per-instance state is the Firebase client.
 */
public class FireBaseMessageUtils {

    //单例
    private volatile static FireBaseMessageUtils utils;
    //application
    private static Application application;
    //点击事件
    private final static String STORE_ITEM_CLICK = "store_item_click";
    private final static String STORE_MORE_CLICK = "store_more_click";
    private final static String SEARCH_CLICK = "search_click";
    private final static String SEARCH_ITEM_CLICK = "search_item_click";
    private final static String SEARCH_RESULT_GOT = "search_result_got";
    private final static String SEARCH_RESULT_CLICK = "search_result_click";
    /**
     * Task-entry clicks from the shelf, store and mine screens, reported under the task group.
     */
    private final static String SHELF_TASK_CLICK = "shelf_task_click";
    private final static String STORE_TASK_CLICK = "store_task_click";
    private final static String MINE_TASK_CLICK = "mine_task_click";
    //弹窗
    private final static String ORDER_POP_TASK_CLICK = "order_pop_task_click";
    /**
     * Order, bulk-order and sign popup names are all reported under the pop group, together with
     * the generic pop_click and pop_show.
     */
    private final static String ORDER_POP_CLICK_SUBSCRIBE = "order_pop_click_subscribe";
    private final static String ORDER_POP_CLICK_ITEM = "order_pop_click_item";
    private final static String ORDER_POP_CLICK_ALL = "order_pop_click_all";
    private final static String ORDER_POP_CLICK_WEB = "order_pop_click_web";
    private final static String ORDER_POP_CLICK_SHOW_PAYMENT = "order_pop_click_show_payment";
    private final static String ORDER_POP_SHOW = "order_pop_show";
    private final static String ORDER_BULK_POP_SHOW = "order_bulk_pop_show";
    private final static String ORDER_BULK_RECHARGE_POP_SHOW = "order_bulk_recharge_pop_show";
    private final static String ORDER_POP_CLICK_AD_WATCH = "order_pop_click_ad_watch";
    private final static String ORDER_POP_CLICK_AD_UNLOCK = "order_pop_click_ad_unlock";
    private final static String SIGN_POP_SHOW = "sign_pop_show";
    private final static String SIGN_POP_SIGN_CLICK = "sign_pop_sign_click";
    private final static String SIGN_POP_TASK_CLICK = "sign_pop_task_click";
    //点击事件
    private final static String POP_CLICK = "pop_click";
    //显示事件
    private final static String POP_SHOW = "pop_show";
    //阅读页广告上报
    private final static String READ_ADS_CLICK = "read_ads_click";
    private final static String READ_ADS_SHOW = "read_ads_show";
    private final static String READ_ADS_SHOW_FAILD = "read_ads_show_faild";
    private final static String READ_ADS_DIMISS = "read_ads_dimiss";
    private final static String READ_ADS_COMPLETE = "read_ads_complete";
    //签到任务广告上报
    private final static String TASK_ADS_SIGN_CLICK = "task_ads_sign_click";
    private final static String TASK_ADS_SIGN_SHOW = "task_ads_sign_show";
    private final static String TASK_ADS_SIGN_SHOW_FAILD = "task_ads_sign_show_faild";
    private final static String TASK_ADS_SIGN_DIMISS = "task_ads_sign_dimiss";
    private final static String TASK_ADS_SIGN_COMPLETE = "task_ads_sign_complete";
    //其余任务广告上报
    private final static String TASK_ADS_CLICK = "task_ads_click";
    private final static String TASK_ADS_SHOW = "task_ads_show";
    private final static String TASK_ADS_SHOW_FAILD = "task_ads_show_faild";
    private final static String TASK_ADS_DIMISS = "task_ads_dimiss";
    private final static String TASK_ADS_COMPLETE = "task_ads_complete";
    // GOOGLE支付过程调用
    private final static String GOOGLE_PAY_PROCESS = "google_pay_process";
    //广告源加载成功
    private final static String  READ_ADS_LOAD_FINISHED = "read_ads_load_finished";
    private final static String TASK_ADS_LOAD_FINISHED = "task_ads_load_finished";
    //特殊用户上报
    private final static String REPORT_SPECIAL_USER_ID = "report_special_user_id";

    //事件类型
    private final static String STORE_EVENT = "store_event";
    /**
     * Group event names actually sent to Firebase; the specific name only travels inside the
     * bundle's "event" parameter.
     */
    private final static String POP_EVENT = "pop_event";
    private final static String TASK_EVENT = "task_event";
    private final static String NORMAL_EVENT = "normal_event";
    private final static String ADS_EVENT = "ads_event";


    /**
     * Runs during construction, so application must already be set; getInstance enforces this by
     * throwing before the first construction. A later init call with a different Application does
     * not refresh this client in an existing instance.
     */
    private FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(application);


    /**
     * Throws a RuntimeException whenever the stored application is null, even if an instance
     * already exists, so init(null) after startup makes every later call fail. Double-checked
     * locking on the volatile field means concurrent first callers create a single instance.
     */
    public static FireBaseMessageUtils getInstance(){
        if (application == null){
            throw new RuntimeException("使用前需要初始化");
        }

        if (utils == null){
            synchronized (FireBaseMessageUtils.class){
                if (utils == null){
                    utils = new FireBaseMessageUtils();
                }
            }
        }
        return utils;
    }

    private FireBaseMessageUtils(){

    }

    /**
     * Only stores the application; it does not create or reset the shared instance, so it must be
     * called before the first getInstance for the stored value to reach the Firebase client.
     */
    public static void init(Application application){
        FireBaseMessageUtils.application = application;
    }

    /**
     * Exact, case-sensitive match against six store and search names. The constant is the receiver
     * of equals, so a null name returns false instead of throwing.
     */
    private boolean isStoreEvent(@NonNull String eventName){
        if (STORE_ITEM_CLICK.equals(eventName)){
            return true;
        }else if (STORE_MORE_CLICK.equals(eventName)){
            return true;
        }else if (SEARCH_CLICK.equals(eventName)){
            return true;
        }else if (SEARCH_ITEM_CLICK.equals(eventName)){
            return true;
        }else if (SEARCH_RESULT_GOT.equals(eventName)){
            return true;
        }else if (SEARCH_RESULT_CLICK.equals(eventName)){
            return true;
        }
        return false;
    }
    /**
     * Matches exactly three names: the shelf, store and mine task clicks.
     */
    private boolean isTaskEvent(@NonNull String eventName){
        if (SHELF_TASK_CLICK.equals(eventName)){
            return true;
        }else if (STORE_TASK_CLICK.equals(eventName)){
            return true;
        }else if (MINE_TASK_CLICK.equals(eventName)){
            return true;
        }

        return false;
    }

    /**
     * Matches sixteen names: the two generic popup events plus the order, bulk-order and sign
     * popup events.
     */
    private boolean isPopEvent(@NonNull String eventName){
        if (POP_CLICK.equals(eventName)){
            return true;
        }else if (POP_SHOW.equals(eventName)){
            return true;
        }else if (ORDER_POP_TASK_CLICK.equals(eventName)){
            return true;
        }else if (ORDER_POP_CLICK_SUBSCRIBE.equals(eventName)){
            return true;
        }else if (ORDER_POP_CLICK_ITEM.equals(eventName)){
            return true;
        }else if (ORDER_POP_CLICK_ALL.equals(eventName)){
            return true;
        }else if (ORDER_POP_CLICK_WEB.equals(eventName)){
            return true;
        }
        else if (ORDER_POP_CLICK_SHOW_PAYMENT.equals(eventName)){
            return true;
        }else if(ORDER_POP_SHOW.equals(eventName)){
            return true;
        }else if (ORDER_BULK_POP_SHOW.equals(eventName)){
            return true;
        }else if (ORDER_BULK_RECHARGE_POP_SHOW.equals(eventName)){
            return true;
        }else if (ORDER_POP_CLICK_AD_WATCH.equals(eventName)){
            return true;
        }else if (ORDER_POP_CLICK_AD_UNLOCK.equals(eventName)){
            return true;
        }else if (SIGN_POP_SHOW.equals(eventName)){
            return true;
        }else if(SIGN_POP_SIGN_CLICK.equals(eventName)){
            return true;
        }else if (SIGN_POP_TASK_CLICK.equals(eventName)){
            return true;
        }

        return false;
    }

    /**
     * Matches seventeen names: five read-page ad events, five sign-task ad events, five other task
     * ad events and the two ad-source load-finished events.
     */
    private boolean isAdsEvent(@NonNull String eventName){
        if (READ_ADS_CLICK.equals(eventName)){
            return true;
        }else if (READ_ADS_SHOW.equals(eventName)){
            return true;
        }else if (READ_ADS_SHOW_FAILD.equals(eventName)){
            return true;
        }else if (READ_ADS_DIMISS.equals(eventName)){
            return true;
        }else if (READ_ADS_COMPLETE.equals(eventName)){
            return true;
        }else if (TASK_ADS_SIGN_CLICK.equals(eventName)){
            return true;
        }else if (TASK_ADS_SIGN_SHOW.equals(eventName)){
            return true;
        }else if (TASK_ADS_SIGN_SHOW_FAILD.equals(eventName)){
            return true;
        }else if (TASK_ADS_SIGN_DIMISS.equals(eventName)){
            return true;
        }else if (TASK_ADS_SIGN_COMPLETE.equals(eventName)){
            return true;
        }else if (TASK_ADS_CLICK.equals(eventName)){
            return true;
        }else if (TASK_ADS_SHOW.equals(eventName)){
            return true;
        }else if (TASK_ADS_SHOW_FAILD.equals(eventName)){
            return true;
        }else if (TASK_ADS_DIMISS.equals(eventName)){
            return true;
        }else if(TASK_ADS_COMPLETE.equals(eventName)){
            return true;
        }else if (READ_ADS_LOAD_FINISHED.equals(eventName)){
            return true;
        }else if (TASK_ADS_LOAD_FINISHED.equals(eventName)){
            return true;
        }

        return false;
    }

    /**
     * Currently a set of one: the special-user report name.
     */
    private boolean isNormalEvent(@NonNull String eventName){
        if (REPORT_SPECIAL_USER_ID.equals(eventName)){
            return true;
        }

        return false;
    }

    /**
     * 记录事件
     * @param eventName 事件名称 1-40字符
     * @param bundle 保存内容
     */
    public void logEvent(@NonNull @Size(max = 40 , min = 1) String eventName , @Nullable Bundle bundle){

        // A missing bundle is replaced so the "event" key can always be added. A bundle the caller
        // passes in is changed in place, and any "event" value it already held is overwritten.
        if (bundle == null){
            bundle = new Bundle();
        }

        // The name sets do not overlap, so the order of these checks never changes which group is
        // chosen. For example, "sign_pop_show" fails the store check, passes the pop check, and is
        // logged as "pop_event" with event=sign_pop_show. A null or unknown name fails every
        // branch, and nothing is logged.
        if (isStoreEvent(eventName)){
            bundle.putString("event" , eventName);
            analytics.logEvent(STORE_EVENT , bundle);
            bundle.toString();
        }else if (isPopEvent(eventName)){
            bundle.putString("event" , eventName);
            analytics.logEvent(POP_EVENT , bundle);
            bundle.toString();
        }else if(isTaskEvent(eventName)){
            bundle.putString("event" , eventName);
            analytics.logEvent(TASK_EVENT , bundle);
            bundle.toString();
        }else if (GOOGLE_PAY_PROCESS.equals(eventName)){
            bundle.putString("event" , eventName);
            analytics.logEvent(GOOGLE_PAY_PROCESS , bundle);
            bundle.toString();
        }else if (isNormalEvent(eventName)){
            bundle.putString("event" , eventName);
            analytics.logEvent(NORMAL_EVENT , bundle);
            bundle.toString();
        }else if (isAdsEvent(eventName)){
            bundle.putString("event" , eventName);
            analytics.logEvent(ADS_EVENT , bundle);
            bundle.toString();
        }
    }
}
