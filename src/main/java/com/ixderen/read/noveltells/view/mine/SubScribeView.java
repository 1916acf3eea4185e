/*
 * A titled, horizontally scrolling strip of subscription offers. bindData wraps the given list in
 * a new SubscribAdapter and attaches it to the RecyclerView found in initView. The presenter is
 * handed to the adapter at bind time, so setPresenter has to come before bindData for item taps to
 * reach it. The strip itself reacts to no clicks.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class SubScribeView extends BaseViewGroup {

    private int appTheme;

    private TextView textViewTitle;

    private RecyclerView recyclerView;

    private SubscribAdapter adapter;

    private SubscribePresenter presenter;

    public SubScribeView(@NonNull Context context) {
        super(context);
    }

    public SubScribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubScribeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onClickView(View view) {

    }

    @Override
    protected void initData() {

    }

    /**
     * Each call builds a fresh adapter over a copy of datas, replacing any earlier one; it gets
     * whatever presenter the field holds right now, and a later setPresenter does not reach this
     * adapter.
     */
    public void bindData(List<SubscribeInfoBean.SubscribeDetailInfoBean> datas){
        adapter = new SubscribAdapter(datas);
        adapter.setPresenter(presenter);
        recyclerView.setAdapter(adapter);
    }

    public void setPresenter(SubscribePresenter presenter){
        this.presenter = presenter;
    }

    /**
     * White title for a dark background, black otherwise.
     */
    public void setTitleColor(boolean isDark){
        if (isDark){
            textViewTitle.setTextColor(Color.WHITE);
        }else {
            textViewTitle.setTextColor(Color.BLACK);
        }
    }

    /**
     * Stores the theme value and sets full-width, wrap-height layout params before naming the
     * layout.
     */
    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return R.layout.view_subscribe;
    }

    @Override
    protected void initView(View view) {
        textViewTitle = view.findViewById(R.id.textview_title);

        recyclerView = view.findViewById(R.id.suscribe_recycler);

        // Items run left to right in a single row, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void initListener() {

    }
}
