/*
 * Lets the user toggle a list of checkable rows and hands back the resulting states when the
 * dialog closes. setData must run before onActivityCreated, because the adapter reads the three
 * arrays it stores. items sets the row count and descriptions supplies the shown text, so
 * descriptions and checkedStates need at least items.length entries. Taps flip entries of the same
 * checkedStates array that was passed in, and onDismiss delivers that array to onResult.
 */
package com.mm.android.lc.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.lc.R;

abstract public class CheckWeekDialog<T> extends CheckDialog {
	boolean[] checkedStates;
	private String[] items;
	private String[] descriptions;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setData(String [] items, String [] descriptions, boolean[] checkedStates){
		this.checkedStates = checkedStates;
		this.items = items;
		this.descriptions = descriptions;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setAdapter(new ItemAdapter());
	}

	@Override
	public Animation onCreateAnimation(int transig, boolean enter, int nextAnim) {
		// Whatever animation was requested, head_out is used as the next animation.
		return super.onCreateAnimation(transig, enter, R.anim.head_out);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The boolean[] is cast to T without a check, so subclasses must pick a T that a boolean[]
		// can be assigned to.
		onResult((T)checkedStates);
	}

	abstract public void onResult(T result);

	class ItemAdapter<T> extends BaseAdapter{

		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		public String getItemText(int position){
			String text = null;
			if(items != null){
				text = items[position];
			}
			return text;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(null == convertView){
				LayoutInflater inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(R.layout.checks_dialog_listitem, null);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(android.R.id.text1);
				viewHolder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows show the description text; items only feed the row count and getItem.
			viewHolder.text.setText(descriptions[position]);
			if(checkedStates[position]){
				viewHolder.icon.setVisibility(View.VISIBLE);
				viewHolder.icon.setImageResource(R.drawable.common_icon_tick);
			}else{
				viewHolder.icon.setVisibility(View.INVISIBLE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with states {true, false}, tapping row 1 gives {true, true}, and
					// notifyDataSetChanged redraws that row with its tick.
					checkedStates[position] = !checkedStates[position];
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView text;
			public ImageView icon;
		}
	}
}
