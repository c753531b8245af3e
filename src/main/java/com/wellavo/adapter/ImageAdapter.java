/*
 * Shows a list of PathBeans as AlbumImageView items, marks each one as video or image from its
 * path and loads it by path. A click on an item passes the whole list and that item's position to
 * the listener set with setOnPathClickListener, if there is one.
 */
package com.wellavo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellavo.bean.PathBean;
import com.wellavo.view.AlbumImageView;
import com.wellavo.view.MediaItemView;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private List<PathBean> paths;
    private OnPathClickListener listener;

    public ImageAdapter(List<PathBean> paths) {
        this.paths = paths;
    }

    public List<PathBean> getPaths() {
        return paths;
    }

    public void setOnPathClickListener(OnPathClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(new AlbumImageView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // file type: 2 = video, 1 = image
        holder.view.setFileType(getPaths().get(position).getPath().endsWith(".mp4") ? 2 : 1);
        holder.view.loadImage(paths.get(position).getPath());
        // The handler captures the position from bind time, so it reports the index the item had
        // when it was last bound.
        holder.view.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPathClick(paths, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no items instead of failing.
        return paths == null ? 0 : paths.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Typed as MediaItemView, while the constructor only accepts an AlbumImageView.
         */
        private MediaItemView view;

        ImageViewHolder(AlbumImageView itemView) {
            super(itemView);
            view = itemView;
        }
    }

    public interface OnPathClickListener {
        void onPathClick(List<PathBean> paths, int position);
    }
}
