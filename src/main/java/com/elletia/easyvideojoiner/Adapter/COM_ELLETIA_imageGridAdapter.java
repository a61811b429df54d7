/*
 * Fills a grid with images from a list of paths, scaling each cell to a size given for a 1080x1920
 * design. The constructor takes the real height and width used for that scaling.
 */
package com.elletia.easyvideojoiner.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elletia.easyvideojoiner.R;

import java.util.ArrayList;

public class COM_ELLETIA_imageGridAdapter extends BaseAdapter {
    Context context;
    int layoutResourceId;
    ArrayList<String> imageList = new ArrayList<>();
    int height,width;

    public COM_ELLETIA_imageGridAdapter(Context context, int layoutResourceId,
                                                   ArrayList<String> image_details, int h , int w) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.imageList = image_details;
        this.height = h;
        this.width = w;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read paths from the list and not
        // through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new view and ignores convertView, so grid cells are never
            // reused.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.con_elletia_grid_image, null);

            ImageView image = (ImageView)convertView.findViewById(R.id.image);

            // A 530-unit square for the design becomes 353x353 on a 720x1280 screen, through
            // getWidth and getHeight.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth(530),getHeight(530));
            image.setLayoutParams(params);

            Glide.with(context).load(imageList.get(position)).into(image);

        notifyDataSetChanged();

        return convertView;
    }

    // Scales a size given for a 1080x1920 design to the actual height
    public int getHeight(int h){
        // The multiplication comes before the integer division so the fraction is not lost, for
        // example 1280*530/1920 gives 353 where 1280*(530/1920) would give 0.
        return (this.height*h/1920);
    }

    // Scales a size given for a 1080x1920 design to the actual width
    public int getWidth(int w){
        return (this.width*w/1080);
    }
}
