package com.mm.android.lc.model.lechat;

import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.business.Business;
import com.android.dahua.dhmeeting.dhphone.sip.IntercomServer;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.model.lechat.manager.ChatInitial;
import com.mm.android.lc.model.lechat.ui.InCallScreen;
import com.telberen.standin.CloudStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Chat calls through the app's screens: signing in signs the phone in to the chat server that the
 * cloud names; a friend's call rung in by the intercom stand-in opens the call screen, which shows
 * the friend, is answered there and hung up there; with no call it closes; after a sign-out and a
 * sign-in with another account, calls ring that account's phone, and a call its caller hangs up
 * ends; a sign-out signs the phone out, and a start with a saved session signs it in. The chat
 * module starts once a process (the phone, its call manager and notifier are the process's): naming
 * one more instrumented class gives this class a sandbox, so a process, of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = {"com.mm.android.dhproxy.client.DHProxyClient",
        "com.example.dhcommonlib.p2pClient.BindP2PThread", "com.android.dahua.dhmeeting.dhphone.sip.DHSipControl",
        "com.android.dahua.dhmeeting.dhphone.sip.DataApi", "com.android.dahua.dhmeeting.dhphone.videoencode.ViiH264Encoder",
        "com.android.dahua.dhmeeting.dhphone.sip.IntercomServer"})
public class ChatCallJobTest {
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

    @Test
    public void aFriendsCallRingsInAndIsAnsweredAndHungUpOnTheCallScreen() throws Exception {
        AppScreens.signIn("demo@example.com", "Demo1234");
        final IntercomServer server = IntercomServer.get();
        assertTrue("the chat sign-in did not reach the chat server", waitFor(() -> server.isSignedIn("demo@example.com")));

        assertTrue(server.ringIn("anna@example.com", "ANNABOX0001", "demo@example.com"));
        final InCallScreen screen = started(InCallScreen.class);
        assertTrue(texts(screen).toString(), waitFor(() -> texts(screen).contains("Anna")));

        tap(screen.findViewById(R.id.accept_button));
        assertTrue(server.calls().toString(), waitFor(() -> server.calls().contains("+ANNABOX0001")));

        tap(screen.findViewById(R.id.phone_talk_btn_hangingup));
        assertTrue(waitFor(() -> screen.isFinishing()));
        assertTrue(server.calls().toString(), server.calls().isEmpty());
    }

    /**
     * A process of its own (one more instrumented class), whose chat module rings its calls.
     * Robolectric's Wi-Fi is switched on and joined to no network, so a call rung in goes over mobile
     * data: the ringing screen says so before it is answered.
     */
    @Test
    @Config(instrumentedPackages = "com.mm.android.lc.model.lechat.ui.InComingCallFragment")
    public void aCallRungInOffAWifiNetworkShowsTheMobileDataTip() throws Exception {
        AppScreens.signIn("demo@example.com", "Demo1234");
        final IntercomServer server = IntercomServer.get();
        assertTrue(waitFor(() -> server.isSignedIn("demo@example.com")));

        assertTrue(server.ringIn("anna@example.com", "ANNABOX0001", "demo@example.com"));
        final InCallScreen screen = started(InCallScreen.class);
        assertTrue(texts(screen).toString(), waitFor(() -> screen.findViewById(R.id.wifi_tip).isShown()));
        assertTrue(server.hangUp("ANNABOX0001"));
    }

    /**
     * A process of its own too (one more instrumented class): its chat module rings its calls. The
     * caller hangs the answered call up: the call screen ends.
     */
    @Test
    @Config(instrumentedPackages = "com.mm.android.lc.model.lechat.manager.LeChatConnector")
    public void aCallRingsTheAccountSignedInAfterASwitch() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        final IntercomServer server = IntercomServer.get();
        assertTrue(waitFor(() -> server.isSignedIn("demo@example.com")));
        AppScreens.signOutAndIn(main, "anna@example.com", "Anna1234");
        assertTrue("the chat phone kept the first account", waitFor(() -> server.isSignedIn("anna@example.com")));
        assertFalse(server.isSignedIn("demo@example.com"));

        assertTrue(server.ringIn("demo@example.com", "DEMOPHONE01", "anna@example.com"));
        final InCallScreen screen = started(InCallScreen.class);
        assertTrue(texts(screen).toString(), waitFor(() -> texts(screen).contains("Demo")));
        tap(screen.findViewById(R.id.accept_button));
        assertTrue(server.calls().toString(), waitFor(() -> server.calls().contains("+DEMOPHONE01")));
        assertTrue(server.hangUp("DEMOPHONE01"));
        assertTrue(waitFor(() -> screen.isFinishing()));
    }

    /** A sign-out from the settings signs the chat phone out: a call to the old account rings nothing. */
    @Test
    public void aSignedOutAppGetsNoCallForTheOldAccount() throws Exception {
        MainActivity main = AppScreens.signIn("ben@example.com", "Ben12345");
        final IntercomServer server = IntercomServer.get();
        assertTrue(waitFor(() -> server.isSignedIn("ben@example.com")));
        AppScreens.signOut(main);
        assertTrue("the chat phone kept the signed-out account", waitFor(() -> !server.isSignedIn("ben@example.com")));
        assertFalse(server.ringIn("anna@example.com", "ANNABOX0001", "ben@example.com"));
    }

    /**
     * A start with the session an earlier sign-in saved signs the chat phone in by itself: a call to
     * the account rings its phone (whose call screens an earlier test's chat module may open).
     */
    @Test
    public void aStartWithASavedSessionTakesCalls() throws Exception {
        AppScreens.signIn("dora@example.com", "Dora1234");
        // A new process: its phone holds no registration and its business layer is built anew.
        ChatInitial.getInstance().unInitChartSipMode();
        Business.getInstance().uninit();
        AppScreens.startAgain();
        final IntercomServer server = IntercomServer.get();
        assertTrue("the saved session did not sign the chat phone in", waitFor(() -> server.isSignedIn("dora@example.com")));
        assertTrue(server.ringIn("anna@example.com", "ANNABOX0001", "dora@example.com"));
        assertTrue(server.hangUp("ANNABOX0001"));
    }

    /** The call screen opened with no call (as its notification may open it late) closes at once. */
    @Test
    public void theCallScreenWithoutACallCloses() throws Exception {
        AppScreens.startToMainScreen();
        assertTrue(Robolectric.buildActivity(InCallScreen.class).create().get().isFinishing());
    }
}
