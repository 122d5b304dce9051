/*
 * Runs a chat screen on the Hyphenate SDK for one conversation, reached through Execute. Action
 * -102 must come first: it sets the conversation fields, reads the saved sync time, asks the
 * server for history, imports the reply into the SDK store on an AsyncTask, and then builds the
 * conversation and its MessageListAdapter. Pull-to-refresh then chooses between more server
 * history and older pages from the local database. The shared flags isFirstLoad and isHistoryEnd,
 * lastSyncTime and the fragment's visible flag steer that choice. Text, picked or captured images
 * and press-to-speak voice clips are sent through ChatFragment.sendMessage2.
 */
package com.dalroro.healthy.view.im;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.permission.PermissionCallback;
import com.dalroro.android.common.utils.permission.PermissionUtils;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.EMMessageBean;
import com.dalroro.healthy.bean.EMMessageBodyBean;
import com.dalroro.healthy.bean.EMMessageExtBean;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.easemob.EasemobManager;
import com.dalroro.healthy.easemob.voice.VoiceState;
import com.dalroro.healthy.easemob.notify.ChatNotifier;
import com.dalroro.healthy.easemob.chatinput.KeyboardUtil;
import com.dalroro.healthy.easemob.receiver.GroupChangeListener;
import com.dalroro.healthy.easemob.receiver.MessageReceiver;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.CommonsUtils;
import com.dalroro.healthy.utils.ImageUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.utils.photopicker.MultiPhotoPicker;
import com.dalroro.healthy.view.adapter.MessageListAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseActivity2;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.docteam.ServantInfoActivity;
import com.dalroro.healthy.view.index.member.MembersinformationActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天协助类
 */
public class ChatPresenter extends BasePresenter implements View.OnClickListener {

    /**
     * In-memory SDK conversation; stays null until initConversation runs, and that method replaces
     * it each time it runs.
     */
    private EMConversation conversation;
    /**
     * Only created by setupListeners for group chats (chatType 2), so unregisterGroupListener only
     * removes it in that case.
     */
    private GroupChangeListener groupChangeListener = null;
    /**
     * Built once by registerMessageListener and reused on each later registration, so add and
     * remove always see the same instance.
     */
    private MessageReceiver messageReceiver = null;
    /**
     * Created in initChat; pauseRecording and the press-to-speak handler use it, so both rely on
     * initChat having run.
     */
    private VoiceRecorder voiceRecorder;
    private ClipboardManager clipboardManager;

    /**
     * Set only by Execute(-102); it is both the key used to match incoming messages and the id
     * used for server and SDK lookups.
     */
    private String conversationId;
    /**
     * Chooses the history endpoint, how imported messages get their direction, and group-only or
     * single-only UI; toConversationType maps any value other than 1 or 2 to ChatRoom.
     */
    private int chatType;

    private String chatName;
    private TeamSignStateBean teamSignState; //团队signstate
    /**
     * Only read in onAvatarClick: in a single chat, 0 opens the doctor page and any other value
     * opens member information.
     */
    public int userRole;
    /**
     * Created once, on the first loadHistoryMessages call, so its listener keeps the callback from
     * that first call even when later calls pass null.
     */
    private OpenApiHttpClient httpClient;

    //最后一次获取到消息的时间戳
    private long lastSyncTime;
    /**
     * Sent unchanged as the direction argument of both history requests. lastSyncTime, declared
     * just above, holds the earliest server timestamp imported so far and only ever moves back in
     * time.
     */
    private String loadDirection = "bw";
    //每次请求最多同步的条数
    int pageSize = 500;
    //每次从数据库里取出的条数
    int dbPageSize = 50;
    //是否首次进入会话初始化
    boolean isFirstLoad = true;
    //用户是否已经刷新到底
    boolean isHistoryEnd;
    /**
     * Key under which lastSyncTime is saved in SessionData; initChat sets it to conversationId
     * followed by myId, so each user and conversation pair keeps its own value.
     */
    private String syncKey = "";
    private String myId;
    /**
     * Null until the first initConversation call, which creates it once; most later paths assume
     * it exists.
     */
    MessageListAdapter messageAdapter;

    public ChatPresenter(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Dispatches on integer action codes and always returns null; codes not listed do nothing.
     * -102 expects six params in the fixed order id, type, name, own id, sign state, role, and
     * must run before the others because they read the fields it sets.
     */
    @Override
    public <T> T Execute(int action, ResultCallback callback, Object... params) {
        switch (action) {
            case -102:
                this.conversationId = (String) params[0];
                this.chatType = (int) params[1];//1==1v1;2==1v多
                this.chatName = (String) params[2];
                this.myId = (String) params[3];
                this.teamSignState = (TeamSignStateBean) params[4];
                this.userRole = (int) params[5];
                initChat(callback, chatName);
                break;
            case 2:// 注册消息监听
                this.registerMessageListener();
                break;
            case 4:
                this.unregisterMessageListener();
                break;
            case 5:
                this.unregisterGroupListener();
                break;
            case 3:
                pauseRecording();
                break;
            case 1:
                this.onActivityResultHandled((Integer) params[0], (Integer) params[1], (Intent) params[2]);
                break;
        }
        return null;
    }

    /**
     * Example: 1 gives Chat, 2 gives GroupChat, and 0 or 3 both fall through to ChatRoom.
     */
    public static EMConversation.EMConversationType toConversationType(int chatType) {
        if (chatType == 1) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }

    /**
     * 创建文本消息
     *
     * @param content
     * @return
     */
    public EMMessage createTextMessage(String content) {
        // An empty or null string yields null instead of a message, and onClick passes that null
        // to sendMessage2 unchanged.
        EMMessage emMessage = null;
        if (!StringUtils.isEmpty(content)) {
            emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
            emMessage.addBody(new EMTextMessageBody(content));
        }
        return emMessage;
    }

    /**
     * Wraps the given path as it stands; it does not check that the file exists.
     */
    private EMMessage createImageMessage(String imagePath) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        EMImageMessageBody body = new EMImageMessageBody(new File(imagePath));
        message.addBody(body);
        return message;
    }

