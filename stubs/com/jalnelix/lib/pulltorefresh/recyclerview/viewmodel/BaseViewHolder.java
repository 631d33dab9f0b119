// Stand-in for the maker's pull-to-refresh library: the plain RecyclerView holder its adapters use.
package com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
