/*
 * A clickable row that inflates its layout into this LinearLayout and shows a title, an optional
 * value, a Bluetooth note and an upgrade badge. Every constructor calls initView, which finds the
 * child views and applies any XML attributes. After that, the setters change text, colour and
 * visibility. Clicks on the inner container are forwarded as clicks on the row itself, so a
 * listener set on this view fires.
 */
package com.bradalia.luna.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bradalia.luna.R;

@Deprecated
public class RippleTitleValueView extends LinearLayout {

    public TextView titleView;
    public TextView valueView;
    public TextView bluetoothNoteView;
    public ImageView upgradeView;

    public ConstraintLayout container;

    public RippleTitleValueView(Context context) {
        super(context);
        initView(null, 0, 0);
    }

    public RippleTitleValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    public RippleTitleValueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr, 0);
    }

    public RippleTitleValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Final so that subclasses cannot override a method the constructors call before construction
     * finishes.
     */
    public final void initView(AttributeSet attrs, int defStyle, int defStyleRes) {
        inflate(getContext(), R.layout.view_ripple_title_value, this);
        titleView = findViewById(R.id.ripple_title_value_title);
        valueView = findViewById(R.id.ripple_title_value_value);
        bluetoothNoteView = findViewById(R.id.need_bluetooth_note);

        container = findViewById(R.id.ripple_title_value_container);
        // The container takes the touch, so without this forwarding an OnClickListener set on the
        // row would never run.
        container.setOnClickListener(this::onContainerClick);
        upgradeView = findViewById(R.id.upgrade_view);

        // Views built in code skip attribute loading and keep the layout's own text and
        // visibility.
        if (attrs == null) {
            return;
        }

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RippleTitleValueView, defStyle, defStyleRes);


        String title = a.getString(R.styleable.RippleTitleValueView_title);
        String value = a.getString(R.styleable.RippleTitleValueView_value);
        String bluetoothNoteValue = a.getString(R.styleable.RippleTitleValueView_bluetoothNote);
        // The value is shown in capitals unless the attribute is set to false.
        boolean valueCaps = a.getBoolean(R.styleable.RippleTitleValueView_valueAllCaps, true);


        // All needed values are copied into locals before the TypedArray is recycled, because it
        // must not be read after recycle.
        a.recycle();

        setTitle(title);
        setValue(value);
        // Must come after setValue, which always makes the value visible. Here an empty or missing
        // value attribute ends up hidden, so a null value gives GONE.
        valueView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        bluetoothNoteView.setText(bluetoothNoteValue);
        valueView.setAllCaps(valueCaps);
    }

    private void onContainerClick(View v) {
        this.performClick();
    }

    /**
     * Returns the text as it was set; the all-caps display is a transformation and does not change
     * the stored text.
     */
    public String getTitle(){
        return titleView.getText().toString();
    }

    public String getValue(){
        return valueView.getText().toString();
    }

    public void setColor(@ColorInt int color) {
        titleView.setTextColor(color);
        valueView.setTextColor(color);
    }

    /**
     * The note's visibility is set independently of enable. Enabling restores a dark title and a
     * lighter value colour, overriding any earlier setColor. Disabling greys both and hides the
     * value if it is empty, and enabling again never re-shows that hidden value.
     */
    public void setEnable(boolean enable, boolean needBluetoothNote) {
        container.setEnabled(enable);
        bluetoothNoteView.setVisibility(needBluetoothNote ? View.VISIBLE : View.GONE);

        if (enable) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.aug_dark_gray));
            valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.aug_lightish_gray));
        } else {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_cccccc));
            valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_cccccc));
            valueView.setVisibility(TextUtils.isEmpty(valueView.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setUpgradeBadge(boolean enable) {
        upgradeView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Always shows the value view, even when the resolved string is empty.
     */
    public void setValue(@StringRes int value) {
        valueView.setText(value);
        valueView.setVisibility(View.VISIBLE);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
        valueView.setVisibility(View.VISIBLE);
    }

    public void setValueAllCaps(boolean allCaps) {
        valueView.setAllCaps(allCaps);
    }

}
