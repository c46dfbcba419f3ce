package com.lling.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for the PhotoPicker library's PhotoPickerActivity (not served by any registry): lists the
 * pictures in the public Pictures folder; tapping one returns its absolute path as
 * {@code picker_result} (a one-entry string ArrayList) with RESULT_OK. The caller's extras
 * (camera, select mode, max count) are not used.
 */
public class PhotoPickerActivity extends Activity {
    private static final String KEY_RESULT = "picker_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> paths = listPictures(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<String>();
                result.add(paths.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_RESULT, result));
                finish();
            }
        });
        setContentView(list);
    }

    /** Absolute paths of the image files directly in {@code dir}, sorted by name. */
    private static ArrayList<String> listPictures(File dir) {
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isFile() && name.matches(".*\\.(jpg|jpeg|png|gif|webp)")) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