    /**
     * 注册消息监听
     * <p/>
     * 收到文字或图片时调用处理程序
     */
    public void registerMessageListener() {

        // The receiver is created only on the first call, so repeated registration does not
        // allocate new listeners.
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver() {

                @Override
                public void onMessageReceived(List<EMMessage> messages) {
                    for (EMMessage message : messages) {

                        // For group and chat-room messages the conversation is the recipient (the
                        // group id); for single chats it is the sender. Example: a message from
                        // user A to group G matches when conversationId is G.
                        String toId = message.getChatType() == EMMessage.ChatType.GroupChat
                                || message.getChatType() == EMMessage.ChatType.ChatRoom ?
                                message.getTo() : message.getFrom();
                        // A message for this open conversation only triggers an adapter refresh; a
                        // message for any other conversation goes to ChatNotifier for a
                        // notification instead.
                        if (toId.equals(conversationId)) {
                            if (getFragment() instanceof ChatFragment) {
                                messageAdapter.scheduleRefresh();
                            }
                        } else {
                            //发送通知
                            ChatNotifier chatNotifier = ChatNotifier.getInstance();
                            chatNotifier.getMessageHandler().handle(message);
                        }
                    }
                }
            };
        }
        EasemobManager.getInstance().getMessageHub().activate();

        // Refreshes right away so that messages which arrived while the listener was removed
        // appear without waiting for a new event.
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
        EMClient.getInstance().chatManager().addMessageListener(messageReceiver);

