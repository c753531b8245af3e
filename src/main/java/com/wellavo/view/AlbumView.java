/*
 * Builds one day row in code: a date text above a three-column RecyclerView grid that does not
 * scroll on its own. setData formats the AlbumBean's timestamp as yyyy-MM-dd and gives the grid a
 * new ImageAdapter over the bean's paths, with this view as the adapter's click listener. A cell
 * click is passed on, with the full path list and the position, to the listener set through
 * setOnClickImageListener.
 */
package com.wellavo.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavo.adapter.ImageAdapter;
import com.wellavo.bean.AlbumBean;
import com.wellavo.bean.PathBean;
import com.wellavo.util.GridItemDecoration;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One day of the album: its date above a three-column grid of its images or videos.
 */
public class AlbumView extends LinearLayout implements AlbumContract, ImageAdapter.OnPathClickListener {

    private static final int SPAN_COUNT = 3;

    private final TextView dateView;
    private final RecyclerView gridView;
    private OnImageClickListener listener;

    public AlbumView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Converts 4 dp to pixels; at density 2.0 the spacing is 8 px and the date padding is 16
        // px on the top and sides.
        int spacing = (int) (4 * getResources().getDisplayMetrics().density);
        dateView = new TextView(context);
        dateView.setPadding(spacing * 2, spacing * 2, spacing * 2, 0);
        addView(dateView);
        gridView = new RecyclerView(context);
        gridView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        gridView.addItemDecoration(new GridItemDecoration(SPAN_COUNT, spacing, true));
        // With nested scrolling off, the outer list carries the scroll and this wrap-content grid
        // lays out all its rows.
        gridView.setNestedScrollingEnabled(false);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setData(AlbumBean album) {
        // SimpleDateFormat.format accepts the timestamp as a Date or as a Number of milliseconds,
        // and it uses the device's default time zone, so the same moment can show a different day
        // in another zone.
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(album.getTimestamp()));
        // A new adapter is made on every bind, so a recycled row never keeps the previous day's
        // cells.
        ImageAdapter adapter = new ImageAdapter(album.getPaths());
        adapter.setOnPathClickListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void setOnClickImageListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPathClick(List<PathBean> paths, int position) {
        // Clicks that arrive before a listener is set are dropped.
        if (listener != null) {
            listener.onImageClick(paths, position);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(List<PathBean> paths, int position);
    }
}
