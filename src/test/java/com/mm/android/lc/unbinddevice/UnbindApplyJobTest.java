package com.mm.android.lc.unbinddevice;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.business.model.CardInfo;
import com.mm.android.commonlib.okhttp.progress.ProgressRequestBody;
import com.mm.android.commonlib.share.FileShareService;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mine.ServiceCenterActivity;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * An application to unbind a device that another account holds, from the mine tab's service
 * centre: the form refuses an application with no contact name, uploads the four pictures taken by the
 * camera or picked from the gallery, and the cloud stores the application, which the application list then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnbindApplyJobTest {
    private static CloudStandIn cloud;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = AppScreens.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void pointTheBusinessLayerAtThisStandIn() throws Exception {
        AppScreens.pointTheBusinessLayerAtTheStandIn();
        AppScreens.keepOneExternalStorage();
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger lifted from the view, which is how the form reads its taps. */
    private static void touch(View view) throws Exception {
        Thread.sleep(850);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        settle(3);
    }

    /** The picture slot's picker and the choice tapped there (camera or gallery): what it starts. */
    private static ShadowActivity.IntentForResult choose(Activity form, Fragment fragment, View slot, int choice) throws Exception {
        touch(slot);
        View item = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof com.mm.android.lc.common.BottomMenuDialog) {
                item = withText(f.getView(), form.getString(choice));
            }
        }
        tap(item);
        return shadowOf(form).getNextStartedActivityForResult();
    }

    /** The picture slot's picker: from the gallery, which hands back the given picture. */
    private static void pick(Activity form, Fragment fragment, View slot, File picture) throws Exception {
        ShadowActivity.IntentForResult gallery = choose(form, fragment, slot, R.string.dev_get_photo_from_photo);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle(3);
    }

    /** Signed in, the mine tab's service centre opens the unbind applications. */
    private static UnbindApplyActivity openApplications() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.ll_service_center));
        ServiceCenterActivity centre = started(ServiceCenterActivity.class);
        tap(centre.findViewById(R.id.rl_device_unbind_item));
        UnbindApplyActivity applications = started(UnbindApplyActivity.class);
        settle(5);
        return applications;
    }

    @Test
    public void anApplicationForAnotherAccountsDeviceIsStoredAndListed() throws Exception {
        UnbindApplyActivity applications = openApplications();
        // No application yet: the empty list's button shows, and opens the form.
        assertTrue(applications.findViewById(R.id.unbind_apply_empty_btn).isShown());
        tap(applications.findViewById(R.id.unbind_apply_empty_btn));
        Intent formIntent = AppScreens.nextStarted(UnbindApplyAddActivity.class);
        UnbindApplyAddActivity form = Robolectric.buildActivity(UnbindApplyAddActivity.class, formIntent).setup().get();
        Fragment fragment = form.getSupportFragmentManager().getFragments().get(0);

        // No contact name: refused by the form, which shows the name's tip.
        touch(form.findViewById(R.id.unbind_apply_btn));
        assertEquals(View.VISIBLE, form.findViewById(R.id.error_tip_name).getVisibility());
        assertEquals(form.getString(R.string.common_input_name_tip), ((TextView) form.findViewById(R.id.error_tip_name)).getText().toString());

        type(form.findViewById(R.id.input_name), "Demo");
        type(form.findViewById(R.id.input_contact), "13900000009");
        type(form.findViewById(R.id.input_sn), "BENCAM00001");
        File picture = folder.newFile("label.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The device's picture is taken by the camera, which writes it where the form asks.
        ShadowActivity.IntentForResult camera = choose(form, fragment, form.findViewById(R.id.add_device_pic), R.string.dev_get_photo_from_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream shot = form.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        }
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle(3);
        for (int slot : new int[] {R.id.add_card_correct_pic, R.id.add_card_oppose_pic, R.id.add_guarantee_pic}) {
            pick(form, fragment, form.findViewById(slot), picture);
        }
        touch(form.findViewById(R.id.unbind_apply_btn));

        // The system runs each upload the form starts, one picture after another.
        View success = form.findViewById(R.id.success_layout);
        for (int i = 0; i < 100 && success.getVisibility() != View.VISIBLE; i++) {
            Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (upload != null && FileShareService.class.getName().equals(upload.getComponent().getClassName())) {
                Robolectric.buildService(FileShareService.class, upload).create().startCommand(0, 1);
            }
            settle();
        }
        assertEquals(View.VISIBLE, success.getVisibility());
        assertTrue(texts(success).contains(CardInfo.groupDigits("BENCAM00001")));
        CloudState.UnbindApply stored;
        synchronized (cloud.getState()) {
            assertEquals(1, cloud.getState().unbindApplies.size());
            stored = cloud.getState().unbindApplies.get(0);
            assertEquals(4, stored.pictures.size());
        }
        assertEquals("BENCAM00001", stored.deviceCode);
        assertEquals("Demo", stored.name);
        assertEquals("13900000009", stored.phone);

        AppScreens.returnResult(form, applications, formIntent);
        settle(5);
        TextView serial = (TextView) applications.findViewById(R.id.unbind_record_list).findViewById(R.id.device_sn);
        assertNotNull(serial);
        assertEquals(CardInfo.groupDigits("BENCAM00001"), serial.getText().toString());
        assertFalse(applications.findViewById(R.id.unbind_apply_empty_btn).isShown());
    }

    /** OkHttp writes an upload's body again when it repeats the request (a retry, a 408 answer): the repeat carries the whole file too. */
    @Test
    public void anUploadRepeatedByOkHttpCarriesItsFileAgain() throws Exception {
        RequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("image/png"), "picture"), null);
        body.writeTo(new Buffer());
        Buffer again = new Buffer();
        body.writeTo(again);
        assertEquals("picture", again.readUtf8());
    }

    @Test
    public void aPictureTakenWhileTheSystemRecreatedTheFormFillsItsSlot() throws Exception {
        UnbindApplyActivity applications = openApplications();
        View empty = applications.findViewById(R.id.unbind_apply_empty_btn);
        tap(empty.isShown() ? empty : applications.findViewById(R.id.unbind_apply_btn));
        Intent formIntent = AppScreens.nextStarted(UnbindApplyAddActivity.class);
        ActivityController<UnbindApplyAddActivity> controller = Robolectric.buildActivity(UnbindApplyAddActivity.class, formIntent).setup();
        UnbindApplyAddActivity form = controller.get();
        Fragment fragment = form.getSupportFragmentManager().getFragments().get(0);
        ShadowActivity.IntentForResult camera = choose(form, fragment, form.findViewById(R.id.add_device_pic), R.string.dev_get_photo_from_camera);

        // While the camera is in front, the system recreates the form; the camera then hands
        // its picture back to the new one.
        controller.recreate();
        form = controller.get();
        try (OutputStream shot = form.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        }
        shadowOf(form).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        settle(3);

        // The slot shows the camera's 4:3 picture in place of its placeholder.
        Bitmap shown = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.add_device_pic)).getDrawable()).getBitmap();
        assertEquals(4 * shown.getHeight(), 3 * shown.getWidth());
        // The form listens to the process's upload events until it is destroyed.
        controller.pause().stop().destroy();
    }
}
