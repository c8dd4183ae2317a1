/*
 * Shows one StudySubject received under the intent extra "study", with its name as the title. If
 * the subject has a link, the page at that link is loaded in a WebView with JavaScript on;
 * otherwise the WebView is hidden and the scroll content stays visible. Loading first checks the
 * network and, when offline, offers a retry dialog instead. A non-cancelable progress dialog
 * appears when a page starts and is dismissed when it finishes, when the main frame fails, or when
 * the activity is destroyed.
 */
package com.brivavel.gradereport.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.StudySubject;

public class WebViewActivity extends BaseActivity {
	//Khai bao bien
	private StudySubject mStudySubject;
	private WebView mWebView;
	private ScrollView svContent;
	private TextView tvTitle;
	private LinearLayout mLinearLayout;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// processIntent must run first, because InitUI reads mStudySubject for both the title and
		// the link.
		processIntent();
		InitUI();
	}

	private void processIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mStudySubject = intent.getParcelableExtra("study");
		}
	}

	private void InitUI() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(mStudySubject.getName());
		svContent= (ScrollView) findViewById(R.id.svContent);
		mWebView= (WebView) findViewById(R.id.webview);
		mLinearLayout= (LinearLayout) findViewById(R.id.layoutImage);

		//Khong co link
		if (mStudySubject.getLink() == null) {
			mWebView.setVisibility(View.GONE);
			
			
		} else {
			svContent.setVisibility(View.GONE);
			openWebview();
		}
	}

	private void openWebview() {
		//Kiem tra mang
		if (!Utils.checkNetworkConnection(this)) {
			// When offline, the return below skips the WebViewClient setup. OK runs this method
			// again, which checks the network once more.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false)
			.setTitle("K\u1ebft qu\u1ea3 h\u1ecdc t\u1eadp !")
			.setMessage("C\u00f3 l\u1ed7i m\u1ea1ng x\u1ea3y ra, vui l\u00f2ng th\u1eed l\u1ea1i !")
			.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only closes the dialog, leaving the WebView with no page loaded.
					dialog.dismiss();
				}
			})
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mWebView != null) {
						openWebview();
					}
				}
			});
			builder.create().show();
			return;
		}


		// Created before the client is set because its callbacks show and dismiss it. It is not
		// cancelable, so only a finished page, an error or leaving the screen closes it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Loading...");
		mProgressDialog.setCancelable(false);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning the default false makes links open inside this WebView, since a client
				// is set, rather than being handed to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Runs at the start of each page navigation, so the dialog reappears whenever a
				// followed link begins loading.
				mProgressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The isShowing check covers a finish that arrives after an error has already
				// dismissed the dialog.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

			// This overload exists from API 23 and is also called for failed subresources, such as
			// one broken image; only a failed page brings up the dialog.
			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (!request.isForMainFrame()) {
					return;
				}
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
				builder.setCancelable(false)
				.setTitle("K\u1ebft qu\u1ea3 h\u1ecdc t\u1eadp !")
				.setMessage("C\u00f3 l\u1ed7i m\u1ea1ng x\u1ea3y ra, vui l\u00f2ng th\u1eed l\u1ea1i !")
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK reloads the same link, which shows the progress dialog again through
						// onPageStarted. Cancel leaves the WebView as it is.
						mWebView.loadUrl(mStudySubject.getLink());
					}
				});
				builder.create().show();

			}


		});
		mWebView.loadUrl(mStudySubject.getLink());
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so a dialog still showing does not outlive the
		// activity. The null check covers the no-link and offline paths, where the dialog was
		// never created.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	private ImageView getImageView(int imgId) {

		// Builds an image view that fills the width, with a height that follows the drawable set
		// from imgId as its background.
		ImageView imv = new ImageView(this);
		imv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		imv.setBackgroundResource(imgId);
		return imv;
	}
}
