package com.elletia.easyvideojoiner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * State shared by the screens, and sizing of views from a 1080x1920 design to the real screen.
 */
public class COM_ELLETIA_Utils {

    public static ArrayList<String> vSelected = new ArrayList<>();
    public static int videoType,x;
    public static String path,outputVideo;

    // Sets the size of a view that sits in a RelativeLayout, keeping its layout rules.
    public static void SetUIRelative(Context context, View view, int w, int h){
        setSize(context,view,(RelativeLayout.LayoutParams)view.getLayoutParams(),w,h);
    }

    // Sets the size of a view that sits in a LinearLayout, keeping its gravity and weight.
    public static void SetUILinear(Context context, View view, int w, int h){
        setSize(context,view,(LinearLayout.LayoutParams)view.getLayoutParams(),w,h);
    }

    private static void setSize(Context context, View view, ViewGroup.LayoutParams params, int w, int h){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = dm.widthPixels*w/1080;
        params.height = dm.heightPixels*h/1920;
        view.setLayoutParams(params);
    }
}
