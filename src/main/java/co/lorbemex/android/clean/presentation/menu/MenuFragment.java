/*
 * Implements the menu screen view, with one fragment instance per menu id carried in its
 * arguments. onCreate builds a MenuPresenter for that id, onCreateView wires the list so row taps
 * reach presenter.selectMenu, and onResume calls presenter.start. The presenter then calls back to
 * show loading, rows, titles or errors, or to navigate. Navigation either replaces this fragment
 * with a sub-menu, web page, message or channel fragment, or leaves for a URL viewer, dialler,
 * email chooser or the in-call screen. The list and a state text share one spot, and each is
 * hidden when the other is shown.
 */
package co.lorbemex.android.clean.presentation.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseFragment2;
import co.lorbemex.android.app.call.incall.InCallActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputDialogFragment;
import co.lorbemex.android.app.channel.ChannelFragment;
import co.lorbemex.android.clean.presentation.message.MessageFragment;
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment;
import co.lorbemex.android.common.util.PermissionUtils;
import co.lorbemex.android.common.util.PhoneUtils;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.internal.ComponentProvider;

import java.util.List;
import java.util.Locale;

public class MenuFragment extends BaseFragment2 implements MenuContract.View2 {
    private MenuContract.Presenter presenter;
    private ArrayAdapter<MenuListItem> adapter;

    private TextView titleView;
    private ListView menuList;
    // Shows loading and state messages in place of the list
    private TextView stateView;

    @Keep
    public MenuFragment() {
    }

    /**
     * The tag is unique per menu id; for example, id 12 gives "MenuFragment_12". Locale.ENGLISH
     * keeps the digits ASCII whatever the device locale is.
     */
    public static String buildTag(int menuId) {
        return String.format(Locale.ENGLISH, "MenuFragment_%d", menuId);
    }

    /**
     * The id is stored under "menu_id", the key onCreate reads back; the presenter treats 0 as the
     * root menu.
     */
    public static MenuFragment newInstance(int menuId) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putInt("menu_id", menuId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for the loading and disabled messages as well as errors. It swaps the list for the
     * state text, and INVISIBLE keeps the list's layout space.
     */
    private void showError(String error) {
        stateView.setText(error);
        stateView.setVisibility(View.VISIBLE);
        menuList.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike showError, this leaves the list in place and shows a long toast. It is skipped once
     * the fragment is detached or its state is saved.
     */
    private void showErrorToast(String error) {
        FragmentActivity activity = getLifecycleActivity();

        if (activity == null || !isActive()) {
            return;
        }

        Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void openSubMenu(int menuId) {
        FragmentHelper.replaceFragment(this, MenuFragment.newInstance(menuId), MenuFragment.buildTag(menuId));
    }

    @Override
    public final void showPhoneNumberInput(CallType callType) {
        FragmentHelper.addDialog(this, PhoneNumberInputDialogFragment.newInstance(callType), "PhoneNumberInputDialogFragment");
    }

    /**
     * Only sets the title; the page itself is opened by openWebPage.
     */
    @Override
    public final void showWebPage(String name) {
        setTitle3(name);
    }

    /**
     * MessageFragment reads "title" and "message" from its arguments. The presenter passes a null
     * title unless BuildFlags.enabled is true.
     */
    @Override
    public final void showMessageDialog(String title, String message) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        fragment.setArguments(bundle);
        FragmentHelper.replaceFragment(this, fragment, "MessageFragment");
    }

    @Override
    public final void showMenuItems(List<MenuListItem> items) {
        adapter.clear();
        adapter.addAll(items);
        menuList.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.INVISIBLE);
    }

    /**
     * isStateSaved turns true after onSaveInstanceState, when committing fragment transactions
     * would throw, so calls guarded by this are dropped instead.
     */
    @Override
    public final boolean isActive() {
        return isAdded() && !isStateSaved();
    }

    @Override
    public final void showLoading() {
        showError(getString(R.string.ujet_common_loading));
    }

    @Override
    public final void openWebPage(int menuId) {
        FragmentHelper.replaceFragment(this, WebPageFragment.newInstance(menuId), WebPageFragment.getFragmentTag(menuId));
    }

    /**
     * Starts the viewer and then finishes the hosting activity, so the menu flow ends once the URL
     * opens.
     */
    @Override
    public final void openUrl(String url) {
        Activity activity = getLifecycleActivity();
        if (activity == null || !isActive()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        activity.finish();
    }

    @Override
    public final void sendEmail(String emailAddress, String title) {
        Activity activity = getLifecycleActivity();
        if (activity == null) {
            return;
        }
        Uri uri = Uri.fromParts("mailto", emailAddress, null);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format("[%s]", title));
        }
        activity.startActivity(Intent.createChooser(intent, "Send email."));
    }

    @Override
    public final void showMenuDisabled() {
        showError(getString(R.string.ujet_menu_disabled));
    }

