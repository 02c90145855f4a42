/*
 * Feeds a grid with one inflated picture_tubiao cell per ImageModel, showing the model's drawable
 * resource as the picture and its name as the label. The list starts empty, so the grid shows no
 * cells until setList supplies items. An item's id is simply its position.
 */
package com.melnetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrodex.ui.R;
import com.melnetra.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid menu adapter: one picture_tubiao cell, picture above name, per ImageModel.
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<ImageModel> list = new ArrayList<ImageModel>();

	public GridViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the held list reference outright, so later changes to the caller's list show up on
	 * the next redraw.
	 */
	public void setList(List<ImageModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is, and only its picture and label are reset for the new
		// position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_tubiao, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		image.setImageResource(list.get(position).getImage());
		name.setText(list.get(position).getName());
		return convertView;
	}
}
