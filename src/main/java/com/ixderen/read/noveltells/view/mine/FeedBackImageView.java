/*
 * Shows one slot in the feedback image grid, in one of two states. With an empty URL the slot is
 * an "add" button whose click asks the presenter to add a picture. With a URL it loads that image,
 * hides the add action and shows a delete icon whose click asks the presenter to remove that URL.
 * setPresenter must be called before clicks have any effect.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.presenter.FeedBackPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class FeedBackImageView extends BaseViewGroup {

    private ImageView imageView;
    private ImageView imageViewDel;
    private FeedBackPresenter presenter;
    private String picUrl;
    public FeedBackImageView(@NonNull Context context) {
        this(context, null);
    }

    public FeedBackImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void initView(View rootView) {
        imageView = rootView.findViewById(R.id.img);
        imageViewDel = rootView.findViewById(R.id.delimg);
    }

    @Override
    protected void onViewClick(View v) {
        // Clicks are ignored until setPresenter has supplied a presenter.
        if (presenter == null) return;
        switch (v.getId()) {
            case R.id.img:
                presenter.addPic();
                break;
            case R.id.delimg:
                // The removal request is only sent when a URL has been stored by bindData.
                if (!TextUtils.isEmpty(picUrl))
                  presenter.removePic(picUrl);
                break;
        }
    }

    @Override
    protected void initListener() {
        imageView.setOnClickListener(this);
        imageViewDel.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.view_feedback_image;
    }

    /**
     * An empty or null URL switches the slot to add mode. The listener is set again here because
     * the filled-image branch turns off clickability on the same view.
     */
    public void bindData(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            imageView.setClickable(true);
            imageView.setOnClickListener(this);
            imageView.setImageResource(R.mipmap.feeb_add);
            imageViewDel.setVisibility(View.INVISIBLE);
        } else {
            // picUrl is only assigned on this branch; in add mode it keeps the last non-empty
            // value, and the delete icon is made invisible instead.
            this.picUrl = picUrl;
            imageView.setClickable(false);
            GlideImageLoader.setRadiusCacheImage(context, 4, picUrl, imageView);
            imageViewDel.setVisibility(View.VISIBLE);
        }
    }


    public void setPresenter(FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

}
