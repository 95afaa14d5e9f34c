/*
 * Shows one Nest motion event: an animated GIF or still image, an info bar and a button that opens
 * the event in the Nest app. newInstance stores the event in the arguments. onCreateView binds
 * views, reads the event back and fills the info bar from three parts: the device name with any
 * activity zones, the detailed timestamp and a duration label. Glide loads the image and fades out
 * the spinner when it is ready. The button tries a deep link first and falls back to launching the
 * app.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NestMotionDetailFragment extends BaseFragment {

    public static final Logger logger = LoggerFactory.getLogger(NestMotionDetailFragment.class);

    @BindView(R.id.motion_gif) public ImageView imageview_gif;
    @BindView(R.id.motion_infobar) public TextView infobar;
    @BindView(android.R.id.progress) public ProgressBar progressBar;

    public NestEvent nestEvent;
    public CoordinatorLayout coordinatorLayout;

    public Unbinder unbinder;

    /**
     * The event travels under "luna.motion:data", the key onCreateView reads.
     */
    public static NestMotionDetailFragment newInstance(NestEvent nestEvent) {
        Bundle args = new Bundle(1);
        args.putParcelable("luna.motion:data", nestEvent);
        NestMotionDetailFragment retinstance = new NestMotionDetailFragment();
        retinstance.setArguments(args);
        return retinstance;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_nest_motion_detail, container, false);

        unbinder = ButterKnife.bind(this, view);

        // The coordinator layout comes from the host activity and anchors the Lunabar shown when
        // the Nest app is absent.
        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout_a);
        Bundle args = getArguments();

        // With no arguments the views stay bound but empty, and nestEvent stays null.
        if (args == null) {
            return view;
        }

        nestEvent = args.getParcelable("luna.motion:data");
        loadGif(nestEvent);
        String videoDuration = getGifDurationLabel(nestEvent);
        String deviceName = appendActivityZones(nestEvent.getDeviceName(), nestEvent);
        // Gives for example "Porch - Gate,Drive | <timestamp> | 12SEC".
        infobar.setText(String.format("%s | %s | %s", deviceName, nestEvent.getGetDetailedTimestamp(), videoDuration));

        return view;
    }

    /**
     * Computes whole seconds between the ISO start and end times, or -1 when they cannot be used.
     * A Toast and an empty label appear only if Prefs.getShowToast() is true and a time is empty.
     * Otherwise both times are parsed: start 10:00:00 and end 10:00:12.5 gives "12SEC", while
     * equal times or an end before the start give "-1SEC".
     */
    public final String getGifDurationLabel(NestEvent nestEvent) {
        int seconds = -1;
        String startTime = nestEvent.getStartTime();
        String endTime = nestEvent.getEndTime();

        if (Prefs.getShowToast() && (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))) {
            Toast.makeText(getActivity(), getString(R.string.invalid_time_start_end, startTime, endTime), Toast.LENGTH_SHORT).show();
            return "";
        }

        try {
            DateTimeFormatter parser = ISODateTimeFormat.dateTime();
            DateTime dtStart = parser.parseDateTime(startTime);
            DateTime dtEnd = parser.parseDateTime(endTime);

            if (dtStart != null && (dtEnd != null && dtEnd.isAfter(dtStart))) {
                Duration duration = new Duration(dtStart, dtEnd);
                // getStandardSeconds drops the fraction, and the cast to int assumes the span
                // fits.
                seconds = (int) duration.getStandardSeconds();
            }
        } catch (IllegalArgumentException e) {
            logger.error("Error while computing gif length", e);
        } finally {
            // Because this finally block returns, any exception from the try is discarded and a
            // label is always returned from here.
            return Integer.toString(seconds).concat("SEC");
        }
    }

    /**
     * A null or empty zone list leaves the name as is. Otherwise the zones are added after " - ",
     * joined with commas and no spaces: "Porch" with [Gate, Drive] becomes "Porch - Gate,Drive".
     */
    public final String appendActivityZones(String deviceName, NestEvent nestEvent) {
        if (nestEvent.getActivityZones() != null) {
            List<String> activityZones = nestEvent.getActivityZones();
            if (activityZones.size() == 0) return deviceName;
            deviceName = deviceName.concat(" - ").concat(joinStrings(activityZones));
        }
        return deviceName;
    }

    /**
     * The first flag puts a comma before every item except the first, so [A, B, C] becomes "A,B,C"
     * with no trailing comma.
     */
    public static String joinStrings(List<String> strings) {
        int len = strings.size();
        if (len == 0) return "";
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < len; i++) {
            if (first)
                first = false;
            else
                sb.append(',');
            sb.append(strings.get(i));
        }
        return sb.toString();
    }

    public final void loadGif(NestEvent nestEvent) {
        String gif_url = nestEvent.getAnimatedURL();
        // The still image is used only when the animated URL is null or empty.
        if (TextUtils.isEmpty(gif_url)) gif_url = nestEvent.getImageURL();
        // If both URLs are missing, nothing loads and the spinner keeps showing.
        if (gif_url != null) {
            // Loads the GIF or still image over a gray placeholder, with a thumbnail at 25% size first.
            Glide.with(this).load(gif_url).transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.color.aug_light_gray).thumbnail(0.25f)
                    .listener(new RequestListener<Drawable>() {
                        @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The spinner fades out over 300 ms once the image is ready. Returning
                            // false lets Glide still set the image on imageview_gif.
                            progressBar.animate().alpha(0).setDuration(300).start();
                            return false;
                        }
                    }).into(imageview_gif);
        }

    }

    /**
     * If the event has an app URL, a VIEW intent for it is limited to the Nest package. When
     * startActivity throws, for example ActivityNotFoundException, the catch tries the package's
     * launcher intent instead. If that is null too, a Lunabar message says the app could not be
     * found.
     */
    @OnClick(R.id.motion_view_in_nest) public void onNestViewClick() {
        Intent nestLaunchIntent;
        try {
            nestLaunchIntent = null;
            if (nestEvent.getAppURL() != null) {
                nestLaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.nestEvent.getAppURL()));
                nestLaunchIntent.setPackage("com.nest.android");
            }

            startActivity(nestLaunchIntent);
        } catch (Exception e) {
            nestLaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.nest.android");
            if (nestLaunchIntent == null) {
                Lunabar.with(coordinatorLayout).message(R.string.nest_motion_detail_couldnot_find_nest_app).show();
            } else {
                // The launcher category makes the intent start the app's main entry screen.
                nestLaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(nestLaunchIntent);
            }
        }
    }

    @Override public void onDestroyView() {
        // View bindings are released before the view is torn down, so fields no longer hold
        // destroyed views.
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }
}
