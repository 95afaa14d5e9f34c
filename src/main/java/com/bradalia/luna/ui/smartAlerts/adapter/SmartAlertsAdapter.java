/*
 * Feeds a RecyclerView with one header row followed by one row per SmartAlert. Position 0 is the
 * header and position n shows alerts.get(n - 1). The layout resource id doubles as the view type,
 * so onCreateViewHolder inflates it directly and picks the holder class from it. context is
 * captured from the parent in onCreateViewHolder and read later by both holders' binding and by
 * the item click, which opens the edit screen for the alert stored in the row's tag.
 */
package com.bradalia.luna.ui.smartAlerts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.schedule.SmartAlert;
import com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity;
import com.bumptech.glide.Glide;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Logger logger = LoggerFactory.getLogger(SmartAlertsAdapter.class);

    public List<SmartAlert> alerts;
    public Context context;

    public SmartAlertsAdapter(List<SmartAlert> alerts) {
        this.alerts = alerts;
    }


    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows one row and three alerts give
        // four.
        return alerts.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row positions are shifted by the header: position 2 binds alerts.get(1).
        if (position == 0) {
                ((SmartViewHeaderHolder) holder).bind(context.getString(R.string.smartalert_my_smartalert_title));
        } else {
            ((SmartViewItemHolder) holder).bind(alerts.get(position - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for later use by onBindViewHolder and the item holder, so binding relies on a
        // holder having been created first.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Any view type other than the item layout gets a header holder, matching getItemViewType,
        // which returns only these two layouts.
        return viewType != R.layout.cell_smart_alert
                ? new SmartAlertsAdapter.SmartViewHeaderHolder(view)
                : new SmartAlertsAdapter.SmartViewItemHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id as the view type lets onCreateViewHolder inflate viewType
        // directly without a separate lookup table.
        return position == 0
                ? R.layout.cell_smartalert_list_header
                : R.layout.cell_smart_alert;
    }

    public class SmartViewHeaderHolder extends RecyclerView.ViewHolder {
        public TextView headerText;

        public SmartViewHeaderHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.cell_alertlist_header_text);
        }

        public void bind(String title) {
            headerText.setText(title);
        }
    }

    public class SmartViewItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.smart_alert_cell_image)
        public ImageView image;
        @BindView(R.id.smart_alert_cell_text)
        public TextView text;

        public SmartViewItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The alert passed to the edit screen is read from the clicked view's tag, which bind sets
         * to the same alert whose device id is used here.
         */
        private void startEditActivity(SmartAlert smartAlert, View v) {
            context.startActivity(NewSmartAlertActivity.createIntent(
                    context, true, (SmartAlert) v.getTag(), smartAlert.getDeviceID()
            ));
        }

        public void bind(final SmartAlert smartAlert) {
            logger.debug("Smart Alert in adapter : {}", smartAlert.toString());
            // The tag is what startEditActivity reads back when the row is clicked.
            itemView.setTag(smartAlert);
            text.setText(smartAlert.toHumanString(itemView.getContext()));
            // Icon choice: alert types other than "user" show the alert's own drawable. A user
            // alert for "anyuser" shows the multi-user icon. Any other user alert loads that
            // user's thumbnail from the local database as a circle, falling back to the alert
            // drawable when the user is not found.
            if (!smartAlert.getAlertType().equals("user")) {
                image.setImageResource(smartAlert.getAlertDrawable());
            } else if (smartAlert.getUserID().equals("anyuser")) {
                image.setImageResource(R.drawable.icon_user_multiple);
            } else {
                User user = User.getFromDB(smartAlert.getUserID());
                if (user != null) {
                    Glide.with(context).load(user.getThumbnailUrl())
                            .placeholder(R.drawable.ic_blank_profile)
                            .circleCrop()
                            .into(image);
                } else {
                    image.setImageResource(smartAlert.getAlertDrawable());
                }
            }

            // Set again on every bind because holders are recycled, and the lambda captures this
            // bind's alert.
            itemView.setOnClickListener(v -> startEditActivity(smartAlert, v));
        }
    }
}
