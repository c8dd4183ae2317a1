/*
 * Shows each document group as a collapsible row whose nested list holds that group's documents,
 * read from the database on every bind. The upload icon opens a dialog for a new document: a
 * subject name can fill the title, and file picking is handed to the GroupDocumentListener. The
 * host then passes the picked path to setFileChoosed, which copies the file into the group's
 * folder under StudyFragment.rootFile and fills the dialog. Fields shared between the last opened
 * dialog and that callback (edtSche, edtFilePath, docId, desFile, desFileExist, fromMyDoc) carry
 * the state, so a choice must be started before setFileChoosed is called. Saving inserts a
 * MyDocument, reloads the group's list and refreshes both adapters.
 */
package com.brivavel.gradereport.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.fragment.StudyFragment;
import com.brivavel.gradereport.model.GroupDocument;
import com.brivavel.gradereport.model.MyDocument;
import com.brivavel.gradereport.model.Subject;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class GroupDocumentAdapter extends RecyclerView.Adapter<GroupDocumentAdapter.MyViewHolder> {

    /**
     * Must be a BaseActivity, because the delete confirmation casts it to one.
     */
    private Activity mContext;
    /**
     * The caller's list is kept by reference, so deletions the listener makes there appear after a
     * notifyDataSetChanged.
     */
    private ArrayList<GroupDocument> lsGroupDocuments;
    private DatabaseHandler mDatabaseHandler;
    private GroupDocumentListener groupDocumentListener;
    private FragmentManager fragmentManager;
    /**
     * The adapter of the group whose edit dialog last asked for a file; setFileChoosed forwards
     * there when fromMyDoc is set.
     */
    MyDocumentAdapter myDocumentAdapter;

    public GroupDocumentAdapter(Activity context, ArrayList<GroupDocument> lsDocument,
                                GroupDocumentListener groupDocumentListener,
                                FragmentManager fragmentManager) {
        this.mContext = context;
        this.lsGroupDocuments = lsDocument;
        // One handler per adapter, used both to read each group's documents on bind and to insert
        // new ones on save.
        this.mDatabaseHandler = new DatabaseHandler(context);
        this.groupDocumentListener = groupDocumentListener;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_header_document, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final GroupDocument groupDocument = lsGroupDocuments.get(position);
        if (groupDocument != null) {
            holder.tvFolderName.setText(groupDocument.nameGroup);
            // Queried on every bind, so each full refresh rereads the database and builds a fresh
            // nested adapter for the row.
            final ArrayList<MyDocument> lsMyDocuments
                    = mDatabaseHandler.getAllMyDocument(groupDocument.id);
            final MyDocumentAdapter myDocumentAdapter = new MyDocumentAdapter(mContext, lsMyDocuments
                    , groupDocument.id, fragmentManager, new MyDocumentAdapter.MyDocumentAdapterListener() {
                @Override
                public void startChooseFile() {
                    // Setting fromMyDoc makes setFileChoosed forward the path to the nested
                    // adapter. The adapter is read from the holder's recycler view when the click
                    // happens, not taken from the captured local.
                    if (groupDocumentListener != null) {
                        fromMyDoc = true;
                        GroupDocumentAdapter.this.myDocumentAdapter = (MyDocumentAdapter) holder.mRecyclerView.getAdapter();
                        groupDocumentListener.startChooseFile(true);
                    }
                }
            });
            holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL, false));
            holder.mRecyclerView.setAdapter(myDocumentAdapter);
            holder.mRecyclerView.setVisibility(groupDocument.isExpanded ? View.VISIBLE : View.GONE);
            holder.tvCount.setText(Html.fromHtml("<u>" + lsMyDocuments.size() + " Tài liệu" + "</u>"));
            // The count is hidden only when the row is expanded and has documents. For example,
            // expanded with 3 documents hides it, while expanded with 0 or collapsed with any
            // number shows it.
            holder.tvCount.setVisibility(groupDocument.isExpanded && !lsMyDocuments.isEmpty() ? View.GONE : View.VISIBLE);
            holder.imvExpand.setImageResource(groupDocument.isExpanded ?
                    R.drawable.ic_expand_above : R.drawable.ic_expand);
            holder.imvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The expanded flag lives on the model, so a full refresh rebinds every row
                    // and brings visibility, count and icon in line. The count label below toggles
                    // the same way.
                    groupDocument.isExpanded = !groupDocument.isExpanded;
                    notifyDataSetChanged();
                }
            });
            holder.tvCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupDocument.isExpanded = !groupDocument.isExpanded;
                    notifyDataSetChanged();
                }
            });
            holder.imvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a confirmed choice calls the listener; the adapter itself never removes
                    // the group from its list.
                    NSDialog.showDialog((BaseActivity) mContext, "Bạn có muốn xóa thư mục không ?"
                            , "Có", "Không", new NSDialog.OnDialogClick() {
                                @Override
                                public void onPositive() {
                                    if (groupDocumentListener != null) {
                                        groupDocumentListener.deleteGroupDocument(groupDocument);
                                    }
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                }
            });
            holder.imvUpLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupTaiLieu(groupDocument, myDocumentAdapter, lsMyDocuments);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return lsGroupDocuments == null ? 0 : lsGroupDocuments.size();
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvFolderName;
        ImageView imvUpLoad, imvDelete, imvExpand;
        TextView tvCount;
        RecyclerView mRecyclerView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFolderName = itemView.findViewById(R.id.tv_folder_name);
            tvCount = itemView.findViewById(R.id.tv_count_document);
            imvUpLoad = itemView.findViewById(R.id.imv_upload_document);
            imvDelete = itemView.findViewById(R.id.imv_delete);
            imvExpand = itemView.findViewById(R.id.imv_expand);
            mRecyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

    /**
     * startChooseFile gets true when a nested document's edit asks for a file and false when the
     * add dialog does.
     */
    public interface GroupDocumentListener {
        void startChooseFile(boolean isUpdate);

        void deleteGroupDocument(GroupDocument groupDocument);
    }

    /**
     * Each call overwrites the shared edtSche and edtFilePath fields, so only the most recently
     * opened dialog receives a later setFileChoosed.
     */
    private void showPopupTaiLieu(final GroupDocument groupDocument
            , final MyDocumentAdapter myDocumentAdapter, final ArrayList<MyDocument> lsMyDocument) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_schedule);
        RelativeLayout rlChooseTaiLieu = dialog.findViewById(R.id.rl_chon_file);
        rlChooseTaiLieu.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvNameTitle = (TextView) dialog.findViewById(R.id.textView17);
        tvTitle.setText("Thêm tài liệu");
        tvNameTitle.setText("Tên tài liệu: ");
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        Button btnChooseSub = (Button) dialog.findViewById(R.id.btn_add);
        edtSche = (EditText) dialog.findViewById(R.id.edtSchedule);
        edtSche.requestFocus();
        edtFilePath = (EditText) dialog.findViewById(R.id.edt_file_path);
        ArrayList<String> lsSub = new ArrayList<String>();
        // Subject names keep the order of BaseFragment.lsSubject; the picker below preselects
        // index 0.
        for (Subject subject : BaseFragment.lsSubject) {
            lsSub.add(subject.getName());
        }
        final String[] listChoise = lsSub.toArray(new String[]{});
        btnChooseSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Theme index 0 is treated as the light style.
                boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
                SimpleDialog.Builder builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // The chosen subject name replaces whatever name was typed.
                        String value = getSelectedValue().toString();
                        edtSche.setText(value);

                        super.onPositiveActionClicked(fragment);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {

                        super.onNegativeActionClicked(fragment);
                    }
                };


                builder.items(listChoise, 0)
                        .title("Chọn môn học")
                        .positiveAction("Đồng ý")
                        .negativeAction("Hủy");

                DialogFragment fragment = DialogFragment.newInstance(builder);
                fragment.show(fragmentManager, null);
            }
        });
        Button btnChooseFile = (Button) dialog.findViewById(R.id.btn_choose_file);
        btnChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupDocumentListener != null) {
                    // Clearing fromMyDoc routes the picked path into this dialog. docId records
                    // the group, so the copy goes to folder_<id>.
                    fromMyDoc = false;
                    groupDocumentListener.startChooseFile(false);
                    docId = groupDocument.id;
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked before the path, and either empty field stops before
                // anything is written to the database.
                if (edtSche.getText().toString().trim().isEmpty()) {
                    edtSche.setError("Vui lòng nhập tên tài liệu.");
                    return;
                }
                if (edtFilePath.getText().toString().trim().isEmpty()) {
                    edtFilePath.setError("Vui lòng chọn đường dẫn tài liệu.");
                    return;
                }
                MyDocument myDocument = new MyDocument();
                myDocument.idGroupDocument = groupDocument.id;
                myDocument.nameDocument = edtSche.getText().toString().trim();
                myDocument.filePath = edtFilePath.getText().toString().trim();
                // Stored as epoch milliseconds at save time.
                myDocument.uploadTime = Calendar.getInstance().getTimeInMillis();

                mDatabaseHandler.addMyDocument(myDocument);
                // Refilled in place because the nested adapter holds this same list object. The
                // outer refresh then updates the count label.
                lsMyDocument.clear();
                lsMyDocument.addAll(mDatabaseHandler.getAllMyDocument(groupDocument.id));
                myDocumentAdapter.notifyDataSetChanged();
                GroupDocumentAdapter.this.notifyDataSetChanged();
                NSDialog.showPopupSuccess(mContext, "Cập nhật thành công !");
                // The copied file now belongs to a saved document; a later cancel must not delete it
                desFile = null;
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy is removed only when it did not exist before the copy, so a file
                // already in the group folder survives a cancel. After a save, desFile is null and
                // nothing is deleted.
                if (desFile != null && !desFileExist) {
                    desFile.delete();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * State shared between the open add dialog and setFileChoosed.
     */
    EditText edtSche, edtFilePath;
    private boolean fromMyDoc;
    int docId;
    private boolean desFileExist;
    private File desFile;

    /**
     * Example: filePath "/sdcard/notes.v2.pdf" with docId 5 targets rootFile +
     * "folder_5/notes.v2.pdf". The path field then shows "notes.v2.pdf", and an empty name becomes
     * "notes", the first piece of the split on dots.
     */
    public void setFileChoosed(String filePath) {
        if (fromMyDoc) {
            myDocumentAdapter.setFileChoosed(filePath);
            return;
        }
        if (edtFilePath != null && edtSche != null) {
            File src = new File(filePath);
            desFile = new File(StudyFragment.rootFile + "folder_" + docId + "/"
                    , src.getName());
            Log.d("AppDebug", "desFile exist: " + desFile.exists());
            // Recorded before the copy so a cancel can tell whether the target file already
            // existed.
            desFileExist = desFile.exists();
            try {
                Utils.copy(src, desFile);
                edtFilePath.setText(src.getName());
                edtSche.setError(null);
                if (edtSche.getText().toString().trim().isEmpty()) {
                    String[] names = src.getName().split("\\.");
                    edtSche.setText(names[0]);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            Log.d("AppDebug", "file choose: " + src.getAbsolutePath());
        } else {
            Toast.makeText(mContext, "Có lỗi xảy ra, vui lòng thử lại !"
                    , Toast.LENGTH_LONG).show();
        }
    }
}
