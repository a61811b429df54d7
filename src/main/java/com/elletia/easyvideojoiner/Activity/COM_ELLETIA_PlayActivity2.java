/*
 * Plays the video at the path in COM_ELLETIA_Utils.outputVideo, starting playback as soon as the
 * screen is created.
 */
package com.elletia.easyvideojoiner.Activity;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.elletia.easyvideojoiner.COM_ELLETIA_Utils;
import com.elletia.easyvideojoiner.R;

/**
 * Plays the joined video, COM_ELLETIA_Utils.outputVideo.
 */
public class COM_ELLETIA_PlayActivity2 extends AppCompatActivity {

    VideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.con_elletia_activity_play);
        videoView = (VideoView)findViewById(R.id.videoView);
        // The path comes from shared static state, so whatever screen opens this one must set it
        // first.
        videoView.setVideoPath(COM_ELLETIA_Utils.outputVideo);
        videoView.start();
    }
}
