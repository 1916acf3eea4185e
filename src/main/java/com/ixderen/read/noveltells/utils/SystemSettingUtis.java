/*
 * Holds process-wide, server-driven reader settings in one lazily created singleton and routes
 * taps on store book lists. The inner SystemSetting object carries int flags and counts, with 1
 * meaning on in every check made here, and starts from its field defaults until setSystemSettings
 * swaps in another instance. readFinishPopShowNum, isStoreClickJumpToBookinfo and
 * isFBReportPurchaseEvent read through getInstance(), so they see the singleton's settings
 * whichever instance they are called on. jumpToBookinfoOrRead uses isStoreClickJumpToBookinfo to
 * choose between opening BookInfoActivity and opening the reader on a BaseBook loaded from or
 * built for LitePal. The task-center flag and the sign-in data live only in memory.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.content.Intent;

import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;

import java.util.ArrayList;

import org.litepal.LitePal;

public class SystemSettingUtis {
    /**
     * Created by the first getInstance call and reused from then on.
     */
    private static SystemSettingUtis systemSettingUtis;
    /**
     * Starts from SystemSetting's field defaults; SystemSetting is a non-static inner class, so
     * each instance is tied to an outer SystemSettingUtis.
     */
    private SystemSetting systemSettings = new SystemSetting();
    /**
     * isShowPopTaskOnOrderDismiss compares against this value; the other checks here compare with
     * the literal 1.
     */
    private static final int SERVER_VALUE_TRUE = 1;
    private static final int SERVER_VALUE_FALSE = 2;
    //任务中心--是否弹出任务中心的flag
    private boolean isPopTaskCenter = false;


    /**
     * Creates the instance lazily on first call; the second null check inside the class lock means
     * two threads racing past the first check still create only one.
     */
    public static SystemSettingUtis getInstance(){
        if (null == systemSettingUtis) {
            synchronized (SystemSettingUtis.class) {
                if (null == systemSettingUtis) {
                    systemSettingUtis = new SystemSettingUtis();
                }
            }
        }
        return systemSettingUtis;
    }

    /**
     * Fields without an initializer start at 0 or null, so flags such as pop_center_task_show read
     * as off until a setter runs, while the initialized fields give their defaults.
     */
    public class SystemSetting{
        /**
         * The default 1 makes isFBReportPurchaseEvent return true.
         */
        private int fb_buy_event_show = 1;

        // 每次开阅读要看几次广告 ，默认看2次
        private int ad_show_count = 2;
        // 点击 书籍 弹出的 跳转的页面， 1：到书籍详情 ，2：直接到阅读页面
        private int catalog_show_book_info = 1;
        // 是否 开启自动购买
        private int auto_buy_chapter = 1;
        private int no_ad_reward_number = 3;
        private int show_pop_task = 0;
        private String user_level;
        private int user_vip ;
        private String book_id;

        //是否展示任务
        private int show_task;
        // 用户引导到签到页面或者VIP充值页面的概率
        private int userGuide2taskCenter;
        // 用户引导到VIP充值成功页面的概率
        private int userGuide2PaySuccess;
        // 评论框为空是否使用喜欢此页面
        private String like_our_page;
        // 点击阅读器底部按钮可以去到哪个页面
        private int click_btn_to_page;
        private int sign_pop_show;
        // 任务弹窗行为选项，1，订单弹窗消失之后，2，点击按钮之后
        private int pop_center_task_show ;
        // 每日签到“我的”原生横幅广告代码
        private int sign_banner_ads;
        // 每日签到开屏广告代码
        private int sign_open_app_ads ;
        // 每日签到原生广告代码
        private int sign_original_ads ;
        private int ad_cp_count;
        private int ad_jlsp_count;
        private int ad_cache_switch ;

        private int retetaion_day;



        public int getFb_buy_event_show() {
            return fb_buy_event_show;
        }

        /**
         * Only 1 gives true; 2 and the default 0 both give false.
         */
        public boolean isShowPopTaskOnOrderDismiss() {
            return pop_center_task_show == SERVER_VALUE_TRUE;
        }

        public int getShow_pop_task() {
            return show_pop_task;
        }

        public int getClick_btn_to_page() {
            return click_btn_to_page;
        }

        public int getCatalog_show_book_info() {
            return catalog_show_book_info;
        }

        public void setCatalog_show_book_info(int catalog_show_book_info) {
            this.catalog_show_book_info = catalog_show_book_info;
        }

        public void setShow_pop_task(int show_pop_task) {
            this.show_pop_task = show_pop_task;
        }

        public String getUser_level() {
            return user_level;
        }

        public void setUser_level(String user_level) {
            this.user_level = user_level;
        }

        public int getUser_vip() {
            return user_vip;
        }

        public void setUser_vip(int user_vip) {
            this.user_vip = user_vip;
        }

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public int getUserGuide2taskCenter() {
            return userGuide2taskCenter;
        }

        public int getUserGuide2PaySuccess() {
            return userGuide2PaySuccess;
        }

        public void setFb_buy_event_show(int fb_buy_event_show) {
            this.fb_buy_event_show = fb_buy_event_show;
        }

        public int getShow_task() {
            return show_task;
        }

        public int getAd_show_count() {
            return ad_show_count;
        }

        public void setAd_show_count(int ad_show_count) {
            this.ad_show_count = ad_show_count;
        }

        public int getAuto_buy_chapter() {
            return auto_buy_chapter;
        }

        public void setAuto_buy_chapter(int auto_buy_chapter) {
            this.auto_buy_chapter = auto_buy_chapter;
        }

        public void setShow_task(int show_task) {
            this.show_task = show_task;
        }

        public void setUserGuide2taskCenter(int userGuide2taskCenter) {
            this.userGuide2taskCenter = userGuide2taskCenter;
        }

        public void setUserGuide2PaySuccess(int userGuide2PaySuccess) {
            this.userGuide2PaySuccess = userGuide2PaySuccess;
        }

        public String getLike_our_page() {
            return like_our_page;
        }

        public void setLike_our_page(String like_our_page) {
            this.like_our_page = like_our_page;
        }

        public void setClick_btn_to_page(int click_btn_to_page) {
            this.click_btn_to_page = click_btn_to_page;
        }

        public int getSign_pop_show() {
            return sign_pop_show;
        }

        public void setRetetaion_day(int retetaion_day) {
            this.retetaion_day = retetaion_day;
        }

        public int getRetetaion_day() {
            return retetaion_day;
        }

        public void setSign_pop_show(int sign_pop_show) {
            this.sign_pop_show = sign_pop_show;
        }

        public int getPop_center_task_show() {
            return pop_center_task_show;
        }

        public void setPop_center_task_show(int pop_center_task_show) {
            this.pop_center_task_show = pop_center_task_show;
        }

        public int getSign_banner_ads() {
            return sign_banner_ads;
        }

        public int getSign_original_ads() {
            return sign_original_ads;
        }

        public int getSign_open_app_ads() {
            return sign_open_app_ads;
        }

        public int getAd_cp_count() {
            return ad_cp_count;
        }

        public int getAd_jlsp_count() {
            return ad_jlsp_count;
        }

        public void setSign_original_ads(int sign_original_ads) {
            this.sign_original_ads = sign_original_ads;
        }

        public void setSign_open_app_ads(int sign_open_app_ads) {
            this.sign_open_app_ads = sign_open_app_ads;
        }

        public void setAd_jlsp_count(int ad_jlsp_count) {
            this.ad_jlsp_count = ad_jlsp_count;
        }

        public void setAd_cp_count(int ad_cp_count) {
            this.ad_cp_count = ad_cp_count;
        }

        public void setSign_banner_ads(int sign_banner_ads) {
            this.sign_banner_ads = sign_banner_ads;
        }

        public int getAd_cache_switch() {
            return ad_cache_switch;
        }

        public void setAd_cache_switch(int ad_cache_switch) {
            this.ad_cache_switch = ad_cache_switch;
        }

        public int getNo_ad_reward_number() {
            return no_ad_reward_number;
        }

        public void setNo_ad_reward_number(int no_ad_reward_number) {
            this.no_ad_reward_number = no_ad_reward_number;
        }
    }

    /**
     * 本地设置
     * @return
     */
    public SystemSetting getSystemSettings() {
        // Returns the live object rather than a copy, so setters called on it change what every
        // reader here sees.
        return systemSettings;
    }

    /**
     * Replaces the whole object; since the class is not static, a replacement has to be built as
     * instance.new SystemSetting(), and fields it leaves unset take that new instance's own
     * initializer defaults.
     */
    public void setSystemSettings(SystemSetting systemSettings) {
        this.systemSettings = systemSettings;
    }

    /**
     * Returns ad_show_count, which is 2 unless a setter has changed it.
     */
    public int readFinishPopShowNum()
    {
        return getInstance().getSystemSettings().ad_show_count;
    }

    /**
     * The default 1 sends store taps to BookInfoActivity; any other value makes
     * jumpToBookinfoOrRead open the reader instead.
     */
    public boolean isStoreClickJumpToBookinfo()
    {
        return getInstance().getSystemSettings().catalog_show_book_info == 1;
    }
    public boolean isFBReportPurchaseEvent()
    {
        return getInstance().getSystemSettings().getFb_buy_event_show() == 1;
    }

    /**
     * 点击书籍到跳转
     * @param context
     * @param position
     * @param books
     */
    public void jumpToBookinfoOrRead(Context context, int position, ArrayList<StroreBookcLable.Book> books) {

        // A tap is dropped before anything else runs when Utils.isFastClick() returns true.
        if (Utils.isFastClick()) {
            return;
        }

        // An out-of-range position falls back to the first book before the lookup.
        if (position >= books.size()){
            // An empty list still throws IndexOutOfBoundsException at get(0), a null list throws
            // NullPointerException at size(), and a negative position is not corrected.
            position=0;
        }
        StroreBookcLable.Book book = books.get(position);

        //是否跳转到 详情页 还是 直接免费阅读
        if (SystemSettingUtis.getInstance().isStoreClickJumpToBookinfo()) {
            if (position >= books.size()){
                position=0;
            }
            // BookInfoActivity receives the whole list as a Serializable extra, along with the
            // position and the chosen book's id.
            Intent intent = new Intent(context, BookInfoActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("bean", books);
            intent.putExtra("bookId",book.getBook_id());
            context.startActivity(intent);
        } else {
            // A saved BaseBook with the same book_id keeps its stored fields and only takes
            // flag_type and flag from the store entry; when none is found, a new one is built from
            // the entry's id, author, name, cover and flags.
            BaseBook baseBook = LitePal.where("book_id = ?", book.book_id).findFirst(BaseBook.class);
            if (baseBook == null) {
                baseBook = new BaseBook();
                baseBook.setBook_id(book.book_id);
                baseBook.setAuthor(book.author);
                baseBook.setName(book.name);
                baseBook.setCover(book.cover);
                baseBook.setFlag_type(book.getFlag_type());
                baseBook.setFlag(book.getFlag());
            }else{
                baseBook.setFlag_type(book.getFlag_type());
                baseBook.setFlag(book.getFlag());
            }
            // The BaseBook goes to ChapterManager whether or not it came from the database; this
            // method itself never saves it.
            ChapterManager.getInstance().openBook(baseBook);
        }
    }

    /**
     * The flag starts false and is held only in this singleton, so it is false again after the
     * process restarts.
     */
    public void setPopTaskCenter(boolean popTaskCenter) {
        isPopTaskCenter = popTaskCenter;
    }

    public boolean isPopTaskCenter() {
        return isPopTaskCenter;
    }

    /**
     * Null until setSign_data is called; kept only in memory.
     */
    private SignInfoBean sign_data;

    public SignInfoBean getSign_data() {
        return sign_data;
    }

    public void setSign_data(SignInfoBean sign_data) {
        this.sign_data = sign_data;
    }
}
