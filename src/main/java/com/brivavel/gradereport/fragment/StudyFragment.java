/*
 * Shows the study-document screen: a list of document groups read from the local database, each
 * backed by a folder named "folder_" plus the group id under rootFile on external storage. The
 * first time the screen opens with storage permission, the CopyFileSysn task copies the bundled
 * assets into folder_1 and records group 1 and its seven PDF entries in the database. After that,
 * the "first_document" preference stops it from running again. Adding or deleting a group writes
 * to the database and creates or removes its folder. Each change then reloads lsGroupDocuments in
 * place, so the adapter sees it, and updates the empty-state label.
 */
package com.brivavel.gradereport.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.activity.WebViewActivity;
import com.brivavel.gradereport.adapter.GroupDocumentAdapter;
import com.brivavel.gradereport.choosestorage.FileChooserActivity;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.common.Prefs;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.GroupDocument;
import com.brivavel.gradereport.model.MyDocument;
import com.brivavel.gradereport.model.StudySubject;
import com.brivavel.gradereport.model.Subject;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class StudyFragment extends BaseFragment implements BaseActivity.OnRecycleSelectItemListenner{
    View rootView;
    /**
     * Folder of the seeded group; its "folder_1" name follows the rootFile + "folder_" + id
     * pattern used for every group, matching the id 1 given to that group in onPostExecute.
     */
    String folderChung = Environment.getExternalStorageDirectory() + "/KQHT/folder_1/";
    /**
     * Built when the fragment is constructed; copyAssets creates this directory if it is absent
     * before writing into it.
     */
    File outFile = new File(folderChung);
    /**
     * Used both as the permission request code and as the file chooser request code.
     */
    public static final int REQUEST_CODE_STORAGE_STUDY = 1007;
    public static String rootFile = Environment.getExternalStorageDirectory()+"/KQHT/";
    private DatabaseHandler mDatabaseHandler;
    /**
     * The adapter keeps this same list instance, so later updates clear and refill it rather than
     * replace it.
     */
    private ArrayList<GroupDocument> lsGroupDocuments = new ArrayList<>();
    private GroupDocumentAdapter documentAdapter;
    private RecyclerView mRecyclerView;
    private TextView tvEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onPrepareOptionsMenu and onOptionsItemSelected
        // callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_study,container,false);
        tvEmpty = rootView.findViewById(R.id.tv_empty);
        mRecyclerView = rootView.findViewById(R.id.rc_study);
        // Created before initUI runs, because initUI and every later callback read groups through
        // this handler.
        mDatabaseHandler = new DatabaseHandler(getActivity());
        initUI();
        return rootView;
    }

    /**
     * Does nothing visible until WRITE_EXTERNAL_STORAGE is granted; otherwise it asks for it, and
     * onRequestPermissionsResult calls back into this method once the user answers.
     */
    private void initUI() {
        boolean isPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if(!isPermission) {
            // request permission
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_STUDY);
        }
        else {
            File dir = new File(rootFile);
            // Only the root is created here; onPreExecute and copyAssets create it again if
            // needed, since each mkdir creates just one level.
            if (!dir.exists())
                dir.mkdir();
            File out = new File(folderChung);
            if (!out.exists())
                out.mkdir();

            lsGroupDocuments = mDatabaseHandler.getAllGroupDocument();
            documentAdapter = new GroupDocumentAdapter(getActivity(), lsGroupDocuments, new GroupDocumentAdapter.GroupDocumentListener() {
                // Deletes the database row first and reloads the list, then removes the group's
                // folder. For example, a group with id 3 loses rootFile + "folder_3/" and
                // everything in it.
                @Override
                public void deleteGroupDocument(GroupDocument groupDocument) {
                    mDatabaseHandler.deleteGroupDocument(groupDocument);
                    lsGroupDocuments.clear();
                    lsGroupDocuments.addAll(mDatabaseHandler.getAllGroupDocument());
                    documentAdapter.notifyDataSetChanged();
                    File f = new File(rootFile + "folder_" + groupDocument.id + "/");
                    deleteRecursive(f);
                    if (lsGroupDocuments.isEmpty())
                        tvEmpty.setVisibility(View.VISIBLE);
                    else
                        tvEmpty.setVisibility(View.GONE);

                }

                // The isUpdate flag is ignored; the chosen path comes back through
                // onActivityResult.
                @Override
                public void startChooseFile(boolean isUpdate) {
                    Intent intent  = new Intent(getActivity(), FileChooserActivity.class);
                    startActivityForResult(intent,REQUEST_CODE_STORAGE_STUDY);
                }
            },getFragmentManager());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
            mRecyclerView.setAdapter(documentAdapter);
            if (lsGroupDocuments.isEmpty())
                tvEmpty.setVisibility(View.VISIBLE);
            else
                tvEmpty.setVisibility(View.GONE);

            // A missing or zero value starts the one-time asset copy; onPostExecute stores 1 so
            // later opens skip it.
            if (Prefs.getValueInt(getActivity(), "first_document") <= 0){
                new CopyFileSysn().execute();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_CODE_STORAGE_STUDY) {
            // An empty grantResults array means the request was interrupted, and it is treated the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initUI();
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Bạn cần cho phép ứng dụng truy cập tệp tin để sử dụng chức năng này");
                builder.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calling initUI again requests the permission again while it is still
                        // missing, so the user gets another chance to grant it.
                        initUI();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any returning activity that supplies data has its
        // "file_choice" extra passed to the adapter as the chosen file.
        if (data != null)
        documentAdapter.setFileChoosed(data.getStringExtra("file_choice"));
    }

    @Override
    public void onSelected(int position) {
        showToast("position: " + position);
    }

    private boolean isCopied() {
        // Reports whether one of the copied assets is already present in folder_1.
        File file = new File(folderChung + "tieng anh.pdf");
        return file.exists();
    }

    /**
     * The copy runs on a background thread. The progress dialog and all database and list updates
     * stay on the UI thread, in onPreExecute and onPostExecute.
     */
    class CopyFileSysn extends AsyncTask<Void, Void,Void>{

        /**
         * Lists the root of the app's assets ("" as the path) and copies each entry into
         * folderChung under the same name.
         */
        private void copyAssets() {
            if (!outFile.exists()) {
                outFile.mkdir();
            }
            AssetManager assetManager = getActivity().getAssets();
            String[] files = null;
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                Log.e("tag", "Failed to get asset file list.", e);
            }
            for(String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(filename);
                    // This local shadows the field of the same name and points at the destination
                    // of one asset.
                    File outFile = new File(folderChung + filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                } catch(IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                }
            }
        }

        /**
         * Copies until read returns -1 and writes only the bytes read on each pass. A 2500-byte
         * asset goes out as 1024, 1024 and 452 bytes, with no padding from the buffer.
         */
        private void copyFile(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
        }

        private ProgressDialog copyProgress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            File dirRoot = new File(rootFile);
            if (!dirRoot.exists()) {
                dirRoot.mkdir();
            }
            else if(dirRoot.isDirectory()) {
                // Removes only the direct children of rootFile. File.delete does not remove a
                // directory that still holds files, so group folders with content stay.
                for(File child : dirRoot.listFiles()) {
                    child.delete();
                }
            }

            copyProgress = new ProgressDialog(getActivity());
            copyProgress.setMessage("Đang copy dữ liệu...");
            // The dialog cannot be dismissed by the user while the copy is running; onPostExecute
            // closes it.
            copyProgress.setCancelable(false);
            copyProgress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            copyAssets();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Once the screen is gone there is nothing to fill; the copy runs again on the next
            // open, since first_document is still 0.
            if (getActivity() == null) {
                return;
            }
            copyProgress.dismiss();

            // The flag is set before the rows are inserted, so the seeding runs at most once after
            // a task has finished with the screen still attached.
            Prefs.setValueInt(getActivity(), "first_document", 1);
            GroupDocument groupDocumentChung = new GroupDocument();
            // A fixed id is used so that the seeded group matches the folder_1 directory the
            // assets were copied into.
            groupDocumentChung.id = 1;
            groupDocumentChung.semester = StudyApplication.userActive.getSemester();
            groupDocumentChung.nameGroup = "Kiến thức chung";
            groupDocumentChung.isExpanded = true;
            mDatabaseHandler.addGroupDocument(groupDocumentChung);
            // The group is appended to the current list rather than reloaded from the database.
            lsGroupDocuments.add(groupDocumentChung);
            documentAdapter.notifyDataSetChanged();

            if (lsGroupDocuments.isEmpty())
                tvEmpty.setVisibility(View.VISIBLE);
            else
                tvEmpty.setVisibility(View.GONE);

            MyDocument document = new MyDocument();
            document.idGroupDocument = 1;
            document.nameDocument = "Đại số THPT";
            // Only the file name is stored; the file itself is the copied asset of that name in
            // folder_1.
            document.filePath = "dai so.pdf";
            document.uploadTime = Calendar.getInstance().getTimeInMillis();
            mDatabaseHandler.addMyDocument(document);

            MyDocument document2 = new MyDocument();
            document2.idGroupDocument = 1;
            document2.nameDocument = "Hình học THPT";
            document2.filePath = "hinh hoc.pdf";
            document2.uploadTime = Calendar.getInstance().getTimeInMillis();
            mDatabaseHandler.addMyDocument(document2);

            MyDocument document3 = new MyDocument();
            document3.idGroupDocument = 1;
            document3.nameDocument = "Vật lí THPT";
            document3.filePath = "vat li.pdf";
            document3.uploadTime = Calendar.getInstance().getTimeInMillis();
            mDatabaseHandler.addMyDocument(document3);

            MyDocument document4 = new MyDocument();
            document4.idGroupDocument = 1;
            document4.nameDocument = "Bảng tuần hoàn";
            document4.filePath = "bang tuan hoan.pdf";
            document4.uploadTime = Calendar.getInstance().getTimeInMillis();
            mDatabaseHandler.addMyDocument(document4);

            MyDocument document5 = new MyDocument();
            document5.idGroupDocument = 1;
            document5.nameDocument = "Hóa học THPT";
            document5.filePath = "hoa hoc.pdf";
            document5.uploadTime = Calendar.getInstance().getTimeInMillis();
            mDatabaseHandler.addMyDocument(document5);

            MyDocument document6 = new MyDocument();
            document6.idGroupDocument = 1;
            document6.nameDocument = "Động từ bất quy tắc";
            document6.filePath = "bat quy tac.pdf";
            document6.uploadTime = Calendar.getInstance().getTimeInMillis();
            mDatabaseHandler.addMyDocument(document6);

            MyDocument document7 = new MyDocument();
            document7.idGroupDocument = 1;
            document7.nameDocument = "Tiếng anh THPT";
            document7.filePath = "tieng anh.pdf";
            document7.uploadTime = Calendar.getInstance().getTimeInMillis();
            mDatabaseHandler.addMyDocument(document7);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Shows the add action that this fragment handles in onOptionsItemSelected.
        MenuItem add_document = menu.findItem(R.id.action_add_event);
        add_document.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_event){
            showPopupSchedule();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a dialog for naming a new document group. It reuses the schedule dialog layout with a
     * different title and label, and it offers the subject names as ready-made folder names.
     */
    private void showPopupSchedule() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_schedule);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvNameSchedule = dialog.findViewById(R.id.textView17);
        tvTitle.setText("Thêm thư mục tài liệu");
        tvNameSchedule.setText("Tên thư mục: ");
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOk = dialog.findViewById(R.id.btnOK);
        Button btnAdd = dialog.findViewById(R.id.btn_add);
        final EditText edtSche = dialog.findViewById(R.id.edtSchedule);
        edtSche.requestFocus();

        ArrayList<String> subjects = new ArrayList<>();

        // Collects one display name per entry of lsSubject, which BaseFragment provides, for the
        // picker below.
        for (Subject subject:lsSubject){
            subjects.add(subject.getName());
        }

        final String[] listChoise = subjects.toArray(new String[0]);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean useLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
                // The picker style follows the current theme, where theme 0 selects the light
                // style.
                SimpleDialog.Builder builder = new SimpleDialog.Builder(useLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog){
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // The picked subject name replaces whatever the user typed, and it can
                        // still be edited before confirming.
                        edtSche.setText(getSelectedValue().toString());
                        edtSche.getText().toString();
                        super.onPositiveActionClicked(fragment);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };

                // Index 0 is preselected, so confirming without a new choice inserts the first
                // subject name.
                builder.items(listChoise,0).title("Chọn môn học").positiveAction("Đồng ý").negativeAction("Hủy");

                DialogFragment.newInstance(builder).show(getFragmentManager(), null);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names that are blank after trimming are rejected. The untrimmed text is what
                // gets stored below.
                if (edtSche.getText().toString().trim().isEmpty()){
                    showToast("Vui lòng nhập tên thư mục!");
                    return;
                }
                GroupDocument groupDocument = new GroupDocument();
                // No id is set here; the database assigns it when the row is added.
                groupDocument.semester = StudyApplication.userActive.getSemester();
                groupDocument.nameGroup = edtSche.getText().toString();
                mDatabaseHandler.addGroupDocument(groupDocument);
                // Takes the highest stored id as the new group's id. If the new row is 4, its
                // folder becomes rootFile + "folder_4/".
                int id = mDatabaseHandler.getMaxGroupDocumentID();
                File f = new File(rootFile + "folder_" + id + "/");
                if (!f.exists())
                    f.mkdir();
                lsGroupDocuments.clear();
                lsGroupDocuments.addAll(mDatabaseHandler.getAllGroupDocument());
                documentAdapter.notifyDataSetChanged();
                if (lsGroupDocuments.isEmpty())
                    tvEmpty.setVisibility(View.VISIBLE);
                else
                    tvEmpty.setVisibility(View.GONE);
                NSDialog.showPopupSuccess(getActivity(),"Cập nhật thành công !");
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
     * Works depth first, emptying each directory before deleting it, because File.delete fails on
     * a directory that still has entries.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Opens the web view for the chosen subject by passing the intent to the host activity's
     * showFullAdsCount instead of starting it directly.
     */
    @Override
    public void onSelectedSubject(StudySubject subject) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("study", subject);
        ((BaseActivity) getActivity()).showFullAdsCount(intent);
    }
}
