package com.belrelix.adapters;

import android.content.Context;

import com.belrelix.domain.CRMContact;

import java.util.List;

/**
 * List adapter that shows each CRM contact's name in one text row.
 */
public class ContactCrmAdapter extends CrmListAdapter<CRMContact> {

    public ContactCrmAdapter(Context context, List<CRMContact> data) {
        super(context, data);
    }

    @Override
    protected String getName(CRMContact contact) {
        return contact.getContactname();
    }
}
