/*
 * Turns each server call the app makes into an HTTP POST or a file upload through one shared
 * client. Every public method pairs a fixed path string with a body and a callback, then hands off
 * to one of five helpers: postRequest, postRequestCallback, postRequestIndexed, postRequestAlt or
 * uploadFile. The four POST helpers add UrlConfig's base URL to the path, serialize the body to
 * JSON with the single shared Gson, log that JSON, and pass it to the LockUOkGo singleton. The
 * callback's generic type states the reply type each caller expects. ActionCallback methods go
 * through postAction or postAlt instead of post. The only shared state is the lazily created
 * instance and its Gson, so callers just need getInstance before any request.
 */
package com.lordevik.chat.base.utils;

import com.google.gson.Gson;
import com.lockulockme.locku.base.beans.requestbean.AgreementBean;
import com.lockulockme.locku.base.beans.requestbean.AppealRequest;
import com.lockulockme.locku.base.beans.requestbean.BannerRequest;
import com.lockulockme.locku.base.beans.requestbean.CertificateRequest;
import com.lockulockme.locku.base.beans.requestbean.ContactRequest;
import com.lockulockme.locku.base.beans.requestbean.DeviceRequest;
import com.lockulockme.locku.base.beans.requestbean.DiscountRequest;
import com.lockulockme.locku.base.beans.requestbean.IndexRequest;
import com.lockulockme.locku.base.beans.requestbean.ListRequest;
import com.lockulockme.locku.base.beans.requestbean.MatchProRequest;
import com.lockulockme.locku.base.beans.requestbean.MediaRequest;
import com.lockulockme.locku.base.beans.requestbean.PageRequest;
import com.lockulockme.locku.base.beans.requestbean.PaymentRequest;
import com.lockulockme.locku.base.beans.requestbean.PermissionRequest;
import com.lockulockme.locku.base.beans.requestbean.PhotoRequest;
import com.lockulockme.locku.base.beans.requestbean.PlaceRequest;
import com.lockulockme.locku.base.beans.requestbean.ReportBean;
import com.lockulockme.locku.base.beans.requestbean.QueryRequest;
import com.lockulockme.locku.base.beans.requestbean.RecordRequest;
import com.lockulockme.locku.base.beans.requestbean.SwipeRequest;
import com.lockulockme.locku.base.beans.requestbean.SearchRequest;
import com.lockulockme.locku.base.beans.requestbean.SettingsRequest;
import com.lockulockme.locku.base.beans.requestbean.TypeRequest;
import com.lockulockme.locku.base.beans.requestbean.MatchListRequest;
import com.lockulockme.locku.base.beans.requestbean.VipRequest;
import com.lockulockme.locku.base.beans.requestbean.VoidRequest;
import com.lordevik.chat.base.netbase.LockUOkGo;
import com.lordevik.chat.module.ui.fragment.FragmentKeys;

import callback.ActionCallback;
import callback.ResultCallback;

import request.AccountRequest;
import request.CategoryRequest;
import request.CommentRequest;
import request.FeedbackRequest;
import request.GroupRequest;
import request.ItemRequest;
import request.LocationRequest;
import request.MessageRequest;
import request.NearbyRequest;
import request.ReceiptRequest;
import request.RemovalRequest;
import request.RoomRequest;
import request.VisitRequest;

import model.AccountResult;
import model.CategoriesResult;
import model.CommentsResult;
import model.GroupsResult;
import model.ItemsResult;
import model.LocationResult;
import model.NearbyResult;
import result.PlaceResult;
import model.RoomResult;
import result.TopicResult;

import response.AlbumItem;
import response.BannerItem;
import response.CardItem;
import response.CityItem;
import config.StartupData;
import response.CountItem;
import response.CouponItem;
import response.DetailItem;
import response.EventItem;
import response.FeedItem;
import response.FilterResult;
import response.FriendItem;
import response.GiftItem;
import response.GradeItem;
import response.HistoryItem;
import response.HobbyItem;
import response.ImageResult;
import response.InfoResult;
import response.LevelItem;
import model.ListEntry;
import response.LogItem;
import response.MediaItem;
import response.MemberItem;
import response.NoticeItem;
import response.OptionItem;
import response.OrderItem;
import response.PageResult;
import response.PlanItem;
import response.PriceItem;
import response.ProfileResult;
import response.RankingItem;
import response.RecommendItem;
import response.RecordItem;
import bean.SwipeResult;
import response.RewardItem;
import response.StatusItem;
import response.TaskItem;
import response.TypeItem;
import bean.MatchUser;
import response.VipItem;
import response.WatchItem;

import bean.BalanceItem;
import bean.EmptyBody;

import config.UrlConfig;

