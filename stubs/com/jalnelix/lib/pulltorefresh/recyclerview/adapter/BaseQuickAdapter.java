// Stand-in for the maker's pull-to-refresh library: a RecyclerView adapter over a data list, with header views before the data.
package com.jalnelix.lib.pulltorefresh.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions: the header views first, then the data rows. convert gets the data index.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int HEADER_VIEW = 0x10000111;

    protected List<T> mData = new ArrayList<>();
    protected Context mContext;
    private final List<View> headers = new ArrayList<>();

    protected abstract void convert(BaseViewHolder vh, Object data, int position);

    protected abstract BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected View getItemView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public int getCount() {
        return mData.size();
    }

    public int getContentCount() {
        return getCount();
    }

    public int getHeaderLayoutCount() {
        return headers.size();
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        int start = headers.size() + mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    public void removeAllHeaderView() {
        int count = headers.size();
        if (count > 0) {
            headers.clear();
            notifyItemRangeRemoved(0, count);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? HEADER_VIEW : getDefItemViewType(position - headers.size());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType != HEADER_VIEW) {
            return onCreateDefViewHolder(parent, viewType);
        }
        // A header row is a box that the header view is moved into when bound, so a header never sits in two rows.
        FrameLayout box = new FrameLayout(mContext);
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            box.setLayoutParams(params);
        } else {
            box.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new BaseViewHolder(box);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int headerCount = headers.size();
        if (position >= headerCount) {
            convert(holder, mData.get(position - headerCount), position - headerCount);
            return;
        }
        FrameLayout box = (FrameLayout) holder.itemView;
        View header = headers.get(position);
        if (header.getParent() != box) {
            box.removeAllViews();
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (header.getLayoutParams() == null) {
                box.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                box.addView(header);
            }
        }
    }
}
