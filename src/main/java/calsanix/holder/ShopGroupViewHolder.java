/*
 * Fills one recycled list row for a shop group: its name, a privacy icon, a shop count, up to four
 * shop thumbnails with names, a new-shop marker and a creator line. The constructor looks up every
 * view once and keeps the four shop slots in three parallel lists indexed 0 to 3, which bind then
 * addresses by slot index. The click listeners read mode and ownerId only when tapped, so setMode
 * and setOwnerId take effect even on rows bound earlier. In mode 3, clicks also commit analytics
 * events, and the group link passes ownerId instead of the creator's id.
 */
package calsanix.holder;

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

/**
 * 功能描述    店铺分组跟详情
 */

public class ShopGroupViewHolder extends BaseViewHolder {

    /**
     * Index i of each of these three arrays names the container, logo and name of the same slot,
     * and each holds four ids to match the cap of 4 in bind.
     */
    private final int[] subItemIds = new int[]{R.id.subitem1, R.id.subitem2, R.id.subitem3, R.id.subitem4};
    private final int[] shopImageIds = new int[] {R.id.shop_img1, R.id.shop_img2, R.id.shop_img3, R.id.shop_img4};
    private final int[] shopNameIds = new int[] {R.id.shop_name1, R.id.shop_name2, R.id.shop_name3, R.id.shop_name4};
    private List<View> subItemViews = new ArrayList<>();
    private List<TextView> shopNameViews = new ArrayList<>();
    private List<WdImageView> shopImageViews = new ArrayList<>();

    private TextView categoryNameView;
    private TextView shopNumView;
    private View shopItemsView;
    private ImageView privacyView;
    private View newShopNoticeView;
    private View creatorView;

    private int mode;
    private String ownerId;