import com.lockulockme.lockuchat.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * API client: POST bodies are serialized with Gson and sent via LockUOkGo.
 */
public class ApiRequestClient {

    /**
     * Starts out null and is filled on the first getInstance call. Because the field is public and
     * static, any code can also read it directly or replace it.
     */
    public static ApiRequestClient instance;
    /**
     * One Gson serves every request body, so all calls share the same serialization settings.
     */
    public final Gson gson = new Gson();

    /**
     * Creates the client only when it is first asked for. Every later call returns that same
     * object, so all requests share its Gson.
     */
    public static ApiRequestClient getInstance() {
        if (instance == null) {
            instance = new ApiRequestClient();
        }
        return instance;
    }

    // ---- POST with ResultCallback<T> ----

    public <T> void postRequest(String path, Object tag, Object body, ResultCallback<T> callback) {
        // The base URL and path are joined with no separator added, so each path here carries its
        // own leading slash. An empty path, as in sendEmptyRequest, posts to the base URL itself.
        String url = UrlConfig.getBaseUrl() + path;
        // Gson serializes the whole body object. A bare new Object(), which many query methods
        // pass, becomes "{}", and a null body becomes the text "null".
        String json = gson.toJson(body);
        // The JSON is logged under two tags before the request is handed off, so each body appears
        // in the log whatever the outcome of the call.
        LogUtil.log("register--------------", json);
        LogUtil.log("OkGo", json);
        // post takes tag, JSON and URL in that order, with the JSON before the URL; upload takes
        // the URL before the file. Swapping the two strings would send the URL as the body.
        LockUOkGo.Companion.getInstance().post(tag, json, url, callback);
    }

    // ---- POST with ActionCallback ----

    public void postRequestCallback(String path, Object tag, Object body, ActionCallback callback) {
        String url = UrlConfig.getBaseUrl() + path;
        String json = gson.toJson(body);
        LogUtil.log("register--------------", json);
        LogUtil.log("OkGo", json);
        // The steps match postRequest, except that the hand-off goes through postAction. Every
        // method in this client that takes an ActionCallback and uses this helper gets its reply
        // through that route.
        LockUOkGo.Companion.getInstance().postAction(tag, json, url, callback);
    }

    // ---- POST with ActionCallback; index is not used ----

    public void postRequestIndexed(String path, Object tag, Object body, ActionCallback callback, int index) {
        String url = UrlConfig.getBaseUrl() + path;
        String json = gson.toJson(body);
        LogUtil.log("register--------------", json);
        LogUtil.log("OkGo", json);
        LockUOkGo.Companion.getInstance().postAction(tag, json, url, callback);
    }

    // ---- POST alternate variant ----

    public void postRequestAlt(String path, Object tag, Object body, ActionCallback callback, int index) {
        String url = UrlConfig.getBaseUrl() + path;
        String json = gson.toJson(body);
        LogUtil.log("register--------------", json);
        LogUtil.log("OkGo", json);
        // postAlt is a separate entry point on LockUOkGo. Within this client only submitAlt
        // reaches it, and it passes 0 for index, which this helper does not read.
        LockUOkGo.Companion.getInstance().postAlt(tag, json, url, callback);
    }

    // ---- File Upload ----

    public <T> void uploadFile(String path, Object tag, String key, File file, ResultCallback<T> callback) {
        String url = UrlConfig.getBaseUrl() + path;
        // Uploads skip Gson entirely and send no JSON body. Extras are passed as null, and key is
        // the form field name the file is sent under.
        LockUOkGo.Companion.getInstance().upload(tag, url, file, null, key, callback);
    }

    public void sendEmptyRequest() {
        // With an empty path and an empty tag, this posts an EmptyBody to the bare base URL. The
        // empty onSuccess discards whatever comes back.
        postRequest("", "", new EmptyBody<>(), new ResultCallback<EmptyBody>() {
            @Override
            public void onSuccess(EmptyBody result, String message) {
            }
        });
    }

    public void submitToken(Object body, ActionCallback callback) {
        // This is the only method here that always passes a null tag rather than taking one from
        // its caller.
        postRequestCallback("/BGXJagz2X6MuvEN_CAbXYQ==/MQooN-ECLZLcnP8zrP6CRw==", null, body, callback);
    }

    public void queryInfo(Object tag, ResultCallback<InfoResult> callback) {
        // queryInfo and submitInfo post to the same path. They differ only in the body, "{}" here
        // versus the caller's object there, and in the callback route.
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/vw-4493aJx8K7yvUBzHX89uy4SrIpv2o5N41FV4NUaU=", tag, new Object(), callback);
    }

