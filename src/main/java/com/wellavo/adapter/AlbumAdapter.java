/*
 * Binds one AlbumView to each AlbumBean in a list and turns a tap on an image inside an album into
 * a video callback or an image callback on the listener set with setOnAlbumClickListener. Each
 * bind gives the view its data and a new tap handler, and that handler picks the callback from the
 * tapped file's path suffix.
 */
package com.wellavo.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellavo.bean.AlbumBean;
import com.wellavo.bean.PathBean;
import com.wellavo.view.AlbumContract;
import com.wellavo.view.AlbumView;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private List<AlbumBean> albums;
    private OnAlbumClickListener listener;

    public AlbumAdapter(List<AlbumBean> albums) {
        this.albums = albums;
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(new AlbumView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        holder.itemView.setData(albums.get(position));
        holder.itemView.setOnClickImageListener(new AlbumView.OnImageClickListener() {
            @Override
            public void onImageClick(List<PathBean> paths, int position) {
               // Here position is the index within the tapped album's paths, not the adapter
               // position. Taps are dropped while no listener is set.
               if (listener != null) {
                   String path = paths.get(position).getPath();
                   // Only a lowercase .mp4 suffix counts as video; every other path goes to
                   // onImageClick along with the whole list.
                   if (path.endsWith(".mp4")) {
                       listener.onVideoClick(paths.get(position).getPath());
                   } else {
                       listener.onImageClick(paths, position);
                   }
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        /**
         * Hides the ViewHolder's own itemView field, so holder.itemView in the adapter resolves to
         * this AlbumContract.
         */
        private AlbumContract itemView;

        AlbumViewHolder(AlbumView view) {
            super(view);
            this.itemView = view;
        }
    }

    public interface OnAlbumClickListener {
        void onImageClick(List<PathBean> paths, int position);
        void onVideoClick(String path);
    }
}
