/*
 * Spinner adapter for a list of strings whose closed view is a custom row with Roboto Light text
 * and a dropdown arrow tinted to the skin color, while the open list reuses ArrayAdapter's own
 * rows with only the font changed.
 */
package com.belrelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class TwoLinesSpinnerAdapter extends ArrayAdapter<String> {
	protected Context context;
	protected List<String> items;
	protected LayoutInflater inflater = null;

	public TwoLinesSpinnerAdapter(Context context, int viewResourceId,
			List<String> items) {
		super(context, viewResourceId, items);
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View row = this.inflater.inflate(R.layout.item_today_two_line_spinner,
				parent, false);

		TextView txtView = (TextView) row.findViewById(R.id.spinner_txt);
		txtView.setText(this.items.get(position));
		FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, txtView);
		// The arrow is tinted again each time the row is built, using the skin color from
		// ThemeUtils.
		row.findViewById(R.id.spinner_icon).setBackgroundDrawable(
						ThemeUtils.tintDrawable(context, R.drawable.ic_arrow_dropdown, ThemeUtils.getSkinColor(context,0f)));
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = super.getDropDownView(position, convertView, parent);

		// The cast needs the layout passed as viewResourceId to have a TextView as its root view.
		TextView txtView = (TextView) row;
		FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, txtView);

		return row;
	}
}
