/*
 * Declares the backend calls. Most submit methods report the raw body through RequestListener,
 * query methods deliver a typed result through ResultCallback, and uploadFile reports through
 * UploadListener. In ChatApiTest the Object argument acts as a tag, and cancelRequests later
 * matches against it.
 */
package service;

import java.util.List;

import model.*;
import request.*;

public interface ChatService {
    void submitAction(ActionRequest request, RequestListener listener, Object obj);
    void queryLocation(Object object, LocationRequest bean, ResultCallback<LocationResult> callback);
    /**
     * Takes the id list directly, not wrapped in a ReplyRequest.
     */
    void submitReply(List<String> reportIds, RequestListener listener);
    void queryNearby(Object object, NearbyRequest bean, ResultCallback<NearbyResult> callback);
    void submitSetting(SettingRequest request, RequestListener listener);
    void queryAccount(Object object, AccountRequest bean, ResultCallback<AccountResult> callback);
    void submitVisit(Object object, VisitRequest bean, RequestListener listener);
    /**
     * Void-typed callbacks carry only success or failure, with no usable result value.
     */
    void submitReceipt(Object object, ReceiptRequest bean, ResultCallback<Void> callback);
    void queryComments(Object object, CommentRequest bean, ResultCallback<CommentsResult> callback);
    void submitForm(FormRequest request, RequestListener listener);
    void submitInfo(RequestListener listener, Object obj);
    void submitFeedback(Object object, FeedbackRequest bean, ResultCallback<Void> callback);
    /**
     * filePath is a local file path. ChatApiTest expects progress 0.0, then 1.0, then onUploaded
     * with a URL that serves the file's bytes.
     */
    void uploadFile(String filePath, UploadListener cloudListener);
    void submitUpdate(UpdateRequest request, RequestListener listener, Object obj);
    void submitAlt(SettingRequest request, RequestListener listener);
    void submitAgreement(Object obj, String agreement, RequestListener listener);
    void submitMessage(Object obj, MessageRequest request, ResultCallback<Void> callback);
    void submitCancel(Object obj, RequestListener listener);
    void submitCheckIn(Object obj, RequestListener listener);
    void queryItems(Object o, ItemRequest bean, ResultCallback<ItemsResult> callback);
    void submitBlacklist(RequestListener listener);
    void submitNotify(NotifyRequest request, RequestListener listener);
    void queryRoom(Object object, RoomRequest bean, ResultCallback<RoomResult> callback);
    /**
     * Pass the same tag object given to earlier calls. ChatApiTest shows that a request cancelled
     * this way gets no callback, even after the server has received it.
     */
    void cancelRequests(Object obj);
    void queryCategories(Object object, CategoryRequest bean, ResultCallback<CategoriesResult> callback);
    void submitSync(Object obj, RequestListener listener);
    void submitRemoval(Object object, RemovalRequest request, RequestListener listener);
    /**
     * ChatApiTest shows no onStart here: a call yields exactly one success or failure callback.
     */
    void queryList(Object obj, ResultCallback<List<ListEntry>> callback);
    void queryGroups(Object object, GroupRequest bean, ResultCallback<GroupsResult> callback);
    void submitUnblock(UnblockRequest request, RequestListener listener, Object obj);
    /**
     * No listener parameter, so the caller gets no outcome back.
     */
    void report(String info, String data, int category, String description);
}