        // Registered with the hosting activity and undone in unregisterMessageListener, so the two
        // calls should stay paired.
        ChatNotifier.getInstance().register(getFragment().getActivity());
    }

    /**
     * Only the two request codes below reach the photo picker; any other result is ignored here.
     */
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4099 || requestCode == 4098) {
            String imagePath = MultiPhotoPicker.getPickerImagePath((Activity) mContext, requestCode, data);
            if (!TextUtils.isEmpty(imagePath)) {
                // decodeFile fills options.outWidth and outHeight, and a null bitmap rejects
                // formats that cannot be decoded before anything is sent.
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
                if (bm == null) {
                    getFragment().showToast("不支持的图片格式");
                    return;
                }

                // sizeType is 1 when either side is larger than the screen and 2 otherwise.
                // Example: on a 1080x1920 screen a 3000x4000 photo gives 1, and an 800x600 one
                // gives 2.
                int sizeType;
                if (options.outHeight > Utils.getScreenHeight(mContext) || options.outWidth > Utils.getScreenWidth(mContext)) {
                    sizeType = 1;
                } else {
                    sizeType = 2;
                }
                // The compressed file's path replaces the picked one, so the message is built from
                // the compressed copy.
                imagePath = BitmapUtils.compressImage(imagePath, "", sizeType);

                if (getFragment() instanceof ChatFragment) {
                    ChatFragment fragment = (ChatFragment) getFragment();
                    fragment.sendMessage2(createImageMessage(imagePath));
                }
            }
        }
    }

    /**
     * 初始化消息,历史消息
     *
     * @param name
     * @param callback
     */
    public void initChat(ResultCallback callback, String name) {
        syncKey = conversationId + myId;
        // A stored 0 means no sync has happened yet, so the current time is used as the starting
        // point for later comparisons.
        lastSyncTime = (long) SessionData.getInstance(mContext).getCustom(syncKey, 0L);
        if (lastSyncTime == 0) {
            lastSyncTime = new Date().getTime();
        }
        LogUtils.debug(new StringBuilder("--上一次更新到：").append(lastSyncTime).append("---").append(DateFormatUtils.formatDate(lastSyncTime, "yyyy-MM-dd HH:MM")).toString());
        // The fragment's visible flag means more history may still be loadable. It is set true
        // here, and set false when the server returns zero pages or the database runs out.
        getFragment().visible = true;
        voiceRecorder = new VoiceRecorder(null);
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // Keyboard and panel changes schedule an adapter refresh so the list follows the changed
        // layout; this is skipped while the adapter does not exist yet.
        KeyboardUtil.create((Activity) mContext).setRootView($(R.id.bar_bottom))
                .setListView($(R.id.top_content)).reset()
                .setPanelListener(new KeyboardUtil.OnKeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean showing) {
                        if (messageAdapter != null) {
                            messageAdapter.scheduleRefresh();
                        }
                    }
                });
        // Posted so the spinner is switched on from the view's message queue instead of in the
        // middle of the current setup.
        $(R.id.chat_swipe_layout).post(new Runnable() {
            @Override
            public void run() {
                ((SwipeRefreshLayout) $(R.id.chat_swipe_layout)).setRefreshing(true);
            }
        });
        loadHistoryMessages(callback);
    }

    /**
     * Sends one history request, with the time and endpoint chosen below, and handles every reply
     * in the listener that is created once. Non-empty replies go to onHistoryResult; empty ones
     * initialise or page from the database here.
     */
    private void loadHistoryMessages(ResultCallback callback) {
        if (httpClient == null) {
            httpClient = getFragment().newHttpClient(
                    new BaseActivity.OnDataLoadedListener() {

                        @Override
                        public void onDataLoaded(ALDBaseHttpClient httpClient,
                                                 ResponseMeta responseMeta, int totalPages,
                                                 ALDResult result, String what) {
                            // A totalPages of 1 carries a list and 0 means nothing; any other
                            // value falls through to the first-load and paging logic below without
                            // importing anything.
                            if (totalPages == 1) {
                                List<EMMessageBean> list = (List<EMMessageBean>) result.getObj();
                                LogUtils.debug(new StringBuilder("--服务器获取数量：").append(list == null ? 0 : list.size()).toString());
                                //非空进入导入
                                if (!StringUtils.isEmpty(list)) {
                                    //更新最新的同步时间
                                    long newer = list.get(list.size() - 1).timestamp;
                                    // The last element's timestamp is saved only when it is
                                    // earlier than lastSyncTime. Example: a stored 1000 and a last
                                    // item at 800 saves 800, while a last item at 1200 leaves
                                    // 1000.
                                    if (lastSyncTime > newer) {
                                        LogUtils.debug("--更新至最早的:" + newer);
                                        lastSyncTime = newer;
                                        SessionData.getInstance(mContext).setCustom(syncKey, lastSyncTime);

                                    }
                                    // Returns here so the import task handles conversation setup
                                    // and stops the spinner, not the code below.
                                    onHistoryResult(callback, list);
                                    return;
                                }
                            } else if (totalPages == 0) {
                                // An empty reply ends history: isHistoryEnd becomes true and
                                // visible false. The toast is skipped on first entry, where an
                                // empty server history is normal.
                                LogUtils.debug("--服务器获取数量：0");
                                if (!isFirstLoad) {
                                    getFragment().showToast(mContext.getResources().getString(R.string.no_more_messages));
                                }
                                //无更多数据，直接刷新
                                isHistoryEnd = true;
                                getFragment().visible = false;
                            }

                            // Even with no server data, the first load still builds the
                            // conversation from the local database; later loads page from the
                            // database only when the list already has items to page from.
                            if (isFirstLoad) {
                                isFirstLoad = false;
                                initConversation(callback);
                            } else if (!isHistoryEnd) {
                                //更新至最后一条在游标上面无法刷新，需要手动刷新
                                //且条目需要大于0条
                                if (messageAdapter.getCount() > 0) {
                                    loadMoreFromDb();
                                }
                            }
                            stopRefreshing();

                        }
                    }, 1007,
                    OpenApiHttpClient.class);
        }

        //第一次进入按最新时间获取
        long defTime = isFirstLoad || getFragment().visible && !isHistoryEnd ?
                new Date().getTime() : lastSyncTime;
        // Before this call defTime is chosen: isFirstLoad || (visible && !isHistoryEnd) uses the
        // current time, otherwise lastSyncTime, because && binds tighter than ||. Single and group
        // chats send myId and conversationId in opposite orders.
        if (chatType == 1) {
            httpClient.HttpHistoryMessageList(myId, conversationId,
                    defTime, loadDirection, pageSize);
        } else if (chatType == 2) {
            httpClient.HttpGroupHistoryMessageList(conversationId, myId, defTime, loadDirection, pageSize);
        }

    }

    /**
     * Posted for the same reason as the start in initChat; every load path ends here so the
     * spinner does not keep turning.
     */
    private void stopRefreshing() {
        ((SwipeRefreshLayout) $(R.id.chat_swipe_layout)).post(new Runnable() {
            @Override
            public void run() {
                ((SwipeRefreshLayout) $(R.id.chat_swipe_layout)).setRefreshing(false);
            }
        });
    }

    /**
     * Imports the server beans on a background thread, then applyImport runs on the UI thread,
     * because only the import itself is kept off the UI thread.
     */
    public void onHistoryResult(ResultCallback callback, List<EMMessageBean> datas) {
        AsyncTask<List<EMMessageBean>, Void, Boolean> task = new AsyncTask<List<EMMessageBean>, Void, Boolean>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(List<EMMessageBean>... params) {
                // Always returns true, so the flag passed to applyImport carries no success
                // information.
                importHistoryMessages(params[0]);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                applyImport(aBoolean);
            }

            // Three cases. The first load builds the conversation. The first import after that
            // compares server and screen times. Every later import tops the list up from the
            // database. All exceptions are swallowed, so the spinner is still stopped afterwards.
            private void applyImport(Boolean aBoolean) {
                try {
                    int loadSize = dbPageSize;
                    // isHistoryEnd is set true here too, so the next refresh goes straight to the
                    // top-up branch below.
                    if (isFirstLoad) {
                        //首次展示最新记录
                        initConversation(callback);
                        isFirstLoad = false;
                        isHistoryEnd = true;
                    } else if (!isHistoryEnd) {
                        // defTime is the first imported item's timestamp. It is compared with the
                        // newest message on screen to tell whether the server holds something
                        // newer than what is shown.
                        isHistoryEnd = true;
                        long defTime = datas.get(0).timestamp;
                        //有缓存且不为空
                        if (messageAdapter.getCount() > 0) {
                            long goalTime = messageAdapter.getMessage(messageAdapter.getCount() - 1).getMsgTime();
                            //同步最新时间大于最新消息时间记录
                            if (defTime > goalTime) {
                                // A newer server message means the list is stale, so the
                                // conversation is rebuilt rather than paged.
                                getFragment().showToast("有最新消息");
                                LogUtils.debug("--更新到有新消息，重新初始化");
                                initConversation(callback);
                            } else {
                                loadMoreFromDb();
                            }
                        } else {
                            // An empty adapter still needs a conversation; null is enough because
                            // the callback is only used when the adapter is first created.
                            initConversation(null);
                        }
                    } else {
                        // Loads just enough to bring the in-memory count up to the next multiple
                        // of dbPageSize (50). Example: 73 loaded gives a remainder of 23, so 27
                        // are fetched for 100; exactly 100 leaves the remainder 0 and loads a full
                        // 50.
                        List<EMMessage> alls = conversation.getAllMessages();
                        int alreadyNum = alls != null ? alls.size() : 0;
                        //计算取出数据库数目
                        int remainder = alreadyNum % dbPageSize;
                        if (remainder > 0) {
                            loadSize = dbPageSize - remainder;
                        }
                        // Loads messages older than the first row shown, using that row's id as
                        // the cursor.
                        List<EMMessage> result = conversation.loadMoreMsgFromDB(messageAdapter.getMessage(0).getMsgId(), loadSize);
                        LogUtils.debug("--更新完尝试取出数据库数量：" + loadSize + "-实际取出数量：" + (result != null ? result.size() : 0));
                        LogUtils.debug("--当前conversation数量:" + conversation.getAllMessages().size() + "-目前数据库数量：" + conversation.getAllMsgCount());
                        // Scrolling to size-1, the newest of the rows just added at the top, keeps
                        // the reader near the message that was on top before.
                        if (result.size() > 0) {
                            messageAdapter.notifyDataSetChanged();
                            messageAdapter.scrollTo(result.size() - 1);
                        }
                    }
                } catch (Exception e) {
                }
                stopRefreshing();
            }
        };
        // The list is passed both as the task argument and through the captured datas, which
        // applyImport uses for the time check.
        task.execute(datas);
    }

    //导入历史记录
    private void importHistoryMessages(List<EMMessageBean> datas) {
        // Turns each server bean into an SDK message with body, direction, ext attributes, time,
        // ids and SUCCESS status, then imports all of them in one call. It runs on the AsyncTask's
        // background thread.
        EMMessage message = null;
        List<EMMessage> list = new ArrayList<>(datas.size());
        for (EMMessageBean bean : datas) {
            LogUtils.debug(bean.toString());
            // Reset for each bean so that a bean with no body or an unknown type stays null and is
            // skipped below.
            message = null;

            EMMessageBodyBean body = bean.getBody();
            EMMessageExtBean ext = bean.getExt();
            if (body != null) {
                // Only the type strings "txt", "img" and "audio" are handled; any other type
                // produces no message.
                if (bean.getType().equals("txt")) {
                    // Single chats look at whether the sender is the other party (received); group
                    // chats look at whether the sender is myId (sent). The same rule repeats for
                    // images and voice.
                    if (chatType == 1) {
                        if (bean.from.equals(conversationId)) {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                        } else {
                            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        }
                    } else {

                        if (bean.from.equals(myId)) {
                            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        } else {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                        }
                    }
                    message.addBody(new EMTextMessageBody(body.msg));
                } else if (bean.getType().equals("img")) {
                    if (chatType == 1) {
                        if (bean.from.equals(conversationId)) {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                        } else {
                            message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                        }
                    } else {

                        if (bean.from.equals(myId)) {
                            message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                        } else {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                        }
                    }
                    // The local file path comes from the URL, and the remote URL and file name are
                    // kept on the body so the SDK can find or fetch the media.
                    String localPath = ImageUtils.getImagePath(body.url);
                    EMImageMessageBody imageBody = new EMImageMessageBody(new File(localPath));
                    imageBody.setRemoteUrl(body.url);
                    imageBody.setFileName(body.filename);
                    message.addBody(imageBody);
                } else if (bean.getType().equals("audio")) {
                    //语音
                    if (chatType == 1) {
                        if (bean.from.equals(conversationId)) {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                        } else {
                            message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                        }
                    } else {

                        if (bean.from.equals(myId)) {
                            message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                        } else {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                        }
                    }
                    String path = body.url;
                    String localPath = ImageUtils.getVoicePath(path);
                    // The clip length comes from the server body's length field, not from the
                    // file.
                    EMVoiceMessageBody voiceBody = new EMVoiceMessageBody(new File(localPath), body.length);
                    voiceBody.setRemoteUrl(path);
                    voiceBody.setFileName(body.filename);
                    message.addBody(voiceBody);
                }
            }
            if (message == null) {
                continue;
            }
            // Without ext the message keeps the SDK's default chat type and gets none of the
            // sender, recipient or group attributes.
            if (ext != null) {
                //统一属性
                message.setAttribute("fromType", ext.fromType);
                // Ids are stored as strings, the same form that onAvatarClick later reads back
                // with getStringAttribute and parses.
                message.setAttribute("fromId", ext.fromId + "");
                message.setAttribute("fromName", ext.fromName);
                message.setAttribute("fromAvatar", ext.fromAvatar);
                if (ext.is_video_call) {
                    message.setAttribute("is_video_call", true);
                }
                //根据不同模式区别判断
                if (!StringUtils.isEmpty(bean.chat_type) && bean.chat_type.equals("groupchat")) {
                    message.setChatType(EMMessage.ChatType.GroupChat);
                    message.setAttribute("groupName", ext.groupName);
                    message.setAttribute("groupPic", ext.groupPic);
                    message.setAttribute("em_apns_ext", ext.em_apns_ext);
                } else {
                    message.setChatType(EMMessage.ChatType.Chat);
                    message.setAttribute("toType", ext.toType);
                    message.setAttribute("toId", ext.toId + "");
                    message.setAttribute("toName", ext.toName);
                    message.setAttribute("toAvatar", ext.toAvatar);
                }
            }
            // Server time, sender, recipient and message id are copied as they are, so
            // re-importing the same history reuses the same ids. SUCCESS keeps the rows from
            // looking unsent.
            message.setMsgTime(bean.timestamp);
            message.setFrom(bean.from);
            message.setReceipt(bean.to);
            message.setMsgId(bean.msgId);
            message.setStatus(EMMessage.Status.SUCCESS);
            list.add(message);
        }
        LogUtils.debug("--尝试插入数据库数量：" + list.size());
        // One bulk import into the SDK store; the conversation only shows these rows after it is
        // reloaded or paged.
        EMClient.getInstance().chatManager().importMessages(list);
    }

    //初始化消息记录
    private void initConversation(ResultCallback callback) {
        // Drops the in-memory conversation, loads it again from the database, and on the first
        // call creates the adapter and listeners and reports the adapter to the callback with code
        // -102.
        ListView listView = (ListView) $(R.id.list);
        //移除历史记录
        if (conversation != null) {
            // false asks the SDK to keep stored messages, so only the in-memory copy is dropped
            // before loadConversation reads it back.
            EMClient.getInstance().chatManager().deleteConversation(conversationId, false);
        }
        //导入相关属性
        conversation = loadConversation();

        // The adapter, click handlers and group listener are set up only once; later calls only
        // schedule a refresh.
        if (messageAdapter == null) {
            messageAdapter = new MessageListAdapter(mContext, conversationId, chatType, listView, chatName);
            listView.setAdapter(messageAdapter);
            setupListeners();
            if (callback != null) {
                callback.onResult(-102, messageAdapter);
            }
        }
        messageAdapter.scheduleRefresh();
    }

    /**
     * 停止语音播放并丢弃录音
     */
    public void pauseRecording() {
        // Stops voice playback and throws away any recording in progress; any exception while
        // discarding is ignored.
        getFragment().dismissProgressDialog();
        if (VoiceState.playing && VoiceState.player != null) {
            VoiceState.player.stop();
        }
        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                GONE(R.id.recording_container);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 移除消息监听器
     */
    public void unregisterMessageListener() {
        // Undoes both registrations made in registerMessageListener.
        EMClient.getInstance().chatManager().removeMessageListener(messageReceiver);
        // unregister this event listener when this activity exits
        ChatNotifier.getInstance().unregister(getFragment().getActivity());
    }

    public void unregisterGroupListener() {
        if (chatType == 2) {
            EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
        }
    }

    //加载消息会话
    private EMConversation loadConversation() {
        // true asks the SDK to create the conversation if it does not exist; every message is
        // marked read as soon as it is opened.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId, toConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        //拿出数据库总记录
        int total = conversation.getAllMsgCount();
        List<EMMessage> allMessages = conversation.getAllMessages();
        int count = allMessages != null ? allMessages.size() : 0;
        LogUtils.debug("--初始化convesation数量：" + count);
        // Fills memory up to dbPageSize only when the database holds more. Example: 12 in memory
        // and 300 stored loads 38 older ones; a null cursor is used when memory is empty.
        if (count < total && count < dbPageSize) {
            String msgId = allMessages != null && allMessages.size() > 0 ? allMessages.get(0).getMsgId() : null;
            int loadSize = dbPageSize - count;
            List<EMMessage> result = conversation.loadMoreMsgFromDB(msgId, loadSize);
            LogUtils.debug("--初始化尝试取出数据库数量：" + loadSize + "-实际取出数量：" + (result != null ? result.size() : 0));
        }
        LogUtils.debug("--初始化完毕convesation数量：" + conversation.getAllMessages().size() + "-目前数据库数量：" + conversation.getAllMsgCount());

        return conversation;
    }

    /**
     * Called once, from initConversation, after the adapter exists, because the message listener
     * is set on that adapter.
     */
    private void setupListeners() {
        // A group chat hides the video call button and finishes the activity when this group is
        // destroyed or the user is removed; the listener calls are moved onto the UI thread first.
        if (chatType == 2) {// 群聊
            // 群聊模式由适配器构造时的 chatType 决定
            GONE(R.id.layout_btn_video_call);
            groupChangeListener = new GroupChangeListener() {

                @Override
                public void onGroupDestroyed(final String groupId,
                                             final String groupName) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Group events for other groups are ignored; only a matching
                            // conversationId closes the screen.
                            if (conversationId.equals(groupId)) {
                                showStringResToast(R.string.the_current_group);
                                Activity activity = getFragment().getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    activity.finish();
                                }
                            }
                        }
                    });
                }
                @Override
                public void onUserRemoved(final String groupId,
                                          final String groupName) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (conversationId.equals(groupId)) {
                                showStringResToast(R.string.you_are_group);
                                Activity activity = getFragment().getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    activity.finish();
                                }
                            }
                        }
                    });
                }

            };
            EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);
        }
        // These click listeners all go to onClick below; only the send button gets no press-alpha
        // effect.
        getFragment().setPressAlphaEffect($(R.id.btn_take_photo)).setOnClickListener(this);
        getFragment().setPressAlphaEffect($(R.id.btn_picture)).setOnClickListener(this);
        getFragment().setPressAlphaEffect($(R.id.btn_vedio_call)).setOnClickListener(this);
        $(R.id.btn_send).setOnClickListener(this);

        messageAdapter.setMessageListener(new MessageListAdapter.MessageListener() {

            @Override
            public void onResendClick(final EMMessage message) {
                //确认后重新发送
                DialogUtils.showConfirmWithButtons(mContext, "温馨提示",
                        mContext.getResources().getString(R.string.confirm_resend), "取消",
                        mContext.getResources().getString(R.string.resend),
                        new DialogUtils.DialogCallback() {
                            @Override
                            public void cancel() {
                            }

                            @Override
                            public void confirm() {
                                // Status goes back to CREATE before sending again, and the
                                // scheduled refresh shows the new state.
                                message.setStatus(EMMessage.Status.CREATE);
                                EMClient.getInstance().chatManager().sendMessage(message);
                                messageAdapter.scheduleRefresh();
                            }
                        });
            }

            @Override
            public boolean onItemLongClick(final EMMessage message) {

                // The default false means messages without the attribute fall through and are not
                // handled by the long press.
                if (message.getBooleanAttribute("is_video_call", false)) {
                    //视频通话消息，重新发起通话
                    $(R.id.btn_vedio_call).performClick();
                    return true;
                }
                return false;
            }

            @Override
            public void onItemClick(final EMMessage message) {

                try {
                    // The form without a default throws when the attribute is missing; that
                    // exception is caught and the menu is shown anyway.
                    if (message.getBooleanAttribute("is_video_call")) {
                        //视频通话消息不弹出菜单
                        return;
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                showMessageMenu(message);
            }

            @Override
            public void onAvatarClick(EMMessage message) {
                // Only received messages react. In a single chat the role decides between the
                // doctor page and member info built from fromId; in a group the servantId
                // attribute opens the servant's page.
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    String userId = message.getStringAttribute("fromId", "0");
                    Bundle bundle = new Bundle();
                    if (chatType == 1) {
                        if (userRole == 0) {
                            //跳转到我的医生
                            IntentHelper.openClass(mContext, "aijk://resident/family/doctor");
                        } else {
                            FamilyMembersBean member = new FamilyMembersBean();
                            member.ecn = Long.parseLong(userId);
                            member.activated = true;
                            bundle.putSerializable("key1", member);
                            bundle.putBoolean("isFromChat", true);
                            IntentHelper.openClass(mContext, MembersinformationActivity.class, bundle);
                        }
                    } else {
                        //打开服务人员信息
                        Bundle bundle1 = new Bundle();
                        bundle1.putLong("key1", Long.parseLong(message.getStringAttribute("servantId", "0")));
                        IntentHelper.openClass(mContext, ServantInfoActivity.class, bundle1);
                    }
                }
            }
        });
        // Only single chats show the video call button, the counterpart to hiding it for groups
        // above.
        if (chatType == 1) {
            VISIBLE(R.id.layout_btn_video_call);
        }

        //文字界面监听
        ((EditText) $(R.id.et_sendmessage)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Typed text swaps the more button for send; clearing the box swaps them back and
                // re-enables send.
                if (!TextUtils.isEmpty(s)) {
                    GONE(R.id.btn_more);
                    VISIBLE(R.id.btn_send);
                } else {
                    $(R.id.btn_send).setEnabled(true);
                    VISIBLE(R.id.btn_more);
                    GONE(R.id.btn_send);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //同时判断滚动和下拉
        ((SwipeRefreshLayout) $(R.id.chat_swipe_layout))
                .setColorSchemeResources(R.color.themeColor,
                        R.color.themeColors, R.color.themeColor,
                        R.color.themeColors);
        ((SwipeRefreshLayout) $(R.id.chat_swipe_layout))
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    // The decision waits 500 ms. visible false means nothing is left. Otherwise
                    // the database is paged when history is complete and lastSyncTime is earlier
                    // than the oldest message shown (for example 1000 against 5000); in every
                    // other case the server is asked.
                    @Override
                    public void onRefresh() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.debug("--是否有更多：" + getFragment().visible + "-是否已更新" + isHistoryEnd);
                                if (!getFragment().visible) {
                                    getFragment().showToast(mContext.getResources().getString(R.string.no_more_messages));
                                    stopRefreshing();
                                } else if (messageAdapter.getCount() > 0) {
                                    //同步时间比最旧的消息时间戳还小
                                    if (isHistoryEnd && lastSyncTime < messageAdapter.getMessage(0).getMsgTime()) {
                                        loadMoreFromDb();
                                    } else {
                                        loadHistoryMessages(null);
                                    }
                                } else {
                                    loadHistoryMessages(null);
                                }
                            }
                        }, 500);
                    }
                });
        //录音按钮
        $(R.id.btn_press_to_speak)
                .setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The return value tells Android whether this view wants the rest of the
                        // gesture; a false from ACTION_DOWN means no move or up events follow.
                        boolean flag = false;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Without both permissions a request starts and false is returned.
                                // A grant then runs handleToolbarAction, which has no
                                // press-to-speak branch, so recording only starts on the next
                                // press.
                                if (!PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
                                    ensurePermissionsThen(R.id.btn_press_to_speak, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
                                } else if (getFragment() instanceof ChatFragment) {
                                    if (!CommonsUtils.isExitsSdcard()) {
                                        showStringResToast(R.string.Send_voice_need_sdcard_support);
                                        return false;
                                    }
                                    try {
                                        v.setPressed(true);

                                        // Any playing voice clip is stopped first, so playback and
                                        // recording do not run at once.
                                        if (VoiceState.playing) {
                                            VoiceState.player.stop();
                                        }
                                        VISIBLE(R.id.recording_container);
                                        ImageView imageView = (ImageView) $(R.id.mic_image);
                                        imageView.setImageResource(R.drawable.recoding);
                                        ((AnimationDrawable)imageView.getDrawable()).start();
                                        getFragment().setTextViewText(R.id.recording_hint, mContext.getResources()
                                                .getString(R.string.move_up_to_cancel));

                                        voiceRecorder.startRecording(null, conversationId, mContext);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        v.setPressed(false);
                                        if (voiceRecorder != null)
                                            voiceRecorder.discardRecording();
                                        GONE(R.id.recording_container);
                                        showStringResToast(R.string.recoding_fail);
                                        return false;
                                    }

                                    flag = true;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE: {
                                // A y below 0 means the finger is above the button, which switches
                                // the hint to release-to-cancel.
                                if (event.getY() < 0) {
                                    getFragment().setTextViewText(R.id.recording_hint,
                                            mContext.getResources().getString(R.string.release_to_cancel));
                                    $(R.id.recording_hint)
                                            .setBackgroundResource(R.drawable.recording_text_hint_bg);
                                } else {
                                    getFragment().setTextViewText(R.id.recording_hint,mContext.getResources().getString(R.string.move_up_to_cancel));
                                    $(R.id.recording_hint).setBackgroundColor(0);
                                }
                                flag = true;
                            }
                            break;
                            case MotionEvent.ACTION_UP:
                                v.setPressed(false);
                                GONE(R.id.recording_container);
                                // Releasing above the button discards the clip; releasing on it
                                // stops recording and looks at the length.
                                if (event.getY() < 0) {
                                    voiceRecorder.discardRecording();
                                } else {
                                    try {
                                        int length = voiceRecorder.stopRecoding();
                                        // Any positive length other than 401 is sent; 401 gets the
                                        // no-permission message, and zero or less gets the
                                        // too-short message.
                                        if (length > 0 && length != 401) {
                                            if (getFragment() instanceof ChatFragment) {
                                                //拼接音频文件路径
                                                String filePath = voiceRecorder.getVoiceFilePath();
                                                String fileName = voiceRecorder.getVoiceFileName(conversationId);
                                                // The length is passed as a string and parsed back
                                                // in createVoiceMessage; a missing file makes that
                                                // method return null.
                                                EMMessage message = createVoiceMessage(filePath, fileName, Integer.toString(length));
                                                ((ChatFragment) getFragment()).sendMessage2(message);
                                            }
                                        } else if (length == 401) {
                                            showStringResToast(R.string.Recording_without_permission);
                                        } else {
                                            showStringResToast(R.string.The_recording_time_is_too_short);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showStringResToast(R.string.send_failure_please);
                                    }

                                }
                                flag = true;
                                break;
                            default:
                                // Other actions, such as a cancelled gesture, hide the overlay and
                                // discard the clip, and return false.
                                GONE(R.id.recording_container);
                                if (voiceRecorder != null) {
                                    voiceRecorder.discardRecording();
                                }
                                break;
                        }
                        return flag;
                    }

                });
    }

    // 加载记录
    private void loadMoreFromDb() {
        // Pages dbPageSize older messages before the first row shown. An exception, for example
        // from an empty adapter, only stops the spinner.
        List<EMMessage> result;
        try {
            result = conversation.loadMoreMsgFromDB(messageAdapter.getMessage(0).getMsgId(), dbPageSize);
        } catch (Exception e) {
            stopRefreshing();
            return;
        }
        // Rows found are shown and scrolled as in applyImport; an empty result while history is
        // not complete marks the end by setting visible false.
        if (!StringUtils.isEmpty(result)) {
            messageAdapter.notifyDataSetChanged();
            messageAdapter.scrollTo(result.size() - 1);
            LogUtils.debug("--数据库取出数量:" + result.size());
            LogUtils.debug("--当前conversation数量:" + conversation.getAllMessages().size() + "-目前数据库数量：" + conversation.getAllMsgCount());
            stopRefreshing();
        } else if (!isHistoryEnd) {
            stopRefreshing();
            getFragment().visible = false;
            getFragment().showToast(mContext.getResources().getString(R.string.no_more_messages));
        }
    }


    /**
     * 消息图标点击事件
     */
    @Override
    public void onClick(View view) {
        // The send button reads and then clears the input, camera and video call go through the
        // permission check, and the gallery opens without one.
        int id = view.getId();
        if (id == R.id.btn_send) {// 点击发送按钮(发文字和表情)
            String s = ((EditText) $(R.id.et_sendmessage)).getText().toString();
            ((EditText) $(R.id.et_sendmessage)).setText("");
            if (getFragment() instanceof ChatFragment) {
                ChatFragment fragment = (ChatFragment) getFragment();
                fragment.sendMessage2(createTextMessage(s));
            }

        } else if (id == R.id.btn_take_photo) {// 点击照相图标
            // The camera needs only storage permission here, and video calls need only the camera.
            ensurePermissionsThen(view.getId(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        } else if (id == R.id.btn_picture) {
            //打开照片选择器
            MultiPhotoPicker.openMultiPhotoPicker((Activity) mContext);
        } else if (id == R.id.btn_vedio_call) {
            ensurePermissionsThen(view.getId(), Manifest.permission.CAMERA);
        }
    }

    /**
     * Runs handleToolbarAction at once when the permissions are held, or after they are granted. A
     * denial shows a toast chosen by which button asked; the activity must be a BaseActivity2 for
     * the request.
     */
    private void ensurePermissionsThen(int action, String... permissions) {
        if (!PermissionUtils.hasPermissions(mContext, permissions)) {
            ((BaseActivity2) getFragment().getActivity())
                    .requestPermission(100, permissions, new PermissionCallback() {
                        @Override
                        public void onPermissionDeniedM(int requestCode, String message, String... permissions) {
                            if (action == R.id.btn_press_to_speak) {
                                getFragment().showToast(message);
                            } else if (action == R.id.btn_vedio_call) {
                                getFragment().showToast("没有相机权限，无法发起视频通话");
                            } else {
                                getFragment().showToast("未能获取存储卡权限");
                            }
                        }

                        @Override
                        public void onPermissionGrantedM(int requestCode, String... permissions) {
                            handleToolbarAction(action);
                        }
                    });
        } else {
            handleToolbarAction(action);
        }
    }

    /**
     * The photo branch needs a writable temp folder and names the file from the current time; the
     * video branch needs a live SDK connection and reuses the fragment's arguments with
     * isComingCall set to false.
     */
    private void handleToolbarAction(int action) {
        if (action == R.id.btn_take_photo) {
            // 照相获取图片
            String dir = MultiPhotoPicker.mkdir("dalroro/.temp/images");
            if (!TextUtils.isEmpty(dir)) {
                String imageName = new StringBuilder().append(DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmms")).append(".jpeg").toString();
                MultiPhotoPicker.openCameraPicker((Activity) mContext, dir, imageName);

            } else {
                getFragment().showToast("无法保存照片，请检查SD卡是否挂载");
            }
        } else if (action == R.id.btn_vedio_call) {
            if (!EMClient.getInstance().isConnected()) {
                getFragment().showToast(getFragment().getString(R.string.not_connect_to_server));
            } else {
                getFragment().showProgressDialog("加载中...");
                Bundle bundle = getFragment().getArguments();
                bundle.putSerializable("isComingCall", false);
                IntentHelper.openClass(mContext, VideoCallActivity.class, bundle);
                ((Activity) mContext).overridePendingTransition(R.anim.zoom_enter, 0);
            }
        }
    }

    /**
     * Text messages offer copy and delete; images and voice offer only delete; other types get no
     * menu. Nothing is shown unless the fragment is a ChatFragment.
     */
    public void showMessageMenu(final EMMessage message) {
        if (getFragment() instanceof ChatFragment) {
            if (message.getType() == EMMessage.Type.TXT) {
                //弹出菜单
                String[] items = {"复制消息", "删除消息"};
                DialogUtils.showListDialogDefault(mContext, "请选择操作", items, new DialogUtils.TextConfirmCallback() {
                    @Override
                    public void confirm(String text) {
                        if (text.equals("复制消息")) {
                            // Uses the ClipboardManager obtained in initChat, so the menu depends
                            // on initChat having run.
                            clipboardManager
                                    .setText(((EMTextMessageBody) message.getBody())
                                            .getMessage());
                        }
                        if (text.equals("删除消息")) {
                            conversation.removeMessage(message.getMsgId());
                            messageAdapter.refresh();
                        }
                    }
                });

            } else if (message.getType() == EMMessage.Type.IMAGE) {
                String[] items = {"删除"};
                DialogUtils.showListDialogDefault(mContext, "请选择操作", items, new DialogUtils.TextConfirmCallback() {
                    @Override
                    public void confirm(String text) {
                        if (text.equals("删除")) {
                            conversation.removeMessage(message.getMsgId());
                            messageAdapter.refresh();
                        }
                    }
                });
            } else if (message.getType() == EMMessage.Type.VOICE) {
                String[] items = {"删除"};
                DialogUtils.showListDialogDefault(mContext, "请选择操作", items, new DialogUtils.TextConfirmCallback() {
                    @Override
                    public void confirm(String text) {
                        if (text.equals("删除")) {
                            conversation.removeMessage(message.getMsgId());
                            messageAdapter.refresh();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null when the file is missing or the length string does not parse; otherwise returns
     * a send-type voice message with that length.
     */
    private EMMessage createVoiceMessage(String path, String name, String time) {
        EMMessage message = null;
        if (new File(path).exists()) {
            try {
                // 第一个参数是文件的路径，第二个参数是时间长度
                EMMessage voiceMessage = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                int length = Integer.parseInt(time);
                EMVoiceMessageBody voiceMessageBody = new EMVoiceMessageBody(new File(path), length);
                voiceMessage.addBody(voiceMessageBody);
                message = voiceMessage;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Non-positive ids are ignored, so no resource lookup is tried for 0.
     */
    private void showStringResToast(int resId) {
        if (resId > 0) {
            getFragment().showToast(mContext.getResources().getString(resId));
        }
    }
}
