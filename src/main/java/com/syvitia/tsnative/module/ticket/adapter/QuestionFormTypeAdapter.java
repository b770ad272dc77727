/*
 * Feeds a spinner whose first row is a fixed tip string and whose other rows are category names,
 * so the list is always one longer than the categories. The closed spinner uses the platform's
 * simple spinner item and the open list uses a custom dropdown layout. Both go through one builder
 * that reuses recycled views via a holder. Position 0 shows the tip text, and position n shows
 * category n - 1.
 */
package com.syvitia.tsnative.module.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.model.ticket.bean.Category;

import java.util.List;

/**
 * Form type list of the BaseAdapter
 *
 */

@SuppressWarnings("ALL")
public class QuestionFormTypeAdapter extends BaseAdapter {
	/**
	 * Chooses which layout createViewByViewType inflates for a new view.
	 */
	private static final int NORMAL_VIEW = 1;
	private static final int DROPDOWN_VIEW = 2;

	private Context context;
	
	private List<Category> categories;
	
	/**
	 * String resource id shown in the tip row at position 0.
	 */
	private int tipTextResId;

	public QuestionFormTypeAdapter(Context context, List<Category> categories, int tipTextResId) {
		this.context = context;
		this.categories = categories;
		this.tipTextResId = tipTextResId;
	}

	@Override
	public int getCount() {
		// For example, three categories give a count of 4, and a null list still gives 1 for the
		// tip row alone.
		return null == this.categories ? 1 : 1 + this.categories.size();
	}

	@Override
	public Object getItem(int position) {
		// Position n maps to category n - 1; the tip row at position 0 has none.
		return null == this.categories || position == 0 ? null : this.categories.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// Every row shares id 0.
		return 0;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return createViewByViewType(DROPDOWN_VIEW, position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewByViewType(NORMAL_VIEW, position, convertView, parent);
	}

	private View createViewByViewType(int viewType, int position,
			View convertView, ViewGroup parent) {
		//create view
		QuestionViewHolder questionViewHolder;
		// Both layouts must contain a TextView with id android.R.id.text1. Its colour is set only
		// at inflation because it never changes afterwards.
		if (convertView == null) {
			if (viewType == NORMAL_VIEW) {
				convertView = LayoutInflater.from(this.context).inflate(
						android.R.layout.simple_spinner_item, null);
			} else {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.
						custom_spinner_dropdown_item_view, null);
			}
			questionViewHolder = new QuestionViewHolder();
			questionViewHolder.label = (TextView) convertView.findViewById(android.R.id.text1);
			questionViewHolder.label.setTextColor(this.context.getResources().getColor(R.color.txt_black_color));
			convertView.setTag(questionViewHolder);
		} else {
			questionViewHolder = (QuestionViewHolder) convertView.getTag();
		}
		//set data
		if(position == 0){
			// Position 0 shows the tip. With a null category list only position 0 exists, so the
			// else branch is never reached.
			questionViewHolder.label.setText(this.context.getString(this.tipTextResId));
		}else{
			questionViewHolder.label.setText(this.categories.get(position-1).getName());
		}
		return convertView;
	}

	private static final class QuestionViewHolder {
		public TextView label;
	}

}
