/*
 * Binds buyer experience entries to feed cards. Callers set an author fallback, a show-author
 * flag, suggest or friend mode and a tab name through setters. At bind time an item with no author
 * gets one built from the fallback fields. The flags are then reduced to a mode number, which goes
 * with the item and tab name to BuyerExperienceViewHolder. Positions 0 and 1 get their own view
 * types so their cards can be inflated with different margins from the rest.
 */
package com.jalnelix.android.wdb.calsanix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.bean.experience.BuyerExperienceListBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import calsanix.holder.BuyerExperienceViewHolder;

/**
 * 个人中心-心得feed适配器
 */

public class BuyerExperienceAdapter extends BaseQuickAdapter<BuyerExperienceListBean.Experience> {

    private String authorNickName;
    private String authorHeadUrl;
    private boolean showAuthor = false;
    private boolean suggestMode = false;
    private boolean friendMode = false;
    /**
     * Tab name passed to every holder until setTabName replaces it.
     */
    private String tabName = "exptab_sugexp";

    @Override
    protected void convert(BaseViewHolder vh, Object data, int position) {
        bindItem(vh, (BuyerExperienceListBean.Experience) data, position);
    }

    /**
     * 设置心得作者信息，用于没有作者的心得
     */
    public void setAuthor(String nickName, String headUrl) {
        // These values are read only when an item with a null author is bound. bindItem writes the
        // author into the item, so later changes here do not reach items already bound.
        this.authorHeadUrl = headUrl;
        this.authorNickName = nickName;
    }

    /**
     * 是否显示心得作者信息
     */
    public void setShowAuthor(boolean showAuthor) {
        this.showAuthor = showAuthor;
    }

    /**
     * 设置是否是 suggest 模式
     */
    public void setSuggestMode(boolean mode) {
        this.suggestMode = mode;
    }

    public void setFriendMode(boolean mode) {
        this.friendMode = mode;
    }

    public boolean isSuggestMode() {
        return suggestMode;
    }

    public boolean isFriendMode() {
        return friendMode;
    }

    protected void bindItem(BaseViewHolder vh, BuyerExperienceListBean.Experience item, int position) {
        if (vh instanceof BuyerExperienceViewHolder) {
            // This mutates the data object. Once the fallback author is attached it stays, so
            // later binds of the same item skip this block.
            if (item.author == null) {
                BuyerExperienceListBean.Author author = new BuyerExperienceListBean.Author();
                author.headUrl = authorHeadUrl;
                author.nickName = authorNickName;
                item.author = author;
            }
            // Suggest mode takes priority over friend mode: suggest gives 2, friend alone gives 3,
            // neither gives 1.
            int mode = isSuggestMode() ? 2 : isFriendMode() ? 3 : 1;
            ((BuyerExperienceViewHolder)vh).bind(showAuthor, item, mode, tabName);
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        View view = getItemView(R.layout.wdb_person_homepage_buyer_experience_item, viewGroup);
        // Rows 0 and 1 get a 4dp top margin, and all other rows get -3dp on top. Every row gets
        // -3dp left, right and bottom. The casts require the inflated view's layout params to be
        // RecyclerView.LayoutParams.
        if (viewType == FIRST_ROW_VIEW) {
            ( (RecyclerView.LayoutParams) view.getLayoutParams()).setMargins(- dpToPx(context, 3), dpToPx(context, 4),
                    -dpToPx(context, 3), -dpToPx(context, 3));
        } else if (viewType == SECOND_ROW_VIEW) {
            ( (RecyclerView.LayoutParams) view.getLayoutParams()).setMargins(-dpToPx(context, 3), dpToPx(context, 4),
                    -dpToPx(context, 3), -dpToPx(context, 3));
        } else if (viewType == OTHER_ROW_VIEW) {
            ((RecyclerView.LayoutParams) view.getLayoutParams()).setMargins(-dpToPx(context, 3), -dpToPx(context, 3), -dpToPx(context, 3), -dpToPx(context, 3));
        }
        return new BuyerExperienceViewHolder(view);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Only the first two positions get distinct types. All other positions share
        // OTHER_ROW_VIEW, so their holders can be recycled among one another.
        if (position == 0) {
            return FIRST_ROW_VIEW;
        } else if (position ==1) {
            return SECOND_ROW_VIEW;
        } else {
            return OTHER_ROW_VIEW;
        }
    }

    /**
     * Private type ids that link getDefItemViewType to the margin choice in onCreateDefViewHolder.
     */
    private static final int FIRST_ROW_VIEW = 0x101;
    private static final int SECOND_ROW_VIEW = 0x102;
    private static final int OTHER_ROW_VIEW = 0x103;

    private int dpToPx(Context context,float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5px.
        return (int) (dp * scale + 0.5f);
    }

    public void setTabName(String tabName){
        this.tabName = tabName;
    }
}
