/*
 * Shows the detail screen for one camera event that arrives as a Parcelable extra. onCreate
 * injects dependencies, inflates the layout, binds the toolbar and reads the event. It closes at
 * once if there is no event. Otherwise it puts either a Nest motion fragment or a doorbell
 * fragment into the motion_frame container.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Explode;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetail;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailRepository;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraEventDetailActivity extends BaseActivity {

    public static final Logger logger = LoggerFactory.getLogger(CameraEventDetailActivity.class);

    @Inject public DoorbellEventDetailRepository doorbellEventDetailRepository;

    @BindView(R.id.header_toolbar) public Toolbar toolbar;

    public CameraEventDetail cameraEventDetail;

    /**
     * The key "event" must match the key that onCreate reads back, or the activity finishes
     * straight away.
     */
    public static Intent createIntent(Context context, @NonNull CameraEventDetail cameraEventDetail) {
        Intent intent = new Intent(context, CameraEventDetailActivity.class);
        intent.putExtra("event", cameraEventDetail);
        return intent;
    }

    public final void showDoorbellEventDetail(CameraEventDetail cameraEventDetail) {
        // The doorbell detail is built from the field set in onCreate.
        Fragment fragment = DoorbellEventDetailFragment.newInstance(DoorbellEventDetail.from(this.cameraEventDetail));
        showFragment(fragment);

        // Explode transitions are set for the fragment's exit and for the window's shared-element
        // entry and exit.
        fragment.setExitTransition(new Explode());
        getWindow().setSharedElementEnterTransition(new Explode());
        getWindow().setSharedElementExitTransition(new Explode());
    }

    public final void showNestMotionDetail(NestEvent nestEvent) {
        Fragment fragment = NestMotionDetailFragment.newInstance(nestEvent);
        showFragment(fragment);

    }

    /**
     * Uses replace, so only one detail fragment sits in motion_frame; both fragment kinds get the
     * same tag.
     */
    public final void showFragment(@NonNull Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.motion_frame, fragment, "doorbellEventDetailFragmentTag").commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any field it fills is used.
        Injector.get().inject(this);
        setContentView(R.layout.activity_camera_event_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        cameraEventDetail = getIntent().getParcelableExtra("event");

        // Without the extra there is nothing to show, so the activity closes before picking a
        // fragment.
        if (cameraEventDetail == null) {
            finish();
            return;
        }

        // A non-null Nest part selects the Nest motion view; every other event falls through to
        // the doorbell view.
        if (cameraEventDetail.getNest() != null) {
            showNestMotionDetail(NestEvent.from(cameraEventDetail.getNest()));
        } else {
            showDoorbellEventDetail(cameraEventDetail);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this activity instead of building a parent stack.
        finish();
        return true;
    }

    @VisibleForTesting
    public void showFragmentTesting(@NonNull Fragment fragment) {
        showFragment(fragment);
    }
}
