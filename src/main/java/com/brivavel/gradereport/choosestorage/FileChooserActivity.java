package com.brivavel.gradereport.choosestorage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.common.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Browses the device storage one folder at a time, starting at the external storage root. Rows are
 * the folders and the files whose extension Utils.checkFileType accepts; tapping a file returns its
 * absolute path in the "file_choice" extra with RESULT_OK.
 */
public class FileChooserActivity extends BaseActivity {
    public static final String EXTRA_FILE_CHOICE = "file_choice";

    private File rootDir;
    private File currentDir;
    /**
     * The adapter holds this same list instance. Below the root, its first entry is the parent
     * folder, shown as the "up" row.
     */
    private ArrayList<File> lsFiles = new ArrayList<>();
    private FileAdapter mFileAdapter;
    private TextView tvPath;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvPath = findViewById(R.id.tv_path);
        tvEmpty = findViewById(R.id.tv_empty);
        ListView lvFile = findViewById(R.id.lv_file);
        mFileAdapter = new FileAdapter();
        lvFile.setAdapter(mFileAdapter);
        lvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = lsFiles.get(position);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_FILE_CHOICE, file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        rootDir = Environment.getExternalStorageDirectory();
        showFolder(rootDir);
    }

    /**
     * Back climbs one folder; at the root it leaves without a result (RESULT_CANCELED).
     */
    @Override
    public void onBackPressed() {
        if (isUpRow(0)) {
            showFolder(lsFiles.get(0));
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    private boolean isUpRow(int position) {
        return position == 0 && !currentDir.equals(rootDir);
    }

    private void showFolder(File dir) {
        currentDir = dir;
        ArrayList<File> folders = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        // listFiles returns null for a folder that cannot be read, which shows as empty.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                } else {
                    // Only the text after the last dot counts; a name without a dot is left out.
                    int dot = child.getName().lastIndexOf('.');
                    if (dot >= 0 && Utils.checkFileType(child.getName().substring(dot + 1)))
                        files.add(child);
                }
            }
        }
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        };
        Collections.sort(folders, byName);
        Collections.sort(files, byName);

        lsFiles.clear();
        if (!dir.equals(rootDir))
            lsFiles.add(dir.getParentFile());
        lsFiles.addAll(folders);
        lsFiles.addAll(files);
        mFileAdapter.notifyDataSetChanged();
        tvPath.setText(dir.getAbsolutePath());
        tvEmpty.setVisibility(folders.isEmpty() && files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class FileAdapter extends ArrayAdapter<File> {

        FileAdapter() {
            super(FileChooserActivity.this, R.layout.row_file, lsFiles);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_file, parent, false);
            TextView tvName = convertView.findViewById(R.id.tv_name);
            File file = lsFiles.get(position);
            // Folders end with "/" and the up row reads "..".
            if (isUpRow(position))
                tvName.setText("..");
            else
                tvName.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
            return convertView;
        }
    }
}
