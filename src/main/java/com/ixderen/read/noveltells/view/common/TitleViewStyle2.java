/*
 * Extends the base title bar with a right-hand action that can be an icon or a text. initView sets
 * the default edit icon and hides the text. The inherited attribute hook then applies the layout's
 * text and icon, and shows the text only if it is non-empty. Taps on the icon or the text go to
 * separate ClickAction methods, and every other tap falls back to the base back handling.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartnovel.R;

/**
 * Title bar with a right-hand action: a text (title_oper_text) and an icon (title_oper_image).
 * The text shows from the start when the layout gives one; showRightOper switches between them.
 */
public class TitleViewStyle2 extends TitleViewStyle1 {
    private ImageView imageViewOper;
    private TextView textViewOper;
    private ClickAction clickAction;

    public interface ClickAction {
        void onImageViewClick(View v);

        void onTextViewClick(View v);
    }

    public TitleViewStyle2(@NonNull Context context) {
        this(context, null);
    }

    public TitleViewStyle2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleViewStyle2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTitleAttrs(TypedArray array) {
        String operText = array.getString(R.styleable.TitleViewStyle_title_oper_text);
        if (operText != null) textViewOper.setText(operText);
        // Resource id 0 means the attribute is absent, so the default icon from initView is kept.
        int operImage = array.getResourceId(R.styleable.TitleViewStyle_title_oper_image, 0);
        if (operImage != 0) imageViewOper.setImageResource(operImage);
        // Decides the text's first visibility from whatever text is now set. When the layout gives
        // no text, it stays hidden.
        textViewOper.setVisibility(TextUtils.isEmpty(textViewOper.getText()) ? GONE : VISIBLE);
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    /** 1 shows the icon, 2 shows the text (Done when the layout gave none), any other value hides both. */
    public void showRightOper(int type) {
        // Type 1 shows the icon and hides the text. Type 2 shows the text and hides the icon. Any
        // other value, such as 0, hides both.
        imageViewOper.setVisibility(type == 1 ? VISIBLE : GONE);
        // Fills in the Done string only when the text is empty, so text from the layout is kept.
        if (type == 2 && TextUtils.isEmpty(textViewOper.getText())) textViewOper.setText(R.string.views_done);
        textViewOper.setVisibility(type == 2 ? VISIBLE : GONE);
    }

    public void setTextOperColor(int color) {
        textViewOper.setTextColor(color);
    }

    public void setImageViewOperRes(int resId) {
        imageViewOper.setImageResource(resId);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_title_style2;
    }

    @Override
    protected void initView(View rootView) {
        // The base lookups run first so that the back icon and title exist as well.
        super.initView(rootView);
        imageViewOper = rootView.findViewById(R.id.title_oper_image);
        textViewOper = rootView.findViewById(R.id.title_oper_text);
        imageViewOper.setImageResource(R.mipmap.bookshelf_edt_heynovel);
        textViewOper.setVisibility(GONE);
    }

    @Override
    protected void initListener() {
        // Keeps the base back listener before adding the two action listeners.
        super.initListener();
        imageViewOper.setOnClickListener(this);
        textViewOper.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Taps on the icon or the text reach the page only through ClickAction, and without one
        // they are ignored. All other taps, such as back, go to the base handler.
        if (v == imageViewOper) {
            if (clickAction != null) clickAction.onImageViewClick(v);
        } else if (v == textViewOper) {
            if (clickAction != null) clickAction.onTextViewClick(v);
        } else {
            super.onViewClick(v);
        }
    }
}
