/*
 * Picks photos from the DCIM and Pictures folders. onCreate scans both folders into images and the
 * grid shows them; taps toggle absolute paths in selected up to maxCount, and the done button
 * returns selected as the select_result string list with RESULT_OK. images and selected are shared
 * by the activity and its adapter, which marks selected cells, and refreshDone keeps the done
 * label and its enabled state in step after each change.
 */
package com.kf5.sdk.system.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kf5.sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 图片选择：列出设备相册（DCIM、Pictures目录）中的图片，最多选择max_select_count张，
 * 点击完成后以select_result返回所选图片的路径
 */
public class ImageSelectorActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Images are kept in scan order, all of DCIM first and then Pictures, and grid positions index
     * into this list.
     */
    private final List<File> images = new ArrayList<>();
    /**
     * Holds absolute paths in tap order with no duplicates, since a second tap on a path removes
     * it.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView doneView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kf5_activity_image_selector);
        // Defaults to 9 when the caller gives no max_select_count.
        maxCount = getIntent().getIntExtra("max_select_count", 9);
        findAll(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findAll(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findViewById(R.id.kf5_return_img).setOnClickListener(this);
        doneView = findViewById(R.id.kf5_right_text_view);
        doneView.setOnClickListener(this);
        GridView gridView = findViewById(R.id.kf5_image_grid);
        gridView.setEmptyView(findViewById(R.id.kf5_image_empty));
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Called once here so the label reads zero selected and the button starts disabled.
        refreshDone();
    }

    /**
     * 目录中的图片，按修改时间从新到旧
     */
    private void findAll(File folder) {
        // listFiles returns null for a missing or unreadable folder, which is then skipped.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        // Sorting happens per folder, so subfolders are scanned where they fall in this order and
        // the overall list is not newest first across folders.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Lowercased so that names such as IMG.JPG also match.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findAll(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }

    private void refreshDone() {
        // Fills the label from the selected count and the maximum, for example 2 and 9 with the
        // default.
        doneView.setText(getString(R.string.kf5_image_select_done, selected.size(), maxCount));
        doneView.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = images.get(position).getAbsolutePath();
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.kf5_image_select_max, maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        // Redrawn so the toggled cell's activated state matches selected.
        adapter.notifyDataSetChanged();
        refreshDone();
    }

    @Override
    public void onClick(View v) {
        // Only the done button sets a result; any other click, such as the back image, finishes
        // without one, so the caller receives RESULT_CANCELED.
        if (v.getId() == R.id.kf5_right_text_view) {
            Intent data = new Intent();
            data.putStringArrayListExtra("select_result", selected);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public File getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.kf5_image_selector_item, parent, false);
            }
            File image = getItem(position);
            ImageView imageView = convertView.findViewById(R.id.kf5_image_view);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side, so a 4000 by 3000 image becomes 1000 by 750, a
            // sixteenth of the pixels.
            options.inSampleSize = 4;
            try (FileInputStream in = new FileInputStream(image)) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
            } catch (IOException e) {
                // A file that cannot be opened shows an empty cell instead of the reused row's old
                // image.
                imageView.setImageBitmap(null);
            }
            imageView.setContentDescription(image.getName());
            // 已选的图片带选中色边框
            convertView.setActivated(selected.contains(image.getAbsolutePath()));
            return convertView;
        }
    }
}
