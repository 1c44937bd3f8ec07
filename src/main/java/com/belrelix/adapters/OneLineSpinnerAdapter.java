/*
 * Renders the closed spinner as one line of text beside a tinted dropdown arrow. It uses the item
 * list, inflater and context that TwoLinesSpinnerAdapter holds.
 */
package com.belrelix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class OneLineSpinnerAdapter extends TwoLinesSpinnerAdapter {

    public OneLineSpinnerAdapter(final Context context, final int textViewResourceId, final List<String> items) {
        super(context, textViewResourceId, items);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The passed-in view is not reused, so a fresh row is inflated on each call.
        convertView = inflater.inflate(R.layout.item_today_one_line_spinner, parent, false);

        TextView textView = (TextView) convertView.findViewById(R.id.spinner_txt);
        textView.setText(items.get(position));

        FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, textView);

        View imageView = convertView.findViewById(R.id.spinner_icon);
        // The arrow is set as a background drawable, tinted with the skin colour from ThemeUtils.
        imageView.setBackgroundDrawable(ThemeUtils.tintDrawable(context, R.drawable.ic_arrow_dropdown, ThemeUtils.getSkinColor(context, 0.0F)));

        return convertView;
    }
}
