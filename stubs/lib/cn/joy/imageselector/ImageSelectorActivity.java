// Stand-in for the image picker's ImageSelectorActivity (cn.joy.imageselector): lists the image files of the
// device's pictures folder; a tap returns RESULT_OK with the file's path in the extra RESULT_IMAGE_PATH.
// It picks one image and does not crop (the app only asks for single selection).
package cn.joy.imageselector;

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
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ImageSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";
    private static final String[] IMAGE_ENDINGS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private final List<File> images = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isImage(file.getName())) {
                    images.add(file);
                }
            }
        }
        Collections.sort(images);
        List<String> names = new ArrayList<String>();
        for (File image : images) {
            names.add(image.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : IMAGE_ENDINGS) {
            if (lower.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra(RESULT_IMAGE_PATH, images.get(position).getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
