/*
 * Most calls forward a request to the shared ApiRequestClient singleton and adapt the result to
 * one of two caller-facing styles. RequestListener-style calls fire onStart first, then hand the
 * client a new ResponseHandler that turns raw HTTP outcomes into onSuccess(body string) or
 * onFailed(message, code). ResultCallback-style calls wrap an anonymous DataCallback that passes
 * on the typed bean or the message and error code. The Object argument many methods take goes
 * through as the client's first argument; methods without one pass this ChatApi instance. Uploads
 * go through UploadManager, and cancelRequests cancels by tag through the LockUOkGo holder.
 */
package app.core;

import com.google.gson.Gson;
import com.lockulockme.locku.base.beans.requestbean.AgreementBean;
import com.lockulockme.locku.base.beans.requestbean.ReportBean;
import com.lordevik.chat.base.netbase.LockUOkGo;
import com.lordevik.chat.base.utils.ApiRequestClient;
import com.lordevik.chat.base.utils.UploadManager;
import com.lordevik.chat.base.utils.UserManager;
import com.lordevik.chat.common.BaseApplication;

import entity.BaseEntity;

import java.util.List;

import model.AccountResult;
import model.CategoriesResult;
import model.CommentsResult;
import model.GroupsResult;
import model.ItemsResult;
import model.ListEntry;
import model.LocationResult;
import model.NearbyResult;
import model.RoomResult;

import navigation.LoginNavigator;

import net.DataCallback;
import callback.ActionCallback;

import okhttp3.Response;

import request.AccountRequest;
import request.ActionRequest;
import request.CategoryRequest;
import request.CommentRequest;
import request.FeedbackRequest;
import request.FormRequest;
import request.GroupRequest;
import request.ItemRequest;
import request.LocationRequest;
import request.MessageRequest;
import request.NearbyRequest;
import request.NotifyRequest;
import request.ReceiptRequest;
import request.RemovalRequest;
import request.ReplyRequest;
import request.RoomRequest;
import request.SettingRequest;
import request.UnblockRequest;
import request.UpdateRequest;
import request.VisitRequest;

import service.ChatService;
import service.RequestListener;
import service.ResultCallback;
import service.UploadListener;

/**
 * Holds no fields of its own; the only per-request state lives in the ResponseHandler created for
 * each listener-style call.
 */
public class ChatApi implements ChatService {

    @Override
    public void submitAction(ActionRequest request, RequestListener listener, Object obj) {
        // onStart is called before dispatch, so the listener sees it ahead of any onSuccess or
        // onFailed the ResponseHandler later delivers.
        listener.onStart();
        ApiRequestClient.getInstance().submitAction(obj, request, new ResponseHandler(listener));
    }

