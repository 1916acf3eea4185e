/*
 * Opened with a ReaderCorrectBean under the "readercorrectbean" extra. It shows that bean's text
 * and its tags in a three-column grid, and reads an optional note. If the extra is missing, the
 * screen closes before anything is built. Submit needs at least one tag or a note. It then posts
 * the book id, chapter id, text, tag ids and note together. Success closes the screen; failure
 * re-enables submit so the reader can try again.
 */
package com.ixderen.read.noveltells.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.ReaderCorrectAdapter;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.bean.ReaderCorrectBean;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;

/**
 * Reports an error in a chapter: the text selected in the reader, the kinds of error picked from
 * the tags and an optional note go to the server.
 */
public class ReaderCorrectActivity extends BaseActivity {
    /**
     * The endpoint that receives the report, posted as JSON from ReaderParams.
     */
    private static final String URL_CORRECT = "https://api.reader.example/chapter/correct";

    private ReaderCorrectBean correctBean;
    private ReaderCorrectAdapter adapter;
    private TextView textViewContent;
    private RecyclerView recyclerView;
    private EditText editText;
    private TextView textViewSubmit;

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.activity_reader_correct;
    }

    @Override
    protected boolean isToolbarEnabled() {
        // No base toolbar; the layout's own close image does that job.
        return false;
    }

    @Override
    protected void initView() {
        textViewContent = findViewById(R.id.correct_content);
        recyclerView = findViewById(R.id.correct_tags);
        editText = findViewById(R.id.edittext_correct);
        textViewSubmit = findViewById(R.id.correct_submit);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Night colours are set in code only when night mode is on; otherwise the layout's colours
        // stay.
        if (ReadSettingManager.getInstance().isNightMode()) {
            findViewById(R.id.correct_root).setBackgroundColor(0xFF1A1A1A);
            textViewContent.setTextColor(0xFFD4CFCF);
            editText.setTextColor(0xFFD4CFCF);
        }
    }

    @Override
    protected void initData() {
        correctBean = (ReaderCorrectBean) getIntent().getSerializableExtra("readercorrectbean");
        if (correctBean == null) {
            // Returning here keeps the lines below from reading a null bean; no adapter is set in
            // this case.
            finish();
            return;
        }
        textViewContent.setText(correctBean.getText());
        // A missing tag list becomes an empty one, so the adapter always gets a list.
        List<BookFinishTipBean.RecoverTag> tags = correctBean.getTags() == null
                ? new ArrayList<>() : correctBean.getTags();
        // Every tag starts unpicked, whatever selected flags the extra carried.
        for (BookFinishTipBean.RecoverTag tag : tags) {
            tag.setSelected(false);
        }
        adapter = new ReaderCorrectAdapter(tags);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // The base listeners are kept. Both clicks below go to this activity and arrive in
        // onClickView.
        super.initListeners();
        findViewById(R.id.image_closed).setOnClickListener(this);
        textViewSubmit.setOnClickListener(this);
    }

    @Override
    protected void onClickView(View view) {
        if (view.getId() == R.id.image_closed) {
            finish();
        } else if (view.getId() == R.id.correct_submit) {
            submit();
        }
    }

    private void submit() {
        // adapter is null only when initData closed the screen early; then this counts as no tags.
        String tagIds = adapter == null ? "" : adapter.getSelectedTags();
        String remark = editText.getText().toString().trim();
        // Example: no tag picked and a note of "   " trims to "", so a toast shows and nothing is
        // sent.
        if (TextUtils.isEmpty(tagIds) && TextUtils.isEmpty(remark)) {
            showToastMsg(getString(R.string.reader_correct_choose));
            return;
        }
        ReaderParams params = new ReaderParams(this);
        params.putExtraParams("book_id", correctBean.getBook_id());
        params.putExtraParams("chapter_id", correctBean.getChapter_id());
        // The text sent is the selected passage from the bean; the reader's note goes separately
        // as remark.
        params.putExtraParams("content", correctBean.getText());
        params.putExtraParams("tag_ids", tagIds);
        params.putExtraParams("remark", remark);
        showLoaddingDialog("");
        // Submit stays disabled while the request runs, so it cannot be sent twice. Only the error
        // path re-enables it, because success closes the screen.
        textViewSubmit.setEnabled(false);
        HttpUtils.getInstance().sendRequestRequestParams3(URL_CORRECT, params.generateParamsJson(), true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                hideLoaddingDialog();
                showToastMsg(getString(R.string.str_correct_success));
                finish();
            }

            @Override
            public void onErrorResponse(String error) {
                hideLoaddingDialog();
                textViewSubmit.setEnabled(true);
                showToastMsg(getString(R.string.str_correct_failed));
            }
        });
    }
}
