/*
 * Drives MainActivity under Robolectric against a store reset and seeded with one user and the
 * subject Toán học, rebuilt before each test. The avatar test follows the picker round trip: the
 * avatar click must request any image through GET_CONTENT, a real PNG is written into app storage
 * and handed back, and the result must reach both the stored user's image path and the ImageView
 * as a new bitmap drawable. The second test walks the toolbar items in order, then both answers of
 * the Back dialog, draining the main looper after each step so posted work has run before
 * asserting.
 */
package com.brivavel.gradereport;

import static com.brivavel.gradereport.HomeGradesTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.activity.RemindActivity;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.fragment.HomeFragment;
import com.brivavel.gradereport.fragment.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The drawer avatar is picked through the image picker and shown, the toolbar
 * items lead where MainActivity sends them, and Back asks before closing.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private MainActivity main;

    @Before
    public void startMain() {
        // The statics reset and the user seed run before the activity is built, so the activity
        // starts from the state these two calls set up.
        HomeGradesTest.resetStatics();
        HomeGradesTest.seedUser("Toán học");
        // setup() takes the activity through create, start, resume and visible, so the drawer and
        // toolbar views exist when the tests look them up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void avatarPickedFromDrawerIsSavedAndShown() throws Exception {
        ImageView avatar = main.findViewById(R.id.img_avatar);
        // Kept only for identity: assertNotSame proves the drawable object was replaced, not just
        // redrawn.
        Drawable before = avatar.getDrawable();
        avatar.performClick();
        // The avatar click must start an activity for result; its request intent is kept so the
        // reply can be matched to it.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A real 40 by 40 PNG is written so the URI handed back points to a decodable image inside
        // the test's own files folder.
        File image = new File(main.getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult pairs the reply with the original request intent, so the activity gets the
        // request code it used, with the file URI as the result data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();

        // A separate DatabaseHandler is used, so the check is on the stored user rather than on
        // objects held by the activity.
        assertEquals(image.getPath(), new DatabaseHandler(main).getUserActive().getImagePath());
        assertNotSame(before, avatar.getDrawable());
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void toolbarItemsAndBackDoWhatMainActivitySays() {
        shadowOf(main).clickMenuItem(R.id.action_invite_friend);
        // Only the intent action is checked, not where it points.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(main).clickMenuItem(R.id.action_remind);
        idle();
        // The component class name shows the remind item started RemindActivity itself.
        assertEquals(RemindActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.action_setting);
        idle();
        // The fragment in container_body is read after idle, once the replace transaction has
        // committed.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SettingFragment);

        shadowOf(main).clickMenuItem(R.id.action_home);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);

        // Back does not finish at once; it raises a confirm dialog whose message is matched
        // exactly.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thoát khỏi ứng dụng ?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative answer leaves the activity running, so a second Back must raise a fresh
        // dialog, taken again as the latest.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
