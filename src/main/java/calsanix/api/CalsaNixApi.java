/*
 * Declares the remote calls behind the personal homepage screens: user info, fans and follows,
 * followed shop groups, relation deletion, favours and sayings, and buyer experience lists and
 * praise. Each method is bound by its ThorApi annotation to a remote name, scope and version. Most
 * methods take a request, either a typed object or a HashMap of parameters, plus a ThorCallback
 * typed with the expected response bean; listRecUsers takes only the callback. Callers get an
 * implementation from ThorManager's getService with this interface, as the view holders do, and
 * receive results through onSuccess or onFailure. The buyer experience calls use the community
 * scope and all the others use ares.
 */
package calsanix.api;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.calsanix.bean.BoolResult;
import com.jalnelix.android.wdb.calsanix.bean.CalsaNixBean;
import com.jalnelix.android.wdb.calsanix.bean.UserFollowRequest;
import com.jalnelix.android.wdb.calsanix.bean.UserFollowResponse;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserCancelFavourResponse;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserDoFavourResponse;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserSayingListResponse;
import com.jalnelix.android.wdb.calsanix.bean.collectshop.ShopGroupListBean;
import com.jalnelix.android.wdb.calsanix.bean.experience.BuyerExperienceListBean;
import com.jalnelix.android.wdb.calsanix.bean.fans.FansResponse;
import com.jalnelix.android.wdb.calsanix.bean.fans.RecUserResponse;
import com.jalnelix.android.wdb.calsanix.request.BackUserFavourRequest;
import com.jalnelix.android.wdb.calsanix.request.BackUserSayingListRequest;
import com.jalnelix.android.wdb.calsanix.request.BuyerExperienceListRequest;
import com.jalnelix.android.wdb.calsanix.request.BuyerExperiencePraiseRequest;
import com.jalnelix.android.wdb.calsanix.request.DeleteRelationRequest;
import com.jalnelix.android.wdb.calsanix.request.GetUserOpenCollectShopRequest;
import com.jalnelix.android.wdb.calsanix.request.CalsaNixRequest;

import java.util.HashMap;

/**
 * 个人主页 相关API
 */
public interface CalsaNixApi {

    /**
     * Version 1.2 of this remote name; the typed CalsaNixRequest carries the query and the reply
     * is parsed into CalsaNixBean.
     */
    @ThorApi(name = "user.calsaNixInfo", scope = "ares", version = "1.2")
    void getCalsaNixInfo(CalsaNixRequest request,ThorCallback<CalsaNixBean> thorCallback);

    /**
     * Parameters go as a free-form map, so keys and value types are not checked at compile time;
     * the reply type FansResponse is shared with listFollowUsers.
     */
    @ThorApi(name = "my.fans", scope = "ares", version = "1.0")
    void listFans(HashMap<String, Object> request, ThorCallback<FansResponse> thorCallback);

    /**
     * No request parameters are sent; only the callback is passed.
     */
    @ThorApi(name = "my.recUsers", scope = "ares", version = "1.0")
    void listRecUsers(ThorCallback<RecUserResponse> thorCallback);

    /**
     * Follow and unfollow share UserFollowRequest and UserFollowResponse and differ only in the
     * remote name.
     */
    @ThorApi(name = "collect.collectUser", scope = "ares", version = "1.0")
    void followUser(UserFollowRequest request,ThorCallback<UserFollowResponse> thorCallback);

    @ThorApi(name = "collect.cancelCollectUser", scope = "ares", version = "1.0")
    void cancelFollowUser(UserFollowRequest request,ThorCallback<UserFollowResponse> thorCallback);

    /**
     * Same map-style parameters and FansResponse reply as listFans, against a different remote
     * name.
     */
    @ThorApi(name = "my.followUsers", scope = "ares", version = "1.0")
    void listFollowUsers(HashMap<String, Object> request,ThorCallback<FansResponse> thorCallback);

    /**
     * This call and getUserOpenFollowGroups take the same request type and both reply with
     * ShopGroupListBean.
     */
    @ThorApi(name = "my.favoriteFollowShops", scope = "ares", version = "1.0")
    void listFavoriteFollowShops(GetUserOpenCollectShopRequest request,ThorCallback<ShopGroupListBean> thorCallback);

    @ThorApi(name = "follow.userOpenFollowGroups", scope = "ares", version = "1.0")
    void getUserOpenFollowGroups(GetUserOpenCollectShopRequest request,ThorCallback<ShopGroupListBean> thorCallback);

    /**
     * Uses version 1.1 and reports the outcome as a BoolResult.
     */
    @ThorApi(name = "relation.delete", scope = "ares", version = "1.1")
    void deleteRelation(DeleteRelationRequest request,ThorCallback<BoolResult> thorCallback);

    /**
     * 点赞
     */
    @ThorApi(name = "huitouke.addFavour", scope = "ares", version = "1.0")
    void addBackUserFavour(BackUserFavourRequest request,ThorCallback<BackUserDoFavourResponse> thorCallback);

    /**
     * Takes the same BackUserFavourRequest as addBackUserFavour; BackUserViewHolder sends both
     * with only sayingId set.
     */
    @ThorApi(name = "huitouke.cancelFavour", scope = "ares", version = "1.0")
    void cancelBackUserFavour(BackUserFavourRequest request,ThorCallback<BackUserCancelFavourResponse> thorCallback);

    /**
     * 回头客说说
     */
    @ThorApi(name = "huitouke.listUserSaying", scope = "ares", version = "1.0")
    void listBackUserSaying(BackUserSayingListRequest request,ThorCallback<BackUserSayingListResponse> thorCallback);

    /**
     * 点赞的说说
     */
    @ThorApi(name = "huitouke.listLikeSaying", scope = "ares", version = "1.0")
    void listLikeSaying(HashMap<String, Object> request, ThorCallback<BackUserSayingListResponse> thorCallback);

    /**
     * 买家秀
     */
    @ThorApi(name = "buyerExperience.listByUser", scope = "community", version = "1.1")
    void listBuyerExperienceByUser(BuyerExperienceListRequest request, ThorCallback<BuyerExperienceListBean> thorCallback);

    /**
     * Shares BuyerExperienceListRequest and BuyerExperienceListBean with the other two list calls
     * in this scope.
     */
    @ThorApi(name = "buyerExperience.recExperienceList", scope = "community", version = "1.1")
    void listRecExperiences(BuyerExperienceListRequest request, ThorCallback<BuyerExperienceListBean> thorCallback);

    @ThorApi(name = "buyerExperience.likeExperiences", scope = "community", version = "1.0")
    void listLikeExperiences(BuyerExperienceListRequest request, ThorCallback<BuyerExperienceListBean> thorCallback);

    /**
     * BuyerExperienceViewHolder calls this and cancelPraiseBuyerExperience with only the
     * experience id set, and both reply with a BoolResult.
     */
    @ThorApi(name = "buyerExperience.praise", scope = "community", version = "1.0")
    void praiseBuyerExperience(BuyerExperiencePraiseRequest request, ThorCallback<BoolResult> thorCallback);

    @ThorApi(name = "buyerExperience.cancelPraise", scope = "community", version = "1.0")
    void cancelPraiseBuyerExperience(BuyerExperiencePraiseRequest request, ThorCallback<BoolResult> thorCallback);

}
