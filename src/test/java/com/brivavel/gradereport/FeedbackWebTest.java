/*
 * Checks the feedback form in both places it appears, drawer item 6 inside MainActivity and the
 * standalone FeedbackActivity, with one shared send routine. It also checks that WebViewActivity
 * loads a study item's link when it has one and otherwise hides the web view and shows the content
 * area.
 */
package com.brivavel.gradereport;

import static com.brivavel.gradereport.ReportFixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.brivavel.gradereport.activity.FeedbackActivity;
import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.activity.WebViewActivity;
import com.brivavel.gradereport.fragment.FeedbackFragment;
import com.brivavel.gradereport.model.StudySubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback (drawer 6 and FeedbackActivity) and the study web page (WebViewActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackWebTest {

    @Test
    public void feedbackNeedsSubjectAndContentThenOpensTheMailChooser() {
        // A subject is seeded before ReportFixture opens MainActivity at drawer item 6.
        new ReportFixture().subject("Toán học", 21, 0);
        MainActivity main = ReportFixture.main(6);
        assertTrue(ReportFixture.shown(main) instanceof FeedbackFragment);
        send(main, ReportFixture.shown(main).getView());
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The activity's content view is used as the root, so send finds the same field and button
        // ids it finds in the fragment.
        send(screen, screen.findViewById(android.R.id.content));
    }

    @Test
    public void studyItemLoadsItsLinkOrShowsTheContent() {
        WebViewActivity web = open(new StudySubject("Toán học", "https://study.example/toan"));
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://study.example/toan", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.svContent).getVisibility());

        web = open(new StudySubject("Ngữ văn", null));
        page = web.findViewById(R.id.webview);
        assertNull(shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.svContent).getVisibility());
    }

    private static void send(Activity activity, View screen) {
        // With both fields empty, the first press shows the toast and starts no activity.
        click(screen, R.id.btnSend);
        assertEquals("Vui lòng nhập chủ đề và nội dung !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.edtSubject)).setText("Góp ý");
        ((EditText) screen.findViewById(R.id.edtContent)).setText("Thêm biểu đồ");
        click(screen, R.id.btnSend);
        // Once filled, the form starts a chooser wrapping an ACTION_SENDTO mailto intent that
        // carries the subject and the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Góp ý", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Thêm biểu đồ", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static WebViewActivity open(StudySubject study) {
        // The item is passed under the "study" extra. With a null link nothing is loaded, and the
        // content view shows instead of the page.
        Intent intent = new Intent().putExtra("study", study);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
