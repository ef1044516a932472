/*
 * Wraps the server's message and notice endpoints in methods that each build a request object,
 * serialise it with GsonKit into a POST RequestEntity, and submit the work to ExecuteOne as a
 * named LogicTask. Inside each task, HttpRequestHandler.generalRequestSync makes the call. A null
 * result is replaced by a response with code -101 and the error_server string, so the listener is
 * never handed null. The only state shared across calls is the notification last id in
 * PreferencesStore, which getMessageNotify both reads and writes. getNotifyDetail reshapes its
 * payload into flat url lists before handing it on.
 */
package com.dalrozo.attendance.logic.message;

import android.text.TextUtils;

import com.dalrozo.attendance.global.ServerConfig;
import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.HttpRequestHandler;
import com.dalrozo.attendance.common.execute.ExecuteOne;
import com.dalrozo.attendance.common.execute.LogicTask;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.gson.GsonKit;
import com.dalrozo.attendance.common.http.RequestEntity;
import com.dalrozo.attendance.common.http.RequestType;
import com.dalrozo.attendance.logic.BaseLogic;
import com.dalrozo.attendance.model.message.MessageCountModel;
import com.dalrozo.attendance.model.message.MessageListModel;
import com.dalrozo.attendance.model.message.MessageModel;
import com.dalrozo.attendance.model.message.MessageNotifyCountModel;
import com.dalrozo.attendance.model.message.NotifyDetailModel;
import com.dalrozo.attendance.model.message.UpdateMessageStateModel;
import com.dalrozo.attendance.preferences.PreferencesStore;

import java.util.ArrayList;

public class MessageLogic extends BaseLogic {
    /**
     * The single shared instance, created by the first call to getInstance; the private
     * constructor stops other code from making more.
     */
    private static MessageLogic instance = null;

    private MessageLogic() {
    }

    /**
     * Checks for null once without the lock for the common case, then again inside the lock, so
     * two threads that both saw null still create only one instance.
     */
    public static MessageLogic getInstance() {
        if (instance == null) {
            synchronized (MessageLogic.class) {
                if (instance == null) {
                    instance = new MessageLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Endpoint URLs are built once per instance by appending fixed paths to ServerConfig.HOST.
     */
    private final String url_getMessage = ServerConfig.HOST + "app/message/all_latest";
    /**
     * Holds only a base path: getMessageCount appends /get and getMessageNotify appends /notify,
     * so both calls hit sibling endpoints under this prefix and changing it moves both.
     */
    private final String url_getMessageCount = ServerConfig.HOST + "app/message/get_unread_count";
    private final String url_getMessageList = ServerConfig.HOST + "app/message/list";

    /**
     * Both read endpoints take the same UpdateMessageStateRequest body; readMessageByType fills
     * only its type field and readMessageById only its id field.
     */
    private final String url_readMessageByType = ServerConfig.HOST + "app/message/modify_all_read/read";
    private final String url_readMessageById = ServerConfig.HOST + "app/message/modify_read/read";

    private final String url_getNotifyDetail = ServerConfig.HOST + "app/notice/detail";//通知详情

    /**
     * Fetches the latest messages with an empty MessageRequest body. Like every method here it
     * returns as soon as the task is handed to ExecuteOne, and the result reaches the caller only
     * through listener.onResponseResult from inside the task. With a null listener the request is
     * still sent, but its result is dropped.
     */
    public void getMessage(final TaskListener<MessageModel.MessageResponse> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("getMessage") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getMessage,
                        RequestType.POST);
                MessageModel.MessageRequest messageRequest = new MessageModel.MessageRequest();
                requestEntity.body = GsonKit.toJson(messageRequest);
                // The listener is passed along with the entity, and a null return here means no
                // response object was produced; the check below turns that case into an error
                // response.
                MessageModel.MessageResponse messageResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                // Code -101 with the error_server text marks a call that produced no response.
                // Listeners can then handle it through the same code check as a server-side
                // failure, instead of testing for null.
                if (messageResponse == null) {
                    messageResponse = new MessageModel.MessageResponse();
                    messageResponse.code = -101;
                    messageResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(messageResponse);
                }
            }
        });
    }

