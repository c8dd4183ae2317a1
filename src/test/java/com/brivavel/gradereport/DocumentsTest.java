/*
 * Runs the documents screen under Robolectric against a real DatabaseHandler and real files. setUp
 * points external storage at the parent of StudyFragment.rootFile, empties it and stores one
 * active user. Each test then opens MainActivity at view 5 and reaches group rows and their nested
 * document rows by position, or works directly in FileChooserActivity and PdfViewActivity. Files
 * are written straight into folder_<groupId> under rootFile and registered with db.addMyDocument,
 * so the list must be shown again before the new row exists. AsyncTasks run inline and the main
 * looper is idled after UI steps, so copying, loading and layout have finished before any view is
 * read.
 */
package com.brivavel.gradereport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.activity.PdfViewActivity;
import com.brivavel.gradereport.choosestorage.FileChooserActivity;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.expand.ZoomableImageView;
import com.brivavel.gradereport.fragment.StudyFragment;
import com.brivavel.gradereport.model.GroupDocument;
import com.brivavel.gradereport.model.MyDocument;
import com.brivavel.gradereport.model.User;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Drawer item 5 "Tài liệu của tôi": seeding of the bundled PDFs, groups and their documents, the
 * file chooser and the document viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Opened on the application context in setUp. Tests use it both to seed rows and to check what
     * the screens stored.
     */
    private DatabaseHandler db;
    /**
     * External storage root, the parent of kqht, emptied before every test.
     */
    private File storage;
    /**
     * Root of the documents tree; each group's files sit in folder_<group id> directly under it.
     */
    private File kqht;

    @Before
    public void setUp() {
        // Granted before any activity starts, because every test reads or writes files under
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // StudyFragment.rootFile is fixed once per JVM, so the storage root is pinned to it and emptied.
        kqht = new File(StudyFragment.rootFile);
        storage = kqht.getParentFile();
        // The chooser test expects its top-level listing to be exactly the contents of this
        // directory, so Robolectric's external storage is set to it.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Recursive wipe, then recreate. Leftovers from an earlier test would show up as extra
        // chooser rows and extra files in folder_1.
        delete(storage);
        storage.mkdirs();
        // Background tasks now run on the calling thread, so work started by a click is done when
        // performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The subject list is static and outlives each test's application object.
        BaseFragment.lsSubject.clear();
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(1);
        user.setName("An");
        user.setSemester(3);
        user.setActive(true);
        db.addUser(user);
        // The stored user is also set as the static active user, which the screens read, since the
        // static is not rebuilt per test.
        StudyApplication.userActive = user;
    }

    @Test
    public void firstOpenCopiesBundledPdfsIntoGeneralGroup() {
        MainActivity main = openDocuments();
        // File.list gives no guaranteed order, so the names are sorted before they are compared.
        String[] copied = new File(kqht, "folder_1").list();
        Arrays.sort(copied);
        assertArrayEquals(new String[]{"bang tuan hoan.pdf", "bat quy tac.pdf", "dai so.pdf", "hinh hoc.pdf",
                "hoa hoc.pdf", "tieng anh.pdf", "vat li.pdf"}, copied);
        assertEquals("Kiến thức chung", text(groupRow(main, 0), R.id.tv_folder_name));
        assertEquals(7, ((RecyclerView) groupRow(main, 0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The row shows the document's display name, not its file name "dai so.pdf".
        assertEquals("Đại số THPT", text(docRow(main, 0, 0), R.id.tv_file_name));
    }

    @Test
    public void groupGetsChosenFileWhichIsRenamedDeletedAndGroupRemoved() throws Exception {
        // Written before MainActivity opens, so it is already on disk when the chooser lists
        // Download/.
        File picked = write(new File(storage, "Download/bai tap.pdf"));
        MainActivity main = openDocuments();
        addGroup(main, "Toán");
        // Index 0 is the seeded general group, so the group just added is at index 1.
        GroupDocument group = db.getAllGroupDocument().get(1);
        File folder = new File(kqht, "folder_" + group.id);
        assertEquals("Toán", group.nameGroup);
        assertTrue(folder.isDirectory());
        assertEquals("Toán", text(groupRow(main, 1), R.id.tv_folder_name));

        groupRow(main, 1).findViewById(R.id.imv_upload_document).performClick();
        Dialog addDoc = ShadowDialog.getLatestDialog();
        addDoc.findViewById(R.id.btn_choose_file).performClick();
        // Robolectric does not route results between activities. The captured request starts a
        // real chooser, and its result is later handed back to main with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request.intent).setup().get();
        // Folder rows carry a trailing slash, which is how they are told apart from file rows.
        clickRow(chooser, "Download/");
        clickRow(chooser, "bai tap.pdf");
        assertEquals(picked.getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("file_choice"));
        shadowOf(main).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Confirming copies the chosen file into the group's folder and stores its name without
        // the ".pdf" extension.
        addDoc.findViewById(R.id.btnOK).performClick();
        File copy = new File(folder, "bai tap.pdf");
        assertTrue(copy.exists());
        assertEquals("bai tap", db.getAllMyDocument(group.id).get(0).nameDocument);
        assertEquals("bai tap", text(docRow(main, 1, 0), R.id.tv_file_name));

        // Renaming changes only the stored display name; the copied file keeps its name.
        docRow(main, 1, 0).findViewById(R.id.imv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtSchedule)).setText("Bài tập hình");
        edit.findViewById(R.id.btnOK).performClick();
        assertEquals("Bài tập hình", db.getAllMyDocument(group.id).get(0).nameDocument);
        assertEquals("Bài tập hình", text(docRow(main, 1, 0), R.id.tv_file_name));

        docRow(main, 1, 0).findViewById(R.id.imv_delete).performClick();
        // Deleting the document removes both its database row and its file under the group folder.
        confirm();
        assertTrue(db.getAllMyDocument(group.id).isEmpty());
        assertFalse(copy.exists());

        groupRow(main, 1).findViewById(R.id.imv_delete).performClick();
        // Deleting the group removes its database row and its folder, leaving only the general
        // group.
        confirm();
        assertEquals(1, db.getAllGroupDocument().size());
        assertFalse(folder.exists());
    }

    @Test
    public void chooserShowsFoldersAndDocumentsAndBackClimbsThenCancels() throws Exception {
        // Only the folder and the picture are expected at the top level. Inside the folder, ".PDF"
        // is listed in spite of its upper-case extension, while the extensionless file and the
        // ".apk" stay hidden.
        write(new File(storage, "Lop 10/de thi.PDF"));
        write(new File(storage, "Lop 10/ghi chu"));
        write(new File(storage, "Lop 10/cai dat.apk"));
        write(new File(storage, "anh.png"));
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        assertEquals(Arrays.asList("Lop 10/", "anh.png"), rows(chooser));
        clickRow(chooser, "Lop 10/");
        // A ".." row heads every subfolder listing but is absent at the root.
        assertEquals(Arrays.asList("..", "de thi.PDF"), rows(chooser));
        clickRow(chooser, "..");
        clickRow(chooser, "Lop 10/");
        // Back climbs one level while below the root; only a second back at the root finishes the
        // chooser, with RESULT_CANCELED.
        chooser.onBackPressed();
        assertEquals(Arrays.asList("Lop 10/", "anh.png"), rows(chooser));
        assertFalse(chooser.isFinishing());
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }

    @Test
    public void pdfRowOpensViewerAndPictureShowsWithoutPageButtons() throws Exception {
        MainActivity main = openDocuments();
        // Tapping a PDF row starts PdfViewActivity. It receives the absolute path of the copy
        // inside folder_1.
        docRow(main, 0, 0).findViewById(R.id.ln_click).performClick();
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(new File(kqht, "folder_1/dai so.pdf").getAbsolutePath(), pdf.getStringExtra("path_pdf"));
        PdfViewActivity onePage = Robolectric.buildActivity(PdfViewActivity.class, pdf).setup().get();
        // A one-page bundled PDF: the page has ink, 595 matches the A4 width in points, and both
        // page buttons are disabled.
        assertEquals("595 inked, prev off, next off", page(onePage));

        PdfViewActivity viewer = openPicture(main);
        // For a picture the page buttons are hidden entirely, and the bitmap keeps the image's own
        // 60 pixel width.
        assertEquals(View.GONE, viewer.findViewById(R.id.ln_next_back).getVisibility());
        ZoomableImageView image = viewer.findViewById(R.id.image);
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void twoPagePdfTurnsPagesByButtonsAndSwipes() throws Exception {
        MainActivity main = openDocuments();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.addPage(new PDPage(PDRectangle.A5));
            // The document has an A4 page and then an A5 page. Neither has content, so both should
            // render blank.
            doc.save(new File(kqht, "folder_1/hai trang.pdf"));
        }
        ActivityController<PdfViewActivity> controller = Robolectric.buildActivity(PdfViewActivity.class,
                tapAdded(main, "hai trang.pdf")).setup();
        PdfViewActivity viewer = controller.get();
        // 595 and 420 match the A4 and A5 page widths in points, so the shown width identifies
        // which page is on screen.
        assertEquals("595 blank, prev off, next on", page(viewer));
        viewer.findViewById(R.id.next).performClick();
        assertEquals("420 blank, prev on, next off", page(viewer));
        viewer.findViewById(R.id.previous).performClick();
        assertEquals("595 blank, prev off, next on", page(viewer));
        View image = viewer.findViewById(R.id.image);
        // A right-to-left drag (x 250 to 50) acts like the next button, and left-to-right acts
        // like previous.
        swipe(image, 250, 50, image.getHeight() / 2f);
        assertEquals("420 blank, prev on, next off", page(viewer));
        swipe(image, 50, 250, image.getHeight() / 2f);
        assertEquals("595 blank, prev off, next on", page(viewer));

        // Back from another app the pages still turn.
        viewer.findViewById(R.id.next).performClick();
        // Runs the full leave-and-return lifecycle while on page 2. Previous must still bring back
        // page 1 afterwards.
        controller.pause().stop().restart().start().resume();
        viewer.findViewById(R.id.previous).performClick();
        assertEquals("595 blank, prev off, next on", page(viewer));
    }

    @Test
    public void otherDocumentGoesToAViewerAppOrSaysThereIsNone() throws Exception {
        ReportFixture.forgetFileProviderRoots();
        MainActivity main = openDocuments();
        write(new File(kqht, "folder_1/ghi chu.txt"));
        // A non-PDF, non-picture file is not opened in PdfViewActivity. Instead it goes out as
        // ACTION_VIEW on a content URI with read permission granted.
        Intent view = tapAdded(main, "ghi chu.txt");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With this set, Robolectric throws ActivityNotFoundException when nothing resolves the
        // intent. The same tap then has to end in the app's no-viewer toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        docRow(main, 0, 7).findViewById(R.id.ln_click).performClick();
        assertEquals("Thiết bị của bạn không hỗ trợ đọc tài liệu này.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editDialogOfAnEarlierGroupGetsTheChosenFile() throws Exception {
        File picked = write(new File(storage, "Download/de cuong.pdf"));
        MainActivity main = openDocuments();
        addGroup(main, "Toán");

        docRow(main, 0, 0).findViewById(R.id.imv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Scrolling to group 1 binds that row after group 0's edit dialog opened. The chosen file
        // must still reach the dialog that asked for it.
        groupRow(main, 1);
        edit.findViewById(R.id.btn_choose_file).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The chooser is skipped: a RESULT_OK intent carrying "file_choice" is delivered straight
        // to main.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_choice", picked.getAbsolutePath()));
        assertEquals("de cuong.pdf", ((EditText) edit.findViewById(R.id.edt_file_path)).getText().toString());
        // The file is copied into the general group's folder as soon as the result arrives, before
        // the dialog is confirmed.
        assertTrue(new File(kqht, "folder_1/de cuong.pdf").exists());
    }

    @Test
    public void swipeChangesDocumentOnlyWhileNotZoomedIn() throws Exception {
        ZoomableImageView image = openPicture(openDocuments()).findViewById(R.id.image);
        final List<String> calls = new ArrayList<>();
        // Replaces the viewer's own listener, so swipes only record which direction was detected.
        image.setListener(new ZoomableImageView.SwipeImageListener() {
            @Override
            public void nextDocument() {
                calls.add("next");
            }

            @Override
            public void preDocument() {
                calls.add("pre");
            }
        });
        float y = image.getHeight() / 2f;
        swipe(image, 250, 50, y);
        swipe(image, 50, 250, y);
        assertEquals(Arrays.asList("next", "pre"), calls);

        // Scale of the fitted, unzoomed image, read from the image matrix.
        float fitScale = scale(image);
        // Two fingers spreading from 180 to 300 pixels apart zoom in about the image centre.
        pinch(image, image.getWidth() / 2f, y, 180, 300);
        assertTrue(scale(image) > fitScale);
        // While zoomed, the same drag pans the image and must not report a document change.
        swipe(image, 250, 50, y);
        assertEquals(2, calls.size());
    }

    private MainActivity openDocuments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects drawer item 5. Idling lets the fragment show and the bundled copies finish.
        main.displayView(5);
        idle();
        return main;
    }

    /** Adds a picture document to the general group, reopens Documents and opens the picture. */
    private PdfViewActivity openPicture(MainActivity main) throws Exception {
        // 60 by 40 pixels, so a shown width of 60 proves the picture is not rescaled to a page
        // width.
        BufferedImage png = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(png, "png", new File(kqht, "folder_1/so do.png"));
        return Robolectric.buildActivity(PdfViewActivity.class, tapAdded(main, "so do.png")).setup().get();
    }

    /** Adds a file of the general group's folder as its eighth document, taps it and returns what starts. */
    private Intent tapAdded(MainActivity main, String fileName) {
        MyDocument doc = new MyDocument();
        // Group 1 already holds the seven bundled PDFs, so this document becomes row 7.
        doc.idGroupDocument = 1;
        doc.nameDocument = fileName;
        // Only the bare file name is stored. The viewer intent in the PDF test shows it resolved
        // under folder_1.
        doc.filePath = fileName;
        db.addMyDocument(doc);
        // Shows the list again so the row just inserted into the database is loaded.
        main.displayView(5);
        idle();
        docRow(main, 0, 7).findViewById(R.id.ln_click).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The shown page's width, whether anything is drawn on it, and the page buttons' states. */
    private static String page(PdfViewActivity viewer) {
        Bitmap shown = ((BitmapDrawable) ((ZoomableImageView) viewer.findViewById(R.id.image)).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // A page with nothing drawn is expected to leave every pixel at 0. Any other value counts
        // as ink.
        boolean inked = Arrays.stream(pixels).anyMatch(p -> p != 0);
        return shown.getWidth() + (inked ? " inked" : " blank")
                + (viewer.findViewById(R.id.previous).isEnabled() ? ", prev on" : ", prev off")
                + (viewer.findViewById(R.id.next).isEnabled() ? ", next on" : ", next off");
    }

    private static void swipe(View v, float fromX, float toX, float y) {
        // Single-pointer drag: down, a move at the midpoint, then up, 10 ms apart at a fixed y.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Two fingers on a horizontal line through (cx, cy) spread from fromSpan to toSpan apart. */
    private static void pinch(View v, float cx, float cy, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        v.dispatchTouchEvent(touch(t, 0, MotionEvent.ACTION_DOWN, cx, cy, fromSpan, 1));
        v.dispatchTouchEvent(touch(t, 10, MotionEvent.ACTION_POINTER_DOWN | second, cx, cy, fromSpan, 2));
        // Four equal steps of the spread. From 180 to 300 the moves are 210, 240, 270 and 300
        // apart.
        for (int i = 1; i <= 4; i++)
            v.dispatchTouchEvent(touch(t, 10 + 20 * i, MotionEvent.ACTION_MOVE, cx, cy, fromSpan + (toSpan - fromSpan) * i / 4, 2));
        v.dispatchTouchEvent(touch(t, 100, MotionEvent.ACTION_POINTER_UP | second, cx, cy, toSpan, 2));
        v.dispatchTouchEvent(touch(t, 110, MotionEvent.ACTION_UP, cx, cy, toSpan, 1));
    }

    /**
     * Pointer 0 sits span/2 left of cx and pointer 1 span/2 right. With count 1 only the left
     * finger exists, which is the lone pointer in the final ACTION_UP.
     */
    private static MotionEvent touch(long t, long dt, int action, float cx, float cy, float span, int count) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
        }
        // Fixed metaState, buttonState, deviceId, edgeFlags, source and flags of 0, with
        // precisions of 1.
        return MotionEvent.obtain(t, t + dt, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(ZoomableImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Horizontal scale factor of the image matrix; it grows when the user zooms in.
        return values[Matrix.MSCALE_X];
    }

    private static void confirm() {
        // Presses the positive button of the newest AlertDialog, then idles so the deletion and
        // list refresh finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void addGroup(MainActivity main, String name) {
        // On the documents screen this menu item opens the new-group dialog; its name field is
        // edtSchedule.
        shadowOf(main).clickMenuItem(R.id.action_add_event);
        Dialog addGroup = ShadowDialog.getLatestDialog();
        ((EditText) addGroup.findViewById(R.id.edtSchedule)).setText(name);
        addGroup.findViewById(R.id.btnOK).performClick();
    }

    private static View groupRow(MainActivity main, int position) {
        RecyclerView groups = main.findViewById(R.id.rc_study);
        // RecyclerView lays out only visible rows, and findViewByPosition returns null for unbound
        // ones. So the test scrolls first and idles before looking the row up.
        groups.scrollToPosition(position);
        idle();
        return groups.getLayoutManager().findViewByPosition(position);
    }

    private static View docRow(MainActivity main, int group, int position) {
        RecyclerView docs = groupRow(main, group).findViewById(R.id.recycler_view);
        // Group rows hold their documents in an inner RecyclerView, so a document row is found by
        // group position and then document position.
        return docs.getLayoutManager().findViewByPosition(position);
    }

    private static List<String> rows(FileChooserActivity chooser) {
        ListView list = chooser.findViewById(R.id.lv_file);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_name));
        return names;
    }

    private static void clickRow(FileChooserActivity chooser, String name) {
        // Rows are found by their label, so tests need not know the chooser's sort order.
        int position = rows(chooser).indexOf(name);
        ((ListView) chooser.findViewById(R.id.lv_file)).performItemClick(null, position, position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Every file gets the same PDF header bytes, whatever its extension. None of these files
        // is rendered.
        return Files.write(file.toPath(), "%PDF-1.4\n".getBytes()).toFile();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain or missing file, which ends the recursion.
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
