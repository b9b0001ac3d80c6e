/*
 * Exercises the MessageManager singleton's two caches: the message list and each channel's unread
 * count. Setup clears both so tests don't depend on each other's order. Messages go in through
 * resetMessages and come back through getSortedMessages. Channels go in through saveChannels and
 * are changed through updateUnreadCount, using the key ChannelCache.keyOf gives for the channel.
 */
package com.mm.android.messagemodule.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mm.android.messagemodule.data.ChannelCache;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.unifiedapimodule.ProviderFactoryRoutingTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message module's caches as MessageProvider uses them: the message list and the channels' unread counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageManagerTest {

    private MessageManager manager;

    @Before
    public void start() {
        ProviderFactoryRoutingTest.startRouter(RuntimeEnvironment.getApplication());
        manager = MessageManager.getInstance();
        // The manager is a process-wide instance, so state left by an earlier test would otherwise
        // leak into these lists.
        manager.clearCache();
        manager.clearChannels(false);
    }

    private static MessageEntity message(long id, long time) {
        MessageEntity message = new MessageEntity();
        message.setId(id);
        message.setTime(time);
        return message;
    }

    private static List<Long> ids(List<? extends MessageEntity> messages) {
        List<Long> ids = new ArrayList<Long>();
        for (MessageEntity message : messages) {
            ids.add(message.getId());
        }
        return ids;
    }

    /** Newest first; a message loaded again under its id replaces the old one instead of doubling it. */
    @Test
    public void sortedMessagesAreNewestFirstAndOncePerId() {
        manager.resetMessages(Arrays.asList(message(1, 100), message(2, 300), message(3, 200)));
        // Times 100, 300 and 200 for ids 1, 2 and 3 give newest first: 2 (300), 3 (200), 1 (100).
        assertEquals(Arrays.asList(2L, 3L, 1L), ids(manager.getSortedMessages(true)));

        // The earlier ids 1 to 3 are gone, so resetMessages replaces the list rather than adding
        // to it. Id 4 appears twice.
        manager.resetMessages(Arrays.asList(message(4, 50), message(5, 400), message(4, 500)));
        // 4 sorts ahead of 5 (400), so the copy at time 500 is the one kept, and it is kept only
        // once.
        assertEquals(Arrays.asList(4L, 5L), ids(manager.getSortedMessages(true)));
    }

    /** Reading messages lowers a channel's unread count, never below 0. */
    @Test
    public void unreadCountGoesDownToZeroAndNoFurther() {
        AlarmMessage channel = new AlarmMessage();
        channel.setDeviceId("CAM00001");
        channel.setChannelId("0");
        channel.setChannelKind(AlarmMessage.ChannelKind.Ap.ordinal());
        channel.setUnread(3);
        manager.saveChannels(Arrays.asList(channel));
        // The unread update must use this same key to reach the saved channel.
        String key = ChannelCache.keyOf(channel);

        manager.updateUnreadCount(key, -1);
        assertEquals(2, manager.getChannels(false, false).get(0).getUnreadCount());
        // 2 minus 5 would be -3; the count stops at 0 instead.
        manager.updateUnreadCount(key, -5);
        assertEquals(0, manager.getChannels(false, false).get(0).getUnreadCount());
    }
}
