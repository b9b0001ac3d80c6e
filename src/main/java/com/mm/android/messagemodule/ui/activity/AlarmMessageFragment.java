/*
 * Shows the alarm messages of one device channel for a single day in a pull-to-refresh list,
 * backed by a local message cache and a remote service. On view creation the fragment reads its
 * arguments to fix the day window and then loads cached messages. Pulling from the top fetches
 * messages newer than the list head, and pulling from the end fetches older ones. Each path
 * updates the cache's boundary flags before asking apiManager for the day's list, which it passes
 * to presenter handlers on the UI thread. Background work runs through one TaskExecutor, while
 * edit mode, selection, deletion and read marking are driven by EventBus events.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.handler.BaseMessagePresenter;
import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.messagemodule.display.MessageJsonWrapper;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.messagemodule.provider.MessageRepository;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.MessageEvent;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.task.TaskExecutor;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import rx.Subscriber;

/**
 * The fragment itself is the click listener for the banner views, the item click listener of the
 * inner ListView, and the swipe-delete listener handed to the adapter in createAdapter.
 */
public class AlarmMessageFragment extends BaseMessageFragment<MessageEntity> implements
        View.OnClickListener, AdapterView.OnItemClickListener, BaseListAdapter.SwipeDeleteListener {
    /**
     * Bundle keys shared by newInstance and initArguments; the device type travels under the
     * literal key "deviceType" instead.
     */
    public static String childIdKey = "childId";
    public static String childNameKey = "childName";
    public static String deviceIdKey = "deviceId";
    public static String alarmTimeKey = "alarmTime";
    /**
     * deviceId and childId identify the channel being shown; handleNewMessage calls equals on
     * both, so they must be non-null once push events arrive.
     */
    private String deviceId;
    private String childId;
    private String childName;
    /**
     * Passed to MessageRepository.parseMessageType to get the channel-kind ordinal used by every
     * cache and service call; when it is empty, the sweep check reads the channel cache instead of
     * the device provider.
     */
    private String deviceType;
    private TextView unknownMessageNumText;
    //未查看告警总数
    private int unknownMessageCount;
    /**
     * The day window set by initArguments; both stay null until then, and the loaders and
     * deleteMessages dereference them without a check.
     */
    private Date startTime = null;
    private Date endTime = null;
    /**
     * Banner that offers new messages; shown through setUnknownVisibility and hidden in edit mode.
     */
    private View unknownNewLayout;
    /**
     * Created in initArguments only when arguments exist, and cancelled and cleared in onDestroy;
     * every execute call checks it for null, so without it no background work runs.
     */
    private TaskExecutor requestTask;
    /**
     * The three presenter handlers below are created on first use and reused; the asynchronous
     * subscribers check them for null because onDestroy cancels and clears them.
     */
    private BaseMessagePresenter queryHandler;
    private BaseMessagePresenter loadMoreHandler;
    private BaseMessagePresenter initHandler;

    /**
     * alarmTime may be null, in which case initArguments starts the window at today's midnight;
     * channelId is stored under childIdKey.
     */
    public static AlarmMessageFragment newInstance(Date alarmTime, String channelId, String deviceId, String type, String name) {
        AlarmMessageFragment f = new AlarmMessageFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(alarmTimeKey, alarmTime);
        arg.putString(childIdKey, channelId);
        arg.putString(deviceIdKey, deviceId);
        arg.putString(childNameKey, name);
        arg.putString("deviceType", type);
        f.setArguments(arg);
        return f;
    }

    /**
     * type is a ChannelKind ordinal: the Ap ordinal selects the AP endpoint and any other value
     * the device endpoint, both with a fixed page size of 100. Callers pass -1 for an id they do
     * not have, and a CommonException propagates out of the task's doWork.
     */
    private List<MessageEntity> queryMessages(int type, String deviceNumber, String channelNumber, String start, String end, long maxMessageId, long minMessageId) throws CommonException {
        List<MessageEntity> result;
        if (AlarmMessage.ChannelKind.Ap.ordinal() == type) {
            result = ProviderFactory.getSaasProvider().getApAlarmMessages(deviceNumber, channelNumber, start, end, maxMessageId, minMessageId, 100, MessageRepository.timeout);
        } else {
            result = ProviderFactory.getSaasProvider().getDeviceAlarmMessages(deviceNumber, channelNumber, start, end, maxMessageId, minMessageId, 100, MessageRepository.timeout);
        }
        // Stamps each returned message with this fragment's device, channel and channel name
        // before the caching code saves it.
        assignDeviceInfo(deviceNumber, channelNumber, childName, result);
        return result;
    }


    /**
     * showEmptyView runs last, so the list starts restricted to pull from the start with edit mode
     * forbidden until loadMessages finds data.
     */
    private void initViews(View view) {
        setupListView();
        bindViews(view);
        showEmptyView();
    }


    /**
     * Opens the playback screen through ARouter, passing the whole message as a serializable extra
     * plus fixed boolean flags.
     */
    private void openMediaPlay(MessageEntity item) {
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                .withSerializable("MESSAGE_INFO", item)
                .withBoolean("IS_MESSAGE_PLAY_BACK", true)
                .withBoolean("is_message_switch_support", true)
                .withBoolean("image_alarm", true)
                .navigation();
    }


    /**
     * With a non-empty deviceType, sweeping is enabled only if the device provider returns a
     * device whose state is 4. Otherwise it is enabled when the cached channel's sequence is 4, or
     * when no channel is cached. A NumberFormatException or CommonException thrown by a lookup
     * leaves enable at true.
     */
    private void updateSweepEnable(String deviceType, String deviceId, String channelNumber) {
        Boolean enable = true;
        try {
            if (!TextUtils.isEmpty(deviceType)) {
                DeviceInfo2 d = ProviderFactory.getDeviceProvider().getDevice(this.deviceId);
                if (d != null && d.getState() == 4) {
                    enable = true;
                } else {
                    enable = false;
                }
            } else {
                DeviceState state = ProviderFactory.getChannelCacheProvider().getChannelByKeyPair(deviceId, channelNumber);
                if (state != null) {
                    if (state.getSequence() == 4) {
                        enable = true;
                    } else {
                        enable = false;
                    }
                }
            }
        } catch (NumberFormatException | CommonException e) {
            e.printStackTrace();
        }
        // The result is posted even after an exception, so listeners always receive one
        // sweep-enable event per call.
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", enable);
        EventBus.getDefault().post(new MessageEvent("event_message_sweep_enable", bundle));
    }


    /**
     * Mutates the given entities in place; null or empty input is a no-op.
     */
    private void assignDeviceInfo(String deviceId, String channelId, String channelName, List<MessageEntity> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        for (MessageEntity msg : result) {
            msg.setDeviceId(deviceId);
            msg.setChannelId(channelId);
            msg.setChannelName(channelName);
        }
    }


    /**
     * Sends the ids to apiManager with the channel-kind ordinal, then leaves edit mode both for
     * listeners, through the event, and locally.
     */
    private void markAsRead(List<MessageEntity> msgList) {
        List<Long> idList = new ArrayList<>();
        for (MessageEntity alarm : msgList) {
            idList.add(alarm.getId());
        }
        apiManager.markMessagesRead(MessageRepository.parseMessageType(deviceType).ordinal(), idList);
        EventBus.getDefault().post(new MessageEvent("event_message_exit_editmode"));
        setEditMode(false);
    }


    /**
     * all means the whole day is deleted by time range instead of by id, which is how a select-all
     * request is turned into one server call. Results come back as what 1 on success and what 2 on
     * failure.
     */
    private void deleteMessages(final boolean all, final List<MessageEntity> selected) {
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
        // Results are dropped when the activity is gone or the fragment is hidden, so the dialog
        // and adapter are only touched while they can be shown.
        final Handler resultHandler = new BaseMessagePresenter() {
            @Override
            public void handleResult(Message msg) {
                if (!isUnavailable()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        ((AlarmMessageAdapter) adapter).resetSelection();
                        EventBus.getDefault().post(new MessageEvent("event_message_delete_change"));
                        EventBus.getDefault().post(new MessageEvent("event_message_exit_editmode"));
                        setEditMode(false);
                        if (all) {
                            adapter.clearData();
                        } else {
                            // Only the chosen entities are taken out of the adapter's backing
                            // list; the cache was already updated by doWork.
                            adapter.getData().removeAll(selected);
                        }

                        // An emptied list shows the empty view and then triggers a delayed
                        // refresh, so newer messages on the server can fill the list again.
                        if (adapter.getCount() == 0) {
                            showEmptyView();
                            startRefreshing();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // arg1 holds an error code only if the sender set one; the failure sent
                        // from doWork leaves it at 0.
                        Logger2.log("Message", "error code:" + ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                        toast(R.string.message_module_message_delete_failed);
                    }
                }
            }
        };


        // Runs on the executor's thread; the server delete has to succeed before the cache is
        // changed.
        HandlerTask task = new HandlerTask(resultHandler) {
            @Override
            public void doWork() throws CommonException {
                boolean result;
                if (all) {
                    if (AlarmMessage.ChannelKind.Ap.ordinal() == MessageRepository.parseMessageType(deviceType).ordinal()) {
                        result = ProviderFactory.getSaasProvider().deleteApAlarmMessagesByTime(deviceId, childId, TimeUtils2.toSeconds(startTime.getTime()),
                                TimeUtils2.toSeconds(endTime.getTime()), MessageRepository.timeout);
                    } else {
                        result = ProviderFactory.getSaasProvider().deleteDeviceAlarmMessagesByTime(deviceId, childId, TimeUtils2.toSeconds(startTime.getTime()),
                                TimeUtils2.toSeconds(endTime.getTime()), MessageRepository.timeout);
                    }
                } else {
                    List<Long> idList = new ArrayList<>();
                    for (MessageEntity alarm : selected) {
                        idList.add(alarm.getId());
                    }
                    if (AlarmMessage.ChannelKind.Ap.ordinal() == MessageRepository.parseMessageType(deviceType).ordinal()) {
                        result = ProviderFactory.getSaasProvider().deleteApAlarmMessages(deviceId, childId, idList, MessageRepository.timeout);
                    } else {
                        result = ProviderFactory.getSaasProvider().deleteDeviceAlarmMessages(deviceId, childId, idList, MessageRepository.timeout);
                    }
                }
                // A failed delete leaves the cache untouched, so the local copy still matches the
                // server.
                if (!result) {
                    resultHandler.obtainMessage(2).sendToTarget();
                } else {
                    // The cache is updated to match the server: a range clear for a full-day
                    // delete, otherwise updateMessages with the selected entities.
                    if (all) {
                        MessageManager.getInstance().clearMessagesByRange(MessageRepository.parseMessageType(deviceType).ordinal(), deviceId, childId, startTime.getTime(), endTime.getTime());
                    } else {
                        MessageManager.getInstance().updateMessages(MessageRepository.parseMessageType(deviceType).ordinal(), selected);
                        // Re-flags the ends of the sorted cache: a single remaining message gets
                        // flag 3; otherwise the first gets 2 and the last gets 1. For example,
                        // with three messages left, the first gets 2 and the third gets 1.
                        List<MessageEntity> list = MessageManager.getInstance().getSortedMessages(true);
                        if (list != null && !list.isEmpty()) {
                            if (list.size() == 1) {
                                MessageManager.getInstance().updateQueryFlag(MessageRepository.parseMessageType(deviceType).ordinal(), list.get(0).getId(), 3);
                            } else {
                                MessageManager.getInstance().updateQueryFlag(MessageRepository.parseMessageType(deviceType).ordinal(), list.get(0).getId(), 2);
                                MessageManager.getInstance().updateQueryFlag(MessageRepository.parseMessageType(deviceType).ordinal(), list.get(list.size() - 1).getId(), 1);
                            }
                        }
                    }
                    resultHandler.obtainMessage(1).sendToTarget();
                }
            }
        };
        // Nothing runs when requestTask is null, as before initArguments has set it or after
        // onDestroy.
        if (requestTask != null) {
            requestTask.execute(task);
        }
    }


    /**
     * Marks the ends of a page of newer messages: the first entry always gets bit 2. With no
     * previous head (oldMsgId -1), the last entry gets bit 1. A page of fewer than 100 clears bit
     * 1 of the old head and persists that flag. A full page of 100 sets bit 1 on its last entry
     * and clears the whole cache before saving. For example, 30 messages above head 500 leave
     * message 500 without bit 1. The method always returns true.
     */
    private boolean cacheMessagesForward(List<MessageEntity> msgList, int channelKind, long oldMsgId) {
        MessageManager manager = MessageManager.getInstance();
        MessageEntity first = msgList.get(0);
        MessageEntity last = msgList.get(msgList.size() - 1);
        MessageHelper.setBit2(first);
        if (oldMsgId == -1) {
            MessageHelper.setBit1(last);
        } else {
            if (msgList.size() < 100) {
                MessageEntity oldMessage = manager.getMessage(channelKind, oldMsgId);
                if (oldMessage != null) {
                    MessageHelper.clearBit1(oldMessage);
                    MessageManager.getInstance().updateQueryFlag(channelKind, oldMessage.getId(), oldMessage.getFlag());
                }
            } else {
                MessageHelper.setBit2(first);
                MessageHelper.setBit1(last);
                manager.clearCache();
            }
        }
        manager.saveMessages(channelKind, msgList);
        return true;
    }

    /**
     * start and end are the second-based strings from TimeUtils2.toSeconds and are parsed back for
     * the cache read at the end.
     */
    private boolean cacheMessagesRange(final List<MessageEntity> result, int channelKind, String deviceId, String childId, String start, String end, long minMsgId, long maxMsgId) {
        // Clears bit 1 of the cached message maxMsgId and bit 2 of minMsgId, persisting each flag,
        // saves any new messages, and then reloads the day window into the cache through
        // loadAndCache. The method always returns true, and its result is not used.
        MessageManager manager = MessageManager.getInstance();
        MessageEntity maxMessage = manager.getMessage(channelKind, maxMsgId);
        if (maxMessage != null) {
            MessageHelper.clearBit1(maxMessage);
            MessageManager.getInstance().updateQueryFlag(channelKind, maxMessage.getId(), maxMessage.getFlag());
        }
        MessageEntity minMessage = manager.getMessage(channelKind, minMsgId);
        if (minMessage != null) {
            MessageHelper.clearBit2(minMessage);
            MessageManager.getInstance().updateQueryFlag(channelKind, minMessage.getId(), minMessage.getFlag());
        }
        if (result != null && !result.isEmpty()) {
            manager.saveMessages(channelKind, result);
        }

        MessageManager.getInstance().loadAndCache(channelKind, deviceId, childId, TimeUtils2.parseTime(start), TimeUtils2.parseTime(end));
        return true;
    }

    /**
     * messageList must be non-empty, because its last element is read unconditionally; both
     * callers check this first. The new tail gets bit 1, and the previous tail (minMsgId) loses
     * bit 2 before the page is saved.
     */
    private boolean cacheMessagesBackward(List<MessageEntity> messageList, int channelKind, long minMsgId) {
        MessageManager manager = MessageManager.getInstance();
        MessageEntity last = messageList.get(messageList.size() - 1);
        MessageHelper.setBit1(last);
        MessageEntity last1 = manager.getMessage(channelKind, minMsgId);
        if (last1 != null) {
            MessageHelper.clearBit2(last1);
            MessageManager.getInstance().updateQueryFlag(channelKind, last1.getId(), last1.getFlag());
        }
        manager.saveMessages(channelKind, messageList);
        return true;
    }

    /**
     * The count text is rewritten even when hiding. The method does nothing while the activity is
     * finishing, and it tolerates views that bindViews has not found yet.
     */
    private void setUnknownVisibility(int visible) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (unknownMessageNumText != null) {
                unknownMessageNumText.setText(getString(R.string.message_module_message_unknown_read_num, unknownMessageCount));
            }
            if (unknownNewLayout != null) {
                unknownNewLayout.setVisibility(visible);
            }
        }
    }

    /**
     * Both the dismiss button and the banner route their clicks to onClick.
     */
    private void bindViews(View rootView) {

        unknownMessageNumText = (TextView) rootView.findViewById(R.id.unknow_message_num);
        unknownNewLayout = rootView.findViewById(R.id.unknow_new_layout);
        rootView.findViewById(R.id.dissmiss).setOnClickListener(this);
        unknownNewLayout.setOnClickListener(this);
    }


    /**
     * Opens the peripheral detail screen with the message, deviceType and a fixed flag as extras.
     */
    private void openPeripheralDetail(MessageEntity item) {
        Intent alarmDetail = new Intent(getActivity(), AlarmPeripheralMessageActivity.class);
        alarmDetail.putExtra("MESSAGE_INFO", item);
        alarmDetail.putExtra("deviceType", deviceType);
        alarmDetail.putExtra("is_message_switch_support", true);
        startActivity(alarmDetail);
    }

    /**
     * Counts a pushed message only when both its device and channel match this fragment. The count
     * grows even in edit mode, so leaving edit mode later shows the banner. Malformed JSON is
     * printed and otherwise ignored.
     */
    private void handleNewMessage(String message) {
        try {
            MessageJsonWrapper jsonWrapper = new MessageJsonWrapper.MessageJsonBuilder(message).build();
            String deviceNumber = jsonWrapper.getDeviceId();
            String channelNumber = jsonWrapper.getChannelId();
            if (deviceId.equals(deviceNumber) && childId.equals(channelNumber)) {
                unknownMessageCount++;
                // 编辑时不显示
                if (adapter != null && !((AlarmMessageAdapter) adapter).editMode) {
                    setUnknownVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entering edit mode allows only pulling from the end and hides the banner. Leaving restores
     * both pull directions and shows the banner again if unseen messages were counted meanwhile.
     */
    private void setEditMode(boolean editMode) {
        ((AlarmMessageAdapter) adapter).setEditMode(editMode);
        adapter.notifyDataSetChanged();
        stopRefreshing();
        if (editMode) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            setUnknownVisibility(View.GONE);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (unknownMessageCount > 0) {
                setUnknownVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ignored until loadMessages or a refresh has created the adapter.
     */
    private void selectAll(boolean select) {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).selectAll(select);
        }
    }

    /**
     * Builds the day window from the arguments. An alarm at 14:30 gives a start of 14:30 and an
     * end of 23:59:59 on the same day; without an alarm time, the start is 00:00:00 today. Nothing
     * is set up when there are no arguments.
     */
    private void initArguments() {
        if (getArguments() != null) {
            childId = getArguments().getString(childIdKey);
            deviceId = getArguments().getString(deviceIdKey);
            deviceType = getArguments().getString("deviceType");
            childName = getArguments().getString(childNameKey);
            startTime = (Date) getArguments().getSerializable(alarmTimeKey);
            Calendar c = Calendar.getInstance();
            if (startTime != null) {
                c.setTime(startTime);
            } else {
                c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                startTime = c.getTime();
            }
            // The same calendar is reused, so the end always falls on the start's calendar day.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            endTime = c.getTime();

            // The executor exists only from here on, and the sweep state is posted as soon as the
            // arguments are read.
            requestTask = new TaskExecutor();
            updateSweepEnable(deviceType, deviceId, childId);

        }
    }


    /**
     * The item click listener goes on the inner ListView, so click positions count the list's own
     * rows; onItemClick subtracts one to get the adapter index.
     */
    private void setupListView() {
        ListView listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.message_module_message_list_item_divider));
        listView.setDividerHeight(1);//设置分割线的高度
    }


    /**
     * Reads the day window from the cache first and then always starts a refresh, so the list
     * shows cached data at once and is then brought up to date from the server.
     */
    private void loadMessages() {
        initHandler = new BaseMessagePresenter() {
            @Override
            public void handleResult(Message msg) {
                // Unlike the other handlers, this one only requires an attached activity, not
                // visibility.
                if (getActivity() != null) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        List<MessageEntity> list = (List<MessageEntity>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            hideEmptyView();
                            // The adapter gets its own copy, so later edits to adapter data do not
                            // touch the list the task returned.
                            adapter = createAdapter(new ArrayList<>(list));
                            refreshListView.setAdapter(adapter);
                        }
                        // This runs for an empty cache as well, which leaves the empty view in
                        // place while the server is asked.
                        startRefreshing();
                    } else {
                        toast(R.string.message_module_message_init_failed);
                    }
                }
            }
        };
        HandlerTask task = new HandlerTask(initHandler) {
            @Override
            public void doWork() throws CommonException {
                List<MessageEntity> result = MessageManager.getInstance().loadAndCache(MessageRepository.parseMessageType(deviceType).ordinal(), deviceId, childId, startTime.getTime(), endTime.getTime());
                assignDeviceInfo(deviceId, childId, childName, result);
                if (initHandler != null) {
                    initHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        if (requestTask != null) {
            requestTask.execute(task);
        }
    }

    /**
     * Takes the head message id (index 0, the newest per the comment above), or -1 for an empty
     * list, and fetches newer messages. It caches them through cacheMessagesForward and then asks
     * apiManager for the day's list. A non-empty list goes to the handler as what 1, an empty list
     * as what 2 with arg1 and arg2 set to 4003, and an error as a bare what 2.
     */
    private void loadNewerMessages() {
        //更新当前顶部最新数据
        final long[] newerMsgId = {-1};
        // Created once and reused across pulls, so the subscriber and onDestroy refer to the same
        // handler.
        if (queryHandler == null) {
            queryHandler = new BaseMessagePresenter() {
                @Override
                public void handleResult(Message msg) {
                    if (!isUnavailable()) {
                        handleRefreshResult(msg);
                    }
                }
            };
        }
        HandlerTask queryTask = new HandlerTask(queryHandler) {
            @Override
            public void doWork() throws CommonException {
                // The adapter data is read on the executor's thread, just before the query.
                if (adapter != null) {
                    List<MessageEntity> adapterData = adapter.getData();
                    if (adapterData != null && !adapterData.isEmpty()) {
                        newerMsgId[0] = adapterData.get(0).getId();
                    }
                }
                // The service gets -1 as maxMessageId and the head id as minMessageId.
                List<MessageEntity> result = queryMessages(MessageRepository.parseMessageType(deviceType).ordinal(), deviceId, childId,
                        TimeUtils2.toSeconds(startTime.getTime()), TimeUtils2.toSeconds(endTime.getTime()),
                        -1, newerMsgId[0]);
                if (result != null && !result.isEmpty()) {
                    cacheMessagesForward(result, MessageRepository.parseMessageType(deviceType).ordinal(), newerMsgId[0]);
                }


                // The list shown comes from this request, not from the page just cached.
                apiManager.requestMessageList(MessageRepository.parseMessageType(deviceType).ordinal(), deviceId, childId, startTime.getTime(), endTime.getTime(), new Subscriber<List<MessageEntity>>() {
                    // Not an override; onNext forwards here, so every emitted list is stamped and
                    // sent to the handler.
                    public void onResult(List<MessageEntity> list) {
                        assignDeviceInfo(deviceId, childId, childName, list);
                        if (queryHandler != null) {
                            if (list != null && !list.isEmpty()) {

                                queryHandler.obtainMessage(1, 0, 0, list).sendToTarget();
                            } else {
                                queryHandler.obtainMessage(2, 4003, 4003, list).sendToTarget();

                            }
                        }

                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (queryHandler != null) {
                            queryHandler.obtainMessage(2).sendToTarget();
                        }
                    }

                    @Override
                    public void onNext(List<MessageEntity> messageEntities) {
                        onResult(messageEntities);
                    }
                });
            }
        };

        if (requestTask != null) {
            requestTask.execute(queryTask);
        }

    }

    /**
     * Uses the list tail as the lower bound and the cache as the upper bound, then fetches and
     * caches older messages. The branch depends on whether the cache holds a message below the
     * tail and on the page size. Afterwards it asks apiManager for the day's list, unless neither
     * the server nor the cache had anything.
     */
    private void loadOlderMessages() {
        if (loadMoreHandler == null) {
            loadMoreHandler = new BaseMessagePresenter() {
                @Override
                public void handleResult(Message msg) {
                    if (!isUnavailable()) {
                        handleLoadMoreResult(msg);
                    }
                }
            };
        }
        HandlerTask task = new HandlerTask(loadMoreHandler) {
            @Override
            public void doWork() throws CommonException {
                final long[] minMsgId = {-1};
                long maxTime = endTime.getTime();
                if (adapter != null) {
                    List<MessageEntity> adapterData = adapter.getData();
                    if (adapterData != null && !adapterData.isEmpty()) {
                        // 最大时间取列表最后一条消息时间的前一毫秒
                        MessageEntity lastMessage = adapterData.get(adapterData.size() - 1);
                        // For example, a tail at 1000 ms searches the cache in the range from
                        // startTime to 999 ms, which keeps the tail itself out of the result.
                        maxTime = lastMessage.getTime() - 1;
                        minMsgId[0] = lastMessage.getId();
                    }
                }
                // maxMsgId stays -1 when the cache has no message in that range.
                MessageEntity maxMessage = MessageManager.getInstance().queryMessage(MessageRepository.parseMessageType(deviceType).ordinal(), deviceId, childId, startTime.getTime(), maxTime);
                long maxMsgId = -1;
                if (maxMessage != null) {
                    maxMsgId = maxMessage.getId();
                }
                // The tail id is passed as queryMessages' maxMessageId argument and the cached id
                // as its minMessageId argument.
                List<MessageEntity> result = queryMessages(MessageRepository.parseMessageType(deviceType).ordinal(), deviceId, childId, TimeUtils2.toSeconds(startTime.getTime()),
                        TimeUtils2.toSeconds(endTime.getTime()), minMsgId[0], maxMsgId
                );

                if (result != null && !result.isEmpty()) {
                    // With no cached message, the new page simply extends the tail. A short page
                    // with a cached message goes through cacheMessagesRange, while a full page of
                    // 100 is again treated as a plain extension.
                    if (maxMsgId == -1) {
                        cacheMessagesBackward(result, MessageRepository.parseMessageType(deviceType).ordinal(), minMsgId[0]);
                    } else {
                        if (result.size() < 100) {
                            cacheMessagesRange(result, MessageRepository.parseMessageType(deviceType).ordinal(), deviceId, childId,
                                    TimeUtils2.toSeconds(startTime.getTime()), TimeUtils2.toSeconds(endTime.getTime()),
                                    minMsgId[0], maxMsgId);
                        } else {
                            cacheMessagesBackward(result, MessageRepository.parseMessageType(deviceType).ordinal(), minMsgId[0]);
                        }
                    }
                } else {
                    // Neither the server nor the cache had anything, so the handler gets what 2
                    // with 4003 and the list request is skipped.
                    if (maxMsgId == -1) {
                        if (loadMoreHandler != null) {
                            loadMoreHandler.obtainMessage(2, 4003, 4003, result).sendToTarget();
                        }
                        return;

                    } else {
                        // The server returned nothing but the cache holds older messages, so only
                        // the boundary flags are cleared and the window is reloaded.
                        cacheMessagesRange(result, MessageRepository.parseMessageType(deviceType).ordinal(), deviceId, childId,
                                TimeUtils2.toSeconds(startTime.getTime()), TimeUtils2.toSeconds(endTime.getTime()),
                                minMsgId[0], maxMsgId);
                    }
                }
                // The list request mirrors the one in loadNewerMessages, except that an empty list
                // is still sent as what 1.
                apiManager.requestMessageList(MessageRepository.parseMessageType(deviceType).ordinal(), deviceId, childId, startTime.getTime(), endTime.getTime(), new Subscriber<List<MessageEntity>>() {
                    public void onResult(List<MessageEntity> list) {
                        assignDeviceInfo(deviceId, childId, childName, list);
                        if (loadMoreHandler != null) {
                            loadMoreHandler.obtainMessage(1, 0, 0, list).sendToTarget();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadMoreHandler != null) {
                            loadMoreHandler.obtainMessage(2).sendToTarget();
                        }
                    }

                    @Override
                    public void onNext(List<MessageEntity> messageEntities) {
                        onResult(messageEntities);
                    }
                });
            }
        };

        if (requestTask != null) {
            requestTask.execute(task);
        }

    }

    /**
     * Ends any refresh in progress and, after 200 ms, starts one from the start before restoring
     * both directions. After a delete empties the list, this undoes the pull-from-start-only mode
     * that showEmptyView set.
     */
    private void startRefreshing() {
        stopRefreshing();
        if (refreshListView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshListView.setRefreshing(true);
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200);

        }
    }

    /**
     * Safe to call before the view exists, since it checks refreshListView.
     */
    private void stopRefreshing() {

        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * Called on every pull-from-start refresh and when the banner is tapped.
     */
    private void resetUnknownCount() {
        setUnknownVisibility(View.GONE);
        unknownMessageCount = 0;
    }

    /**
     * Gates every result handler, both pull hooks and event handling, so no work starts for a
     * detached or hidden fragment.
     */
    private boolean isUnavailable() {
        return getActivity() == null || !isVisible();
    }

    /**
     * Applies the same sweep check as updateSweepEnable, with one difference: here a missing
     * channel-cache entry disables sweeping. On an exception, the adapter keeps its default.
     */
    @Override
    protected BaseListAdapter<MessageEntity> createAdapter(ArrayList<MessageEntity> messageList) {
        AlarmMessageAdapter adapter = new AlarmMessageAdapter(R.layout.message_module_listitem_alarm_msg, messageList, deviceType, getActivity(), this);
        try {
            Boolean enable = true;
            if (!TextUtils.isEmpty(deviceType)) {
                DeviceInfo2 d = ProviderFactory.getDeviceProvider().getDevice(deviceId);
                if (d != null && d.getState() == 4) {
                    enable = true;
                } else {
                    enable = false;
                }
            } else {
                DeviceState state = ProviderFactory.getChannelCacheProvider().getChannelByKeyPair(deviceId, childId);
                if (state != null && state.getSequence() == 4) {
                    enable = true;
                } else {
                    enable = false;
                }
            }
            adapter.setSweepEnable(enable);
        } catch (NumberFormatException | CommonException e) {
            e.printStackTrace();
        }
        return adapter;
    }

    /**
     * The swipe position is used directly as the adapter index, and the single item goes through
     * the id-based delete path.
     */
    @Override
    public void onSwipeDelete(int action, int direction, int position) {
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
        MessageEntity item = adapter.getItem(position);
        List<MessageEntity> deleteItems = new ArrayList<>();
        deleteItems.add(item);
        deleteMessages(false, deleteItems);
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "B05_message_delete_alarm_message_by_swipe", "B05_message_delete_alarm_message_by_swipe");
    }

    /**
     * Replaces the adapter data with the list in msg.obj, so the adapter must already exist when
     * this runs.
     */
    @Override
    protected void handleMessage(Message msg) {

        adapter.setData((List<MessageEntity>) msg.obj);
        ((AlarmMessageAdapter) adapter).refreshState();
        adapter.notifyDataSetChanged();

    }

    /**
     * False before the first adapter exists as well as when the list is empty.
     */
    protected boolean hasItems() {
        return adapter != null && adapter.getCount() > 0;
    }

    /**
     * Pull-from-start hook: when the fragment is unavailable, the spinner is stopped so it does
     * not hang. Otherwise the unseen count is cleared, because the refresh will show those
     * messages.
     */
    @Override
    protected void reloadData() {
        if (isUnavailable()) {
            stopRefreshing();
            return;
        }
        resetUnknownCount();
        loadNewerMessages();
    }

    /**
     * Pull-from-end hook, with the same availability guard as reloadData.
     */
    @Override
    protected void loadMore() {
        if (isUnavailable()) {
            stopRefreshing();
            return;
        }
        loadOlderMessages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_alarm_message_layout;
    }

    /**
     * Forbids edit mode through the event and allows only pulling from the start, since there is
     * nothing to page through.
     */
    @Override
    protected void showEmptyView() {
        EventBus.getDefault().post(new MessageEvent("event_message_forbid_editmode"));
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.showEmptyView();
    }

    /**
     * Once messages are shown, edit mode is allowed again and both pull directions work.
     */
    @Override
    protected void hideEmptyView() {
        EventBus.getDefault().post(new MessageEvent("event_message_allow_editmode"));
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
    }

    /**
     * Tapping the banner clears the list and the count, then posts the refresh event that
     * onMessageEvent turns into startRefreshing. Dismiss only hides the banner and keeps the
     * count, so it shows again after edit mode or the next matching push.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unknow_new_layout) {
            clearAdapterData();
            resetUnknownCount();
            clearNotice();
            EventBus.getDefault().post(new MessageEvent("event_message_new_alarm_message_refresh"));
        } else if (id == R.id.dissmiss) {
            unknownNewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * initArguments has to run here, because loadMessages in onViewCreated needs requestTask and
     * the day window.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initArguments();
        initViews(rootView);
        return rootView;
    }

    /**
     * Cancels the executor and every handler and clears the fields, so late subscriber callbacks
     * find null handlers and send nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        if (queryHandler != null) {
            queryHandler.cancel();
            queryHandler = null;
        }
        if (loadMoreHandler != null) {
            loadMoreHandler.cancel();
            loadMoreHandler = null;
        }
        if (initHandler != null) {
            initHandler.cancel();
            initHandler = null;
        }
        stopRefreshing();
    }

    /**
     * In edit mode the row's checkbox is toggled and the selected and total counts are posted.
     * Otherwise the tap is ignored while a swipe is open or on a fast repeat; an unread message is
     * marked read, then AP and BoxChild messages open the peripheral detail (only when they have
     * one), and all others open playback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position is one ahead of the adapter index, hence the minus one.
        int truePosition = position - 1;
        if (((AlarmMessageAdapter) adapter).editMode) {
            CheckBox check = (CheckBox) view.findViewById(R.id.delete_checkbox);
            if (check != null) {
                check.toggle();
            }
            int selectedCount = ((AlarmMessageAdapter) adapter).getSelectedItems().size();
            int allCount = adapter.getCount();
            EventBus.getDefault().post(new MessageEvent("event_message_selectcount_change", selectedCount, allCount));
        } else {
            if (adapter.isSwipeOpen() || ClickGuard.isFastClick()) {
                return;
            }
            MessageEntity alarmMessage = adapter.getItem(truePosition);
            if (alarmMessage.getReadStatus() != MessageCategory.ReadStatus.Readed) {
                List<MessageEntity> list = new ArrayList<MessageEntity>();
                list.add(alarmMessage);
                markAsRead(list);
            }
            if ((MessageRepository.parseMessageType(deviceType) == AlarmMessage.ChannelKind.Ap || MessageRepository.parseMessageType(deviceType) == AlarmMessage.ChannelKind.BoxChild)) {
                if (alarmMessage.hasDetail()) {
                    openPeripheralDetail(alarmMessage);
                }
            } else {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "B02_message_see_alarm_message_detail_form_message", "B02_message_see_alarm_message_detail_form_message");
                openMediaPlay(alarmMessage);
            }
        }
    }

    /**
     * The base class handles the event first; nothing here runs while the fragment is unavailable
     * or has no adapter yet.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (isUnavailable() || adapter == null) {
            return;
        }
        if (event instanceof MessageEvent) {
            String eventType = event.getKey();
            Bundle bundle = ((MessageEvent) event).getBundle();
            switch (eventType) {
                case "event_message_editmode":
                    if (bundle != null) {
                        setEditMode(bundle.getBoolean("edit", false));
                    }
                    break;
                case "event_message_select_all":
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "B10_message_select_alarm_message_all", "B10_message_select_alarm_message_all");
                    Bundle arg = ((MessageEvent) event).getBundle();
                    if (arg != null) {
                        selectAll(arg.getBoolean("selectAll", false));
                    }
                    break;
                // An empty selection ends handling at once. When everything is selected, the
                // delete goes by the day's time range instead of by id.
                case "event_message_delete":
                    List<MessageEntity> selected = ((AlarmMessageAdapter) adapter).getSelectedItems();
                    if (selected == null || selected.size() == 0) {
                        return;
                    }
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "B06_message_delete_alarm_message_by_edit",
                            "B06_message_delete_alarm_message_by_edit");
                    deleteMessages(((AlarmMessageAdapter) adapter).isAllSelected(), selected);
                    break;
                case "event_message_mark":
                    List<MessageEntity> markMessage = ((AlarmMessageAdapter) adapter).getSelectedItems();
                    if (markMessage != null && !markMessage.isEmpty()) {
                        markAsRead(markMessage);
                    }
                    break;
                // The event data is the raw push JSON string that handleNewMessage parses.
                case "event_message_new_alarm_message":
                    handleNewMessage((String) ((MessageEvent) event).getData());
                    break;
                case "event_message_new_alarm_message_refresh":
                    startRefreshing();
                    break;
            }
        }
    }

    /**
     * The adapter state is refreshed before the base resume runs.
     */
    @Override
    public void onResume() {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).refreshState();
        }
        super.onResume();
    }

    /**
     * Loading starts only once the view exists, because the result handler attaches a new adapter
     * to refreshListView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMessages();
    }
}
