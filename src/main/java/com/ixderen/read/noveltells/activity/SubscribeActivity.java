/*
 * Shows the user's subscription entries in a vertical list. initData creates a SubscribePresenter
 * and asks it for the subscribe view, and the entries arrive through showSubscribeView, which
 * binds them to a SubscribAdapter that also holds the presenter. The screen is registered with
 * EventBus and closes itself when a matching MineMessage arrives.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI;
import com.ixderen.read.noveltells.view.mine.SubscribAdapter;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeActivity extends BaseActivity implements SubscribeUI {

    private RecyclerView recyclerView;
    private SubscribePresenter presenter;
    private int appTheme;
    private SubscribAdapter adapter;

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.activity_subscribe;
    }

    @Override
    protected void applyAppTheme() {
        super.applyAppTheme();
        // Caches the current theme value; only value 4 swaps in a different style, and every other
        // value keeps what super.applyAppTheme set.
        this.appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        }
    }

    @Override
    protected void initData() {
        this.presenter = new SubscribePresenter(this);
        presenter.showSubscribeView();
    }

    @Override
    protected void initView() {
        this.recyclerView = findViewById(R.id.suscribe_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    // This screen listens for EventBus messages
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread, where finish() belongs; null messages and any other message
     * text are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MineMessage message) {
        // Only this exact text closes the screen.
        if (message != null && "mine_message_reference_userinfo".equals(message.message)) {
            finish();
        }
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public boolean isReaderDialog() {
        return false;
    }

    @Override
    public void showSubscribeView(List<SubscribeInfoBean.SubscribeDetailInfoBean> beans) {
        // Each call builds a new adapter for the given list and passes in the presenter so rows
        // can call back into it. recyclerView must already be set by initView, or setAdapter
        // fails.
        this.adapter = new SubscribAdapter(beans);
        adapter.setPresenter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void closedSubscribeView() {

    }
}
