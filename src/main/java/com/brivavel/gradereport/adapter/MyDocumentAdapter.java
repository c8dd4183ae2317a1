/*
 * Lists the documents saved under one document group and lets the user open, rename or re-point,
 * or delete each of them. A row's file lives at StudyFragment.rootFile followed by "folder_" plus
 * groupDocumentId and the stored filePath, while its metadata is a DatabaseHandler row. After a
 * delete or an edit, the shared list is refilled from the database for the same group and the
 * whole RecyclerView is redrawn. The edit dialog keeps its two input fields in adapter fields.
 * That way the host, once it has finished picking a file after startChooseFile, can call
 * setFileChoosed to copy the file into the group folder and fill those fields.
 */
package com.brivavel.gradereport.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.activity.PdfViewActivity;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.fragment.StudyFragment;
import com.brivavel.gradereport.model.MyDocument;
import com.brivavel.gradereport.model.Subject;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyDocumentAdapter extends RecyclerView.Adapter<MyDocumentAdapter.MyViewHolder> {
    /**
     * Mutated in place (clear then addAll) on every reload, so any other holder of this same list
     * reference sees the refreshed rows too.
     */
    private ArrayList<MyDocument> lsMyDocuments;
    /**
     * Cast to BaseActivity for the delete dialog and for opening documents, so it must be one.
     */
    private Activity mContext;
    /**
     * Chooses both the on-disk folder suffix and the database query used to reload the list.
     */
    private int groupDocumentId;
    private DatabaseHandler mDatabaseHandler;
    private FragmentManager fragmentManager;
    private MyDocumentAdapterListener myDocumentAdapterListener;

    public MyDocumentAdapter(Activity mContext, ArrayList<MyDocument> lsMyDocuments,
                             int groupDocumentId, FragmentManager fragmentManager,
                             MyDocumentAdapterListener myDocumentAdapterListener) {
        this.lsMyDocuments = lsMyDocuments;
        this.mContext = mContext;
        this.groupDocumentId = groupDocumentId;
        // Each adapter creates its own handler from the activity it was given.
        mDatabaseHandler = new DatabaseHandler(mContext);
        this.fragmentManager = fragmentManager;
        this.myDocumentAdapterListener = myDocumentAdapterListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mydocument, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final MyDocument myDocument = lsMyDocuments.get(position);
        Log.d("AppDebug", "myDocument " + position + ": " + myDocument.toString());
        if (myDocument != null) {

            // filePath is a bare name relative to the group folder, as setFileChoosed stores only
            // the file name; with groupDocumentId 3 and filePath "a.pdf" this is rootFile followed
            // by "folder_3/a.pdf".
            final File fileDoc = new File(StudyFragment.rootFile + "folder_" + groupDocumentId + "/" + myDocument.filePath);
            holder.tvFileName.setText(myDocument.nameDocument);
            holder.tvFileType.setText(myDocument.getTypeFile());
            holder.tvTimeCreate.setText(myDocument.getTimeUpload());

            holder.imvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing changes until the user confirms; a negative answer leaves both the
                    // row and the file as they are.
                    NSDialog.showDialog((BaseActivity) mContext, "Bạn có muốn xóa tài liệu không ?", "Có", "Không", new NSDialog.OnDialogClick() {
                        @Override
                        public void onPositive() {
                            // The database row goes first, then the file if present, so the reload
                            // below no longer returns this document even when no file exists.
                            mDatabaseHandler.deleteMyDocument(myDocument);
                            if (fileDoc != null && fileDoc.exists())
                                fileDoc.delete();

                            // Reloading from the database instead of removing by position keeps
                            // the list in the order the handler returns, at the cost of a full
                            // redraw.
                            lsMyDocuments.clear();
                            lsMyDocuments.addAll(mDatabaseHandler.getAllMyDocument(groupDocumentId));
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
            });
            holder.imvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupTaiLieu(myDocument);
                }
            });

            // Opening a document: a missing file only shows a toast; PDF and image types go to the
            // in-app viewer, and anything else goes to an external viewer.
            holder.lnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileDoc != null && fileDoc.exists()) {
                        if (myDocument.getTypeFile().equals(".pdf") || myDocument.getTypeFile().equals(".jpg") || myDocument.getTypeFile().equals(".png") || myDocument.getTypeFile().equals(".jpeg")) {
                            // Images always use the in-app viewer, and PDFs use it only from API
                            // 21 up; for example ".png" on API 19 opens in PdfViewActivity, while
                            // ".pdf" on API 19 takes the external branch. Type matches are exact
                            // and case-sensitive, so ".PDF" goes to the final else branch.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || myDocument.getTypeFile().equals(".jpg") || myDocument.getTypeFile().equals(".png") || myDocument.getTypeFile().equals(".jpeg")) {

                                Intent intent = new Intent(mContext, PdfViewActivity.class);
                                intent.putExtra("path_pdf", fileDoc.getAbsolutePath());
                                intent.putExtra("name_pdf", myDocument.nameDocument);
                                // The group id travels as a String extra, not an int.
                                intent.putExtra("doc_id", "" + groupDocumentId);
                                ((BaseActivity) mContext).showFullAdsCount(intent);


                            } else {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(fileDoc), "application/pdf");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "Thiết bị của bạn không hỗ trợ đọc pdf mặc định.", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            // Other files go to a viewer app through the FileProvider; without
                            // one a toast says so.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The authority passed is the package name, so it must equal the
                                // authority of the FileProvider declared in the manifest, or
                                // getUriForFile throws into the catch below.
                                intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName(), fileDoc), "text/*");
                                // The read-grant flag lets the receiving app open the content Uri;
                                // NO_HISTORY keeps the viewer out of the back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "Thiết bị của bạn không hỗ trợ đọc tài liệu này.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "Không tìm thấy file.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return lsMyDocuments == null ? 0 : lsMyDocuments.size();
    }


    /**
     * Caches the row's views once, so binding only sets text and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvFileName, tvFileType, tvTimeCreate;
        ImageView imvEdit, imvDelete;
        LinearLayout lnClick;

        public MyViewHolder(View view) {
            super(view);
            tvFileName = view.findViewById(R.id.tv_file_name);
            tvFileType = view.findViewById(R.id.tv_file_type);
            tvTimeCreate = view.findViewById(R.id.tv_file_create_time);
            imvEdit = view.findViewById(R.id.imv_edit);
            imvDelete = view.findViewById(R.id.imv_delete);
            lnClick = view.findViewById(R.id.ln_click);

        }

    }

    /**
     * These hold the inputs of the most recently opened edit dialog and stay null until the first
     * one opens; setFileChoosed writes into them.
     */
    EditText edtSche;
    EditText edtFilePath;

    /**
     * Reuses the dialog_schedule layout as an edit form: it reveals the file-chooser row, retitles
     * the dialog, and prefills the name and the stored file name from the document.
     */
    private void showPopupTaiLieu(final MyDocument myDocument) {

        final Dialog dialog = new Dialog(mContext);
        dialog.setCancelable(true);
        // requestWindowFeature must come before setContentView, or the framework throws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_schedule);

        RelativeLayout rl_chon_file = dialog.findViewById(R.id.rl_chon_file);
        rl_chon_file.setVisibility(View.VISIBLE);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvNameFile = dialog.findViewById(R.id.textView17);
        tvTitle.setText("Sửa tài liệu");
        tvNameFile.setText("Tên tài liệu: ");

        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        final Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        Button btnAddSubject = (Button) dialog.findViewById(R.id.btn_add);

        edtSche = (EditText) dialog.findViewById(R.id.edtSchedule);
        edtSche.requestFocus();

        edtFilePath = dialog.findViewById(R.id.edt_file_path);
        edtFilePath.setText(myDocument.filePath);

        edtSche.setText(myDocument.nameDocument);


        // Subject names are copied from BaseFragment.lsSubject when the dialog opens, so later
        // changes to that list do not reach the picker.
        List<String> choiceList = new ArrayList<>();
        for (Subject subject : BaseFragment.lsSubject) {
            choiceList.add(subject.getName());
        }
        final String[] listChoise = choiceList.toArray(new String[0]);


        btnAddSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Theme index 0 is treated as the light theme.
                boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;

                SimpleDialog.Builder builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // The chosen subject's name overwrites whatever document name was typed.
                        edtSche.setText(getSelectedValue().toString());
                        super.onPositiveActionClicked(fragment);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };

                // The single-choice list starts with index 0 preselected.
                builder.items(listChoise, 0)
                        .title("Chọn môn học")
                        .positiveAction("Đồng ý")
                        .negativeAction("Hủy");

                DialogFragment fragment = DialogFragment.newInstance(builder);
                fragment.show(fragmentManager, null);
            }
        });

        Button btnChooseFile = dialog.findViewById(R.id.btn_choose_file);
        btnChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // File picking is left to the host; the chosen path comes back through
                // setFileChoosed, which fills this dialog's fields.
                if (myDocumentAdapterListener != null)
                    myDocumentAdapterListener.startChooseFile();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The name is checked before the path, so only the first empty field shows an
                // error per tap, and the dialog stays open.
                if (edtSche.getText().toString().trim().isEmpty()) {
                    edtSche.setError("Vui lòng nhập tên tài liệu.");
                    return;
                } else if (edtFilePath.getText().toString().trim().isEmpty()) {
                    edtFilePath.setError("Vui lòng chọn đường dẫn tài liệu.");
                    return;
                }

                // Saving always resets the upload time to now, so the row then shows the edit
                // time.
                myDocument.uploadTime = Calendar.getInstance().getTimeInMillis();
                myDocument.nameDocument = edtSche.getText().toString().trim();
                myDocument.filePath = edtFilePath.getText().toString().trim();
                mDatabaseHandler.updateMyDocument(myDocument);

                // Same reload as after a delete, so the edited row moves to wherever the database
                // order puts it.
                lsMyDocuments.clear();
                lsMyDocuments.addAll(mDatabaseHandler.getAllMyDocument(groupDocumentId));
                notifyDataSetChanged();
                NSDialog.showPopupSuccess(mContext,"Cập nhật thành công !");
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();

    }

    /**
     * Copies the picked file into this group's folder under its own name and records only that
     * name as filePath. The title is filled only when the name field is empty, using the text
     * before the first dot: "/sdcard/report.final.pdf" gives path "report.final.pdf" and title
     * "report". On an IOException the fields are left unchanged and the exception message is
     * shown.
     */
    public void setFileChoosed(String filePath) {
        if (edtFilePath != null && edtSche != null) {
            File fileSource = new File(filePath);
            File fileDest = new File(StudyFragment.rootFile + "folder_" + groupDocumentId + "/", fileSource.getName());
            try {
                Utils.copy(fileSource, fileDest);
                edtFilePath.setText(fileSource.getName());
                if (edtSche.getText().toString().trim().isEmpty()) {
                    String title = fileSource.getName().split("\\.")[0];
                    edtSche.setText(title);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Reached when no edit dialog has been opened since this adapter was created.
            Toast.makeText(mContext, "Có lỗi xảy ra, vui lòng thử lại !", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Implemented by the host to launch a file picker; the host must then call setFileChoosed with
     * the result.
     */
    public interface MyDocumentAdapterListener {
        void startChooseFile();
    }


}