    public void submitInfo(Object tag, Object body, ActionCallback callback) {
        postRequestCallback("/FKOApHFVeWpWcvT3tR0HIw==/vw-4493aJx8K7yvUBzHX89uy4SrIpv2o5N41FV4NUaU=", tag, body, callback);
    }

    public void queryConfig(Object tag, ResultCallback<StartupData> callback) {
        postRequest("/XgJpTn-S-RhLZHzOvBDdag==/cBNgH6QPAqQNLU1OVgGDpw==", tag, new Object(), callback);
    }

    /**
     * submitSettings and submitRecord both send a SettingsRequest, but to different paths.
     */
    public void submitSettings(Object tag, SettingsRequest request, ResultCallback<Void> callback) {
        postRequest("/XgJpTn-S-RhLZHzOvBDdag==/O7q9jUHJrRkvyvNsrn_Dtw==", tag, request, callback);
    }

    public void queryRecords(Object tag, RecordRequest request, ResultCallback<List<RecordItem>> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/d5u5FHnBAKTHMePFvFrf00iyxmnr1e-OUwbbAIpqjKY=", tag, request, callback);
    }

    public void submitRecord(Object tag, SettingsRequest request, ResultCallback<Void> callback) {
        // This path is also used by submitReceipt, so the same endpoint receives both
        // SettingsRequest and ReceiptRequest bodies.
        postRequest("/XgJpTn-S-RhLZHzOvBDdag==/R7DHFB4DBJlBOeGKYXjiNw==", tag, request, callback);
    }

    public void queryOptions(Object tag, Object body, ResultCallback<List<OptionItem>> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/0CZLQPNhplWw9T2TniTQkULiXWn9hKyvS7sWM-0lUvE=", tag, body, callback);
    }

    public void submitFeedback(Object tag, FeedbackRequest request, ResultCallback<Void> callback) {
        postRequest("/e6tQ5bHUTJWxjKr6yKOrig==/w6jYkX_pwCnjKLwxIDQglg==", tag, request, callback);
    }

    public void queryPage(Object tag, PageRequest request, ResultCallback<PageResult> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/phW074hC1Z1587Q_oV_TOBs7-BgiNPmth7FBywcVzaI=", tag, request, callback);
    }

    public void queryItems(Object tag, ItemRequest request, ResultCallback<ItemsResult> callback) {
        postRequest("/7N5Y5BPddf8OEpih_V4dMA==/tX8egPWWj1QiEHwERQ2k7SsIwpAIvkCCvIwpps2ZK-E=", tag, request, callback);
    }

    public void queryTasks(Object tag, ResultCallback<List<TaskItem>> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/e75ANTlRfvsdTtMMwbKz-X9IS4ITy6CIcNtwXOGBNsY=", tag, new Object(), callback);
    }

    public void queryUnread(Object tag, ResultCallback<Integer> callback) {
        // The reply is declared as a bare Integer rather than a wrapper object.
        postRequest("/7N5Y5BPddf8OEpih_V4dMA==/6zhAiowH97jU98sO-Ddv0Q==", tag, new Object(), callback);
    }

    public void queryCounts(Object tag, ResultCallback<CountItem> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/Jt9cAxW4XJ_N6wQFxpeyfkxrON54uhd1DMITvGPzlzY=", tag, new Object(), callback);
    }

    public void queryLevels(Object tag, ResultCallback<LevelItem> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/lnU2i_2cDuWWx5HiV6_DqxRpLNRall0G6FeGnsezt8Y=", tag, new Object(), callback);
    }

    /**
     * queryDiscounts, queryMatch, queryFilter and queryPermissions all expect a FilterResult but
     * post to four different paths with different request types.
     */
    public void queryDiscounts(Object tag, DiscountRequest request, ResultCallback<FilterResult> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/Evdx7yzmxqK42E2w43okRQ==", tag, request, callback);
    }

    public void queryRecommend(Object tag, ResultCallback<RecommendItem> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/Is3pDaLHIgEPh7AtXdwsfGaSGH7XODmnYzR1pCVLkXE=", tag, new Object(), callback);
    }

    public void queryMatch(Object tag, Object body, ResultCallback<FilterResult> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/Ryn1bnoDKVUacxw2FwoZBjMDRJxtX4aiBa1-SaxOkII=", tag, body, callback);
    }

    public void queryFilter(Object tag, ListRequest request, ResultCallback<FilterResult> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/AUKqPEtYBS_OrlzBCCUx2aL7Wl9iduw47LDfbUyZneI=", tag, request, callback);
    }

    public void queryNearby(Object tag, NearbyRequest request, ResultCallback<NearbyResult> callback) {
        postRequest("/ACjT7gEgHD4fF4F1nw5oJw==/xkM-8E-dYuPoQc1WwMBtMg==", tag, request, callback);
    }

