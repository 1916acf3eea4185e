/*
 * Shows a dialog at the bottom of the screen that the user cannot cancel, where the reader buys a
 * run of chapters at once from a grid of price options. The host passes chapter and price data
 * through bindData. bindData fills the adapter, selects the first option and sets the price,
 * balance and button label, and tapping a grid item swaps in that option's price and chapter
 * count. The main button compares coins plus coupons with the chosen price. It then either reports
 * a purchase through ClickAction or sends the user to top up. Colours follow the app theme and the
 * reader's night mode setting.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lihang.ShadowLayout;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.newreader.adapter.BulkPurchaseAdapter;
import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class BatchPurchaseDialog extends BaseDialog {

    private RelativeLayout containBg;
    private ShadowLayout shadowLayout;
    private ImageView closeImg;
    private LinearLayout taskLayout;
    private TextView bulkPurchaseButton;
    private PageLoader pageLoader;
    private ChapterItem chapterItem;
    /**
     * Price options shown in the grid. Index 0 is the default selection, and a grid tap selects by
     * index into this list.
     */
    private List<BulkPurchaseBean.PriceData> priceDataList;
    private boolean isNightMode;
    private TextView priceTip, priceText;
    private TextView balanceTip, balanceText;
    /**
     * Balance from the last bindData. Gold and silver amounts are always summed before being
     * compared with chapterPrice.
     */
    private BulkPurchaseBean.UserRemain userRemain;
    private LinearLayout purchasePageBg;
    private View taskRightLine;
    private TextView begainChapterText;
    private ClickAction clickAction;
    private ImageView earnCoupons;
    private RecyclerView bulkPurchaseRe;
    private BulkPurchaseAdapter adapter;
    /**
     * Theme cached by getLayoutId. operNightMode branches on it, so it only holds a real value
     * once the layout has been chosen.
     */
    private int appTheme;
    /**
     * chapterPrice and chapterNums describe the selected option. The main button acts on them, and
     * onBatchPurchaseAction receives chapterNums.
     */
    private int chapterPrice;
    private String chapterNums;

    /**
     * Callbacks to the host. One reports a purchase of chapterNums chapters starting from
     * chapterItem, the other asks for a recharge when the shortfall is small.
     */
    public interface ClickAction {
        void onBatchPurchaseAction(ChapterItem chapterItem,String chapterNums);
        void onRechargeAction();
    }

    public BatchPurchaseDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    /**
     * Colours the dialog for four cases: night with theme 2 or 3, night with theme 4, night with
     * any other theme, and day. Each night branch returns early so the day colours at the end are
     * skipped. All views must already be bound by initViews, and appTheme must already be set by
     * getLayoutId.
     */
    private void operNightMode() {
        if (isNightMode) {
            if (appTheme == 2 || appTheme == 3) {
                containBg.setBackgroundColor(getContext().getResources().getColor(R.color.color_2a2c33));
                shadowLayout.setShadowColor(getContext().getResources().getColor(R.color.color_21272e));
                shadowLayout.setStrokeColor(getContext().getResources().getColor(R.color.color_45485b));
                purchasePageBg.setBackgroundColor(getContext().getResources().getColor(R.color.color_21272e));
                priceTip.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                priceText.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                balanceTip.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                balanceText.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                begainChapterText.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                closeImg.setImageResource(R.mipmap.purchase_dialog_close_night);
                taskRightLine.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
                return;
            }
            if (appTheme == 4) {
                containBg.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                shadowLayout.setShadowColor(getContext().getResources().getColor(R.color.color_2a1543));
                shadowLayout.setStrokeColor(getContext().getResources().getColor(R.color.color_3C2852));
                purchasePageBg.setBackgroundColor(getContext().getResources().getColor(R.color.color_2a1543));
                priceTip.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                priceText.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                balanceTip.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                balanceText.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                begainChapterText.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                closeImg.setImageResource(R.mipmap.purchase_dialog_close_night);
                taskRightLine.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
                return;
            }

            containBg.setBackgroundColor(getContext().getResources().getColor(R.color.color_000000));
            shadowLayout.setShadowColor(getContext().getResources().getColor(R.color.color_EDEDED));
            shadowLayout.setStrokeColor(getContext().getResources().getColor(R.color.color_1A1A1A));
            purchasePageBg.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
            priceTip.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
            priceText.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
            balanceTip.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
            balanceText.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
            begainChapterText.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
            closeImg.setImageResource(R.mipmap.purchase_dialog_close_night);
            taskRightLine.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
            return;

        }

        containBg.setBackgroundColor(getContext().getResources().getColor(R.color.color_FAFAFA));
        shadowLayout.setShadowColor(getContext().getResources().getColor(R.color.color_EDEDED));
        shadowLayout.setStrokeColor(getContext().getResources().getColor(R.color.color_ffffff));
        purchasePageBg.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
        priceTip.setTextColor(getContext().getResources().getColor(R.color.color_343434));
        priceText.setTextColor(getContext().getResources().getColor(R.color.color_343434));
        balanceTip.setTextColor(getContext().getResources().getColor(R.color.color_343434));
        balanceText.setTextColor(getContext().getResources().getColor(R.color.color_343434));
        begainChapterText.setTextColor(getContext().getResources().getColor(R.color.color_343434));
        closeImg.setImageResource(R.mipmap.purchase_dialog_close);
        taskRightLine.setBackgroundColor(getContext().getResources().getColor(R.color.color_EDEDED));
    }

    /**
     * Changes the button background only for themes 1, 3 and 4, and any other theme keeps the
     * layout's own background. The theme is read again here rather than taken from the field.
     */
    private void setAppTheme() {
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            bulkPurchaseButton.setBackgroundResource(R.drawable.bg_fa7199_24);
        } else if (appTheme == 3) {
            bulkPurchaseButton.setBackgroundResource(R.drawable.bg_b348fe_4);
        } else if (appTheme == 4) {
            bulkPurchaseButton.setBackgroundResource(R.drawable.bg_9300ff_4);
        }

    }

    /**
     * Loads the animated earn-coupon image into its view through Glide at high priority, showing a
     * system error icon if loading fails.
     */
    private void showEarnCoupons() {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .error(android.R.drawable.stat_notify_error)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(getContext()).load(R.drawable.gif_earn_coupon).apply(options).into(earnCoupons);
    }

    public void bindData(ChapterItem chapterItem, BulkPurchaseBean bulkPurchaseBean, PageLoader pageLoader) {
        // A null chapterItem or bulkPurchaseBean makes the call a no-op, so earlier data and
        // listeners stay in place.
        if (chapterItem == null || bulkPurchaseBean == null) {
            return;
        }
        this.pageLoader = pageLoader;
        this.chapterItem = chapterItem;
        userRemain = bulkPurchaseBean.getUser_remain();
        priceDataList = bulkPurchaseBean.getPriceData();
        // The adapter is created on the first call and handed the new list on later calls.
        if (adapter == null) {
            adapter = new BulkPurchaseAdapter(context, priceDataList);
            bulkPurchaseRe.setAdapter(adapter);
        } else {
            adapter.addItems(priceDataList);
        }
        begainChapterText.setText("Purchase from "+chapterItem.getChapter_title());
        // With no balance or an empty price list, the price text and button label keep what they
        // showed before. Otherwise the first option is selected. For example, 30 coins plus 20
        // coupons against a price of 45 gives 50 >= 45, so the button reads continue reading,
        // while a price of 60 makes it read top up.
        if (userRemain != null && priceDataList.size() > 0) {
            balanceText.setText(userRemain.getGold_remain() + context.getResources().getString(R.string.purchase_dialog_coins_right) + "+" + userRemain.getSilver_remain() + context.getResources().getString(R.string.purchase_dialog_coupons_right ));
            chapterPrice = priceDataList.get(0).getDiscount_price();
            chapterNums = priceDataList.get(0).getNum();
            priceText.setText(chapterPrice + " Coins");
            if (userRemain != null && (userRemain.getGold_remain() + userRemain.getSilver_remain()) >= chapterPrice) {
                bulkPurchaseButton.setText(context.getResources().getString(R.string.purchase_dialog_continue_reading));
            } else {
                bulkPurchaseButton.setText(context.getResources().getString(R.string.purchase_dialog_top_up));
            }
        }
        // Registered on every successful bindData. It uses viewType, not position, as the index
        // into priceDataList, and it repeats the same balance check for the newly chosen option.
        adapter.setOnItemListener(new BulkPurchaseAdapter.OnItemListener() {
            @Override
            public void onClick(View view, int viewType, int position) {
                adapter.setDefSelect(viewType);
                chapterPrice = priceDataList.get(viewType).getDiscount_price();
                chapterNums = priceDataList.get(viewType).getNum();
                priceText.setText(chapterPrice + context.getResources().getString(R.string.purchase_dialog_coins_right));
                if (userRemain != null && (userRemain.getGold_remain() + userRemain.getSilver_remain()) >= chapterPrice) {
                    bulkPurchaseButton.setText(context.getResources().getString(R.string.purchase_dialog_continue_reading));
                } else {
                    bulkPurchaseButton.setText(context.getResources().getString(R.string.purchase_dialog_top_up));
                }
            }
        });
    }


    /**
     * Lets the host recolour the open dialog. The adapter is only updated once bindData has
     * created it.
     */
    public void modifyNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
        operNightMode();
        if(adapter != null)
            adapter.modifyNightMode(isNightMode);
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }


    @Override
    protected void initViews(View view) {
        containBg = view.findViewById(R.id.dialog_background);
        shadowLayout = view.findViewById(R.id.bulk_dialog_page_container);
        closeImg = view.findViewById(R.id.bulk_dialog_close);
        taskLayout = view.findViewById(R.id.bulk_dialog_task);
        bulkPurchaseButton = view.findViewById(R.id.bulk_purchase_button);
        priceTip = view.findViewById(R.id.bulk_dialog_price_tip);
        priceText = view.findViewById(R.id.bulk_dialog_price_text);
        balanceTip = view.findViewById(R.id.bulk_dialog_balance_tip);
        balanceText = view.findViewById(R.id.bulk_dialog_balance_tip_text);
        begainChapterText = view.findViewById(R.id.purchase_chapter);
        purchasePageBg = view.findViewById(R.id.bulk_dialog_page_bg);
        taskRightLine = view.findViewById(R.id.bulk_dialog_task_line);
        earnCoupons = view.findViewById(R.id.earn_coupon);
        bulkPurchaseRe = view.findViewById(R.id.bulk_purchase_re);
        // Lays out the price options three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        bulkPurchaseRe.setLayoutManager(gridLayoutManager);
        setAppTheme();
    }

    @Override
    protected int getLayoutId() {
        // The theme is cached here because operNightMode depends on it. Themes 2, 3 and 4 share
        // the alternate layout, and every other value uses the default one.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if(appTheme == 2
                || appTheme == 3 || appTheme == 4) {
            return R.layout.dialog_bulk_purchase_heynovel;
        }else {
            return R.layout.dialog_bulk_purchase;
        }
    }

    @Override
    protected void setWindowLayout() {
        // Anchors the dialog to the bottom edge and stretches it to the full display width.
        getWindow().setGravity(Gravity.BOTTOM);
        Display display  = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();//设置宽度
        getWindow().setAttributes(lp);
    }

    @Override
    protected void setListeners() {
        closeImg.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        bulkPurchaseButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Neither back nor outside taps close the dialog. Within this class it is dismissed only
        // from onClick2.
        setCancelable(false);
        //设置点击外部不消失
        setCanceledOnTouchOutside(false);
        // Night mode is read from the reader settings at this point, and later changes have to
        // arrive through modifyNightMode.
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        operNightMode();
        showEarnCoupons();
    }


    @Override
    protected void onClick2(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bulk_purchase_button) {
            // Uses the same sum-versus-price rule as bindData to choose between buying and
            // recharging, so the button label and its action agree.
            if ((userRemain.getGold_remain() + userRemain.getSilver_remain()) >= chapterPrice) {
                if (clickAction != null) {
                    clickAction.onBatchPurchaseAction(chapterItem,chapterNums);
                }
                // Dismisses the dialog whether or not a ClickAction has been set.
                dismiss();
            } else {
                dismiss();
                // 充值
                if (chapterPrice - userRemain.getGold_remain() - userRemain.getSilver_remain() > 1000) {
                    context.startActivity(new Intent(context, TopUpActivity.class));
                    LocalDataUploadUtils.uploadLocalEvent(getContext(), "order_bulk_recharge_pop_show", "");
                } else {
                    if (clickAction != null) {
                        clickAction.onRechargeAction();
                    }
                }
            }
        } else if (viewId == R.id.bulk_dialog_close) {
            dismiss();
        } else if (viewId == R.id.bulk_dialog_task) {
            // Closes the dialog before opening the task centre and logging the tap.
            dismiss();
            context.startActivity(new Intent(context, NewTaskCenterActivity.class));
            LocalDataUploadUtils.uploadLocalEvent(getContext(), "order_pop_task_click", "");
        }
    }
}
