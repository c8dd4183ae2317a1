package com.brivavel.gradereport.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.brivavel.gradereport.BaseActivity;

/**
 * The app's plain dialogs: a two-button confirmation, a one-button message, a success popup that
 * closes itself, and a single-choice list.
 */
public class NSDialog {

    /**
     * How long the success popup stays on screen.
     */
    private static final long POPUP_DURATION_MS = 1500;

    /**
     * Two-button confirmation. The positive button calls onPositive and the negative one
     * onNegative; both close the dialog.
     */
    public static void showDialog(BaseActivity activity, String message, String positive, String negative,
                                  final OnDialogClick listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative();
                    }
                })
                .show();
    }

    /**
     * One-button message. The listener may be null; otherwise the button calls its onPositive.
     */
    public static void showDialogBasic(BaseActivity activity, String message, final OnDialogClick listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositive();
                        }
                    }
                })
                .show();
    }

    /**
     * Shows the message without buttons and closes it after POPUP_DURATION_MS.
     */
    public static void showPopupSuccess(Activity activity, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, POPUP_DURATION_MS);
    }

    /**
     * Single-choice list with the item at index selected. Tapping an item hands its text and index
     * to onSelectSingle and closes the list.
     */
    public static void showChooseSingle(BaseActivity activity, String title, final String[] items, int selected,
                                        final OnDialogSelect listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelectSingle(items[which], which);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public interface OnDialogClick {
        void onPositive();

        void onNegative();
    }

    public interface OnDialogSelect {
        void onSelectSingle(String value, int index);
    }
}