    public ShopGroupViewHolder(View view) {
        super(view);

        categoryNameView = view.findViewById(R.id.tv_category_name);
        shopNumView = view.findViewById(R.id.tv_shop_num);
        shopItemsView = view.findViewById(R.id.shop_items);
        privacyView = view.findViewById(R.id.img_privacy);
        newShopNoticeView = view.findViewById(R.id.new_shop_notice);
        creatorView = view.findViewById(R.id.layout_creator);

        // The loop count comes from subItemIds.length, so shopNameIds and shopImageIds need at
        // least as many entries or the lookup throws.
        for (int i = 0; i < subItemIds.length; i++) {
            subItemViews.add(view.findViewById(subItemIds[i]));
            shopNameViews.add(view.findViewById(shopNameIds[i]));
            shopImageViews.add(view.findViewById(shopImageIds[i]));
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void bind(final ShopGroupListBean.ShopGroup group) {

        if (!TextUtils.isEmpty(group.getGroupName())) {
            categoryNameView.setText(group.getGroupName());
        } else {
            categoryNameView.setText("");
        }

        // Only a hide value of exactly 1 shows the privacy icon; any other value hides it.
        if (group.getHide() == 1) {
            privacyView.setVisibility(View.VISIBLE);
        } else {
            privacyView.setVisibility(View.GONE);
        }
        // The count comes from getEleNum, not the size of the shop list, so a group with eleNum 12
        // shows "12家店铺" even though at most four thumbnails appear.
        shopNumView.setText(group.getEleNum() + "家店铺");

        if(group.getShops() != null && group.getShops().size() != 0) {
            shopItemsView.setVisibility(View.VISIBLE);
            int i = 0;
            // Fills slots from 0 up to the smaller of the shop count and 4; with 2 shops, slots 0
            // and 1 are filled and the loop below hides slots 2 and 3.
            while (group.getShops() != null && i < group.getShops().size() && i < 4) {
                subItemViews.get(i).setVisibility(View.VISIBLE);
                shopNameViews.get(i).setText(group.getShops().get(i).shopName);
                shopImageViews.get(i).showImgWithUri(group.getShops().get(i).shopLogo);
                // The slot index is copied into a final local so each listener keeps its own
                // position, and the listener looks up the shop in the group's list only when
                // clicked.
                final int position = i;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> routerPassParameter = new HashMap<>();
                        routerPassParameter.put("shop_id", group.getShops().get(position).shopId);
                        WDBRoute.shopDetail(view.getContext(), routerPassParameter);
                        if (mode == 3) {
                            NullMap params = new NullMap();
                            params.put("shopId", group.getShops().get(position).shopId);
                            params.put("groupId", group.getGroupId());
                            params.put("type", group.getHide() == 1? "0" : "1");
                            params.put("tabName", "店集");
                            WDUT.commitClickEvent("shoptab_shop", params);
                        }
                    }
                };
                // The listener goes on the name and the logo rather than the slot container, so
                // taps elsewhere in the slot reach the row listener.
                shopNameViews.get(i).setOnClickListener(listener);
                shopImageViews.get(i).setOnClickListener(listener);
                i++;
            }
            // Leftover slots are reset on every bind because a recycled holder may still show
            // shops from an earlier group; INVISIBLE keeps their layout space so the filled slots
            // stay in place.
            while (i < subItemIds.length) {
                subItemViews.get(i).setVisibility(View.INVISIBLE);
                i++;
            }
        }else {
            shopItemsView.setVisibility(View.GONE);
        }

        // The row listener is replaced on each bind, so it always captures the group currently
        // shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WDBRoute.shopCollect(view.getContext(), group.getGroupId(), group.getGroupName(), resolveOwnerId(group));
                if (mode == 3) {
                    NullMap params = new NullMap();
                    params.put("groupId", group.getGroupId());
                    params.put("type", group.getHide() == 1? "0" : "1");
                    params.put("tabName", "店集");
                    WDUT.commitClickEvent("shoptab_group", params);
                }
            }
        });

        // Only a positive new-shop count shows the marker; zero or a negative count hides it.
        if(group.getNewShopNumber() > 0) {
            newShopNoticeView.setVisibility(View.VISIBLE);
        }else {
            newShopNoticeView.setVisibility(View.GONE);
        }

        bindCreator(group.getCreator(), creatorView);

    }

    /**
     * In mode 3 the stored ownerId is returned as is, which stays null if setOwnerId was never
     * called; otherwise the creator's userId is used, and "" is returned when the group, the
     * creator or the userId is missing or empty.
     */
    private String resolveOwnerId(ShopGroupListBean.ShopGroup group) {
        if (mode == 3) {
            return ownerId;
        }

        if (group == null || group.getCreator() == null) {
            return "";
        }

        if (!TextUtils.isEmpty(group.getCreator().userId)) {
            return group.getCreator().userId;
        }

        return "";
    }

    private void bindCreator(ShopCollectShopBean.Creator creator, View creatorView) {
        if (creatorView == null) {
            return;
        }
        if (creator == null) {
            creatorView.setVisibility(View.GONE);
            return;
        } else {
            creatorView.setVisibility(View.VISIBLE);
            // With both nickname and head URL empty, the view is hidden, yet the method goes on to
            // load the photo and set the name.
            if (TextUtils.isEmpty(creator.userNickName) && TextUtils.isEmpty(creator.userHeadUrl)) {
                creatorView.setVisibility(View.GONE);
            }
        }
        WdImageView photoView = creatorView.findViewById(R.id.img_creator_photo);
        TextView nameView = creatorView.findViewById(R.id.tv_creator_name);
        photoView.showImgWithUri(String.valueOf(creator.userHeadUrl));
        if (!TextUtils.isEmpty(creator.userNickName)) {
            // The nickname gets a fixed suffix, so a nickname "X" is shown as "X创建".
            SpannableString creatorNameStr = new SpannableString(creator.userNickName + "创建");
            nameView.setText(creatorNameStr);
        } else {
            nameView.setText("");
        }
    }

}