    /**
     * Requests the unread count from url_getMessageCount plus /get with an empty
     * MessageCountRequest. A missing response is mapped to code -101 in the same way as in
     * getMessage.
     */
    public void getMessageCount(final TaskListener<MessageCountModel.MessageCountResponse> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("getMessageCount") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getMessageCount + "/get",
                        RequestType.POST);
                MessageCountModel.MessageCountRequest messageCountRequest = new MessageCountModel.MessageCountRequest();
                requestEntity.body = GsonKit.toJson(messageCountRequest);
                MessageCountModel.MessageCountResponse messageCountResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (messageCountResponse == null) {
                    messageCountResponse = new MessageCountModel.MessageCountResponse();
                    messageCountResponse.code = -101;
                    messageCountResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(messageCountResponse);
                }
            }
        });
    }

    /**
     * Polls for a notification summary. It sends the last id seen and may store a new one, so
     * repeated calls move forward through the messages rather than reporting the same ones again.
     */
    public void getMessageNotify(final TaskListener<MessageNotifyCountModel.MessageNotifyCountResponse> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("getMessageNotify") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getMessageCount + "/notify",
                        RequestType.POST);
                MessageNotifyCountModel.MessageNotifyCountRequest messageNotifyCountRequest = new MessageNotifyCountModel.MessageNotifyCountRequest();
                // Sends the id saved by an earlier qualifying call. What goes out on the very
                // first call is whatever PreferencesStore returns when nothing has been saved yet.
                messageNotifyCountRequest.lastId = PreferencesStore.getInstance().getMessageLastId();
                requestEntity.body = GsonKit.toJson(messageNotifyCountRequest);
                MessageNotifyCountModel.MessageNotifyCountResponse messageNotifyCountResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (messageNotifyCountResponse == null) {
                    messageNotifyCountResponse = new MessageNotifyCountModel.MessageNotifyCountResponse();
                    messageNotifyCountResponse.code = -101;
                    messageNotifyCountResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // Remember the newest id only when there is something to show
                if (messageNotifyCountResponse.code == 200
                        && messageNotifyCountResponse.data != null
                        && messageNotifyCountResponse.data.unreadCount > 0
                        && !TextUtils.isEmpty(messageNotifyCountResponse.data.textLine1)
                        && !TextUtils.isEmpty(messageNotifyCountResponse.data.textLine2)) {
                    // Example: stored id 40 and a response with code 200, unreadCount 3, lastId 43
                    // and both text lines set saves 43, so the next call sends 43. If unreadCount
                    // is 0, a text line is empty, the code is not 200, or the -101 fallback was
                    // used, nothing is saved and the next call sends 40 again.
                    PreferencesStore.getInstance().saveMessageLastId(messageNotifyCountResponse.data.lastId);
                }

                // The listener is called only after the save, so code reacting to this result
                // already finds the new id in PreferencesStore.
                if (listener != null) {
                    listener.onResponseResult(messageNotifyCountResponse);
                }
            }
        });
    }

    /**
     * Lists messages of one type. type, lastId and pageSize are copied into the request unchanged,
     * and nothing here checks for a null type or for zero or negative numbers; the server's answer
     * is passed on as it comes.
     */
    public void getMessageList(final TaskListener<MessageListModel.MessageListResponse> listener,
                               final String type, final long lastId, final int pageSize) {
        ExecuteOne.getInstance().execute(new LogicTask("getMessageList") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getMessageList,
                        RequestType.POST);
                MessageListModel.MessageListRequest messageListRequest = new MessageListModel.MessageListRequest();
                messageListRequest.type = type;
                messageListRequest.lastId = lastId;
                messageListRequest.pageSize = pageSize;

                requestEntity.body = GsonKit.toJson(messageListRequest);
                MessageListModel.MessageListResponse messageListResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (messageListResponse == null) {
                    messageListResponse = new MessageListModel.MessageListResponse();
                    messageListResponse.code = -101;
                    messageListResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(messageListResponse);
                }
            }
        });
    }

    /**
     * Marks messages read by type: only type is set on the request and id keeps the default its
     * model gives it. A null type is sent as given.
     */
    public void readMessageByType(final TaskListener<UpdateMessageStateModel.UpdateMessageStateResponse> listener, final String type) {
        ExecuteOne.getInstance().execute(new LogicTask("readMessageByType") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_readMessageByType,
                        RequestType.POST);
                UpdateMessageStateModel.UpdateMessageStateRequest updateMessageStateRequest = new UpdateMessageStateModel.UpdateMessageStateRequest();
                updateMessageStateRequest.type = type;
                requestEntity.body = GsonKit.toJson(updateMessageStateRequest);
                UpdateMessageStateModel.UpdateMessageStateResponse updateMessageResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (updateMessageResponse == null) {
                    updateMessageResponse = new UpdateMessageStateModel.UpdateMessageStateResponse();
                    updateMessageResponse.code = -101;
                    updateMessageResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(updateMessageResponse);
                }
            }
        });
    }

    /**
     * Marks a message read by id: only id is set on the request and type keeps its model default.
     * This mirrors readMessageByType against a different endpoint.
     */
    public void readMessageById(final TaskListener<UpdateMessageStateModel.UpdateMessageStateResponse> listener, final String id) {
        ExecuteOne.getInstance().execute(new LogicTask("readMessageById") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_readMessageById,
                        RequestType.POST);
                UpdateMessageStateModel.UpdateMessageStateRequest updateMessageStateRequest = new UpdateMessageStateModel.UpdateMessageStateRequest();
                updateMessageStateRequest.id = id;
                requestEntity.body = GsonKit.toJson(updateMessageStateRequest);
                UpdateMessageStateModel.UpdateMessageStateResponse updateMessageResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (updateMessageResponse == null) {
                    updateMessageResponse = new UpdateMessageStateModel.UpdateMessageStateResponse();
                    updateMessageResponse.code = -101;
                    updateMessageResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(updateMessageResponse);
                }
            }
        });
    }

    /**
     * Fetches one notice by id. On success it adds flat urls and urlThumbs lists to the response
     * before the listener sees it.
     */
    public void getNotifyDetail(final TaskListener<NotifyDetailModel.NotifyDetailResponse> listener, final String id) {
        ExecuteOne.getInstance().execute(new LogicTask("getNotifyDetail") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getNotifyDetail,
                        RequestType.POST);
                NotifyDetailModel.NotifyDetailRequest notifyDetailRequest = new NotifyDetailModel.NotifyDetailRequest();
                notifyDetailRequest.id = id;
                requestEntity.body = GsonKit.toJson(notifyDetailRequest);
                NotifyDetailModel.NotifyDetailResponse notifyDetailResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (notifyDetailResponse == null) {
                    notifyDetailResponse = new NotifyDetailModel.NotifyDetailResponse();
                    notifyDetailResponse.code = -101;
                    notifyDetailResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // Flatten the picture list into parallel url lists
                if (notifyDetailResponse.code == 200
                        && notifyDetailResponse.data != null) {
                    // Both lists are created whenever the code is 200 and data is present, even
                    // when there are no pictures, so in that case a listener can read them without
                    // a null check. For any other code, or null data, they are left as they were.
                    notifyDetailResponse.urls=new ArrayList<>();
                    notifyDetailResponse.urlThumbs=new ArrayList<>();
                    if(notifyDetailResponse.data.picList!=null&&!notifyDetailResponse.data.picList.isEmpty()){
                        // Each picture adds one entry to each list, so urls and urlThumbs always
                        // have the same length and index i of both comes from the same item. For
                        // example, a picList of three items yields two lists of three entries. A
                        // null url or urlThumb on an item is added as null rather than skipped.
                        for (NotifyDetailModel.ImageItemBean imageItemBean:notifyDetailResponse.data.picList ){
                            notifyDetailResponse.urls.add(imageItemBean.url);
                            notifyDetailResponse.urlThumbs.add(imageItemBean.urlThumb);
                        }
                    }
                }
                if (listener != null) {
                    listener.onResponseResult(notifyDetailResponse);
                }
            }
        });
    }


}