    public void queryPlaces(Object tag, PlaceRequest request, ResultCallback<List<PlaceResult>> callback) {
        postRequest("/ACjT7gEgHD4fF4F1nw5oJw==/f9p2mLT1Oyu8nSzC3CKLEIdlnb6t8FmhiYk_P3wu8Tc=", tag, request, callback);
    }

    public void queryFlag(Object tag, ResultCallback<Boolean> callback) {
        // The reply is a single Boolean, and the request body is always the empty "{}".
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/looshk8CQPI3Np-onT2NmvbWmhqtnWp7sm7p4stH8ZI=", tag, new Object(), callback);
    }

    public void querySignature(Object tag, Object body, ResultCallback<Void> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/NwGpIRabWmis6tmaP11gVA8VYG82FFtyOC2lnetlqJk=", tag, body, callback);
    }

    public void queryBalance(Object tag, ResultCallback<BalanceItem> callback) {
        // queryBalance and queryBalanceDetail share the final path segment but differ in the first
        // one. This one sends "{}", while the detail call sends a QueryRequest.
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/YCJ5wFija9QpPYdQ1mvNGQ==", tag, new Object(), callback);
    }

    public void queryBalanceDetail(Object tag, QueryRequest request, ResultCallback<BalanceItem> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/YCJ5wFija9QpPYdQ1mvNGQ==", tag, request, callback);
    }

    public void submitRegistration(Object tag, Object body, ActionCallback callback) {
        postRequestCallback("/kt3FUiWxmnQyG4Mwu1U3SA==/rVVLNU10YJIRymScGSr5knLF6V-XeXABDMEX6ER_ZZ8=", tag, body, callback);
    }

    public void submitProfile(Object tag, Object body, ResultCallback<Void> callback) {
        postRequest("/vSwybA5I-XKvRElOaLWuMA==/SUHo3K8m2B4Ct-HkzOag4Q==", tag, body, callback);
    }

    public void submitTags(Object tag, Object body, ResultCallback<Void> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/THY4fKlWUTriqvGR-NF5rW30V__dMneOWJXU7xb5oUg=", tag, body, callback);
    }

    public void queryText(Object tag, Object body, ResultCallback<String> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/7Atvlnse4JTttekBGTUJbzer-SJWv1m1ufQet_9TrVg=", tag, body, callback);
    }

    public void submitAlt(Object tag, Object body, ActionCallback callback) {
        // The trailing 0 fills postRequestAlt's index parameter, which that helper never reads.
        postRequestAlt("/FKOApHFVeWpWcvT3tR0HIw==/v-1HGB7yr01Jgw-bnOpIGA==", tag, body, callback, 0);
    }

