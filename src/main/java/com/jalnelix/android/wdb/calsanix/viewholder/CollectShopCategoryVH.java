/*
 * Binds one shop-group row in a recycled list: the group name, a privacy icon when the group is
 * hidden, a shop count, up to four shop thumbnails with names, a new-shop badge and a creator
 * line. setPageType and setUserId store state that the click handlers and getCreatorId read when a
 * click happens, so set them before the row can be tapped. Tapping a shop opens that shop's detail
 * page. Tapping the row opens the group page. With page type 3, each tap also reports a click
 * event.
 */
package com.jalnelix.android.wdb.calsanix.viewholder;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.bean.collectshop.ShopCollectItemBean;
import com.jalnelix.android.wdb.calsanix.bean.collectshop.ShopCollectShopBean;
import com.jalnelix.android.wdb.calsanix.bean.collectshop.ShopGroupListBean;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectShopCategoryVH extends BaseViewHolder {
    /**
     * Page type 3 turns on click reporting and makes getCreatorId return userId instead of the
     * group creator's id.
     */
    private int pageType;
    private String userId;


    /**
     * Slot view ids. Index i in this array, shopImgId and shopTxtId names the same slot, and the
     * constructor walks shopItemId's length, so the other two arrays must be at least as long.
     */
    private final int[] shopItemId = new int[]{
            R.id.subitem1,
            R.id.subitem2,
            R.id.subitem3,
            R.id.subitem4
    };
    private final int[] shopImgId = new int[]{
            R.id.shop_img1,
            R.id.shop_img2,
            R.id.shop_img3,
            R.id.shop_img4
    };

    private final int[] shopTxtId = new int[]{
            R.id.shop_name1,
            R.id.shop_name2,
            R.id.shop_name3,
            R.id.shop_name4
    };

    private TextView tv_category_name;
    private TextView tv_shop_num;
    private View shop_items;
    private ImageView mPrivacy;
    private View newShopNotice;
    /**
     * The constructor fills these in slot order, so a list index matches the slot index that
     * setData uses.
     */
    private List<View> shopItems = new ArrayList<>();
    private List<TextView> shopTextViews = new ArrayList<>();
    private List<WdImageView> shopImg = new ArrayList<>();
    private View layoutCreator;

    public CollectShopCategoryVH(View itemView) {
        super(itemView);
        tv_category_name = itemView.findViewById(R.id.tv_category_name);
        tv_shop_num = itemView.findViewById(R.id.tv_shop_num);
        shop_items = itemView.findViewById(R.id.shop_items);
        mPrivacy = itemView.findViewById(R.id.img_privacy);
        newShopNotice = itemView.findViewById(R.id.new_shop_notice);
        layoutCreator = itemView.findViewById(R.id.layout_creator);
        for (int i = 0; i < shopItemId.length; i++) {
            shopItems.add(itemView.findViewById(shopItemId[i]));
            shopTextViews.add(itemView.findViewById(shopTxtId[i]));
            shopImg.add(itemView.findViewById(shopImgId[i]));
        }
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setData(final ShopGroupListBean.ShopGroup shopGroup) {
        // The name is cleared rather than left alone because a reused holder would otherwise keep
        // showing the previous group's name.
        if (!TextUtils.isEmpty(shopGroup.getGroupName()))
            tv_category_name.setText(shopGroup.getGroupName());
        else {
            tv_category_name.setText("");
        }
        if (shopGroup.getHide() == 1) {
            mPrivacy.setVisibility(View.VISIBLE);
        } else mPrivacy.setVisibility(View.GONE);

        // The count comes from getEleNum, not from the size of the shop list, so it can exceed the
        // four slots shown.
        tv_shop_num.setText(shopGroup.getEleNum() + "家店铺");
        if (shopGroup.getShops() != null && !(shopGroup.getShops().size() == 0)) {
            shop_items.setVisibility(View.VISIBLE);
            int i = 0;
            // Fills at most four slots, one per shop in list order; with six shops, slots 0 to 3
            // are filled and the remaining shops are not shown.
            while (shopGroup.getShops() != null && i < shopGroup.getShops().size() && i < 4) {
                shopItems.get(i).setVisibility(View.VISIBLE);
                shopTextViews.get(i).setText(shopGroup.getShops().get(i).shopName);
                shopImg.get(i).showImgWithUri(shopGroup.getShops().get(i).shopLogo);
                // Copy of the loop index for the listener, which looks up the shop by this index
                // in getShops() when clicked, not when bound.
                final int finalI = i;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final Map<String, String> params = new HashMap<>();
                        params.put("shop_id", shopGroup.getShops().get(finalI).shopId);
                        WDBRoute.shopDetail(v.getContext(), params);
                        if (pageType == 3) {
                            final NullMap<String, String> mParams = new NullMap<>();
                            mParams.put("shopId", shopGroup.getShops().get(finalI).shopId);
                            mParams.put("groupId", shopGroup.getGroupId());
                            mParams.put("type", shopGroup.getHide() == 1 ? "0" : "1");   //0:私密页 1:公开页
                            mParams.put("tabName","店集");
                            WDUT.commitClickEvent("shoptab_shop", mParams);
                        }
                    }
                };
                // Only the name and the image get the shop listener; each bind replaces the
                // listeners set by the previous bind.
                shopTextViews.get(i).setOnClickListener(onClickListener);
                shopImg.get(i).setOnClickListener(onClickListener);
                i++;
            }
            // Slots past the last shop become INVISIBLE and keep their layout space; with two
            // shops, slots 2 and 3 are hidden. This also resets slots that a recycled bind left
            // visible.
            while (i < shopItemId.length) {
                shopItems.get(i).setVisibility(View.INVISIBLE);
                i++;
            }

        } else {
            // With a null or empty shop list the whole strip is hidden, and the individual slot
            // views keep their last state.
            shop_items.setVisibility(View.GONE);
        }
        // A row tap opens the group page, passing the id that getCreatorId returns at click time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                WDBRoute.shopCollect(v.getContext(), shopGroup.getGroupId(), shopGroup.getGroupName(), getCreatorId(shopGroup));
                if (pageType == 3) {
                    final NullMap<String, String> mParams = new NullMap<>();
                    mParams.put("groupId", shopGroup.getGroupId());
                    mParams.put("type", shopGroup.getHide() == 1 ? "0" : "1");   //0:私密页 1:公开页
                    mParams.put("tabName","店集");
                    WDUT.commitClickEvent("shoptab_group", mParams);
                }
            }
        });

        // The badge shows only for a positive new-shop count; zero or a negative count hides it.
        if (shopGroup.getNewShopNumber() > 0) {
            newShopNotice.setVisibility(View.VISIBLE);
        } else {
            newShopNotice.setVisibility(View.GONE);
        }
        updateCreatorInfo(shopGroup.getCreator(), layoutCreator);
    }

    /**
     * With page type 3, returns the stored userId as is, which is null if setUserId was never
     * called. Otherwise returns the creator's non-empty userId, or an empty string when the group,
     * creator or id is missing.
     */
    private String getCreatorId(ShopGroupListBean.ShopGroup shopGroup) {
        if (pageType == 3) {
            return userId;
        }
        return shopGroup != null && shopGroup.getCreator() != null && !TextUtils.isEmpty(shopGroup.getCreator().userId) ? shopGroup.getCreator().userId : "";
    }

    /**
     * Does nothing when there is no creator layout, and hides the layout for a null creator. When
     * both nickname and avatar URL are empty the layout is hidden, yet its image and name views
     * are still filled.
     */
    private void updateCreatorInfo(ShopCollectShopBean.Creator mCreator, View layoutCreator) {
        if (layoutCreator != null) {
            if (mCreator == null) {
                layoutCreator.setVisibility(View.GONE);
            } else {
                layoutCreator.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(mCreator.userNickName) && TextUtils.isEmpty(mCreator.userHeadUrl)) {
                    layoutCreator.setVisibility(View.GONE);
                }
                WdImageView mHeaderImg = layoutCreator.findViewById(R.id.img_creator_photo);
                TextView mNameTv = layoutCreator.findViewById(R.id.tv_creator_name);
                mHeaderImg.showImgWithUri(String.valueOf(mCreator.userHeadUrl));
                String name = mCreator.userNickName;
                if (!TextUtils.isEmpty(name)) {
                    // A non-empty nickname gets a fixed suffix appended; an empty one clears the
                    // text so a recycled row shows no stale name.
                    SpannableString spannableString = new SpannableString(name + "创建");
                    mNameTv.setText(spannableString);
                } else {
                    mNameTv.setText("");
                }
            }
        }
    }
}
