/*
 * Hosts AlbumPreviewFragment for a list of PathBeans opened at one position, and shows the taken
 * time the fragment reports as a two-line title. start puts the list and the position into the
 * Intent, and onCreate reads them back and adds the fragment only when both are present.
 */
package com.wellavo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.wellavo.bean.PathBean;

import example.com.smarthome.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleView;

    /**
     * beanList must be an ArrayList, since it is cast before being put into the Intent.
     */
    public static void start(Activity activity, List<PathBean> beanList, int position) {
        Intent intent = new Intent(activity, AlbumPreviewActivity.class);
        intent.putParcelableArrayListExtra("bean_list", (ArrayList<PathBean>) beanList);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);

        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);

        List<PathBean> pathList = getIntent().getParcelableArrayListExtra("bean_list");
        // -1 is the default for a missing extra, so an Intent without a position leaves the
        // container empty.
        int position = getIntent().getIntExtra("position", -1);
        if (pathList != null && position != -1) {
            FragmentManager fm = getSupportFragmentManager();
            AlbumPreviewFragment fragment
                    = (AlbumPreviewFragment) fm.findFragmentByTag("AlbumPreviewFragment");
            // A fragment already found under this tag is reused, so one restored by the
            // FragmentManager is put back instead of being replaced by a new one.
            if (fragment == null) {
                fragment = AlbumPreviewFragment.newInstance(this, pathList, position);
            }
            fm.beginTransaction()
                    .replace(R.id.fl_album_preview, fragment, "AlbumPreviewFragment")
                    .commit();
        }

    }

    public void showTitle(String time) {
        if (!TextUtils.isEmpty(time)) {
            // Expects a date and a time joined by one space, as AlbumPreviewFragment formats them,
            // and puts the two parts on separate lines.
            String[] split = time.split(" ");
            titleView.setText(String.format("%s\n%s", split[0], split[1]));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
