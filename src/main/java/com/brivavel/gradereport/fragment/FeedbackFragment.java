/*
 * Collects a feedback topic and message and hands them to an email app the user picks.
 */
package com.brivavel.gradereport.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    private EditText edtSubject, edtContent;
    private Button btnSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        this.InitUI();
        return rootView;
    }

    private void InitUI() {
        btnSend = rootView.findViewById(R.id.btnSend);
        edtSubject = rootView.findViewById(R.id.edtSubject);
        edtContent = rootView.findViewById(R.id.edtContent);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend: {
                String subject = edtSubject.getText().toString().trim();
                String content = edtContent.getText().toString().trim();
                // Both the trimmed topic and the trimmed message must be non-empty before anything
                // is sent.
                if (subject.length() == 0 || content.length() == 0) {
                    showToast("Vui lòng nhập chủ đề và nội dung !");
                } else {
                    // ACTION_SENDTO with a mailto URI limits the choice to apps that handle
                    // mailto. The topic and message go in the standard subject and text extras,
                    // and the chooser asks the user to pick an app every time.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "feedback@mail.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }
                break;
            }
        }

    }

}
