/*
 * Dialog fragment without a title that inflates dialog_first_open_app; its tv_close view dismisses
 * it. The owner registers a DialogFirstOpenAppListener through the setter, and onDismiss calls
 * onClose after every dismissal, whatever caused it. The listener should therefore be set before
 * the dialog is shown.
 */
package com.brivavel.gradereport.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brivavel.gradereport.R;

public class DialogFirstOpenApp extends DialogFragment implements View.OnClickListener {
    DialogFirstOpenAppListener dialogFirstOpenAppListener;

    public void setDialogFirstOpenAppListener(DialogFirstOpenAppListener dialogFirstOpenAppListener) {
        this.dialogFirstOpenAppListener = dialogFirstOpenAppListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_first_open_app, container, false);
        // Replaces the inflated root's layout params so the content fills the dialog in both
        // directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initUI(view);
        return view;
    }

    public void initUI(View view) {
        TextView tvClose = view.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, which is why this
        // is done here rather than in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; without one, dismissing only closes the dialog.
        if (dialogFirstOpenAppListener != null) {
            dialogFirstOpenAppListener.onClose();
        }
    }

    public interface DialogFirstOpenAppListener {
        void onClose();
    }
}
