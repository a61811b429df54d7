/*
 * Scans all of external storage for .mp4 files and shows them in a grid sized from the screen's
 * pixel dimensions. Tapping a cell appends its path to the shared COM_ELLETIA_Utils.vSelected
 * list. The horizontal strip's adapter is backed by that same list, and its close buttons remove
 * entries through the selectVideo callback. The output folder path is set and created here. The
 * next button opens COM_ELLETIA_VideotypeActivity once the list holds two or more paths.
 */
package com.elletia.easyvideojoiner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elletia.easyvideojoiner.Adapter.COM_ELLETIA_imageGridAdapter;
import com.elletia.easyvideojoiner.Adapter.COM_ELLETIA_recyclerAdapter;
import com.elletia.easyvideojoiner.COM_ELLETIA_Utils;
import com.elletia.easyvideojoiner.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the device's videos; tapped ones are added to COM_ELLETIA_Utils.vSelected and shown in a
 * strip, and next goes on to COM_ELLETIA_VideotypeActivity with two or more selected.
 */
public class COM_ELLETIA_SelectVideoActivity extends AppCompatActivity {

    /**
     * Callback handed to the strip adapter; position is an index into COM_ELLETIA_Utils.vSelected.
     */
    public interface selectVideo {
        void getVideo(int position);
    }

    GridView gridView;
    RecyclerView recyclerView;
    Button next;
    /**
     * Paths found by findVideos, in scan order; grid positions are used as indexes into this list.
     */
    ArrayList<String> videoList = new ArrayList<>();
    COM_ELLETIA_recyclerAdapter recyclerAdapter;
    int height,width;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.con_elletia_activity_select_video);
        gridView = (GridView)findViewById(R.id.gridView);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        next = (Button)findViewById(R.id.next);

        // mkdirs returns false when the folder already exists; the result is ignored, so a later
        // launch goes on normally.
        COM_ELLETIA_Utils.path = Environment.getExternalStorageDirectory()+"/EasyVideoJoiner";
        new File(COM_ELLETIA_Utils.path).mkdirs();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;

        // The scan runs on the main thread during onCreate and walks the whole external storage
        // tree before the grid gets its adapter.
        findVideos(Environment.getExternalStorageDirectory());
        gridView.setAdapter(new COM_ELLETIA_imageGridAdapter(this,R.layout.con_elletia_grid_image,videoList,height,width));

        recyclerAdapter = new COM_ELLETIA_recyclerAdapter(this,COM_ELLETIA_Utils.vSelected,new selectVideo() {
            // A row's close button removes that entry.
            @Override
            public void getVideo(int position) {
                COM_ELLETIA_Utils.vSelected.remove(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(recyclerAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Duplicates are allowed: tapping the same cell twice adds the same path twice,
                // and both copies count toward the two needed.
                COM_ELLETIA_Utils.vSelected.add(videoList.get(position));
                recyclerAdapter.notifyDataSetChanged();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection reaches the next screen through the static list, not through the
                // intent; with fewer than two paths only a toast appears.
                if(COM_ELLETIA_Utils.vSelected.size() >= 2){
                    startActivity(new Intent(COM_ELLETIA_SelectVideoActivity.this, COM_ELLETIA_VideotypeActivity.class));
                }else{
                    Toast.makeText(getApplicationContext(),"Please select two videos",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Adds every .mp4 file under dir to videoList.
    public void findVideos(File dir){
        // listFiles returns null for a path that is not a directory or cannot be read, so such a
        // folder is skipped silently.
        File[] files = dir.listFiles();
        if(files == null){
            return;
        }
        for(File file : files){
            if(file.isDirectory()){
                findVideos(file);
            }else if(file.getName().endsWith(".mp4")){
                videoList.add(file.getAbsolutePath());
            }
        }
    }
}
