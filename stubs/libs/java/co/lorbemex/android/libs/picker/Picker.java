/*
 * Stand-in for the picker widget library that the support SDK (co.lorbemex.android) bundles under
 * its own package and no registry serves: a list with one selected item, written from the SDK's
 * calls.
 */
package co.lorbemex.android.libs.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list of text items of which one is selected: a tap selects an item (and tells the listener
 * both that it was selected and clicked). The selected item is drawn in the centre colour.
 */
public class Picker extends ListView {

    public interface OnClickItemPickerListener {
        void onItemSelected(int index);

        void onItemClicked(int index);
    }

    private final ArrayAdapter<String> adapter;
    private OnClickItemPickerListener listener;
    private int selectedIndex;
    private int colorTextCenter = Color.BLACK;
    private int colorTextNoCenter = Color.GRAY;

    public Picker(Context context) {
        this(context, null);
    }

    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(position == selectedIndex ? colorTextCenter : colorTextNoCenter);
                return view;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                if (listener != null) {
                    listener.onItemSelected(position);
                    listener.onItemClicked(position);
                }
            }
        });
    }

    public void setOnClickItemPickerListener(OnClickItemPickerListener listener) {
        this.listener = listener;
    }

    public void setSettings(PickerSettings settings) {
        adapter.clear();
        adapter.addAll(settings.items);
        setBackgroundColor(settings.backgroundColor);
        colorTextCenter = settings.textColor;
        setSelectedIndex(settings.selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        setSelection(index);
    }

    public void setSeparatorColor(int color) {
        setDivider(new ColorDrawable(color));
        setDividerHeight(1);
    }

    public void setColorTextCenter(int color) {
        colorTextCenter = color;
        adapter.notifyDataSetChanged();
    }

    public void setColorTextNoCenter(int color) {
        colorTextNoCenter = color;
        adapter.notifyDataSetChanged();
    }
}
