package com.mm.android.lc.recommend;

import static com.mm.android.lc.AppScreens.nextStarted;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.type;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.widget.PullToRefreshRecyclerView;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.recommend.fragment.LivePlayActivity;
import com.mm.android.lc.recommend.fragment.RecommendServiceActivity;
import com.mm.android.lc.wonderfulday.family.MyFamilyActivity;
import com.mm.android.mediaplaymodule.MediaPlayActivity;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The discovery tab, the live square, a live's comments and the family page through the screens,
 * on a live activity, a product and a family face new to the stand-in: each shows what the
 * stand-in holds, a comment typed under the live lands there, and a blank one is refused; a live
 * liked there shows its count and a spent like button when it is opened again; an opened live
 * shows its play count as the stand-in counts it; a recommended service's page keeps its web page
 * and purchase bar when the phone turns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoveryJobTest {
    private static CloudStandIn cloud;
    private static CloudState.LiveActivity nightMarket;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = AppScreens.startCloud();
        // Times are in seconds: the live begins a minute before seeding and ends an hour after it,
        // so the test run falls inside its window.
        long now = System.currentTimeMillis() / 1000;
        // The tests read this state under the same lock, so seeding and reading never overlap.
        synchronized (cloud.getState()) {
            CloudState.LiveActivity live = new CloudState.LiveActivity();
            live.activityId = 750;
            live.name = "Night market";
            live.recommended = true;
            live.address = "Old town";
            live.beginTime = now - 60;
            live.endTime = now + 3600;
            // The first test expects this to reach 4 after its single opening of the live.
            live.playTimes = 3;
            CloudState.LiveActivity.Live stalls = new CloudState.LiveActivity.Live();
            stalls.title = "Stalls";
            stalls.streams.add(new CloudState.LiveActivity.Stream());
            live.lives.add(stalls);
            nightMarket = live;
            CloudState.LiveActivity.Description about = new CloudState.LiveActivity.Description();
            about.name = "About";
            about.content = "Stalls of the old town";
            live.description.add(about);
            cloud.getState().liveActivities.add(live);
            CloudState.LiveActivity harbour = new CloudState.LiveActivity();
            harbour.activityId = 760;
            harbour.name = "Harbour lights";
            harbour.address = "Pier 3";
            harbour.beginTime = now - 120;
            harbour.endTime = now + 3600;
            // The same description object is added to both lives.
            harbour.description.add(about);
            cloud.getState().liveActivities.add(harbour);
            // Likes are keyed as activity id, a bar, then user name, so Harbour lights starts with
            // one like from another account and demo's like makes the count 2.
            cloud.getState().liveLikes.add("760|ben@example.com");
            CloudState.LiveComment comment = new CloudState.LiveComment();
            comment.commentId = 751;
            comment.liveId = 750;
            comment.username = "ben@example.com";
            comment.content = "Smells good";
            comment.time = now - 30;
            cloud.getState().liveComments.add(comment);
            CloudState.Link product = new CloudState.Link();
            product.title = "Door sensor";
            product.desc = "Tells when the door opens";
            cloud.getState().mallGoods.add(product);
            CloudState.FamilyFace face = new CloudState.FamilyFace();
            face.fid = "752";
            face.username = "demo@example.com";
            face.name = "Grandpa";
            cloud.getState().familyFaces.add(face);
        }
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
    public void discoveryLiveSquareCommentsAndFamilyShowTheCloudsContent() throws Exception {
        final MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(main.findViewById(R.id.tab_discovery_layout));
        assertShows(main, "Night market");
        assertShows(main, "Cloud recording");
        // The shop section is the last: scroll down to it as a person would.
        RecyclerView sections = ((PullToRefreshRecyclerView) main.findViewById(R.id.recycle)).getRefreshableView();
        // A RecyclerView binds only the items near what it shows, so the shop section's text
        // exists only after scrolling to the last position.
        sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
        assertShows(main, "Door sensor");
        // Scroll back so the living section's title is shown again; withText matches shown views
        // only.
        sections.scrollToPosition(0);
        settle();

        View living = withText(main.getWindow().getDecorView(), main.getString(R.string.recommend_living_title));
        // The section's more link sits beside its title, so it is found one level up from the
        // title view.
        tap(((View) living.getParent()).findViewById(R.id.more));
        final MediaPlayActivity live = openLive(started(LivePlayActivity.class), "Night market");
        assertShows(live, "Smells good");
        // Its opening is counted: the stand-in held 3 plays.
        final TextView plays = (TextView) live.findViewById(R.id.tv_summary_play_times);
        // The screen shows 4 because opening the live raised the seeded 3 plays by one.
        assertTrue(waitFor(() -> "4".equals(plays.getText().toString())));
        synchronized (cloud.getState()) {
            assertEquals(4, nightMarket.playTimes);
        }

        // A comment of spaces only is refused with a toast rather than sent.
        type(live.findViewById(R.id.et_comment_input_content), "   ");
        tap(live.findViewById(R.id.btn_comment_send));
        assertEquals(live.getString(R.string.discovery_live_detail_comment_not_content), ShadowToast.getTextOfLatestToast());
        type(live.findViewById(R.id.et_comment_input_content), "Nice stalls");
        tap(live.findViewById(R.id.btn_comment_send));
        assertShows(live, "Nice stalls");
        synchronized (cloud.getState()) {
            // Comments are appended, so the list's last element is the one just sent.
            CloudState.LiveComment last = cloud.getState().liveComments.get(cloud.getState().liveComments.size() - 1);
            assertEquals("Nice stalls", last.content);
            assertEquals("demo@example.com", last.username);
            assertEquals(750, last.liveId);
            assertEquals(3, cloud.getState().liveComments.size());
        }

        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.mine_family_layout));
        assertShows(started(MyFamilyActivity.class), "Grandpa");
    }

    @Test
    public void aLikedLiveShowsItsCountWhenReopened() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(main.findViewById(R.id.tab_discovery_layout));
        assertShows(main, "Night market");
        View living = withText(main.getWindow().getDecorView(), main.getString(R.string.recommend_living_title));
        tap(((View) living.getParent()).findViewById(R.id.more));
        LivePlayActivity square = started(LivePlayActivity.class);
        final MediaPlayActivity live = openLive(square, "Harbour lights");
        // Harbour lights opens with its one seeded like.
        assertTrue(waitFor(() -> "1".equals(likes(live))));
        tap(live.findViewById(R.id.tv_summary_like));
        assertTrue(waitFor(() -> "2".equals(likes(live))));
        synchronized (cloud.getState()) {
            assertTrue(cloud.getState().liveLikes.contains("760|demo@example.com"));
        }

        // Finishing the live's screen leaves the live square open, so the same square can open the
        // live again.
        live.finish();
        final MediaPlayActivity again = openLive(square, "Harbour lights");
        // The reopened screen adds its summary page a little later.
        assertTrue(waitFor(() -> again.findViewById(R.id.tv_summary_like) != null
                && !again.findViewById(R.id.tv_summary_like).isEnabled()));
        assertEquals("2", likes(again));
    }

    /**
     * A recommended service's page, recreated as when the phone turns, shows its web page and its
     * purchase bar again (the stand-in's service is of no purchasable kind: its button waits).
     */
    @Test
    public void aServicePageRecreatedKeepsItsPageAndPurchaseBar() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(main.findViewById(R.id.tab_discovery_layout));
        assertShows(main, "Cloud recording");
        tap(AppScreens.withText(main, "Cloud recording"));
        // nextStarted returns the intent the tap started; setup creates, starts and resumes the
        // activity built from it.
        ActivityController<RecommendServiceActivity> controller =
                Robolectric.buildActivity(RecommendServiceActivity.class, nextStarted(RecommendServiceActivity.class)).setup();
        // Recreation destroys the activity and builds a new one, as a turn of the phone does.
        controller.recreate();
        settle(3);
        RecommendServiceActivity service = controller.get();
        // The web page fragment must be shown and attached directly to the comment container of
        // the recreated activity.
        View page = service.getSupportFragmentManager().findFragmentById(R.id.comment).getView();
        assertTrue(page.isShown() && page.getParent() == service.findViewById(R.id.comment));
        TextView button = (TextView) service.findViewById(R.id.function_button);
        assertEquals(service.getString(R.string.recommend_wait), button.getText().toString());
    }

    /** The like count that a live's screen shows (null before its summary page is added). */
    private static String likes(MediaPlayActivity live) {
        // The view is absent until the summary page is added; returning null then lets waitFor
        // keep polling instead of failing.
        TextView likes = (TextView) live.findViewById(R.id.tv_summary_like_times);
        return likes == null ? null : likes.getText().toString();
    }

    /** Taps the live's cell on the live square; the live's screen opens. */
    private static MediaPlayActivity openLive(LivePlayActivity square, String name) throws Exception {
        assertShows(square, name);
        View cell = withText(square.getWindow().getDecorView(), name);
        // The name's text view must lie inside a living_layout cell; climbing its parents reaches
        // the cell that takes the tap.
        while (cell.getId() != R.id.living_layout) {
            cell = (View) cell.getParent();
        }
        tap(cell);
        return started(MediaPlayActivity.class);
    }

    private static void assertShows(final Activity screen, final String text) throws Exception {
        // settle runs inside the predicate so pending work is done between polls; on failure the
        // message lists the screen's texts.
        assertTrue(texts(screen).toString(), waitFor(() -> {
            settle();
            return texts(screen).toString().contains(text);
        }));
    }

    /** The shown text view that reads the text, or null. */
    private static View withText(View view, String text) {
        // contentEquals compares against any CharSequence, styled text included, and hidden views
        // are skipped so only a visible match counts.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth first in child order, so the first match found is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null tells the caller above that this branch held no match, so its search moves on to
        // the next child.
        return null;
    }
}
