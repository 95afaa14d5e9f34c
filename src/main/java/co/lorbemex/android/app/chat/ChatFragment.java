/*
 * Renders a chat session as a list with a status header, a collapsible text-input footer and a
 * photo button, and forwards user actions to a ChatPresenter created in onCreate. The presenter is
 * started in onResume and told the chat is closed in onPause. It calls back through the View2
 * methods to swap in message data, toggle input, loading and the end-chat menu item, and navigate
 * away. Message data is a ChatMessages source that the fragment wires to the MessageAdapter as its
 * change listener, and unwires again in onDestroyView. Many callbacks first check isAdded or for a
 * null activity, so calls that arrive while the fragment is detached do nothing.
 */
package co.lorbemex.android.app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.activity.UjetMediaPreviewActivity;
import co.lorbemex.android.app.ActivityHelper;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseFragment2;
import co.lorbemex.android.app.chat.view.ChatStatusView;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.common.ui.ProgressBar;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.chat.ChatMessage;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.image.ImageRequest2;

public class ChatFragment extends BaseFragment2 implements ChatContract.View2 {

    /**
     * Created in onCreate; every listener set up in onCreateView forwards to it.
     */
    private ChatContract.Presenter presenter;

    private ProgressBar progressBar;
    private ListView messageList;
    private MessageAdapter adapter;
    private ChatStatusView headerView;
    private ImageButton photoButton;
    private EditText messageEditText;
    private LinearLayout footerContainer;

    /**
     * Kept so onCreateOptionsMenu can reapply it each time the menu is rebuilt after
     * invalidateOptionsMenu.
     */
    private boolean endChatEnabled;
    /**
     * Footer height as declared in the layout, captured in onCreateView so setInputVisible can
     * restore it after collapsing the footer to zero.
     */
    private int footerHeight;

    @Keep
    public ChatFragment() {
    }

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is built once per fragment instance, before onCreateView runs, so the view
        // listeners registered there always have a presenter to forward to.
        super.onCreate(savedInstanceState);

