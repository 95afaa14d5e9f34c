/*
 * A vertical LinearLayout whose inflated layout supplies a title TextView, set from the title
 * attribute or from the setters. Children declared inside it in XML are added after the
 * constructor runs, so they appear below the title.
 */
package com.bradalia.luna.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.bradalia.luna.R;

public class TitledViewGroup extends LinearLayout {
    public TextView titleView;

    public TitledViewGroup(Context context) {
        super(context);
        init(null, 0);
    }

    public TitledViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TitledViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public final void init(AttributeSet attrs, int defStyle) {
        // Vertical orientation stacks the inflated title and any later children in a single
        // column.
        setOrientation(VERTICAL);
        final Context context = getContext();
        inflate(context, R.layout.view_titled_group, this);

        // With attrs null, as from the one-argument constructor, the title can come only from
        // defStyle. If none is found, setText receives null and shows no text.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TitledViewGroup, defStyle, 0);

        String title = a.getString(R.styleable.TitledViewGroup_title);

        a.recycle();

        titleView = findViewById(R.id.titled_view_group_title);
        titleView.setText(title);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