    public void submitMessage(Object tag, MessageRequest request) {
        // The send is fire-and-forget: the anonymous callback's onSuccess is empty, so the caller
        // gets no reply and the result is dropped.
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/xEzuOtqr7l8Ki8RkR09KnQ==", tag, request, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result, String message) {
            }
        });
    }

    public void queryCategories(Object tag, CategoryRequest request, ResultCallback<CategoriesResult> callback) {
        // The reply arrives as one CategoriesResult object, not as a list.
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/CeUkyYh-pRuTOR0t-AgEcNUNwsenQ7kewdizC4LcnexdLF463EUkAqevZhRyqrN8", tag, request, callback);
    }

    public void queryGroups(Object tag, GroupRequest request, ResultCallback<GroupsResult> callback) {
        postRequest("/GwyxTcI3RYi4vH-eImrSmg==/gJfGtWEvD3woDQavZyMi-w==", tag, request, callback);
    }

    public void queryAccount(Object tag, AccountRequest request, ResultCallback<AccountResult> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/yXoiuTCtIEV0cw8NCrZNCyDzC_JF7Q0PZjFmb4_SB6Q=", tag, request, callback);
    }

    public void queryByType(Object tag, TypeRequest request, int type, ResultCallback<List<TypeItem>> callback) {
        // The chat type uses its own endpoint
        if (type == FragmentKeys.CHAT_TYPE) {
            postRequest("/FKOApHFVeWpWcvT3tR0HIw==/7spXIoJG58-QEUwuN31nPQ==", tag, request, callback);
        } else {
            postRequest("/FKOApHFVeWpWcvT3tR0HIw==/wv48DFDVcupUvtuGp2uAPtuy4SrIpv2o5N41FV4NUaU=", tag, request, callback);
        }
    }

    public void queryItemsByUser(Object tag, MatchListRequest request, ResultCallback<List<MatchUser>> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/ozv3NarQackoU5rBjhbHrg==", tag, request, callback);
    }

    public void queryWatchList(Object tag, Object body, ResultCallback<List<WatchItem>> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/47CV6yIa1DgpTZyyiZIn4GvTb2oIzYoTWncj8QOgWZw=", tag, body, callback);
    }

    public void queryMedia(Object tag, MediaRequest request, ResultCallback<List<MediaItem>> callback) {
        postRequest("/4uUp6bSQBeOnu5tqxlKRJw==/nhv4Gvbu8k4e6RLxn8b0xA==", tag, request, callback);
    }

    public void queryStatus(Object tag, ResultCallback<StatusItem> callback) {
        // queryStatus and queryFlag both send "{}" to paths that begin with the same two segments,
        // but they expect different reply types.
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/looshk8CQPI3Np-onT2NmtXdcO0zyFd03rBR0eYa4a8=", tag, new Object(), callback);
    }

    public void queryHobbies(Object tag, Object body, ResultCallback<List<HobbyItem>> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/Huv9AUU0CgekskCZ6UmFyJ-4M9gVvZy2tjdk2-5A_38=", tag, body, callback);
    }

    public void queryRewards(Object tag, IndexRequest request, ResultCallback<List<RewardItem>> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/AAZDEpeomt4q6z4RKyFEWu7tqdcxV5T2whycGfVlfWs=", tag, request, callback);
    }

    public void queryProfile(Object tag, ResultCallback<ProfileResult> callback) {
        // The body is always the empty "{}"; the server side decides which profile to return.
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/MD0wU0CSk55CdXDZaQg-oA==", tag, new Object(), callback);
    }

    public void submitProfileUpdate(Object tag, ReportBean request) {
        // As with submitMessage, the empty onSuccess throws the reply away. A caller that needs to
        // know the update worked must use another method.
        postRequest("/vSwybA5I-XKvRElOaLWuMA==/FedYGqpD3WaEnwWrne7iUw==", tag, request, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result, String message) {
            }
        });
    }

    public void queryResults(Object tag, SwipeRequest request, ResultCallback<SwipeResult> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/K8Wfd0UJ2i1_C9BqIrw9mA==", tag, request, callback);
    }

    public void queryGrades(Object tag, QueryRequest request, ResultCallback<GradeItem> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/Rtg5O3Wm8saUsdl93cjNjA==", tag, request, callback);
    }

    public void queryRanking(Object tag, IndexRequest request, ResultCallback<List<RankingItem>> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/F29lKo7jcvuPm0LaOH75Ihdq1u4MQPxo_qW8MIEyxQU=", tag, request, callback);
    }

    public void queryHistory(Object tag, ResultCallback<HistoryItem> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/fZrV7q-I2Paifg_ptGl23oluMjwg9VmbxWn2kNwc3SI=", tag, new Object(), callback);
    }

    public void queryAlbum(Object tag, ResultCallback<AlbumItem> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/o76qqVZLsVRU8vqFu_7063TwHZVnbv8EcK5_1gmL8kE=", tag, new Object(), callback);
    }

    public void submitCheckIn(Object tag, ActionCallback callback) {
        // The check-in carries no data from the caller; the body is always "{}".
        postRequestCallback("/Ykv_YK9otI97cvnOu6CEcQ==/zqffyQLxv46VmTBpCunG3A==", tag, new Object(), callback);
    }

    public void queryFeeds(Object tag, ResultCallback<List<FeedItem>> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/s5Lx09Wjoqp4b4SelcD_MEiyxmnr1e-OUwbbAIpqjKY=", tag, new Object(), callback);
    }

    public void queryTopics(Object tag, ResultCallback<List<TopicResult>> callback) {
        postRequest("/e6tQ5bHUTJWxjKr6yKOrig==/V3rjmozPorPloCHYIu07UA==", tag, new Object(), callback);
    }

    public void submitAppeal(Object tag, AppealRequest request, ResultCallback<Void> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/AEA7ohe2chGOwCjeZG5s0A==", tag, request, callback);
    }

    public void submitCancel(Object tag, ActionCallback callback) {
        // The cancel request takes no body from the caller, so the path and tag are the only
        // things that vary.
        postRequestCallback("/FKOApHFVeWpWcvT3tR0HIw==/33wjUAuZVPX-WGA5mxRMQoOBXw7rzk-CstCd2sfWIgk=", tag, new Object(), callback);
    }

    public void submitPhoto(Object tag, PhotoRequest request, ResultCallback<Void> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/CZ66cKyqAcTOfBH4t1hWroufQ1sRNyCv3j__VYRnAs4=", tag, request, callback);
    }

    public void submitReceipt(Object tag, ReceiptRequest request, ResultCallback<Void> callback) {
        // This shares its path with submitRecord. Changing the string here alone would split two
        // calls that currently reach one endpoint.
        postRequest("/XgJpTn-S-RhLZHzOvBDdag==/R7DHFB4DBJlBOeGKYXjiNw==", tag, request, callback);
    }

    public void queryDetail(Object tag, MatchProRequest request, ResultCallback<DetailItem> callback) {
        postRequest("/ACjT7gEgHD4fF4F1nw5oJw==/pcsPkmZ-SHCsAAotb-bJKg==", tag, request, callback);
    }

    public void queryComments(Object tag, CommentRequest request, ResultCallback<CommentsResult> callback) {
        postRequest("/ACjT7gEgHD4fF4F1nw5oJw==/p9o1UmGLWTPwhmioZ0uwobfVr7XAIc66sca6McL91bY=", tag, request, callback);
    }

    public void queryLocation(Object tag, LocationRequest request, ResultCallback<LocationResult> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/WcnDYJAuxeiSdhg13nxrNb5RJ2_ff91MZJ1mVy4C188=", tag, request, callback);
    }

    public void queryList(Object tag, Object body, ResultCallback<List<ListEntry>> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/lisGjfolYDrhS8OQdDvqTIvQXw2sJd86wVE7nbs8Q5o=", tag, body, callback);
    }

    public void submitAgreement(Object tag, AgreementBean request, ActionCallback callback) {
        postRequestCallback("/4uUp6bSQBeOnu5tqxlKRJw==/JcT5mDRgEdPABUYi5f6uGA==", tag, request, callback);
    }

    public void submitRead(Object tag, Object body, ResultCallback<Void> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/MC12ob_tV-RW6Po9r3LYdY1uMHUdE1XXFnXcPGV1Dgc=", tag, body, callback);
    }

    public void submitVerify(Object tag, Object body, ResultCallback<Void> callback) {
        postRequest("/e6tQ5bHUTJWxjKr6yKOrig==/GOj4rQjMiXbqNrNtFO4_Kg==", tag, body, callback);
    }

    public void submitBlock(Object tag, Object body, ResultCallback<Void> callback) {
        // submitBlock and submitUnblock post to the same path. The body's contents must carry the
        // difference, and this one replies through a ResultCallback<Void> instead of an
        // ActionCallback.
        postRequest("/e6tQ5bHUTJWxjKr6yKOrig==/TCB0RAhHLatgQPkt-rg-mg==", tag, body, callback);
    }

    public void submitReport(Object tag, Object body, ResultCallback<Void> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/7iqBY5QAhGb1mJ17jxZx6xJdze0Sd12Xf_7w5FU-wbIj0WNMWveHBN6WW_npE01v", tag, body, callback);
    }

    public void submitSave(Object tag, BalanceItem balanceItem, ResultCallback<Void> callback) {
        // The body is a BalanceItem, the same type queryBalance receives, so an object read from
        // the server can be sent back as is.
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/0ZdU7NWe4i8EMP37Oe74GV82Pk9BRhYw6NVV7TwHOUc=", tag, balanceItem, callback);
    }

    public void submitNotify(Object tag, Object body, ActionCallback callback) {
        // submitNotify and queryPlans share this path. This one uses the ActionCallback route,
        // while queryPlans expects a typed PlanItem.
        postRequestCallback("/FKOApHFVeWpWcvT3tR0HIw==/sQxSRbpm4kLC5SlwHH9IPA==", tag, body, callback);
    }

    public void submitVoid(Object tag, VoidRequest request, ResultCallback<Void> callback) {
        // Both segments of this path are the same string.
        postRequest("/4uUp6bSQBeOnu5tqxlKRJw==/4uUp6bSQBeOnu5tqxlKRJw==", tag, request, callback);
    }

    public void queryCard(Object tag, Object body, ResultCallback<CardItem> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/4syOTMz6c8LjKodD3f5Bn9uy4SrIpv2o5N41FV4NUaU=", tag, body, callback);
    }

    public void submitBlacklist(Object tag, Object body, ActionCallback callback) {
        // This path is the same one queryRecommend posts "{}" to. Here the caller's body goes out
        // through postAction instead.
        postRequestCallback("/FKOApHFVeWpWcvT3tR0HIw==/Is3pDaLHIgEPh7AtXdwsfGaSGH7XODmnYzR1pCVLkXE=", tag, body, callback);
    }

    public void queryOrders(Object tag, Object body, ResultCallback<OrderItem> callback) {
        // queryOrders and queryLogs share the first segment and the start of the second. They
        // differ only in the tail of the path, in the body type and in the reply type.
        postRequest("/7N5Y5BPddf8OEpih_V4dMA==/_wBVxKNNoDYfx7owWuOPRtuy4SrIpv2o5N41FV4NUaU=", tag, body, callback);
    }

    public void queryLogs(Object tag, ItemRequest request, ResultCallback<LogItem> callback) {
        postRequest("/7N5Y5BPddf8OEpih_V4dMA==/_wBVxKNNoDYfx7owWuOPRtdhoiii8Fd5jYNAjdQXDf8=", tag, request, callback);
    }

    public void queryEvents(Object tag, Object body, ResultCallback<EventItem> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/s5Lx09Wjoqp4b4SelcD_MCWCskQnsSmplUWs-Xe6gdrbsuEqyKb9qOTeNRVeDVGl", tag, body, callback);
    }

    public void queryStatusText(Object tag, Object body, ResultCallback<String> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/Mr3i0cibWGf-RvQPA7C0Mxtb92kks7-XPSdPd1GJpVE=", tag, body, callback);
    }

    public void queryBanners(Object tag, BannerRequest request, ResultCallback<List<BannerItem>> callback) {
        // The banner list comes back as a List<BannerItem> typed by the callback.
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/YmbrO-v_VPBDm6W1KnO_dTgc4fTPKZdadj4RrVnHzUClSQy24rnEm_gYxB1EvPne", tag, request, callback);
    }

    public void submitVisit(Object tag, VisitRequest request, ActionCallback callback) {
        postRequestCallback("/FKOApHFVeWpWcvT3tR0HIw==/c9P3XT66ytK3iUP1sKf3LS8qwtPDXY1_-SUf9wWWY0M=", tag, request, callback);
    }

    public void queryMembers(Object tag, Object body, ResultCallback<List<MemberItem>> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/OOd6whSTczK7jUu-G0qjVA==", tag, body, callback);
    }

    public void queryRoom(Object tag, RoomRequest request, ResultCallback<RoomResult> callback) {
        postRequest("/Ykv_YK9otI97cvnOu6CEcQ==/eLGfJ2yTZKiHoqbGv1sDCQ==", tag, request, callback);
    }

    public void submitReply(Object tag, Object body, ActionCallback callback) {
        postRequestCallback("/Ykv_YK9otI97cvnOu6CEcQ==/CubFE8Li67R2xgaoXjAfY1sgemrfaEQSfiFFSjkURhw=", tag, body, callback);
    }

    public void submitRemoval(Object tag, RemovalRequest request, ActionCallback callback) {
        postRequestCallback("/Ykv_YK9otI97cvnOu6CEcQ==/Iug5Wmpym9EPfBiTcxP5KMyLRe9G9qTRdtNxMUGXPPg=", tag, request, callback);
    }

    public void submitSync(Object tag, ActionCallback callback) {
        // The sync call sends "{}" and reports only through the ActionCallback.
        postRequestCallback("/Ykv_YK9otI97cvnOu6CEcQ==/t7T-bLDDtXhOX-G_SwZDcNuy4SrIpv2o5N41FV4NUaU=", tag, new Object(), callback);
    }

    public void queryGifts(Object tag, SearchRequest request, ResultCallback<List<GiftItem>> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/0UUfUjm9g-vO6AGePwv24Q==", tag, request, callback);
    }

    public void queryFriends(Object tag, SearchRequest request, ResultCallback<FriendItem> callback) {
        // queryGifts and queryFriends both take a SearchRequest. Gifts come back as a list, while
        // friends come back as a single FriendItem.
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/SkTbXcPSZ4AOjKx-CCoJlSsIwpAIvkCCvIwpps2ZK-E=", tag, request, callback);
    }

    public void queryVip(Object tag, VipRequest request, ResultCallback<VipItem> callback) {
        postRequest("/4uUp6bSQBeOnu5tqxlKRJw==/3R49CcZbiP7AjniSjQCIIA==", tag, request, callback);
    }

    public void submitSetting(Object tag, Object body, ActionCallback callback) {
        postRequestCallback("/FKOApHFVeWpWcvT3tR0HIw==/F4Lz2flHQimxVtt_PeE0otuy4SrIpv2o5N41FV4NUaU=", tag, body, callback);
    }

    public void submitAction(Object tag, Object body, ActionCallback callback) {
        postRequestCallback("/FKOApHFVeWpWcvT3tR0HIw==/Y5yW8idGV6V4bDMz02cGgg==", tag, body, callback);
    }

    public void submitUnblock(Object tag, Object body, ActionCallback callback) {
        // This is the same path as submitBlock. Only the callback type differs, so this call goes
        // through postAction instead of post.
        postRequestCallback("/e6tQ5bHUTJWxjKr6yKOrig==/TCB0RAhHLatgQPkt-rg-mg==", tag, body, callback);
    }

    public void submitUpdate(Object tag, Object body, ActionCallback callback) {
        postRequestCallback("/FKOApHFVeWpWcvT3tR0HIw==/bnjJQp4X4GXN7Kcjyk2FXg==", tag, body, callback);
    }

    public void submitDevice(Object tag, DeviceRequest request, ResultCallback<Void> callback) {
        // submitTags, submitDevice and submitOrder share the first two parts of their paths, and
        // each sends a different body type.
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/THY4fKlWUTriqvGR-NF5raDK1NqGpb3PxqbHmz99GP4=", tag, request, callback);
    }

    public void submitPayment(Object tag, PaymentRequest request, ResultCallback<Void> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/CZBc9QdwPC_X-rQswrQeSg5Gz1zpKQvS5ii8IwW-I_Y=", tag, request, callback);
    }

    public void submitOrder(Object tag, ListRequest request, ResultCallback<Void> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/THY4fKlWUTriqvGR-NF5rSViNGZnZrG4CMFYyaTe7FY=", tag, request, callback);
    }

    public void queryPermissions(Object tag, PermissionRequest request, ResultCallback<FilterResult> callback) {
        postRequest("/kt3FUiWxmnQyG4Mwu1U3SA==/5RuFxbUDQUSPd1PUX6psCg==", tag, request, callback);
    }

    public void queryNotices(Object tag, Object body, ResultCallback<NoticeItem> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/LzCgelq9H1kFbqoop318Y8x3GtbApskgIKmQ5D1T41A=", tag, body, callback);
    }

    public void queryCities(Object tag, Object body, ResultCallback<List<CityItem>> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/Z1bQIwHEvyqQ67zqIH4lQ-iQqXgeP4MXX4KCPaqbbQs=", tag, body, callback);
    }

    public void queryContacts(Object tag, ContactRequest request, ResultCallback<List<BalanceItem>> callback) {
        // Although this is named for contacts, the callback is typed as a list of BalanceItem.
        postRequest("/XgJpTn-S-RhLZHzOvBDdag==/i9BfDawl3zrBUTuduzxDmg==", tag, request, callback);
    }

    public void queryPrices(Object tag, Object body, ResultCallback<PriceItem> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/FPwDI9awXUOlF5Clm2Jl_KqLIIxS0ruKF_BnHyix0RY=", tag, body, callback);
    }

    public void queryPlans(Object tag, Object body, ResultCallback<PlanItem> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/sQxSRbpm4kLC5SlwHH9IPA==", tag, body, callback);
    }

    public void queryCoupons(Object tag, Object body, ResultCallback<CouponItem> callback) {
        postRequest("/FKOApHFVeWpWcvT3tR0HIw==/PRZlGTg9wap8RS2kwvkgxQ==", tag, body, callback);
    }

    // ---- Upload File methods ----

    public void uploadAvatar(Object tag, String key, File file, ResultCallback<Void> callback) {
        // The caller chooses key, which becomes the form field name the avatar file is uploaded
        // under.
        uploadFile("/Ykv_YK9otI97cvnOu6CEcQ==/Lxo-MjtZeOfJq2pnLdQ9xvh8Ig5zomU7dzm7eSSRPkQ=", tag, key, file, callback);
    }

    public void uploadImage(Object tag, String key, File file, ResultCallback<ImageResult> callback) {
        // The caller's ResultCallback<ImageResult> receives the upload's reply as an ImageResult.
        uploadFile("/kt3FUiWxmnQyG4Mwu1U3SA==/mjFE_xf6duzl8-UrxS7mf9uy4SrIpv2o5N41FV4NUaU=", tag, key, file, callback);
    }

    public void uploadCertificate(Object tag, CertificateRequest request, File file, ResultCallback callback) {
        // This builds the URL itself instead of calling uploadFile, because it has to pass a
        // non-null extras map that uploadFile cannot supply.
        String url = UrlConfig.getBaseUrl() + "/e6tQ5bHUTJWxjKr6yKOrig==/z-5j6G6kTrCBM5utT8y6NA==";
        // The four text fields are copied from the request into the extras map by name. A null
        // request throws a NullPointerException here, before anything is sent.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("userStringId", request.userStringId);
        extras.put("content", request.content);
        extras.put("position", request.position);
        extras.put("type", request.type);
        // The form field name is fixed as "certificateFile" rather than chosen by the caller. The
        // raw ResultCallback leaves the reply untyped, so callers must cast whatever arrives.
        LockUOkGo.Companion.getInstance().upload(tag, url, file, extras, "certificateFile", callback);
    }
}
