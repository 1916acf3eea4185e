package com.ixderen.read.noveltells.bean;

import java.util.List;

/** The fans block of a book page (its top fans); shown when is_show is 1. */
public class FansBean {
    private int is_show;
    private List<FansListBean.Ranking.List> list;

    public List<FansListBean.Ranking.List> getList() {
        return list;
    }

    public int getIs_show() {
        return is_show;
    }
}
