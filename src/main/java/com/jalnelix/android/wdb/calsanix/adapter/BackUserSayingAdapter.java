/*
 * Shows back-user saying items as list rows. Each row is inflated from one layout and wrapped in a
 * BackUserViewHolder. The base adapter's convert callback casts each element and hands it to that
 * holder's bind method, and getCount reports zero while no data list is set.
 */
package com.jalnelix.android.wdb.calsanix.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserSayingListResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import calsanix.holder.BackUserViewHolder;

/**
 * 回头客说适配器
 */
public class BackUserSayingAdapter extends BaseQuickAdapter<BackUserSayingListResponse.BackUserSayingItem> {

    @Override
    protected void convert(BaseViewHolder vh, Object data, int position) {
        // Every element must be a BackUserSayingItem, or this cast throws ClassCastException.
        bindItem(vh, (BackUserSayingListResponse.BackUserSayingItem) data, position);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, BackUserSayingListResponse.BackUserSayingItem backUserSayingItem, int position) {
        // A holder of any other type is left unbound, and its row shows whatever it last
        // displayed.
        if (baseViewHolder instanceof BackUserViewHolder) {
            BackUserViewHolder backUserViewHolder = (BackUserViewHolder) baseViewHolder;
            backUserViewHolder.bind(backUserSayingItem);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup group, int viewType) {
        View view = getItemView(R.layout.wdb_person_homepage_back_user_item, group);
        return new BackUserViewHolder(view);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }
}
