/*
 * Shows a file whose path comes in the "path_pdf" extra. A path not ending in "pdf" is decoded as
 * an image. A PDF is opened with PdfRenderer and shown one page at a time as a bitmap. The
 * renderer, its file descriptor and the open page are fields shared by showPage, updateUi and
 * onClick, and closeRenderer releases them in onDestroy. The page buttons and the image view's
 * next and previous callbacks both go through onClick, and the current page index is saved across
 * recreation.
 */
package com.brivavel.gradereport.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.common.BitmapUtils;
import com.brivavel.gradereport.expand.ZoomableImageView;

import java.io.File;
import java.io.IOException;

public class PdfViewActivity extends BaseActivity {
    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";

    private PdfRenderer.Page mCurrentPage;
    private ZoomableImageView mImageView;
    private Button mButtonPrevious;
    private Button mButtonNext;
    private TextView tvTitle;
    private PdfRenderer mPdfRenderer;
    private ParcelFileDescriptor mFileDescriptor;
    public static String rootFile = Environment.getExternalStorageDirectory() + "/KQHT/";
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pdf_renderer_basic);
        mImageView = (ZoomableImageView) findViewById(R.id.image);
        mButtonPrevious = (Button) findViewById(R.id.previous);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mButtonNext = (Button) findViewById(R.id.next);
        mButtonPrevious.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PdfViewActivity.this.onBackPressed();
            }
        });
        filePath = getIntent().getStringExtra("path_pdf");
        // Prefixing "" turns a missing name into the text "null" instead of passing null to
        // setText.
        tvTitle.setText("" + getIntent().getStringExtra("name_pdf"));
        // Anything not ending in "pdf" is treated as an image. The page buttons are hidden, the
        // file is decoded through BitmapUtils with 720 as both size limits, and the PDF setup
        // below is skipped.
        if (!filePath.endsWith("pdf")) {
            findViewById(R.id.ln_next_back).setVisibility(View.GONE);
            final int maxWidth = 720;
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromPath(filePath, maxWidth, 720);
            mImageView.setImageBitmap(bitmap);
            return;
        }
        // If opening fails, the activity is finished but this method keeps running. showPage then
        // returns early because mPdfRenderer is still null.
        try {
            openRenderer(this);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error! " + e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Starts at the page saved by onSaveInstanceState, or at page 0. An index past the last
        // page makes showPage return without drawing anything.
        int index = 0;
        if (null != savedInstanceState) {
            index = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }
        showPage(index);
        trackAnalystic("PdfViewActivity");
        // These callbacks click the buttons, so they go through the same bounds checks in onClick.
        mImageView.setListener(new ZoomableImageView.SwipeImageListener() {
            @Override
            public void nextDocument() {
                mButtonNext.performClick();
            }

            @Override
            public void preDocument() {
                mButtonPrevious.performClick();
            }
        });
    }

    /**
     * The renderer is released when the screen is destroyed, so paging still works after the
     * screen comes back from the background.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            closeRenderer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRenderer(Context context) throws IOException {
        File file = new File(filePath);
        // Kept in the field so closeRenderer closes it even when the renderer cannot be made.
        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        mPdfRenderer = new PdfRenderer(mFileDescriptor);
    }

    /**
     * Closes resources in the reverse order of opening: the page, then the renderer, then the
     * descriptor. Each one is skipped while it is null.
     */
    private void closeRenderer() throws Exception {
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        if (mPdfRenderer != null) {
            mPdfRenderer.close();
        }
        if (mFileDescriptor != null) {
            mFileDescriptor.close();
        }
    }

    /**
     * The try guards only the bounds check. If getPageCount throws, the file is handed to another
     * app as application/pdf and this activity finishes; if no app accepts it, a toast is shown
     * instead. The previous page is closed before the new one is opened, because it is then
     * rendered into an ARGB_8888 bitmap sized from the page's width and height.
     */
    private void showPage(int index) {
        try {
            if (mPdfRenderer == null || mPdfRenderer.getPageCount() <= index) {
                return;
            }

        } catch (Exception e1) {
            // Fall back to an external PDF viewer
            try {
                Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                intentUrl.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");
                intentUrl.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intentUrl);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Thiết bị của bạn không hỗ trợ đọc pdf mặc định.", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        mCurrentPage = mPdfRenderer.openPage(index);
        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        mImageView.setImageBitmap(bitmap);
        updateUi();
    }

    /**
     * Enables the buttons from the page index. On page 0 of 3, Previous is off and Next is on. On
     * page 2, the check 2 + 1 < 3 fails, so Next is off.
     */
    private void updateUi() {
        int index = mCurrentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();
        mButtonPrevious.setEnabled(0 != index);
        mButtonNext.setEnabled(index + 1 < pageCount);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next) {
            try {
                if (mCurrentPage.getIndex() < mPdfRenderer.getPageCount() - 1) {
                    showPage(mCurrentPage.getIndex() + 1);
                }
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        } else {
            try {
                if (id == R.id.previous && mCurrentPage.getIndex() >= 1) {
                    showPage(mCurrentPage.getIndex() - 1);
                }
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no page was opened, as with an image file, so onCreate falls back
        // to page 0.
        if (null != mCurrentPage) {
            outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPage.getIndex());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAdmob();
    }
}
