/*
 * Stand-in for the FancyButtons widget library that the support SDK (co.lorbemex.android) bundles
 * under its own package and no registry serves: a styled button with an icon and a progress
 * indicator, written from the SDK's calls.
 */
package co.lorbemex.android.libs.FancyButtons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A button of the SDK's screens: a label (the android:text of the layout) with an optional icon and
 * a progress indicator, on a rounded background whose colours the SDK's styles set per state.
 */
public class FancyButton extends LinearLayout {

    /** Background colour, normal state. */
    public int defaultBackgroundColor = Color.LTGRAY;
    /** Background colour, pressed or focused. */
    public int focusBackgroundColor = Color.GRAY;
    /** The label. */
    public TextView textView;
    private ImageView icon;
    private ProgressBar indicator;
    private int disabledBackgroundColor = Color.LTGRAY;
    private int textColor = Color.BLACK;
    private int focusTextColor = Color.BLACK;
    private int disabledTextColor = Color.GRAY;
    private int borderWidth;
    private int borderColor = Color.TRANSPARENT;
    private int focusBorderColor = Color.TRANSPARENT;
    private int radius;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        icon = new ImageView(context);
        icon.setVisibility(GONE);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        indicator = new ProgressBar(context);
        indicator.setVisibility(GONE);
        addView(icon);
        addView(textView);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            textView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (textRes != 0) {
                textView.setText(textRes);
            }
        }
        applyStyle();
    }

    /** Applies the colours, border and radius to the views. */
    public void applyStyle() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(disabledBackgroundColor, borderColor));
        background.addState(new int[]{android.R.attr.state_pressed}, shape(focusBackgroundColor, focusBorderColor));
        background.addState(new int[]{android.R.attr.state_focused}, shape(focusBackgroundColor, focusBorderColor));
        background.addState(new int[]{}, shape(defaultBackgroundColor, borderColor));
        super.setBackground(background);
        textView.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled},
                {android.R.attr.state_pressed}, {}}, new int[]{disabledTextColor, focusTextColor, textColor}));
    }

    private GradientDrawable shape(int color, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, stroke);
        }
        return drawable;
    }

    @Override
    public void setBackgroundColor(int color) {
        defaultBackgroundColor = color;
        applyStyle();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        applyStyle();
    }

    public void setDisabledBackgroundColor(int color) {
        disabledBackgroundColor = color;
        applyStyle();
    }

    public void setTextColor(int color) {
        textColor = color;
        applyStyle();
    }

    public void setFocusTextColor(int color) {
        focusTextColor = color;
        applyStyle();
    }

    public void setDisabledTextColor(int color) {
        disabledTextColor = color;
        applyStyle();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        applyStyle();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyStyle();
    }

    public void setFocusBorderColor(int color) {
        focusBorderColor = color;
        applyStyle();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        applyStyle();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public ImageView getIconImageObject() {
        return icon.getDrawable() == null ? null : icon;
    }

    /** Shows the progress indicator in place of the label while a request runs. */
    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        textView.setVisibility(visible ? View.GONE : View.VISIBLE);
        setEnabled(!visible);
    }
}
