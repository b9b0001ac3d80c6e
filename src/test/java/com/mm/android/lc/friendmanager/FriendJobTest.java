package com.mm.android.lc.friendmanager;

import static com.mm.android.lc.AppScreens.inDialog;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Friends through the mine tab: Anna asks Ben to be her friend (her own account is refused by the
 * screen), Ben accepts on his requests page, both friend lists then hold the other beside their
 * earlier friend, and Ben opens Anna's detail screen. Demo's detail of Anna names the cameras they
 * share, under the heads of those given and those received; Dora renames Ben and then deletes him from his detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FriendJobTest {
    /**
     * Shared by every test of the class, so friends and requests that one test adds are still
     * there in the tests after it.
     */
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = AppScreens.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void pointTheBusinessLayerAtThisStandIn() {
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    /** The mine tab's friends entry. */
    private static MyFriendActivity openFriends(MainActivity main) throws Exception {
        // The mine tab is tapped first so that its friends row is the one tapped next.
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.rl_friend));
        MyFriendActivity friends = started(MyFriendActivity.class);
        // Callers read the list's texts straight away, so the wait happens here rather than in
        // each of them.
        settle(10);
        return friends;
    }

    private static int requestStatus(String from, String to) {
        // The lock is the state object itself, the same object every other locked block in these
        // tests uses, so this loop over the request list never overlaps them.
        synchronized (cloud.getState()) {
            for (CloudState.FriendRequest r : cloud.getState().friendRequests) {
                if (r.from.equals(from) && r.to.equals(to)) {
                    return r.status;
                }
            }
        }
        return -1;
    }

    @Test
    public void aFriendRequestSentToBenIsAcceptedAndBothListsHoldTheOther() throws Exception {
        MainActivity main = AppScreens.signIn("anna@example.com", "Anna1234");
        MyFriendActivity friends = openFriends(main);
        tap(friends.findViewById(R.id.add_friend_tip));
        MyFriendAddActivity add = started(MyFriendAddActivity.class);
        // Her own address is refused at once with a toast, and the page stays open for another
        // try.
        type(add.findViewById(R.id.friend_add_edt), "anna@example.com");
        tap(add.findViewById(R.id.friend_add_btn));
        assertEquals(add.getString(R.string.friend_add_yourself), ShadowToast.getTextOfLatestToast());
        type(add.findViewById(R.id.friend_add_edt), "ben@example.com");
        tap(add.findViewById(R.id.friend_add_btn));
        settle(10);
        assertTrue(add.isFinishing());
        assertEquals(0, requestStatus("anna@example.com", "ben@example.com"));
        // Her requests page lists what others asked, not her own request.
        tap(friends.findViewById(R.id.new_friend_layout));
        MyFriendAddMessageActivity requests = started(MyFriendAddMessageActivity.class);
        settle(10);
        // Her page has no accept label because the only request so far is her own.
        assertFalse(texts(requests).contains(requests.getString(R.string.friend_accept)));

        // Ben signs in on the same main screen, and Anna's request shows on his page under her
        // name.
        main = AppScreens.signOutAndIn(main, "ben@example.com", "Ben12345");
        friends = openFriends(main);
        tap(friends.findViewById(R.id.new_friend_layout));
        requests = started(MyFriendAddMessageActivity.class);
        settle(10);
        assertTrue(texts(requests).contains("Anna"));
        tap(requests.findViewById(R.id.accept));
        settle(10);
        // Accepting changes the row's label to the accepted text and sets the stored status to 1.
        assertTrue(texts(requests).contains(requests.getString(R.string.friend_add_accept)));
        assertEquals(1, requestStatus("anna@example.com", "ben@example.com"));

        // The list is opened again so that it loads with Anna in it; Demo is a friend Ben already
        // had.
        friends = openFriends(main);
        List<String> bens = texts(friends);
        assertTrue(bens.toString(), bens.contains("Anna") && bens.contains("Demo"));
        // The row is picked by the text it shows, not by its position.
        AppScreens.tapRow((ListView) friends.findViewById(R.id.my_friend_listview), "Anna");
        MyFriendDetailActivity detail = started(MyFriendDetailActivity.class);
        settle(5);
        assertTrue(texts(detail).contains("Anna"));

        // Back as Anna, the accepted request shows on her side as well, next to Demo.
        main = AppScreens.signOutAndIn(main, "anna@example.com", "Anna1234");
        List<String> annas = texts(openFriends(main));
        assertTrue(annas.toString(), annas.contains("Ben") && annas.contains("Demo"));
    }

    @Test
    public void annasDetailNamesTheCamerasSharedBetweenHerAndDemo() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        MyFriendActivity friends = openFriends(main);
        AppScreens.tapRow((ListView) friends.findViewById(R.id.my_friend_listview), "Anna");
        MyFriendDetailActivity detail = started(MyFriendDetailActivity.class);
        settle(10);
        String ownName, annasName;
        synchronized (cloud.getState()) {
            ownName = cloud.getState().findDevice("DEMOCAM0001").channels.get(0).channelName;
            annasName = cloud.getState().findDevice("ANNACAM0001").channels.get(0).channelName;
        }
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains(ownName) && shown.contains(annasName));
        // The devices given and those received head their own groups.
        assertTrue(shown.toString(), shown.contains(detail.getString(R.string.friend_share_to))
                && shown.contains(detail.getString(R.string.friend_share_from)));
    }

    @Test
    public void benRenamedThenDeletedFromHisDetailLeavesDorasFriends() throws Exception {
        // The friendship is written as two rows, one from each side, each with an empty alias,
        // before Dora signs in.
        synchronized (cloud.getState()) {
            for (String[] pair : new String[][] {{"dora@example.com", "ben@example.com"}, {"ben@example.com", "dora@example.com"}}) {
                CloudState.Friend f = new CloudState.Friend();
                f.user = pair[0];
                f.friend = pair[1];
                f.alias = "";
                cloud.getState().friends.add(f);
            }
        }
        MainActivity main = AppScreens.signIn("dora@example.com", "Dora1234");
        MyFriendActivity friends = openFriends(main);
        AppScreens.tapRow((ListView) friends.findViewById(R.id.my_friend_listview), "Ben");
        MyFriendDetailActivity detail = started(MyFriendDetailActivity.class);
        settle(5);
        tap(detail.findViewById(R.id.alias_friend_btn));
        MyFriendAliasActivity alias = started(MyFriendAliasActivity.class);
        type(alias.findViewById(R.id.editBox), "Ben from the shop");
        // The title bar's right button saves the alias, and the alias screen closes once it is
        // saved.
        tap(alias.findViewById(R.id.title_right));
        settle(10);
        assertTrue(alias.isFinishing());
        // The alias screen's result goes back to the detail screen, matched with the intent the
        // detail screen started for a result.
        AppScreens.returnResult(alias, detail, shadowOf(detail).getNextStartedActivityForResult().intent);
        assertTrue(texts(detail).contains("Ben from the shop"));
        // The alias is checked on Dora's row for Ben, the side that renamed him.
        synchronized (cloud.getState()) {
            assertEquals("Ben from the shop", cloud.getState().friendOf("dora@example.com", "ben@example.com").alias);
        }

        tap(detail.findViewById(R.id.delete_friend_btn));
        // Deleting asks first; the dialog's right button confirms it.
        tap(inDialog(detail, R.id.tv_right_btn));
        settle(10);
        assertTrue(detail.isFinishing());
        synchronized (cloud.getState()) {
            assertNull(cloud.getState().friendOf("dora@example.com", "ben@example.com"));
        }
        // The reopened list no longer shows Ben under his new alias.
        assertFalse(texts(openFriends(main)).contains("Ben from the shop"));
    }
}
