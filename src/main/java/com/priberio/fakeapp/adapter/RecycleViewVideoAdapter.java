/*
 * Binds each Video of a caller-owned list to an item_video row and forwards taps to the
 * ClickItemListener given by setListener. onCreateViewHolder inflates a row once and ViewHolder
 * caches its views. onBindViewHolder fills them for a position and hangs fresh click listeners on
 * the row each time, since a recycled row may now show another video.
 */
package com.priberio.fakeapp.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.fakeapp.R;
import com.priberio.fakeapp.model.Video;

import java.util.List;

/**
 * Rows of the video list: picture, name, a lock mark on locked videos and a "more" button.
 */
public class RecycleViewVideoAdapter extends RecyclerView.Adapter<RecycleViewVideoAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy; after changing it the caller must notify the adapter
     * for rows to update.
     */
    private List<Video> videos;
    /**
     * Read at tap time, so it has to be set before any row is tapped.
     */
    private ClickItemListener listener;

    public RecycleViewVideoAdapter(List<Video> videos) {
        this.videos = videos;
    }

    public void setListener(ClickItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Video video = videos.get(position);
        // The drawable id wins over the picture URI; with neither, a4 is shown.
        if (video.getImage() != 0) {
            holder.image.setImageResource(video.getImage());
        } else if (!video.getBitmap().equals("")) {
            holder.image.setImageURI(Uri.parse(video.getBitmap()));
        } else {
            holder.image.setImageResource(R.drawable.a4);
        }
        holder.name.setText(video.getName());
        // GONE rather than INVISIBLE, so an unlocked row leaves no space for the mark.
        holder.lock.setVisibility(video.isLocked() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current index even after moves, where the
                // bound position could be stale; it is NO_POSITION (-1) once the row has been
                // removed.
                listener.onClickItem(holder.getAdapterPosition());
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickMore(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        View lock;
        View more;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_video);
            name = itemView.findViewById(R.id.tv_name);
            lock = itemView.findViewById(R.id.tv_lock);
            more = itemView.findViewById(R.id.btnMore);
        }
    }

    public interface ClickItemListener {
        void onClickItem(int index);

        void onClickMore(int index, View v);
    }
}
