/*
 * Shows a list of video thumbnails, one row per path in the list given to the constructor, with
 * each frame loaded through Glide. Rows are inflated only when no view is passed in for reuse.
 */
package com.elletia.easyvideojoiner.Adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elletia.easyvideojoiner.COM_ELLETIA_Utils;
import com.elletia.easyvideojoiner.R;

import java.io.File;
import java.util.ArrayList;

public class COM_ELLETIA_VideoListAdapter extends BaseAdapter {
    ArrayList<String> strList = new ArrayList<>();
    private Context context;
    String path;
    LayoutInflater inflater = null;
    public COM_ELLETIA_VideoListAdapter(Context _context, ArrayList<String> list){
        this.context = _context;
        // The caller's list is kept by reference, so later changes to it show up after the adapter
        // is told its data changed.
        this.strList = list;
        inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        path = Environment.getExternalStorageDirectory() + File.separator+"ScreenRecordings/";
    }

    @Override
    public int getCount() {
        return strList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as a boxed Integer, not the path stored at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled row keeps its old widgets, so every bind below resets the visibility, sizes
        // and image.
        if(view == null){
            view = inflater.inflate(R.layout.con_elletia_videolist_layout,null);
        }

        RelativeLayout imglayout = (RelativeLayout)view.findViewById(R.id.layout_img);
        final ImageView image1 =  (ImageView)view.findViewById(R.id.image1);
        // The second image is hidden on every bind, so a reused row never shows it.
        image1.setVisibility(View.GONE);

        COM_ELLETIA_Utils.SetUIRelative(context,imglayout,242,228);
        COM_ELLETIA_Utils.SetUIRelative(context,image1,242,228);

        ImageView image = (ImageView)view.findViewById(R.id.image);

        Glide.with(context).load(strList.get(i)).into(image);

        return view;
    }
}
