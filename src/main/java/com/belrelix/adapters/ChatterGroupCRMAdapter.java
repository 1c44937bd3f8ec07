package com.belrelix.adapters;

import android.content.Context;

import com.belrelix.domain.CRMGroup;

import java.util.List;

/**
 * List adapter that shows each Chatter group's name in one text row.
 */
public class ChatterGroupCRMAdapter extends CrmListAdapter<CRMGroup> {

    public ChatterGroupCRMAdapter(Context context, List<CRMGroup> data) {
        super(context, data);
    }

    @Override
    protected String getName(CRMGroup group) {
        return group.getgroupName();
    }
}
