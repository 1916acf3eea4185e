/*
 * Shows one subscription offer as a tappable card: a description line and, when the offer has a
 * free label, a hot badge showing it. bindData keeps the entry so a later tap can pass it to
 * SubscribePresenter.startSubscribe; until both the entry and the presenter are set, taps do
 * nothing.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.ixderen.read.noveltells.utils.Utils;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class SubscribeItemView extends BaseViewGroup {

    private int appTheme;

    private  TextView textViewDesc, textViewMark;

    private  ConstraintLayout layoutHot;

    private SubscribeInfoBean.SubscribeDetailInfoBean infoBean;

    private SubscribePresenter presenter;

    public SubscribeItemView(@NonNull Context context) {
        this(context, null);
    }

    public SubscribeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {

    }

    public void bindData(SubscribeInfoBean.SubscribeDetailInfoBean detailInfoBean){
        this.infoBean = detailInfoBean;
        // Passes the entry's toString to the project's logger under the ReaderParams tag on every
        // bind.
        Utils.printLogByE("ReaderParams","订阅数据："+detailInfoBean.toString());
        // Joins two fields with " for ", e.g. sub_title "Monthly" and content_label "all books"
        // give "Monthly for all books"; a null field prints as "null".
        textViewDesc.setText(detailInfoBean.getSub_title() + " for " +detailInfoBean.getContent_label());

        // INVISIBLE rather than GONE keeps the badge's space, so cards with and without a free
        // label keep the same layout; the old mark text stays in place but hidden.
        if (!TextUtils.isEmpty(detailInfoBean.getFree_label())){
            textViewMark.setText(detailInfoBean.getFree_label());
            layoutHot.setVisibility(View.VISIBLE);
        }else {
            layoutHot.setVisibility(View.INVISIBLE);
        }
    }

    public void setPresenter(SubscribePresenter presenter){
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // MarginLayoutParams so margins can be set on the card inside the horizontal list.
        setLayoutParams(new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return R.layout.view_subscribe_item;
    }

    @Override
    protected void initView(View view) {
        layoutHot = view.findViewById(R.id.layout_hot);
        textViewDesc = view.findViewById(R.id.textview_suscrib_desc);
        textViewMark = view.findViewById(R.id.textview_suscrib_mark);
    }

    @Override
    protected void initListener() {
        setOnClickListener(this);
    }

    @Override
    protected void onClickView(View view) {
        // Both checks matter: the presenter may not be set yet, and a card that was never bound
        // has no entry.
        if (presenter != null && infoBean != null){
            presenter.startSubscribe(infoBean);
        }
    }
}
