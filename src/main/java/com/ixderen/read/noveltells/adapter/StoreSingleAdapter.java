/*
 * Lays out the store page as one list: an optional banner at position 0, followed by one row per
 * label. Each label's style number is used directly as its view type. onCreateViewHolder builds
 * the view class for that style, and the holder keeps a typed reference to it. onBindViewHolder
 * then passes the banner list or the matching label, together with the presenter. Whether a banner
 * exists is decided once in the constructor, and every position calculation shifts by one when it
 * does.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.BannerItemStore;
import com.ixderen.read.noveltells.bean.StoreBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.store.StoreBannerView;
import com.ixderen.read.noveltells.view.store.StoreStyle1View;
import com.ixderen.read.noveltells.view.store.StoreStyle2View;
import com.ixderen.read.noveltells.view.store.StoreStyle3View;
import com.ixderen.read.noveltells.view.store.StoreStyle4View;
import com.ixderen.read.noveltells.view.store.StoreStyle5View;
import com.ixderen.read.noveltells.view.store.StoreStyle6View;
import com.ixderen.read.noveltells.view.store.StoreStyle7View;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * 书城单界面adapter
 */
public class StoreSingleAdapter extends RecyclerView.Adapter<StoreSingleAdapter.StoreSingleViewHolder> {

    /**
     * Type 0 is the banner; labels use their own style value as the type.
     */
    private static final int VIEW_TYPE_BANNER = 0;


    /**
     * Only the field matching the created view is set. A plain View made for an unknown type
     * leaves all of them null, and the bind methods then do nothing.
     */
    class StoreSingleViewHolder extends RecyclerView.ViewHolder{

        /**
         * banner广告
         */
        private StoreBannerView bannerView;

        /**
         * 第一种样式
         */
        private StoreStyle1View style1View;

        /**
         * 第2种样式
         */
        private StoreStyle2View style2View;

        /**
         * 第3种样式
         */
        private StoreStyle3View style3View;

        /**
         * 第4种样式
         */
        private StoreStyle4View style4View;

        /**
         * 第5种样式
         */
        private StoreStyle5View style5View;

        /**
         * 第6种样式
         */
        private StoreStyle6View style6View;

        /**
         * 第7种样式
         */
        private StoreStyle7View style7View;

        public StoreSingleViewHolder(@NonNull View itemView) {
            super(itemView);
            if(itemView!=null){
                if(itemView instanceof StoreBannerView){
                    this.bannerView = (StoreBannerView)itemView;
                }else if(itemView instanceof StoreStyle1View){
                    this.style1View = (StoreStyle1View)itemView;
                }else if(itemView instanceof StoreStyle2View){
                    this.style2View = (StoreStyle2View)itemView;
                }else if(itemView instanceof StoreStyle3View){
                    this.style3View = (StoreStyle3View)itemView;
                }else if(itemView instanceof StoreStyle4View){
                    this.style4View = (StoreStyle4View)itemView;
                }else if(itemView instanceof StoreStyle5View){
                    this.style5View = (StoreStyle5View)itemView;
                }else if(itemView instanceof StoreStyle6View){
                    this.style6View = (StoreStyle6View)itemView;
                }else if(itemView instanceof StoreStyle7View){
                    this.style7View = (StoreStyle7View)itemView;
                }
            }
        }

        /**
         * 设置banner广告
         */
        public void bindData(List<BannerItemStore> list){
            // The presenter is set on every bind, so a presenter replaced through the adapter's
            // setPresenter reaches the view.
            if(this.bannerView!=null){
                this.bannerView.setPresenter(presenter);
                this.bannerView.bindData(list);
            }
        }

