/*
 * Shows one message with an exit option. The title comes from the "title" argument, or the default
 * title when it is absent; the text comes from the "message" argument whenever arguments exist,
 * and from the default string only when there are none. The exit menu item finishes the host
 * activity.
 */
package co.lorbemex.android.clean.presentation.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseFragment2;

public final class MessageFragment extends BaseFragment2 {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing leaves the exit item as the only entry.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_message, container, false);

        getTypography();

        // A missing bundle and a missing key are both treated as no title.
        String title = getArguments() != null ? getArguments().getString("title", null) : null;
        if (title == null) {
            setDefaultTitle();
        } else {
            setTitle3(title);
        }

        String messageText = getString(R.string.ujet_menu_disabled);
        // When a bundle exists, its "message" value replaces the default string.
        if (getArguments() != null) {
            messageText = getArguments().getString("message");
        }
        TextView message = view.findViewById(R.id.message);
        message.setText(messageText);

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            // true is returned even without an activity, so the exit event is still reported as
            // handled.
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