    @Override
    public void queryLocation(Object object, LocationRequest bean, ResultCallback<LocationResult> callback) {
        // The adapter drops the failure type and any partial bean, passing only message and error
        // code; on success the server message is dropped and only the bean is passed.
        ApiRequestClient.getInstance().queryLocation(object, bean, new DataCallback<LocationResult>() {
            @Override
            public void onFail(int type, int error, String message, LocationResult returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(LocationResult returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void submitReply(List<String> reportIds, RequestListener listener) {
        ReplyRequest replyRequest = new ReplyRequest(reportIds);
        listener.onStart();
        // This ChatApi instance, not a caller object, is passed as the client's first argument
        // here.
        ApiRequestClient.getInstance().submitReply(this, replyRequest, new ResponseHandler(listener));
    }

    @Override
    public void queryNearby(Object object, NearbyRequest bean, ResultCallback<NearbyResult> callback) {
        ApiRequestClient.getInstance().queryNearby(object, bean, new DataCallback<NearbyResult>() {
            @Override
            public void onFail(int type, int error, String message, NearbyResult returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(NearbyResult returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void submitSetting(SettingRequest request, RequestListener listener) {
        listener.onStart();
        ApiRequestClient.getInstance().submitSetting(this, request, new ResponseHandler(listener));
    }

    @Override
    public void queryAccount(Object object, AccountRequest bean, ResultCallback<AccountResult> callback) {
        ApiRequestClient.getInstance().queryAccount(object, bean, new DataCallback<AccountResult>() {
            @Override
            public void onFail(int type, int error, String message, AccountResult returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(AccountResult returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void submitVisit(Object object, VisitRequest bean, RequestListener listener) {
        listener.onStart();
        ApiRequestClient.getInstance().submitVisit(object, bean, new ResponseHandler(listener));
    }

    @Override
    public void submitReceipt(Object object, ReceiptRequest bean, ResultCallback<Void> callback) {
        // With Void as the type argument, returnBean can only be null, so callers always receive
        // onSuccess(null).
        ApiRequestClient.getInstance().submitReceipt(object, bean, new DataCallback<Void>() {
            @Override
            public void onFail(int type, int error, String message, Void returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(Void returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void queryComments(Object object, CommentRequest bean, ResultCallback<CommentsResult> callback) {
        ApiRequestClient.getInstance().queryComments(object, bean, new DataCallback<CommentsResult>() {
            @Override
            public void onFail(int type, int error, String message, CommentsResult returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(CommentsResult returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void submitForm(FormRequest request, RequestListener listener) {
        listener.onStart();
        // The form request is sent through the client's submitRegistration call.
        ApiRequestClient.getInstance().submitRegistration(this, request, new ResponseHandler(listener));
    }

    @Override
    public void submitInfo(RequestListener listener, Object obj) {
        listener.onStart();
        ApiRequestClient.getInstance().submitInfo(obj, new Object(), new ResponseHandler(listener));
    }

    @Override
    public void submitFeedback(Object object, FeedbackRequest bean, ResultCallback<Void> callback) {
        ApiRequestClient.getInstance().submitFeedback(object, bean, new DataCallback<Void>() {
            @Override
            public void onFail(int type, int error, String message, Void returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(Void returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void uploadFile(String filePath, final UploadListener cloudListener) {
        // Each of the three upload events is passed through unchanged; the progress value goes on
        // as the same float.
        UploadManager.getInstance().upload(filePath, new UploadManager.UploadCallback() {
            @Override
            public void onUploaded(String url) {
                cloudListener.onUploaded(url);
            }

            @Override
            public void onProgress(float f) {
                cloudListener.onProgress(f);
            }

            @Override
            public void onFailed() {
                cloudListener.onFailed();
            }
        });
    }

    @Override
    public void submitUpdate(UpdateRequest request, RequestListener listener, Object obj) {
        listener.onStart();
        ApiRequestClient.getInstance().submitUpdate(obj, request, new ResponseHandler(listener));
    }

    @Override
    public void submitAlt(SettingRequest request, RequestListener listener) {
        listener.onStart();
        ApiRequestClient.getInstance().submitAlt(this, request, new ResponseHandler(listener));
    }

    @Override
    public void submitAgreement(Object obj, String agreement, RequestListener listener) {
        listener.onStart();
        // The agreement text is wrapped in an AgreementBean only after onStart has fired.
        AgreementBean agreementBean = new AgreementBean(agreement);
        ApiRequestClient.getInstance().submitAgreement(obj, agreementBean, new ResponseHandler(listener));
    }

    @Override
    public void submitMessage(Object obj, MessageRequest request, ResultCallback<Void> callback) {
        ApiRequestClient.getInstance().submitMessage(obj, request);
    }

    @Override
    public void submitCancel(Object obj, RequestListener listener) {
        listener.onStart();
        ApiRequestClient.getInstance().submitCancel(obj, new ResponseHandler(listener));
    }

    @Override
    public void submitCheckIn(Object obj, RequestListener listener) {
        listener.onStart();
        ApiRequestClient.getInstance().submitCheckIn(obj, new ResponseHandler(listener));
    }

    @Override
    public void queryItems(Object o, ItemRequest bean, ResultCallback<ItemsResult> callback) {
        ApiRequestClient.getInstance().queryItems(o, bean, new DataCallback<ItemsResult>() {
            @Override
            public void onFail(int type, int error, String message, ItemsResult returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(ItemsResult returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void submitBlacklist(RequestListener listener) {
        listener.onStart();
        ApiRequestClient.getInstance().submitBlacklist(this, new Object(), new ResponseHandler(listener));
    }

    @Override
    public void submitNotify(NotifyRequest request, RequestListener listener) {
        listener.onStart();
        ApiRequestClient.getInstance().submitNotify(this, request, new ResponseHandler(listener));
    }

    @Override
    public void queryRoom(Object object, RoomRequest bean, ResultCallback<RoomResult> callback) {
        ApiRequestClient.getInstance().queryRoom(object, bean, new DataCallback<RoomResult>() {
            @Override
            public void onFail(int type, int error, String message, RoomResult returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(RoomResult returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void cancelRequests(Object obj) {
        // Cancels through the LockUOkGo holder using obj as the tag.
        LockUOkGo.Holder.get().cancelTag(obj);
    }

    @Override
    public void queryCategories(Object object, CategoryRequest bean, ResultCallback<CategoriesResult> callback) {
        ApiRequestClient.getInstance().queryCategories(object, bean, new DataCallback<CategoriesResult>() {
            @Override
            public void onFail(int type, int error, String message, CategoriesResult returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(CategoriesResult returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void submitSync(Object obj, RequestListener listener) {
        listener.onStart();
        ApiRequestClient.getInstance().submitSync(obj, new ResponseHandler(listener));
    }

    @Override
    public void submitRemoval(Object object, RemovalRequest request, RequestListener listener) {
        ApiRequestClient.getInstance().submitRemoval(object, request, new ActionCallback() {
            @Override
            public void onResponse(Response response) {
            }
        });
    }

    @Override
    public void queryList(Object obj, ResultCallback<List<ListEntry>> callback) {
        // No request bean is taken from the caller; the result arrives as a List<ListEntry> rather
        // than a wrapper bean.
        ApiRequestClient.getInstance().queryList(obj, new Object(), new DataCallback<List<ListEntry>>() {
            @Override
            public void onFail(int type, int error, String message, List<ListEntry> returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(List<ListEntry> returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void queryGroups(Object object, GroupRequest bean, ResultCallback<GroupsResult> callback) {
        ApiRequestClient.getInstance().queryGroups(object, bean, new DataCallback<GroupsResult>() {
            @Override
            public void onFail(int type, int error, String message, GroupsResult returnBean) {
                callback.onFailed(message, error);
            }

            @Override
            public void onData(GroupsResult returnBean, String message) {
                callback.onSuccess(returnBean);
            }
        });
    }

    @Override
    public void submitUnblock(UnblockRequest request, RequestListener listener, Object obj) {
        listener.onStart();
        ApiRequestClient.getInstance().submitUnblock(obj, request, new ResponseHandler(listener));
    }

    @Override
    public void report(String info, String data, int category, String description) {
        // The bean is filled field by field and sent via submitProfileUpdate under the "report"
        // key; no callback is passed, so the caller learns nothing of the outcome.
        ReportBean reportBean = new ReportBean();
        reportBean.info = info;
        reportBean.data = data;
        reportBean.category = category;
        reportBean.description = description;
        ApiRequestClient.getInstance().submitProfileUpdate("report", reportBean);
    }

    /**
     * One handler is created per request and keeps that request's listener. A body whose code
     * field is 1 never reaches the listener: the stored token is overwritten and the login screen
     * opened, so the caller gets neither onSuccess nor onFailed in that case.
     */
    public class ResponseHandler extends ActionCallback {

        public RequestListener callback;

        public ResponseHandler(RequestListener listener) {
            callback = listener;
        }

        @Override
        public void onResponse(Response response) {
            if (response.isSuccessful()) {
                // The body is read into a string once so the same text can be parsed for its code
                // and then passed to the listener unchanged.
                String responseBody = readBody(response);
                BaseEntity baseEntity = new Gson().fromJson(responseBody, BaseEntity.class);
                // Gson maps only the code field needed here; any other code value, such as 0, is
                // passed to the listener as success along with the full body.
                if (baseEntity.code == 1) {
                    UserManager.getInstance().setToken("");
                    LoginNavigator.toLogin(BaseApplication.getInstance().getCurrentContext());
                } else {
                    callback.onSuccess(responseBody);
                }
            } else {
                // isSuccessful covers statuses 200 to 299; anything else, such as 404, gives
                // onFailed(response.message(), 404).
                callback.onFailed(response.message(), response.code());
            }
        }

        @Override
        public void onFailure(Response response) {
            // Without a response there is no status to report, so a fixed message and code -1 are
            // used.
            if (response != null) {
                callback.onFailed(response.message(), response.code());
            } else {
                callback.onFailed("error", -1);
            }
        }

        @Override
        public void onHttpError(int responseCode, int status, String message, String finalUrl) {
            // With a final URL the status is passed as the code; without one the message is
            // prefixed, so "timeout" becomes onFailed("httpError=timeout", -1).
            if (finalUrl != null) {
                callback.onFailed(message, status);
            } else {
                callback.onFailed("httpError=" + message, -1);
            }
        }

        @Override
        public void onBody(String responseBody) {
            // Follows the same code check as onResponse, but for a body the client has already
            // read; a null body fails with code -1.
            if (responseBody != null) {
                BaseEntity baseEntity = new Gson().fromJson(responseBody, BaseEntity.class);
                if (baseEntity.code == 1) {
                    UserManager.getInstance().setToken("");
                    LoginNavigator.toLogin(BaseApplication.getInstance().getCurrentContext());
                } else {
                    callback.onSuccess(responseBody);
                }
            } else {
                callback.onFailed("error", -1);
            }
        }
    }
}