        /**
         * 设置样式之后为每个样式项的数据
         * @param bean
         */
        public void bindItemData(StroreBookcLable bean,int position){
            // Here position is the index in the label list, already shifted past the banner.
            if(bean.style==1) {
                if(this.style1View!=null){
                    this.style1View.setPresenter(presenter);
                    this.style1View.bindData(bean,position);
                }
            }else if(bean.style==2) {
                if(this.style2View!=null){
                    this.style2View.setPresenter(presenter);
                    this.style2View.bindData(bean,position);
                }
            }else if(bean.style==3) {
                if(this.style3View!=null){
                    this.style3View.setPresenter(presenter);
                    this.style3View.bindData(bean,position);
                }
            }else if(bean.style==4) {
                if(this.style4View!=null){
                    this.style4View.setPresenter(presenter);
                    this.style4View.bindData(bean,position);
                }
            }else if(bean.style==5) {
                if(this.style5View!=null){
                    this.style5View.setPresenter(presenter);
                    this.style5View.bindData(bean,position);
                }
            }else if(bean.style==6) {
                if(this.style6View!=null){
                    this.style6View.setPresenter(presenter);
                    this.style6View.bindData(bean,position);
                }
            }else if(bean.style==7) {
                if(this.style7View!=null){
                    this.style7View.setPresenter(presenter);
                    this.style7View.bindData(bean,position);
                }
            }

        }

    }

    private List<BannerItemStore> bannerList;
    private List<StroreBookcLable> list;

    private boolean hasBanner = false;


    private StorePresenter presenter;

    /**
     * bean.getBanner() and bean.getLabel() must be non-null, because addAll throws on null.
     * hasBanner is fixed here, and no later method adds or removes the banner row.
     */
    public StoreSingleAdapter(StoreBean bean, StorePresenter presenter){
        this.presenter = presenter;
        bannerList = new ArrayList<>();
        list = new ArrayList<>();
        this.bannerList.addAll(bean.getBanner());
        this.list.addAll(bean.getLabel());
        if(this.bannerList.size()>0) {
            hasBanner = true;
        }else{
            hasBanner = false;
        }
    }

    /**
     * 添加最后一个样式1的数据
     */
    public void addLastStyle1Data(List<StroreBookcLable.Book> list){
        // Scans from the end and appends the new books to the last style-1 label that has a list,
        // and to that label only. For example, with label styles [2, 1, 3, 1] the books are added
        // to index 3. If no such label exists, nothing is added, but the whole list is still
        // redrawn.
        if(this.list.size()<=0){
            return;
        }
        for (int i = this.list.size()-1; i >=0; i--) {
            StroreBookcLable stroreBookcLable = this.list.get(i);
            if(stroreBookcLable!=null&&stroreBookcLable.style==1&&stroreBookcLable.list!=null){
                stroreBookcLable.list.addAll(list);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: a banner and 3 labels give 4 rows; without a banner, 3.
        if (this.hasBanner) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (this.hasBanner) {
            if (position == 0) {
                return VIEW_TYPE_BANNER;
            }else{
                // With a banner, position 2 reads label index 1, and that label's style becomes
                // the view type.
                return list.get(position - 1).style;
            }
        } else {
            return list.get(position).style;
        }
    }

    /**
     * The new presenter reaches the banner and style views only when they are next bound.
     */
    public void setPresenter(StorePresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull StoreSingleViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type==VIEW_TYPE_BANNER){
            holder.bindData(bannerList);
        }else{
            if(hasBanner){
                // Shifts past the banner so that position becomes a label index, which is also
                // what the style views receive.
                position -=1;
            }
            if(position<list.size()){
                StroreBookcLable bean = list.get(position);
                if(bean!=null){
                    holder.bindItemData(bean,position);
                }
            }
        }
    }

    @NonNull
    @Override
    public StoreSingleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //根据不同样式类型返回自定义View
        BaseViewGroup itemView = null;
        // Only view types 0 to 7 get a styled view here. Other types get an empty view.
        if(viewType==VIEW_TYPE_BANNER){
            itemView = new StoreBannerView(parent.getContext());
        }else if(viewType==1){
            itemView = new StoreStyle1View(parent.getContext());
        }else if(viewType==2){
            itemView = new StoreStyle2View(parent.getContext());
        }else if(viewType==3){
            itemView = new StoreStyle3View(parent.getContext());
        }else if(viewType==4){
            itemView = new StoreStyle4View(parent.getContext());
        }else if(viewType==5){
            itemView = new StoreStyle5View(parent.getContext());
        }else if(viewType==6){
            itemView = new StoreStyle6View(parent.getContext());
        }else if(viewType==7){
            itemView = new StoreStyle7View(parent.getContext());
        }
        // A null view from an unknown type is replaced by a bare View, because
        // RecyclerView.ViewHolder rejects a null item view.
        return new StoreSingleViewHolder(itemView != null ? itemView : new View(parent.getContext()));
    }


}
