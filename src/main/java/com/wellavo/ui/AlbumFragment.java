/*
 * Lists the image or video files of one folder, grouped into albums by the day each file was
 * taken, with the newest day first. onViewCreated checks the arguments, creating the folder if
 * needed, and then loadAlbums scans the folder on the io scheduler. The grouped list arrives on
 * the main thread, which hides the progress bar and shows either the list or the empty text.
 * Tapping an item opens AlbumPreviewActivity for an image or AlbumVideoActivity for a video.
 */
package com.wellavo.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavo.adapter.AlbumAdapter;
import com.wellavo.bean.AlbumBean;
import com.wellavo.bean.PathBean;
import com.wellavo.util.MediaFileUtils;

import example.com.smarthome.R;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlbumFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private String folderPath;
    private View rootView;
    /**
     * Held so onDestroyView can cancel a scan that is still running when the views go away.
     */
    private Subscription subscription;

    private AlbumAdapter adapter;
    // 1 = images, otherwise videos
    private int fileType = 1;


    /**
     * These bundle keys are the ones checkArguments and loadAlbums read back; instantiate attaches
     * the bundle as the fragment's arguments.
     */
    public static AlbumFragment newInstance(Context context, String path, int fileType) {
        Bundle bundle = new Bundle();
        bundle.putString("folder_path", path);
        bundle.putInt("type_file", fileType);
        return (AlbumFragment) AlbumFragment.instantiate(context, AlbumFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_album, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.tv_no_data);
        recyclerView = view.findViewById(R.id.rv_album);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // When the arguments fail the check, no scan starts and fileType keeps its default of 1.
        if (checkArguments()) {
            loadAlbums(folderPath);
        }

        // This runs after loadAlbums has read type_file, so the empty text matches the requested
        // kind of file.
        if (fileType == 1) {
            emptyView.setText("暂无图片");
        } else {
            emptyView.setText("暂无视频");
        }
    }

    /**
     * Prints the stack trace and returns false for a missing bundle, an empty path, or a path that
     * still isn't a directory after mkdirs. On true, folderPath is set.
     */
    private boolean checkArguments() {
        try {
            if (getArguments() == null) {
                throw new IllegalStateException("Arguments bundle is null");
            }
            folderPath = getArguments().getString("folder_path");
            if (TextUtils.isEmpty(folderPath)) {
                throw new IllegalStateException("folderPath is invalid");
            }
            File folder = new File(folderPath);
            // A missing folder is created along with its parents, so the scan then finds an empty
            // folder and the empty text is shown.
            if (!folder.exists())
                folder.mkdirs();

            if (!folder.isDirectory()) {
                throw new IllegalStateException("your value is not a directory path");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void loadAlbums(final String folder) {
        // fileType is read here, before the scan starts, because the io-thread code below filters
        // on it.
        fileType = getArguments().getInt("type_file");
        subscription = Observable.create(new Observable.OnSubscribe<List<AlbumBean>>() {
            @Override
            public void call(Subscriber<? super List<AlbumBean>> subscriber) {
                Calendar cal = Calendar.getInstance();
                // listFiles returns null when the path can't be listed, and that null is sent on
                // as the list.
                File[] fileList = new File(folder).listFiles();
                if (fileList != null) {
                    List<AlbumBean> albums = new ArrayList<>();
                    for (File file : fileList) {
                        // Type 1 keeps images only; any other value keeps videos only.
                        if (fileType == 1 ? MediaFileUtils.isImage(file.getPath()) : MediaFileUtils.isVideo(file.getPath())) {
                            PathBean pathBean = new PathBean();
                            Date fileDate = MediaFileUtils.getFileDate(file);
                            pathBean.setTakenMillis(fileDate.getTime());
                            // truncate to the start of the day to group files by day
                            cal.setTime(fileDate);
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            // For example, files taken at 09:30 and at 21:10 on the same day both
                            // get that day's midnight, so they end up in one album.
                            pathBean.setDayMillis(cal.getTime().getTime());
                            pathBean.setPath(file.getAbsolutePath());

                            AlbumBean albumBean = new AlbumBean();
                            albumBean.setTimestamp(pathBean.getDayMillis());

                            // indexOf uses AlbumBean.equals, which compares timestamps, so a match
                            // is the album already made for this day.
                            int i = albums.indexOf(albumBean);

                            if (i >= 0) {
                                // Files join their day's album in listing order; only the albums
                                // get sorted, not the files within an album.
                                albums.get(i).getPaths().add(pathBean);
                            } else {
                                albumBean.getPaths().add(pathBean);
                                albums.add(albumBean);
                            }

                        }
                    }
                    sortAlbums(albums);
                    // One list for the whole folder is emitted and then handled on the main
                    // thread.
                    subscriber.onNext(albums);
                } else {
                    subscriber.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AlbumBean>>() {
                    @Override
                    public void onCompleted() {
                        Log.e("AlbumFragment", "onCompleted: ");
                    }

                    @Override
                    public void onNext(List<AlbumBean> albums) {
                        progressBar.setVisibility(View.GONE);
                        // A null list and an empty list both show the empty text.
                        if (albums != null && albums.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            showAlbums(albums);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("AlbumFragment", "onError: ");
                        // A failed scan ends the loading as an empty folder does.
                        onNext(null);
                    }
                });
    }

    /**
     * Builds a new adapter for each delivered list and sets its listener right after attaching it.
     */
    private void showAlbums(List<AlbumBean> albums) {
        adapter = new AlbumAdapter(albums);
        recyclerView.setAdapter(adapter);
        adapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onImageClick(List<PathBean> paths, int position) {
                // paths comes from the AlbumView's tap callback and must be an ArrayList, because
                // start casts it.
                AlbumPreviewActivity.start(AlbumFragment.this.getActivity(), paths, position);
            }

            @Override
            public void onVideoClick(String path) {
                AlbumVideoActivity.start(AlbumFragment.this.getActivity(), path);
            }
        });
    }

    /**
     * Sorts in place with the largest timestamp first: timestamps 1000 and 2000 come out as 2000
     * then 1000, because a larger o1 returns -1.
     */
    private void sortAlbums(List<AlbumBean> albumBeanList) {
        Collections.sort(albumBeanList, new Comparator<AlbumBean>() {
            @Override
            public int compare(AlbumBean o1, AlbumBean o2) {
                if (o1.getTimestamp() > o2.getTimestamp()) {
                    return -1;
                } else if (o1.getTimestamp() == o2.getTimestamp()) {
                    return 0;
                }
                return 1;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops a late result from touching views that no longer exist.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        this.rootView = null;
    }
}
