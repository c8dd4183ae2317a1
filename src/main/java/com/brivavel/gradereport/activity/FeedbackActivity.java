/*
 * Collects a subject and a message and hands them to an email app. On send, both fields are
 * trimmed and checked, and a mailto SENDTO intent carrying them is opened through a chooser.
 */
package com.brivavel.gradereport.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;

public class FeedbackActivity extends BaseActivity {

    private EditText edtSubject, edtContent;

    private Button btnSend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        InitUI();
    }

    private void InitUI() {
        btnSend = findViewById(R.id.btnSend);
        edtSubject = findViewById(R.id.edtSubject);
        edtContent = findViewById(R.id.edtContent);
        btnSend.setOnClickListener(this);
        // Records the screen with trackAnalystic once the views are bound.
        trackAnalystic("FeedbackActivity");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSend:
                String subject = edtSubject.getText().toString().trim();
                String content = edtContent.getText().toString().trim();
                // Whitespace-only input counts as empty because of the trim above; in that case
                // only a toast is shown.
                if (subject.length() == 0 || content.length() == 0){
                    showToast("Vui lòng nhập chủ đề và nội dung !");
                }else {
                    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                    // email; the subject and text travel as extras.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@app.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }
                break;
        }
    }
}
