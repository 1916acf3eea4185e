/*
 * Builds the top of the feedback screen: a text box with a remaining-character counter, a
 * four-column picture grid with an image count, and a submit button. setPresenter links the view
 * and presenter both ways, so the presenter can call back through the FeedBackTopUI methods. Those
 * methods read the adapter's pictures and limit, remove a picture or add picked media, and after
 * each change the count label is refreshed from the adapter. Clicking submit sends the trimmed
 * text to the presenter.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.ixderen.read.noveltells.adapter.FeedBackImageAdapter;
import com.ixderen.read.noveltells.bean.LocalMediaBean;
import com.ixderen.read.noveltells.presenter.FeedBackPresenter;
import com.ixderen.read.noveltells.presenter.ui.FeedBackTopUI;
import com.ixderen.read.noveltells.view.FullyGridLayoutManager;
import com.smartnovel.R;
import com.yalantis.ucrop.util.MimeType;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class FeedBackTopView extends BaseViewGroup implements FeedBackTopUI {

    private TextView imageNum;
    private TextView editNum;
    private EditText editText;
    private RecyclerView recyclerView;
    private FeedBackImageAdapter adapter;
    private TextView textViewSubmit;
    private FeedBackPresenter presenter;
    private View viewLinePic;
    private View viewLineEdit;

    public FeedBackTopView(@NonNull Context context) {
        this(context, null);
    }

    public FeedBackTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPause() {
        // Dropping focus from the text box when paused keeps it from holding focus or the keyboard
        // while the screen is in the background.
        editText.clearFocus();
    }

    @Override
    protected void initView(View rootView) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = rootView.findViewById(R.id.activity_feedback_content);
        editNum = rootView.findViewById(R.id.activity_feedback_percentage);
        imageNum = rootView.findViewById(R.id.gris_num);
        textViewSubmit = rootView.findViewById(R.id.comment_titlebar_add_feedback);

        recyclerView = rootView.findViewById(R.id.grid_view);
        // The grid shows four pictures per row. The adapter receives 6, a value it reports back
        // through getMaxPicNum.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new FeedBackImageAdapter(6);
        recyclerView.setAdapter(adapter);
        viewLinePic = rootView.findViewById(R.id.view_line_pic);
        viewLineEdit = rootView.findViewById(R.id.view_line_edit);
        // needAppTheme is cleared in getLayoutId for type 2, so that layout skips the themed
        // button and divider styling.
        if (needAppTheme){
            setAppTheme();
        }
    }

    private void setAppTheme() {
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 1, 3 and 4 each get their own submit background, and any other value uses the
        // default gradient. Only theme 4 also recolours the two dividers, and each is null-checked
        // because findViewById returns null when the inflated layout lacks that id.
        if (appTheme ==1){
            textViewSubmit.setBackgroundResource(R.drawable.bg_fa7199_24);
        }else if (appTheme ==3){
            textViewSubmit.setBackgroundResource(R.drawable.bg_b348fe_10);
        }else if (appTheme ==4){
            textViewSubmit.setBackgroundResource(R.drawable.bg_9300ff_10);
            int colorLine = getResources().getColor(R.color.color_3C2852);
            if (viewLineEdit!=null){
                viewLineEdit.setBackgroundColor(colorLine);
            }
            if (viewLinePic!=null){
                viewLinePic.setBackgroundColor(colorLine);
            }
        }else{
            textViewSubmit.setBackgroundResource(R.drawable.bg_5c75dd_7362fa_24);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // presenter is used without a null check, so setPresenter must be called before the submit
        // button can be clicked.
        if (v.getId() == R.id.comment_titlebar_add_feedback){
            String content = editText.getText().toString().trim();
            presenter.submit(content);
        }
    }

    @Override
    protected void initListener() {
        textViewSubmit.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remaining characters, not the typed count: 120 typed characters
                // display "2880/3000". The value is not clamped here.
                int len = 3000 - s.length();
                editNum.setText(String.format("%s/3000", "" + len));
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, final KeyEvent event) {
                // Returning false after hiding the keyboard leaves the editor action to its
                // default handling.
                KeyboardUtils.hideSoftInput(editText);
                return false;
            }
        });
    }

    @Override
    public List<String> getImageStrs() {
        return adapter.getImageStrs();
    }

    @Override
    public int getMaxPicNum() {
        return adapter.getMaxPicNum();
    }

    @Override
    public void removePic(String path) {
        // removePic is a no-op before initView has created the adapter; otherwise the count label
        // is refreshed after the item is removed.
        if (adapter != null) {
            adapter.removeItem(path);
            imageNum.setText("" + adapter.getRealImageCount());
        }
    }

    @Override
    public void addImagePathes(List<LocalMedia> result) {
        List<String> temps = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            LocalMedia media = result.get(i);
            LocalMediaBean imageEntity = new LocalMediaBean();
            // For image media the compressed path wins, then the real path, then the plain path.
            // For non-image media no path is set on the bean before its getImage value is added to
            // the list.
            if (MimeType.isHasImage(media.getMimeType())) {
                if (!TextUtils.isEmpty(media.getCompressPath())) {
                    imageEntity.setImage(media.getCompressPath());
                } else {
                    if (!TextUtils.isEmpty(media.getRealPath())) {
                        imageEntity.setImage(media.getRealPath());
                    } else {
                        imageEntity.setImage(media.getPath());
                    }
                }
            }
            temps.add(imageEntity.getImage());
        }
        if (adapter != null) {
            // The whole batch is handed over at once, and the label then shows the adapter's real
            // image count rather than the number just picked.
            adapter.addItems(temps,false);
            imageNum.setText("" + adapter.getRealImageCount());
        }
    }

    @Override
    protected int getLayoutId(int type) {
        // Types 2, 3 and 4 share one layout, but only type 2 turns off theming. Every other type
        // uses the default layout.
        if (type == 2) {
            needAppTheme = false;
            return R.layout.view_feedback_top_heynovel;
        } else if (type == 3 || type ==4){
            return R.layout.view_feedback_top_heynovel;
        }
        return R.layout.view_feedback_top;
    }

    public void setPresenter(FeedBackPresenter presenter) {
        this.presenter = presenter;
        // Registers this view as the presenter's top UI and shares the presenter with the adapter.
        // If this runs before initView, the adapter is still null and never receives it.
        this.presenter.setTopUI(this);
        if (adapter !=null){
            adapter.setPresenter(presenter);
        }
    }
}
