/*
 * Binds a RecyclerView row for each video path, with a Glide thumbnail and a close icon. Tapping
 * the close icon passes the row's position to the selectVideo callback from the select-video
 * activity, then rebinds every row.
 */
package com.elletia.easyvideojoiner.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elletia.easyvideojoiner.Activity.COM_ELLETIA_SelectVideoActivity;
import com.elletia.easyvideojoiner.COM_ELLETIA_Utils;
import com.elletia.easyvideojoiner.R;

import java.util.ArrayList;

public class COM_ELLETIA_recyclerAdapter extends RecyclerView.Adapter<COM_ELLETIA_recyclerAdapter.ViewHolder> {

    ArrayList<String> VideoName = new ArrayList<>();

    /**
     * The callback receives the position of the tapped close icon, and the work done with that
     * position is left to the activity.
     */
    COM_ELLETIA_SelectVideoActivity.selectVideo selectVideo;

    Context context;

    public COM_ELLETIA_recyclerAdapter(Context context, ArrayList<String> videoName, COM_ELLETIA_SelectVideoActivity.selectVideo selectVideo) {
        this.context = context;
        // The list is held by reference, so whatever the callback changes in it is counted by
        // getItemCount on the next rebind.
        this.VideoName = videoName;
        this.selectVideo = selectVideo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.con_elletia_recycler_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Glide.with(context).load(VideoName.get(position)).into(holder.image);

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and notifyDataSetChanged rebinds
                // all rows so each listener gets a current position after the list changes.
                selectVideo.getVideo(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return VideoName.size();
    }

    /**
     * ViewHolder is an inner class and not static, so it can use the adapter's context to size the
     * row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image,close;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            close = (ImageView) itemView.findViewById(R.id.close);

            RelativeLayout imglayout = (RelativeLayout)itemView.findViewById(R.id.layout_img);
            // Fixes the thumbnail area at 242x228 design units for each new holder; rebinding a
            // holder does not size it again.
            COM_ELLETIA_Utils.SetUIRelative(context,imglayout,242,228);
        }
    }

}