        // Create the presenter
        presenter = new ChatPresenter(
                this,
                getLifecycleActivity(),
                ComponentProvider.getContextState(getLifecycleActivity()),
                LocalRepository.getInstance(getLifecycleActivity(), SdkConfig.instance),
                ComponentProvider.getUseCaseExecutor(),
                ComponentProvider.createMenuDetailUseCase(getLifecycleActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops repeated invalidations from stacking duplicate items; the first
        // item's enabled state follows endChatEnabled, which setEndChatEnabled sets before
        // invalidating the menu.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_chat, menu);
        menu.getItem(0).setEnabled(endChatEnabled);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.ujet_fragment_chat, container, false);

        progressBar = root.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner white, with SRC_IN replacing the drawable's own colors.
        progressBar
                .getIndeterminateDrawable()
                .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        // The color passed here tints the end-user, photo and video bubbles drawn by the adapter.
        adapter = new MessageAdapter(getLifecycleActivity(), getTypography().primaryColor);

        messageList = root.findViewById(R.id.message_list_view);
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header view should be skipped
                final int correctedPosition = position - messageList.getHeaderViewsCount();

                // Taps on the status header give a negative index and are ignored; e.g. with one
                // header, position 0 becomes -1 and is dropped, while position 3 maps to message
                // 2.
                if (correctedPosition < 0) {
                    return;
                }

                ChatMessage message = adapter.getMessage(correctedPosition);
                // getMessage returns null when no data is set yet or the index is past the end of
                // the data.
                if (message != null) {
                    presenter.onMessageClicked(message);
                }
            }
        });

        // Header view
        getTypography();
        // Starts with empty text; showBanner later fills it in or hides it.
        headerView = new ChatStatusView(getLifecycleActivity(), /* no text */ "");
        // Adding the header shifts every list position by one, which the click handler above
        // compensates for.
        messageList.addHeaderView(headerView);

        photoButton = root.findViewById(R.id.photo_button);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAttachPhotoClicked();
            }
        });

        messageEditText = root.findViewById(R.id.message_edit_text);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {

                }
            }
        });
        // Single-line mode makes Enter end editing instead of inserting a newline, and the action
        // key on the keyboard is labelled "Send".
        messageEditText.setSingleLine();
        messageEditText.setImeActionLabel("Send", KeyEvent.KEYCODE_ENTER);
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions can arrive without a KeyEvent; those return false, so they are
                // not consumed here and default handling runs.
                if (event == null) {
                    return false;
                }

                // Only a non-empty field combined with the Enter key sends: the text goes to the
                // presenter and the field is cleared. Any other event that has a KeyEvent is still
                // consumed by returning true.
                if (!messageEditText.getText().toString().equals("")) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        String message = v.getText().toString();
                        presenter.sendMessage(message);
                        messageEditText.setText("");
                    }
                }
                return true;
            }
        });

        footerContainer = root.findViewById(R.id.footer_container);
        // Read before setInputVisible(false) sets the height to 0, so showing the input later
        // restores the layout's original height.
        footerHeight = footerContainer.getLayoutParams().height;

        // Default state
        setInputVisible(false);

        // Input starts hidden and end chat starts disabled; setEndChatEnabled(false) also disables
        // the photo button, so all footer controls start inert until the presenter enables them.
        setHasOptionsMenu(true);
        setEndChatEnabled(false);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unhooks the adapter from the data source, so later data changes no longer notify an
        // adapter whose list view has been destroyed.
        if (adapter.messages != null) {
            // Disconnect to messages
            adapter.messages.setListener(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_end_chat) {
            presenter.onEndChatClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pairs with presenter.start() in onResume, so each pause and resume cycle closes the chat
        // and then restarts it.
        presenter.onChatClosed2();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start the presenter
        presenter.start();
    }

    @Override
    public void setMessages(ChatMessages messages) {
        // The adapter reads straight from the new source. Registering the adapter as listener
        // makes later changes call notifyDataSetChanged, and the notify call here redraws the list
        // with the current contents.
        adapter.messages = messages;

        // Listen for data changes
        messages.setListener(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(MediaRequestType type) {
        if (!isAdded()) {
            return;
        }

        Activity activity = getLifecycleActivity();
        if (activity == null) {
            return;
        }

        FragmentHelper.showDialog(this, type);
    }

    @Override
    public void setTitle(final String title) {
        Activity activity = getLifecycleActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        // Casts the host to BaseActivity2 to reach its support action bar; if there is no action
        // bar, the title is left unchanged.
        ActionBar bar = ((BaseActivity2) activity).getSupportActionBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // INVISIBLE keeps the bar's layout space while it is hidden.
        progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void closeScreen() {
        if (!isAdded()) {
            return;
        }

        FragmentActivity activity = getLifecycleActivity();
        if (activity == null) {
            return;
        }

        // Finishes the chat activity and then starts the next screen through its static start
        // method, using the finishing activity as context.
        activity.finish();
        UjetCsatActivity.start(activity);
    }

    @Override
    public void showBanner(final String text) {
        if (headerView == null) {
            return;
        }

        // Null or empty text hides the header but keeps its space. Any other text is parsed as
        // HTML, so markup in banner strings renders as formatting.
        if (TextUtils.isEmpty(text)) {
            headerView.setVisibility(View.INVISIBLE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            headerView.statusText.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void setEndChatEnabled(boolean enabled) {
        // When detached the call is dropped entirely, so endChatEnabled keeps its previous value.
        if (getLifecycleActivity() == null || !isAdded()) {
            return;
        }

        endChatEnabled = enabled;
        // Invalidating rebuilds the menu through onCreateOptionsMenu, which reads endChatEnabled;
        // the photo button shares the same enabled state.
        getLifecycleActivity().invalidateOptionsMenu();
        photoButton.setEnabled(enabled);
    }

    @Override
    public void scrollToBottom() {
        // Posted so the selection runs later on the UI thread, not inside the current call. The
        // adapter count includes the header: e.g. one header and 5 messages give a count of 6 and
        // a selection of 5, the last message.
        messageList.post(new Runnable() {
            @Override
            public void run() {
                messageList.setSelection(messageList.getAdapter().getCount() - 1);
            }
        });
    }

    @Override
    public void loadAvatar(String url) {
        if (headerView == null) {
            return;
        }

        // The sample agent drawable is the placeholder while the avatar image loads into the
        // header.
        ImageRequest2
                .create(getLifecycleActivity())
                .fromUrl(url)
                .placeholder(R.drawable.ujet_agent_sample)
                .into(headerView.avatar);
    }

    @Override
    public void setInputVisible(boolean visible) {
        // Hiding collapses the footer to zero height rather than changing its visibility, and also
        // hides the edit text and dismisses the soft keyboard; showing restores the height saved
        // in onCreateView.
        ViewGroup.LayoutParams params = footerContainer.getLayoutParams();
        if (visible) {
            params.height = footerHeight;
            footerContainer.setLayoutParams(params);
            messageEditText.setVisibility(View.VISIBLE);
        } else {
            params.height = 0;
            footerContainer.setLayoutParams(params);
            messageEditText.setVisibility(View.GONE);
            if (messageEditText != null) {
                // Hides any soft keyboard attached to the edit text's window, using the input
                // method service from the application context.
                InputMethodManager imm = (InputMethodManager) getLifecycleActivity()
                        .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void showMenuUpdated() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showToast(String message) {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            // Unlike showMenuUpdated, this toast is followed immediately by ending the task
            // through ActivityHelper.
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            ActivityHelper.finishTask(activity); // Finish the activity after the toast comes
        }
    }

    @Override
    public void resetChat() {
        // Dismisses all open dialogs when a fragment manager is available, then hides the input
        // and re-enables both end chat and the photo button.
        final FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentHelper.dismissAllDialogs(fm);
        }
        setInputVisible(false);
        setEndChatEnabled(true);
    }

    @Override
    public void openVideo(String filepath) {
        Intent intent = new Intent(getLifecycleActivity(), UjetMediaPreviewActivity.class);
        // Only the extra key differs from openPhoto ("video" here, "photo" there), so the preview
        // activity's lookups must use these same keys.
        intent.putExtra("video", filepath);
        startActivity(intent);
    }

    @Override
    public void openPhoto(String filepath) {
        Intent intent = new Intent(getLifecycleActivity(), UjetMediaPreviewActivity.class);
        intent.putExtra("photo", filepath);
        startActivity(intent);
    }

    @Override
    public boolean canEndChat() {
        // Allowed only while the fragment is attached and FragmentHelper.isTopFragmentDialog
        // returns true for this fragment.
        return isAdded() && FragmentHelper.isTopFragmentDialog(this);
    }

    @Override
    public void showConnectivityAlert() {
        Context context = getContext();
        if (context != null) {
            // This method signals the alert by ringtone or vibration only, with no visible
            // message.
            AppUtils.playRingtoneOrVibrate(context);
        }
    }

    @Override
    public void closeChatSession() {
        if (!isAdded()) {
            return;
        }

        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            // Ends through ActivityHelper.finishTask with no follow-up screen, unlike closeScreen.
            ActivityHelper.finishTask(activity);
        }
    }
}
