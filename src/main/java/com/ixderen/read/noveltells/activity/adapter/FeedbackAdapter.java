/*
 * Binds each feedback record's creation time, content and reply text into the three text views of
 * the item_feedback_list layout.
 */
package com.ixderen.read.noveltells.activity.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixderen.read.noveltells.bean.FeedbackListBean;
import com.ixderen.read.noveltells.view.BaseRyAdapter;
import com.smartnovel.R;

import java.util.List;

public class FeedbackAdapter extends BaseRyAdapter<FeedbackListBean.DataDTO.ListDTO> {
    public FeedbackAdapter(List<FeedbackListBean.DataDTO.ListDTO> data) {
        super(R.layout.item_feedback_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackListBean.DataDTO.ListDTO item, int position) {
        helper.setText(R.id.time_te,item.getCreated_at())
                .setText(R.id.content_te,item.getContent())
                .setText(R.id.reply_te,item.getReply());
    }
}
