/*
 * Flattens a CommentListBean into one flat list of title rows and comment rows, where each row is
 * a CommentListRealBean carrying its view type. When popular comments exist, the list is the
 * "Popular Comments" title, the popular items, then the "Latest Comments" title and the latest
 * items; otherwise it is only the latest section. Later calls load more latest comments, insert a
 * new comment, attach a reply, or delete by id, and each one sends a RecyclerView change notice.
 * onCreateViewHolder picks a title view or an item view by type, and the holder binds it, handing
 * item views the shared presenter.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.view.comment.CommentItemView;
import com.ixderen.read.noveltells.view.comment.CommentTitleView;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentListViewHolder> {

    private static final String TITLE_ONE = "Popular Comments";
    private static final String TITLE_TWO = "Latest Comments";
    /**
     * Rows in display order, so an index here is the adapter position used by the notify calls.
     */
    private List<CommentListRealBean> list;

    private static final int VIEW_TYPE_TITLE = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private CommentPresenter presenter;


    /**
     * Rows are built at once, so commentListBean must be non-null here.
     */
    public CommentListAdapter(CommentListBean commentListBean,CommentPresenter presenter){
        this.presenter = presenter;
        list = new ArrayList<>();

        buildRealBean(commentListBean);
    }

    /**
     * Title rows get showLine 8 when they are first in the list and 0 otherwise. Comment rows
     * always get -10. If the bean reports neither list, the list stays empty.
     */
    private void buildRealBean(CommentListBean commentListBean){
        // Popular rows are flagged isPopular true, and latest rows false. Later methods rely on
        // that flag to tell the two sections apart.
        if(commentListBean.isContainPList()){
            //添加第一个标题
            CommentListRealBean titleOne = new CommentListRealBean(VIEW_TYPE_TITLE, TITLE_ONE,8,null,false);
            list.add(titleOne);
            //添加第一个列表的数据
            List<CommentItemBean> pList = commentListBean.getP_list().getList();
            for(int i=0;i<pList.size();i++){
                CommentItemBean itemBean = pList.get(i);
                // Null entries are skipped, so the row count can be lower than the source list
                // size.
                if(itemBean!=null){
                    CommentListRealBean realBean = new CommentListRealBean(VIEW_TYPE_ITEM,"",-10,itemBean,true);
                    list.add(realBean);
                }
            }

            //添加第二个标题
            CommentListRealBean titleTwo = new CommentListRealBean(VIEW_TYPE_TITLE, TITLE_TWO,0,null,false);
            list.add(titleTwo);

            //添加第二个列表
            List<CommentItemBean> uList = commentListBean.getU_list().getList();
            for(int i=0;i<uList.size();i++){
                CommentItemBean itemBean = uList.get(i);
                if(itemBean!=null){
                    CommentListRealBean realBean = new CommentListRealBean(VIEW_TYPE_ITEM,"",-10,itemBean,false);
                    list.add(realBean);
                }
            }


        }else if(commentListBean.isContainUList()){
            //添加第二个标题
            CommentListRealBean titleTwo = new CommentListRealBean(VIEW_TYPE_TITLE, TITLE_TWO,8,null,false);
            list.add(titleTwo);
            //添加第二个列表
            List<CommentItemBean> uList = commentListBean.getU_list().getList();
            for(int i=0;i<uList.size();i++){
                CommentItemBean itemBean = uList.get(i);
                if(itemBean!=null){
                    CommentListRealBean realBean = new CommentListRealBean(VIEW_TYPE_ITEM,"",-10,itemBean,false);
                    list.add(realBean);
                }
            }
        }

    }

    /**
     * Replaces every row with a fresh build and redraws the whole list.
     */
    public void addCommentListBean(CommentListBean commentListBean){
        list.clear();
        buildRealBean(commentListBean);
        notifyDataSetChanged();
    }

    /**
     * Appends the next page of latest comments at the end of the list, below every existing row.
     * The insert notice starts at the old row count.
     */
    public void addUlistBean(CommentListBean commentListBean){
        int oldPos = list.size();
        List<CommentItemBean> uList = commentListBean.getU_list().getList();
        for(int i=0;i<uList.size();i++){
            CommentItemBean itemBean = uList.get(i);
            if(itemBean!=null){
                CommentListRealBean realBean = new CommentListRealBean(VIEW_TYPE_ITEM,"",-10,itemBean,false);
                list.add(realBean);
            }
        }

        notifyItemRangeInserted(oldPos,uList.size());
    }

    /**
     * Searches only latest rows for the comment whose id equals the reply's ppid. It puts the
     * reply at the front of that comment's child list, redraws just that row and stops at the
     * first match. With no match, or a null child list, nothing changes.
     */
    public void addUlistChildItemBean(CommentItemBean itemBean){
        if(list.size()<=0) return;
        for(int i=0;i<list.size();i++){
            CommentListRealBean realBean = list.get(i);
            if(realBean!=null && realBean.viewType == VIEW_TYPE_ITEM && !realBean.isPopular){
                CommentItemBean uItemBean = realBean.itemBean;
                if(uItemBean!=null
                        && uItemBean.id.equals(itemBean.ppid)){
                    //找到改用户的ppid，将回复内容添加到list中
                    List<CommentItemBean> childList = realBean.itemBean.getChild();
                    if(childList!=null){
                        childList.add(0,itemBean);
                        //刷新该条
                        notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Inserts a newly posted comment. When the first row is the popular title it goes just after
     * the latest title. Otherwise it goes at index 1, just after the leading title, which is added
     * first when the list is empty. The whole list is refreshed because positions shift.
     */
    public void addUlistItemBean(CommentItemBean commentItemBean){
        //刷新列表，添加第一条数据
        CommentListRealBean firstReal = list.isEmpty() ? null : list.get(0);
        // Example: rows [Popular title, P1, Latest title, U1]. The Latest title is at index 2, so
        // the new comment goes in at index 3, above U1. If there is no Latest title, pos stays at
        // list.size() and the comment is appended.
        if(firstReal!=null && firstReal.titleStr.equals(TITLE_ONE)){
            //popular list
            CommentListRealBean realBean = new CommentListRealBean(VIEW_TYPE_ITEM,"",-10,commentItemBean,false);
            int pos = list.size();
            for(int i=0;i<list.size();i++){
                if(list.get(i).viewType == VIEW_TYPE_TITLE && TITLE_TWO.equals(list.get(i).titleStr)){
                    pos = i+1;
                    break;
                }
            }
            list.add(pos,realBean);
        }else{
            //无任何数据/或者任是userlist数据
            if(list.isEmpty()){
                // This matches the title buildRealBean makes for a latest-only list, showLine 8
                // included.
                list.add(new CommentListRealBean(VIEW_TYPE_TITLE, TITLE_TWO,8,null,false));
            }
            CommentListRealBean realBean = new CommentListRealBean(VIEW_TYPE_ITEM,"",-10,commentItemBean,false);
            list.add(1,realBean);
        }

        notifyDataSetChanged();
    }

    /**
     * Title rows have a null itemBean and are passed over. Each comment row whose id equals the
     * given id is removed, and then the whole list is redrawn.
     */
    public void deleteComment(String id){
        if(list.size()<=0) return;
        for(int i=0;i<list.size();i++){
            CommentListRealBean realBean = list.get(i);
            if(realBean!=null){
                CommentItemBean itemBean = realBean.itemBean;
                // itemBean.id must be non-null, because equals is called on it.
                if(itemBean!=null && itemBean.id.equals(id)){
                    list.remove(realBean);
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * A list that holds only title rows counts as having no data.
     */
    public boolean contailData(){
        boolean isData = false;
        for(int i=0;i<list.size();i++){
            CommentListRealBean realBean = list.get(i);
            if(realBean.viewType == VIEW_TYPE_ITEM){
                isData = true;
            }
        }

        return isData;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list fall back to the item type instead of throwing.
        if(position<list.size()){
            CommentListRealBean realBean = list.get(position);
            return realBean.viewType;
        }else{
            return VIEW_TYPE_ITEM;
        }
    }

    public void setPresenter(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentListViewHolder holder, int position) {
        if(position<list.size()){
            CommentListRealBean listRealBean = list.get(position);
            if(listRealBean!=null){
                int viewType = listRealBean.viewType;
                if(viewType == VIEW_TYPE_TITLE){
                    holder.bindTitle(listRealBean);
                }else if(viewType == VIEW_TYPE_ITEM){
                    holder.bindData(listRealBean);
                }
            }
        }
    }

    @NonNull
    @Override
    public CommentListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewGroup baseViewGroup = null;
        if(viewType == VIEW_TYPE_TITLE){
            baseViewGroup = new CommentTitleView(parent.getContext());
        }else if(viewType == VIEW_TYPE_ITEM){
            // Title rows get a CommentTitleView and comment rows a CommentItemView. The holder
            // later uses instanceof to tell which one it was given.
            baseViewGroup = new CommentItemView(parent.getContext(),2);
        }
        CommentListViewHolder viewHolder = new CommentListViewHolder(baseViewGroup);
        return viewHolder;
    }

    class CommentListViewHolder extends RecyclerView.ViewHolder {

        private CommentItemView dataView;
        private CommentTitleView titleView;

        /**
         * Only the reference that matches the view's class is set, and the other stays null. A
         * bind call of the wrong kind therefore does nothing.
         */
        public CommentListViewHolder(@NonNull View itemView) {
            super(itemView);

            if(itemView!=null){
                if(itemView instanceof CommentItemView){
                    this.dataView = (CommentItemView) itemView;
                }else if(itemView instanceof CommentTitleView){
                    this.titleView = (CommentTitleView) itemView;
                }
            }
        }

        public void bindData(CommentListRealBean listRealBean){
            if(dataView!=null){
                // The presenter is set again on each bind, because views are recycled and
                // setPresenter can replace the adapter's presenter.
                dataView.setPresenter(CommentListAdapter.this.presenter);
                // The row's popular flag is copied onto the comment bean, so the item view reads
                // it from the bean it is given.
                listRealBean.itemBean.setPopular(listRealBean.isPopular);
                dataView.bindData(listRealBean.itemBean);
            }
        }

        public void bindTitle(CommentListRealBean listRealBean){
            if(titleView!=null){
                titleView.bindData(listRealBean);
            }
        }
    }


    /**
     * A title row has a null itemBean, and a comment row has an empty titleStr. This is an inner,
     * non-static class, so each instance holds a reference to its adapter.
     */
    public class CommentListRealBean{
        public int viewType;
        public String titleStr;
        public int showLine;
        public CommentItemBean itemBean;
        public boolean isPopular;

        public CommentListRealBean(int viewType,String titleStr,int showLine,CommentItemBean itemBean,boolean isPopular){
            this.viewType = viewType;
            this.titleStr = titleStr;
            this.showLine = showLine;
            this.itemBean = itemBean;
            this.isPopular = isPopular;
        }
    }
}
