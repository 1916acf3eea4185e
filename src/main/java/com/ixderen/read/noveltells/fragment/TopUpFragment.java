/*
 * Shows the top-up options for one payment method as a two-column grid, together with the user's
 * ID and a notice whose Feedback word opens the feedback screen. getiniturl puts the position, the
 * list of payment infos and a form value into the arguments, and stores the presenter directly in
 * a field. initData reads those arguments back and, only when the position is valid, builds a
 * RechargeAdapter from that entry's items and pay id with the shared presenter. applyTheme
 * recolors the divider and texts for the dark themes and records the theme for the notice link
 * color.
 */
package com.ixderen.read.noveltells.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.adapter.RechargeAdapter;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.presenter.TopUpPresenter;
import com.ixderen.read.noveltells.utils.Utils;
import com.smartnovel.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseFragment;

public class TopUpFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private TextView textViewUid;
    private TextView textViewNotice;
    private TopUpPresenter presenter;
    private View viewLine;
    private TextView textViewTitle;
    private int appTheme;

    /**
     * The presenter is kept in a field, not in the arguments Bundle, so only the three values put
     * in the Bundle travel with the arguments.
     */
    public static TopUpFragment getiniturl(int position, ArrayList<PurchaseDialogBean.PayInfo> buyBookBeans, int form, TopUpPresenter presenter) {

        TopUpFragment topUpFragment = new TopUpFragment();
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putParcelableArrayList("data", buyBookBeans);
        data.putInt("pack_buy", form);
        topUpFragment.setArguments(data);
        topUpFragment.presenter = presenter;
        return topUpFragment;
    }


    private void setTextNoticeText() {
        String initText = "2. Please contact us by Feedback if you have a failure Top up.";
        SpannableString spannableString = new SpannableString(initText);
        // Range of the word "Feedback", which opens the feedback page
        int indexBegin = 24;
        int indexEnd = 32;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getActivity(), FeedBackActivity.class));

            }
        }, indexBegin, indexEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Reads appTheme, which only applyTheme sets. Until then it is 0 and the grey link color
        // applies.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_90_ffffff)), indexBegin, indexEnd, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        } else {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_8F8F8F)), indexBegin, indexEnd, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        }


        textViewNotice.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        textViewNotice.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    protected void initData() {

        ArrayList<PurchaseDialogBean.PayInfo> payInfos = getArguments().getParcelableArrayList("data");
        int position = getArguments().getInt("position", -1);
        int form = getArguments().getInt("pack_buy", -1);
        // Skips all content when the list is missing or empty, or the position is missing or out
        // of range. Example: with 3 payment infos, position 3 fails position < size and the page
        // stays blank.
        if (payInfos != null && payInfos.size() > 0 && position != -1 && position < payInfos.size()) {
            textViewUid.setText("1. Your ID is " + Utils.getUID(getActivityContext()) + ".");
            setTextNoticeText();
            // Only the entry at position is shown; its pay id goes to the adapter along with the
            // shared presenter.
            RechargeAdapter adapter = new RechargeAdapter(payInfos.get(position).getItems(), presenter, payInfos.get(position).getPay_id());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void setupActions() {

    }


    @Override
    protected void setupListeners(View view) {

    }

    @Override
    protected void applyTheme(int themeId) {
        super.applyTheme(themeId);
        appTheme = themeId;
        // Themes 2 and 3 share one divider color and theme 4 uses another; both use the same light
        // grey for the ID and notice text, and other themes keep the layout's colors.
        if (themeId == 2 || themeId == 3) {
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_45485b));
            textViewTitle.setTextColor(Color.WHITE);
            int colorId = getResources().getColor(R.color.color_c7c7cc);
            textViewUid.setTextColor(colorId);
            textViewNotice.setTextColor(colorId);
        } else if (themeId == 4) {
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_3C2852));
            textViewTitle.setTextColor(Color.WHITE);
            int colorId = getResources().getColor(R.color.color_c7c7cc);
            textViewUid.setTextColor(colorId);
            textViewNotice.setTextColor(colorId);

        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        recyclerView = view.findViewById(R.id.payinfo_recycler);
        textViewUid = view.findViewById(R.id.userId);
        textViewNotice = view.findViewById(R.id.notice_text);
        // Two fixed columns, so the recharge items are laid out in pairs per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        viewLine = view.findViewById(R.id.view_line);
        textViewTitle = view.findViewById(R.id.textview_desc);
    }

    @Override
    protected int getLayoutId(int themeId) {
        return R.layout.fragment_topup;
    }
}
