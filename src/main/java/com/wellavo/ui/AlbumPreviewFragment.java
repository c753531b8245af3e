/*
 * Pages through a list of PathBeans full screen, loading each path into a zoomable PhotoView with
 * Glide and opening at the position given in the arguments. On each page change it formats that
 * file's taken time and passes it to the host AlbumPreviewActivity as the title. A tap on any page
 * finishes the host activity. The pager adapter reaches the fragment only through a WeakReference.
 */
package com.wellavo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellavo.bean.PathBean;
import com.bumptech.glide.Glide;
import com.king.photo.zoom.PhotoView;
import com.king.photo.zoom.PhotoViewAttacher;
import com.king.photo.zoom.ViewPagerFixed;

import example.com.smarthome.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumPreviewFragment extends Fragment {

    ViewPagerFixed viewPager;
    PreviewPagerAdapter adapter;
    View rootView;
    private SimpleDateFormat dateFormat;

    public static AlbumPreviewFragment newInstance(Context context, List<PathBean> beanList, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bean_list", (ArrayList<PathBean>) beanList);
        bundle.putInt("position", position);
        return (AlbumPreviewFragment) AlbumPreviewFragment.instantiate(context, AlbumPreviewFragment.class.getName(), bundle);
    }

    public AlbumPreviewFragment() {
        // One formatter per fragment produces the date and time separated by a space, which is the
        // form AlbumPreviewActivity.showTitle splits.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_preview, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.vp_fixed);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        List<PathBean> pathList = bundle.getParcelableArrayList("bean_list");
        // getInt gives 0 for a missing key, so the -1 check below only catches a -1 that was
        // passed in explicitly.
        int position = getArguments().getInt("position");

        if (pathList != null && position != -1) {
            adapter = new PreviewPagerAdapter(pathList, this);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            // Set here because the page listener is added after setCurrentItem and so doesn't
            // report the opening page.
            updateTitle(adapter.getPaths().get(position).getTakenMillis());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    // position is the newly selected page and indexes the same list the adapter
                    // shows.
                    updateTitle(adapter.getPaths().get(position).getTakenMillis());
                }
            });
        }

    }

    /**
     * The host must be an AlbumPreviewActivity. When the fragment is detached, getActivity is null
     * and nothing happens.
     */
    public void closePreview() {
        AlbumPreviewActivity activity = (AlbumPreviewActivity) getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void updateTitle(long timeMillis) {
        AlbumPreviewActivity activity = (AlbumPreviewActivity) getActivity();
        if (activity != null) {
            // format receives the long boxed as a Long, which DateFormat accepts as milliseconds
            // since the epoch.
            activity.showTitle(dateFormat.format(timeMillis));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
    }

    public static class PreviewPagerAdapter extends PagerAdapter {

        private List<PathBean> paths;
        /**
         * A weak reference, so the pager's pages don't keep the fragment alive; a tap after the
         * fragment has been collected does nothing.
         */
        private WeakReference<AlbumPreviewFragment> fragmentRef;

        PreviewPagerAdapter(List<PathBean> paths, AlbumPreviewFragment fragment) {
            this.paths = paths;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public List<PathBean> getPaths() {
            return paths;
        }

        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PathBean pathBean = paths.get(position);
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    AlbumPreviewFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.closePreview();
                    }
                }
            });
            // Glide loads the file path into the view asynchronously, and the view is added to the
            // container before it is returned.
            Glide.with(photoView.getContext())
                    .load(pathBean.getPath())
                    .into(photoView);
            container.addView(photoView);
            // The page object is the view itself, which is why isViewFromObject compares by
            // identity and destroyItem removes it directly.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
