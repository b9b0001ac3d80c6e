/*
 * Multi-select dialog over parallel value and label arrays. The selection is kept in a list owned
 * by the caller and changed in place. setData must run before onCreate, which turns shorthand keys
 * in that list into individual day keys. Tapping a row or its icon toggles that value in the list.
 * On dismiss the selection is joined into one string and handed to mChecksDayListener as the tag
 * of the root view.
 */
package com.mm.android.lc.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.dialog.CheckDialog;
import com.mm.android.lc.R;

import java.util.ArrayList;

public class ChecksDialog<T> extends CheckDialog implements View.OnClickListener,
            AdapterView.OnItemClickListener {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Reads the dialog's values, labels and selectedItems fields directly. labels must be at least
     * as long as values.
     */
    class ItemAdapter<T> extends BaseAdapter {

        public String getValue(int position) {
            return values != null ? values[position] : null;
        }

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Object getItem(int position) {
            return getValue(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The ViewHolder saves repeated findViewById calls when rows are recycled.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.checks_dialog_listitem, null);
                holder = new ViewHolder();
                holder.textView = (TextView)convertView.findViewById(android.R.id.text1);
                holder.iconView = (ImageView)convertView.findViewById(android.R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(labels[position]);
            // Membership is tested with String.equals on the value, not on the label.
            holder.iconView.setImageResource(selectedItems.contains(getValue(position)) ? R.drawable.message_btn_choose
                    : R.drawable.message_btn_unchoose);
            // A new listener is created on each bind, so the captured position always matches the
            // row now shown. It toggles the same way a row click does.
            holder.iconView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectedItems.contains(getValue(position))) {
                        selectedItems.remove(getValue(position));
                    } else {
                        selectedItems.add(getValue(position));
                    }
                    ItemAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView textView;
            public ImageView iconView;
        }
    }

    /**
     * The caller's list, changed in place, so the caller sees the final selection without any
     * copy.
     */
    private ArrayList<String> selectedItems;
    private String[] values;
    private String [] labels;

    /**
     * label[i] is shown for value s[i].
     */
    public void setData(String[] s, String [] label, ArrayList<String> list) {
        selectedItems = list;
        values = s;
        labels = label;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here because mListView comes from CheckDialog.
        mListView.setAdapter(new ItemAdapter());
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first matching shorthand key is expanded. For example, ["everyday"] becomes the
        // Monday to Sunday keys, and ["workday"] becomes Monday to Friday. The "once" key is only
        // removed, which can leave the list empty.
        if (selectedItems.contains(getResources().
                getString(R.string.ap_manager_once_key))) {
            selectedItems.remove(getResources().
                    getString(R.string.ap_manager_once_key));
        } else if (selectedItems.contains(getResources().
                getString(R.string.ap_manager_everyday_key))) {
            selectedItems.remove(getResources().
                    getString(R.string.ap_manager_everyday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_monday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_tuesday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_wednesday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_thursday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_friday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_saturday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_sunday_key));
        } else if (selectedItems.contains(getResources().
                getString(R.string.ap_manager_workday_key))) {

            selectedItems.remove(getResources().
                    getString(R.string.ap_manager_workday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_monday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_tuesday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_wednesday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_thursday_key));
            selectedItems.add(getActivity().getString(R.string.ap_manager_friday_key));
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Always uses head_out, whatever animation was requested, for both enter and exit.
        return super.onCreateAnimation(transit, enter, R.anim.head_out);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Joined in list order. For example, [mon, tue] gives "mon" + the comma string + "tue",
        // and an empty list gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (String strDay:selectedItems) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(getString(R.string.string_piece_comma)).append(strDay);
            } else {
                stringBuilder.append(strDay);
            }
        }
        if (mChecksDayListener != null) {
            // The result travels as the root view's tag, so the listener has to read getTag.
            View view = getView();
            view.setTag(stringBuilder.toString());
            mChecksDayListener.onDismissClick(view);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // getItemAtPosition returns the adapter's getValue, which is null when no values were set.
        if (mListView.getItemAtPosition(position) == null) {
            return;
        }
        String string = mListView.getItemAtPosition(position).toString();
        if (selectedItems.contains(string)) {
            selectedItems.remove(string);
        } else {
            selectedItems.add(string);
        }
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
    }
}
