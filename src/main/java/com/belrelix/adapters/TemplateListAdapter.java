/*
 * Feeds a list of recording templates to an Android list view, with two fixed built-in rows at
 * positions 0 and 1 followed by every entry of the supplied list. The list index is the row
 * position minus 2, so getItem, getItemId and getView all shift by two and treat rows 0 and 1 on
 * their own. Each bound row reads the last used template from UserConfig to choose its check mark.
 * Rows whose template allows editing show an edit icon, whose click notifies the capture view and
 * then opens EditTemplateActivity with that template.
 */
package com.belrelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelix.custom_template.EditTemplateActivity;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.utils.FontUtils;
import com.belrelix.videocapture.HlVideoCaptureView;
import com.belrelix.winsight.R;

import java.util.ArrayList;
import java.util.List;

public class TemplateListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private HlVideoCaptureView hlVideoCaptureView;
    Context mContext;

    /**
     * Replaced by the constructor's argument; rows 2 and up index into it at position - 2.
     */
    List<CustomTemplates> templateList = new ArrayList<>();

    public TemplateListAdapter(Context context, List<CustomTemplates> templateList, HlVideoCaptureView hlVideoCaptureView) {
        this.mContext  = context;
        this.templateList = templateList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.hlVideoCaptureView = hlVideoCaptureView;
    }

    @Override
    public int getCount() {
        // Both branches give the list size plus the two built-in rows, e.g. an empty list yields 2
        // and three templates yield 5.
        return templateList.size() <= 0 ? 2 : templateList.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Built-in rows have no backing object, so rows 0 and 1 return null, while row 5 returns
        // templateList.get(3).
        return position <= 1 ? null : templateList.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        // -1 marks the two built-in rows; every other row uses its template's own id.
        return position <= 1 ? -1 : templateList.get(position - 2).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_template, parent, false);
            holder = new ViewHolder();
            holder.templateTitle = (TextView) convertView.findViewById(R.id.template_title);
            holder.imgCheckMark = (ImageView) convertView.findViewById(R.id.img_check_mark);
            holder.imgTempalteEdit = (ImageView) convertView.findViewById(R.id.img_template_edit);

            FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, holder.templateTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Setting Template Name
        if (position == 0) {
            holder.templateTitle.setText("hL Template 30s");
        } else if (position == 1) {
            holder.templateTitle.setText("hL Single shoot 30s");
        } else {
            holder.templateTitle.setText(templateList.get(position - 2).getName());
        }

        //Setting Check Marks
        int lastUsedTemplateId = 0;
        CustomTemplates lastUsedTemplate = UserConfig.getLastUsedTemplate(mContext);
        if (lastUsedTemplate != null) {
            lastUsedTemplateId = lastUsedTemplate.getId();
        }
        // Ids 0 and 1 stand for the two built-in rows; any other id is compared with the template
        // at position - 2, e.g. id 7 checks row 4 when templateList.get(2).getId() is 7. Every
        // branch sets the visibility, so a recycled row never keeps the previous row's mark.
        switch (lastUsedTemplateId) {
            case 0: if (position == 0) {
                        holder.imgCheckMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgCheckMark.setVisibility(View.GONE);
                    }
                break;
            case 1: if (position == 1) {
                        holder.imgCheckMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgCheckMark.setVisibility(View.GONE);
                    }
                break;
            default: if (position >= 2) {
                        if (lastUsedTemplateId == templateList.get(position - 2).getId()) {
                            holder.imgCheckMark.setVisibility(View.VISIBLE);
                        } else {
                            holder.imgCheckMark.setVisibility(View.GONE);
                        }
                    } else {
                        holder.imgCheckMark.setVisibility(View.GONE);
                    }
                break;
        }
        
        //Setting Edit Option and Action
        if (position >= 2) {
            if (templateList.get(position - 2).canUserEdit()) {
                holder.imgTempalteEdit.setVisibility(View.VISIBLE);
            } else {
                holder.imgTempalteEdit.setVisibility(View.GONE);
            }
        } else {
            holder.imgTempalteEdit.setVisibility(View.GONE);
        }

        // The click reads position - 2, which needs position 2 or more; that holds on the rows
        // where the edit icon is visible. onEditClicked runs before the edit activity starts.
        holder.imgTempalteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hlVideoCaptureView.onEditClicked();
                Intent inEditTemplate = new Intent(mContext, EditTemplateActivity.class);
                inEditTemplate.putExtra("EDIT_TEMPLATE", templateList.get(position - 2));
                mContext.startActivity(inEditTemplate);
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public TextView templateTitle;
        public ImageView imgCheckMark;
        public ImageView imgTempalteEdit;
    }
}
