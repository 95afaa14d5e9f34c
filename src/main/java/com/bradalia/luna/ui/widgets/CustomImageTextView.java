/*
 * A compound row with a left image, a text label and a checkmark, configured from XML attributes.
 * construct reads the attributes, inflates the row into this layout and picks up the three
 * children by position. Selection shows or hides the checkmark, and enabling is passed on to the
 * label. setLeftImage swaps the left image for a circle-cropped load from a URI.
 */
package com.bradalia.luna.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bradalia.luna.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class CustomImageTextView extends ConstraintLayout {

    public ImageView checkmarkView;
    public ImageView leftImageView;
    public TextView textView;
    public Context context;

    public CustomImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        construct(context, attrs);
    }

    public void construct(Context context, AttributeSet attrs) {
        // Obtain a typed array of attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomImageTextView, 0, 0);

        // Extract custom attributes
        String cstmTxt = typedArray.getString(R.styleable.CustomImageTextView_cstmTxt);
        // Missing attributes fall back to a blank profile image, a blue checkmark, a visible left
        // image, a hidden checkmark and enabled.
        int cstmImage = typedArray.getResourceId(R.styleable.CustomImageTextView_cstmImage, R.drawable.ic_blank_profile);
        int cstmCheckmark = typedArray.getResourceId(R.styleable.CustomImageTextView_cstmCheckmark, R.drawable.ic_checkmark_blue_lg);
        boolean cstmLftImgVis = typedArray
                .getBoolean(R.styleable.CustomImageTextView_cstmLftImgVis, true);
        boolean cstmChkmrkVis = typedArray
                .getBoolean(R.styleable.CustomImageTextView_cstmChkmrkVis, false);
        boolean cstmEnabled = typedArray
                .getBoolean(R.styleable.CustomImageTextView_cstmEnabled, true);

        // TypedArray objects are shared and must be recycled.
        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_image_textview, this, true);

        // Children are taken by index, so the inflated layout must keep image, text, checkmark as
        // children 0, 1 and 2.
        textView = (TextView)getChildAt(1);
        textView.setText(cstmTxt);
        // This runs after textView is assigned because the setEnabled override uses textView.
        setEnabled(cstmEnabled);

        leftImageView = (ImageView) getChildAt(0);
        leftImageView.setImageDrawable(ContextCompat.getDrawable(context, cstmImage));
        leftImageView.setVisibility(cstmLftImgVis ? View.VISIBLE : View.GONE);

        checkmarkView = (ImageView) getChildAt(2);
        checkmarkView.setImageDrawable(ContextCompat.getDrawable(context, cstmCheckmark));
        checkmarkView.setVisibility(cstmChkmrkVis ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the label as a plain string, dropping any spans.
     */
    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);


    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state to the label so it can show its disabled look.
        textView.setEnabled(enabled);

    }

    public void setLeftImage(String imageUri, @DrawableRes int placeholderId) {
        // The image is circle-cropped, and the placeholder shows while it loads. The left image is
        // made visible even when XML hid it.
        Glide.with(context)
                .load(imageUri)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(placeholderId)
                .into(leftImageView);
        leftImageView.setVisibility(VISIBLE);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // The checkmark follows the selected state.
        checkmarkView.setVisibility(isSelected ? VISIBLE : GONE);
    }

    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }

}