    /**
     * Hands the number to PhoneUtils, then finishes the activity, so nothing of the menu remains
     * behind the dialler.
     */
    @Override
    public final void dialNumber(String phoneNumber) {
        Activity activity = getLifecycleActivity();

        if (activity == null || !isActive()) {
            return;
        }

        PhoneUtils.dialNumber(activity, phoneNumber);
        activity.finish();
    }

    @Override
    public final void openChannel() {
        // getFragmentManager is null while detached, and then nothing is replaced.
        if (getFragmentManager() == null) {
            return;
        }
        ChannelFragment fragment = ChannelFragment.newInstance();
        FragmentHelper.replaceFragment(this, fragment, "ChannelFragment");
    }

    @Override
    public final void showServerError() {
        showErrorToast(getString(R.string.ujet_error_server));
    }

    @Override
    public final void returnToCall() {
        Activity activity = getLifecycleActivity();

        if (activity == null || !isActive()) {
            return;
        }

        activity.finish();
        InCallActivity.start(activity);
    }

    @Override
    public final void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public final boolean checkPermission() {
        getLifecycleActivity();
        return PermissionUtils.unsupportedCallCheck();
    }

    @Override
    public final void requestPermission() {
        PermissionUtils.unsupportedCall();
    }

    /**
     * Looks for any activity that can send type message/rfc822, the MIME type of an email. No host
     * activity, or zero matches, gives false.
     */
    @Override
    public final boolean hasEmailClient() {
        final Activity activity = getLifecycleActivity();

        if (activity == null) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        return activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    @Override
    public final void showNoEmailError() {
        showErrorToast(getString(R.string.ujet_error_no_email_client));
    }

    /**
     * Relaunches the activity with its original intent, finishing the current instance first so
     * only the new one remains.
     */
    @Override
    public final void restartActivity() {
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            activity.finish();
            startActivity(intent);
        }
    }

    @Override
    public final void showMenuUpdated() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pops the top back-stack entry, returning to whatever was shown before this page.
     */
    @Override
    public final void closePage() {
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager == null) {
            return;
        }

        fragmentManager.popBackStack();
    }

    /**
     * Creates the presenter once per fragment instance. A missing argument falls back to id 0, the
     * root menu, and the use cases are built against the host activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // extract menu id
        int menuId = 0;
        Bundle args = getArguments();
        if (args != null) {
            menuId = args.getInt("menu_id", 0);
        }

        presenter = new MenuPresenter(
                getStorage(),
                this,
                menuId,
                ComponentProvider.getUseCaseExecutor(),
                ComponentProvider.createMenuChildrenUseCase(getLifecycleActivity()),
                ComponentProvider.createMenuRootUseCase(getLifecycleActivity()),
                ComponentProvider.createMenuPathUseCase(getLifecycleActivity()),
                ComponentProvider.createResetUseCase(getLifecycleActivity())
        );
    }

    /**
     * Clears items added by the activity or other fragments, so the exit item is the only option.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_menu, container, false);
        menuList = view.findViewById(R.id.menu_list);

        // Each row fills its name text from MenuListItem.toString() and shows a "more" indicator
        // only for enabled items; a null item hides the indicator too.
        adapter = new ArrayAdapter<MenuListItem>(getLifecycleActivity(), R.layout.ujet_menu_item, R.id.name) {
            @Override
            @NonNull
            public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView nameView = view.findViewById(R.id.name);
                if (nameView != null) {
                    ViewStyles.applyTextViewTypeface(
                            getTypography(),
                            nameView);
                }

                View moreView = view.findViewById(R.id.more);
                if (moreView != null) {
                    MenuListItem item = getItem(position);
                    // The presenter sets disabled from Menu.isLeaf(), so the indicator marks
                    // entries that have children.
                    moreView.setVisibility(item == null || item.disabled ?
                            View.GONE : View.VISIBLE);
                }

                return view;
            }
        };

        menuList.setAdapter(adapter);
        // The presenter indexes its own menus array with this position, so the adapter's order
        // must match that array.
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (presenter != null) {
                    presenter.selectMenu(position);
                }
            }
        });

        titleView = view.findViewById(R.id.title);
        ViewStyles.applyTextViewTypeface(getTypography(), titleView);

        stateView = view.findViewById(R.id.state);
        ViewStyles.applyTextViewTypeface(getTypography(), stateView);

        // Needed for onCreateOptionsMenu, and so the exit item, to be called at all.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * start runs on every resume, so coming back from a sub-screen redisplays menus the presenter
     * already holds instead of reloading them.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    /**
     * Shared by the exit option and the presenter's error and email paths; it is ignored once the
     * fragment is no longer active.
     */
    @Override
    public final void finishActivity() {
        Activity activity = getLifecycleActivity();
        if (activity == null || !isActive()) {
            return;
        }
        activity.finish();
    }

    @Override
    public final void setDefaultTitle() {
        setTitle3(getString(R.string.ujet_menu_navigation_title).toUpperCase());
    }
}
