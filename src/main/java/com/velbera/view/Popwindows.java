/*
 * Shows a white popup, sized to its content, holding one row for each string in the given list,
 * and reports the tapped row's index through a callback. The constructor builds the list view; the
 * callback is registered afterwards.
 */
package com.velbera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velbera.littleassistant.R;

import java.util.List;

/**
 * 下拉控件
 *
 */
public class Popwindows extends PopupWindow {

	//控件
	ListView listView;

	//数据
	List<String> data;

	public Popwindows(Context context, List<String> ls) {
		super(context);
		data = ls;
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		View view = LayoutInflater.from(context).inflate(R.layout.popwindow_list, null, false);
		setContentView(view);
		listView = view.findViewById(R.id.popwindow_listview);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at tap time with no null check, so setItemClickListener
				// must run before the first tap; position indexes the list passed to the
				// constructor.
				itemClickListener.itemClick(position);
			}
		});
	}

	/**
	 * Holds only one listener; each later set replaces the earlier one.
	 */
	onItemClickListener itemClickListener;
	public void setItemClickListener(onItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Receives the tapped row index, starting at zero.
	 */
	public interface onItemClickListener{
		void itemClick(int position);
	}

}
