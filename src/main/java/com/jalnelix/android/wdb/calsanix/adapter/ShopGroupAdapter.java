/*
 * Binds shop group entries to cards inflated from one layout. Each new ShopGroupViewHolder
 * receives sourceType as its mode and sourceTag as its owner id when it is created. bindItem then
 * passes each item to that holder's bind.
 */
package com.jalnelix.android.wdb.calsanix.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.bean.collectshop.ShopGroupListBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import calsanix.holder.ShopGroupViewHolder;

/**
 * 买手店合集feed adapter
 */

public class ShopGroupAdapter extends BaseQuickAdapter<ShopGroupListBean.ShopGroup> {

    @Override
    protected void convert(BaseViewHolder vh, Object data, int position) {
        bindItem(vh, (ShopGroupListBean.ShopGroup) data, position);
    }

    private String sourceTag;
    private int sourceType;

    public ShopGroupAdapter(String sourceTag, int sourceType) {
        this.sourceTag = sourceTag;
        this.sourceType = sourceType;
    }

    /**
     * Only holders created after this call receive the new tag. Holders already created keep the
     * tag they were given.
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    protected void bindItem(BaseViewHolder vh, ShopGroupListBean.ShopGroup item, int position) {
        // Every holder comes from onCreateDefViewHolder, so this cast holds.
        ShopGroupViewHolder viewHolder = (ShopGroupViewHolder) vh;
        viewHolder.bind(item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup group, int viewType) {
        View root = getItemView(R.layout.wdb_person_homepage_collect_shop_item, group);
        ShopGroupViewHolder holder = new ShopGroupViewHolder(root);
        // Mode and owner id are set once per holder, not per bind, so they stay with the holder
        // when it is reused for other items.
        holder.setMode(sourceType);
        holder.setOwnerId(sourceTag);
        return holder;
    }
}
