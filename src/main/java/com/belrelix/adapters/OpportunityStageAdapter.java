package com.belrelix.adapters;

import android.content.Context;

import com.belrelix.domain.CRMStage;

import java.util.List;

/**
 * List adapter that shows each opportunity stage's name in one text row, for the stage picker.
 */
public class OpportunityStageAdapter extends CrmListAdapter<CRMStage> {

    public OpportunityStageAdapter(Context context, List<CRMStage> data) {
        super(context, data);
    }

    @Override
    protected String getName(CRMStage stage) {
        return stage.getStageName();
    }
}
