/*
 * Lets the user toggle rows on and off, with a tick beside each selected row. setParameter must
 * supply the labels and flags before the list is shown. The adapter reads value for text and
 * selecetStr for ticks, and a row click flips its flag in place and redraws. On dismiss the flag
 * array is set as the root view's tag and passed to the ChecksDayListener, so the caller reads the
 * result from that tag.
 */
package com.mm.android.commonlib.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.R;

public class CheckWeekDialog<T> extends CheckDialog {

    /**
     * The row count comes from keys alone, while labels come from value at the same index.
     */
    private String[] keys;

    private String[] value;

    /**
     * This is the same array the caller passed to setParameter, so toggles write straight into the
     * caller's array.
     */
    private boolean[] selecetStr;

    /**
     * Until setParameter has run the list is empty, because getCount returns 0 while keys is null.
     * value and selecetStr must be at least as long as keys.
     */
    class Adapter<T> extends BaseAdapter {
        @Override
        public int getCount() {
            return keys != null ? keys.length : 0;
        }

        @Override
        public String getItem(int position) {
            return keys != null ? keys[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = CheckWeekDialog.this.getActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.checks_dialog_listitem, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView
                        .findViewById(android.R.id.text1);
                holder.imageView = (ImageView) convertView
                        .findViewById(android.R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(value[position]);
            if (selecetStr[position]) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.common_icon_tick);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips this row's flag and redraws all rows so the tick icon follows the new
                    // state.
                    selecetStr[position] = !selecetStr[position];
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView text;
            public ImageView imageView;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is set here, after the base class has created the view, so mListView is
        // already found.
        mListView.setAdapter(new Adapter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Ignores the passed nextAnim and always uses the head_out animation.
        return super.onCreateAnimation(transit, enter, R.anim.head_out);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        View v = getView();
        if (mChecksDayListener != null && v != null) {
            // The tag carries the flag array; for example, seven rows with the first and third
            // ticked give true, false, true, false, false, false, false.
            v.setTag(selecetStr);
            mChecksDayListener.onDismissClick(v);
        }
    }

    /**
     * Must run before the list is displayed; the arrays are kept by reference, not copied.
     */
    public void setParameter(String[] keys, String[] value,
                             boolean[] selecetStr) {
        this.selecetStr = selecetStr;
        this.keys = keys;
        this.value = value;
    }
}
