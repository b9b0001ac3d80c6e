/*
 * Singleton front that the UI uses for the chat module. Each asynchronous method builds an
 * anonymous BaseRunnable, which starts on the ThreadPool as it is constructed, runs one module
 * call, and posts the result to the given handler as what 1, with the value (booleans boxed) in
 * obj. A BusinessException or other exception instead reaches the handler as a what 2 message
 * through BaseRunnable. getFriendList, getFriendByName and getFriendByUUID run on the caller's
 * thread. The module is fetched with Util.getBusinessModule("chat") and held only weakly, so it is
 * fetched again whenever the reference has been cleared.
 */
package com.android.business.chat;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.entity.ChatServerInfo;
import com.android.business.entity.FriendClientInfo;
import com.android.business.entity.FriendInfo;
import com.android.business.entity.FriendRequestInfo;
import com.android.business.exception.BusinessException;
import com.android.business.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChatModuleProxy {

    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static ChatModuleProxy instance;

    private WeakReference<IChatModule> mWRChatModule;

    private ChatModuleProxy() {
    }

    public static ChatModuleProxy getInstance() {
        if (instance == null) {
            synchronized (ChatModuleProxy.class) {
                if (instance == null) {
                    instance = new ChatModuleProxy();
                }
            }
        }
        return instance;
    }

    /**
     * On the first call no reference exists, so under the lock module stays null and is fetched
     * and wrapped. Later calls read the reference and, if it was cleared, fetch the module again
     * under the lock. The method can return null if the business module lookup returns null.
     */
    private IChatModule getChatModule() {
        IChatModule module = null;
        if (mWRChatModule == null) {
            synchronized (ChatModuleProxy.class) {
                if (mWRChatModule != null) {
                    module = mWRChatModule.get();
                }
                if (module == null) {
                    module = (IChatModule) Util.getBusinessModule("chat");
                    mWRChatModule = new WeakReference<IChatModule>(module);
                }
            }
        }
        else {
            module = mWRChatModule.get();
            if (module == null) {
                synchronized (ChatModuleProxy.class) {
                    module = (IChatModule) Util.getBusinessModule("chat");
                    mWRChatModule = new WeakReference<IChatModule>(module);
                }
            }
        }

        return module;
    }

    /**
     * On success the module reloads the friend list before what 1 is posted, so a handler that
     * then calls getFriendList sees the new friend.
     */
    public void addFriend(final String userName, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getChatModule().addFriend(userName);
                mBaseHandler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    /**
     * Takes the friend's UUID, while addFriend and acceptFriend take a user name.
     */
    public void delFriend(final String friendUUID, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getChatModule().delFriend(friendUUID);
                mBaseHandler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    /**
     * Like addFriend, a true result means the friend list was reloaded before the message is sent.
     */
    public void acceptFriend(final String friendUserName, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getChatModule().acceptFriend(friendUserName);
                mBaseHandler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    /**
     * Returns the module's cached list at once, with no background work and no handler.
     */
    public List<FriendInfo> getFriendList() {
        return getChatModule().getFriendList();
    }

    /**
     * obj carries the List of FriendRequestInfo from the module, which may be null or empty.
     */
    public void getMoreFriendRequest(final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                List<FriendRequestInfo> list = getChatModule().getMoreFriendRequest();
                mBaseHandler.obtainMessage(1, list).sendToTarget();

            }
        };
    }

    /**
     * obj is Boolean.TRUE or FALSE as the module's reload reports it.
     */
    public void reflushFriendList(final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getChatModule().reflushFriendList();
                mBaseHandler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    /**
     * obj carries the request list that the module returns for the given mode.
     */
    public void reflushFriendRequest(final FriendRequestInfo.Mode mode, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                List<FriendRequestInfo> list = getChatModule().reflushFriendRequest(mode);
                mBaseHandler.obtainMessage(1, list).sendToTarget();
            }
        };
    }

    /**
     * The client list is fetched from the platform on the pool thread, keyed by the friend's name.
     */
    public void getFriendClient(final String friendUUID, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                List<FriendClientInfo> result = getChatModule().getFriendClient(friendUUID);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };

    }

    /**
     * Same as getFriendClient, but for the logged-in user's own clients.
     */
    public void getMyClient(final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                List<FriendClientInfo> result = getChatModule().getMyClient();
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };

    }

    /**
     * obj carries the ChatServerInfo object returned by the platform.
     */
    public void getChatServerInfo(final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                ChatServerInfo result = getChatModule().getChatServerInfo();
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };

    }

    /**
     * obj is Boolean.TRUE only when the platform accepted the alias and the cached friend was
     * updated.
     */
    public void setAliasName(final String friendUUID, final String name, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getChatModule().aliasNickName(friendUUID, name);
                mBaseHandler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };

    }

    /**
     * obj is the platform's boolean for the wake-up request.
     */
    public void wakeUpFriend(final String uuid, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getChatModule().wakeUpFriend(uuid);
                mBaseHandler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };

    }

    /**
     * The number is passed to the module as a contact phone.
     */
    public void inviteFriend(final String number, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getChatModule().inviteFriend(number);
                mBaseHandler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    /**
     * Synchronous and may throw, so it is not wrapped in a handler message.
     */
    public FriendInfo getFriendByName(String name) throws BusinessException {
        return getChatModule().getFriendByName(name);
    }

    public FriendInfo getFriendByUUID(String uuid) throws BusinessException {
        return getChatModule().getFriendByUUID(uuid);
    }

    /**
     * obj is Boolean.TRUE when at least one incoming request exists.
     */
    public void hasFriendRequest(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getChatModule().hasFriendRequest();
                mBaseHandler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }
}
