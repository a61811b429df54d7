/*
 * Lets the user choose a side-by-side or stacked layout for the first two paths in
 * COM_ELLETIA_Utils.vSelected, then joins them into one video with FFmpeg. When the activity is
 * created, both clips are re-encoded to 720x800 temp files, and each successful re-encode adds one
 * to resized. The done button does nothing until resized reaches 2. It then runs joineVideo, which
 * picks hstack or vstack from the shared COM_ELLETIA_Utils.videoType and writes a timestamped mp4
 * under COM_ELLETIA_Utils.path. On success the temp files are deleted, the output path is stored
 * in COM_ELLETIA_Utils.outputVideo, and the player activity opens; pressing back also deletes the
 * temp files.
 */
package com.elletia.easyvideojoiner.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elletia.easyvideojoiner.COM_ELLETIA_Utils;
import com.elletia.easyvideojoiner.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class COM_ELLETIA_VideotypeActivity extends AppCompatActivity {

    ImageView done,back,horizontal,image1,image2,image3,image4,vertical;
    Button cont;
    FFmpeg ffmpeg;
    /**
     * videoPath1 and videoPath2 are copied from tempfile1 and tempfile2 in joineVideo, and
     * outputpath is read later by the success callback.
     */
    String videoPath1,videoPath2,outputpath,filter,tempfile1,tempfile2;
    /**
     * resized counts finished re-encodes and is raised only in resizeVideo's success callback.
     */
    int height,width,resized;
    LinearLayout layout_updown,layout_side;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.con_elletia_activity_videotype);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        done = (ImageView)findViewById(R.id.done);
        back = (ImageView)findViewById(R.id.back);
        horizontal = (ImageView)findViewById(R.id.horizontal);
        vertical = (ImageView)findViewById(R.id.vrtical);
        cont = (Button)findViewById(R.id.cont);
        layout_side = (LinearLayout)findViewById(R.id.layout_side);
        layout_updown = (LinearLayout)findViewById(R.id.layout_updown);
        image1 = (ImageView)findViewById(R.id.image1);
        image2 = (ImageView)findViewById(R.id.image2);
        image3 = (ImageView)findViewById(R.id.image3);
        image4 = (ImageView)findViewById(R.id.image4);

        COM_ELLETIA_Utils.SetUIRelative(this,layout_side,1018,1293);
        COM_ELLETIA_Utils.SetUIRelative(this,layout_updown,1018,1293);
        COM_ELLETIA_Utils.SetUILinear(this,horizontal,480,160);
        COM_ELLETIA_Utils.SetUILinear(this,vertical,480,160);

        // The instance must exist before setVideo, because resizeVideo calls ffmpeg.execute on
        // this field.
        ffmpeg = FFmpeg.getInstance(this);

        // Starts both re-encodes and returns without waiting for them; vSelected needs at least
        // two entries, or get(1) throws IndexOutOfBoundsException.
        setVideo();

        // Each pair of previews shows the first and then the second selected clip, loaded from the
        // original paths rather than the temp files.
        Glide.with(this).load(COM_ELLETIA_Utils.vSelected.get(0)).into(image1);
        Glide.with(this).load(COM_ELLETIA_Utils.vSelected.get(1)).into(image2);
        Glide.with(this).load(COM_ELLETIA_Utils.vSelected.get(0)).into(image3);
        Glide.with(this).load(COM_ELLETIA_Utils.vSelected.get(1)).into(image4);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Side-by-side is the default, so done works without a tap on either layout button.
        COM_ELLETIA_Utils.videoType = 1;
        horizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_updown.setVisibility(View.GONE);
                layout_side.setVisibility(View.VISIBLE);
                COM_ELLETIA_Utils.videoType = 1;

            }
        });
        vertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_side.setVisibility(View.GONE);
                layout_updown.setVisibility(View.VISIBLE);
                COM_ELLETIA_Utils.videoType = 2;
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches call the same method; joineVideo reads videoType itself to pick
                // the filter. Any other value does nothing, and so does a tap before both temp
                // files are written.
                if(resized < 2){
                    return;
                }
                if(COM_ELLETIA_Utils.videoType == 1){
                    joineVideo();
                }else if(COM_ELLETIA_Utils.videoType == 2){
                    joineVideo();
                }
            }
        });
    }

    /**
     * Stacks the two resized temp files into one output file; call it only after both re-encodes
     * have succeeded, since ffmpeg reads tempfile1 and tempfile2.
     */
    public void joineVideo() {
        videoPath1 = tempfile1;
        videoPath2 = tempfile2;
        // The pattern writes day, month and year, then hours, minutes and seconds, so files from
        // runs a second or more apart get different names.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
        outputpath = COM_ELLETIA_Utils.path + "/VJoiner" + "_" + timeStamp + ".mp4";

        // Any value other than 1 falls to vstack, although the done button calls this only for 1
        // or 2.
        if(COM_ELLETIA_Utils.videoType == 1){
            filter = "hstack=inputs=2";
        }else{
            filter = "vstack=inputs=2";
        }

        // hstack needs equal heights and vstack equal widths, and both temp files are 720x800, so
        // either works: hstack gives 1440x800 and vstack gives 720x1600.
        String command[] = {"-i", videoPath1, "-i", videoPath2, "-filter_complex", filter,"-preset","ultrafast", outputpath};

        try {
            // The dialog appears only once ffmpeg reports progress, and it is dismissed in the
            // finish, success and failure callbacks.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Creating...!");
            progressDialog.setCancelable(false);

            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("Start","Start");
                }

                @Override
                public void onFinish() {
                    Log.e("FINISHED","finish");
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e("SUCCESS", s);
                    progressDialog.dismiss();

                    Toast.makeText(getApplicationContext(),"Video Joine Successfully..!",Toast.LENGTH_LONG).show();
                    // The temp files are deleted only on success, so after a failure they remain
                    // and done can run the join again.
                    deletefile(tempfile1);
                    deletefile(tempfile2);
                    // startActivity returns before the new activity is created, so the two statics
                    // set just after it are already in place when the player starts.
                    startActivity(new Intent(COM_ELLETIA_VideotypeActivity.this, COM_ELLETIA_PlayActivity2.class));
                    COM_ELLETIA_Utils.x = 1;
                    COM_ELLETIA_Utils.outputVideo = outputpath;
                    finish();
                }

                @Override
                public void onProgress(String s) {
                    Log.e("PROGRESSSS", s);
                    progressDialog.show();
                }

                @Override
                public void onFailure(String s) {
                    // On failure the activity stays open with both temp files kept and resized
                    // still at 2.
                    progressDialog.dismiss();
                    Log.e("FAILURE", s);
                    Toast.makeText(getApplicationContext(),"Video Join Failed..!",Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            // An exception thrown while starting the command is only logged, and the user sees no
            // message.
            e.printStackTrace();
            Log.e("FFMEG Exception",""+e);
        }
    }

    public void deletefile(String s1){
        // The boolean result of delete is ignored, so a missing file passes silently.
        new File(s1).delete();
    }


    public void setVideo(){
        // The names v1.mp4 and v2.mp4 are the same on every run, which is why resizeVideo passes
        // -y.
        tempfile1 = new File(Environment.getExternalStorageDirectory()+"/Android/"+"v1"+".mp4").getAbsolutePath();
        tempfile2 = new File(Environment.getExternalStorageDirectory()+"/Android/"+"v2"+".mp4").getAbsolutePath();

        resizeVideo(COM_ELLETIA_Utils.vSelected.get(0),tempfile1);
        resizeVideo(COM_ELLETIA_Utils.vSelected.get(1),tempfile2);

    }

    /**
     * Re-encodes one clip into a temp file in the background; only its success callback raises
     * resized, so a failed clip leaves the done button doing nothing.
     */
    public void resizeVideo(String path,String tempfile){
        // An exact width and height ignore the source aspect ratio, so clips with other
        // proportions are stretched.
        // -y overwrites temp files left by an earlier run.
        String command[] = {"-y", "-i", path, "-vf", "scale=720:800",tempfile};

        try {
            // Each re-encoding has its own dialog, so the first to finish leaves the other shown.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Processing....!");
            progressDialog.setCancelable(false);
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("Start","Start");
                }

                @Override
                public void onFinish() {
                    Log.e("FINISHED","finish");
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e("SUCCESS", s);
                    progressDialog.dismiss();
                    resized++;
                }

                @Override
                public void onProgress(String s) {
                    Log.e("PROGRESSSS", s);
                    progressDialog.show();
                }

                @Override
                public void onFailure(String s) {
                    progressDialog.dismiss();
                    Log.e("FAILURE", s);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FFMEG Exception",""+e);
        }
    }

    public int getVideoHeight(String path){
        // Prepares the player synchronously just to read the clip's metadata.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
            Log.e("ttt","Video with = "+width+"Height = "+mp.getVideoHeight());

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mp.getVideoHeight();
    }

    public int getVideowidth(String path){
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
            Log.e("ttt","Video with = "+mp.getVideoWidth()+"Height = "+height);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mp.getVideoWidth();
    }

    public void onBackPressed() {
        // The temp files are deleted after the activity is told to finish, whether or not the
        // re-encodes have ended.
        super.onBackPressed();
        deletefile(tempfile1);
        deletefile(tempfile2);
    }

}
