package com.belrelix.adapters;

import android.content.Context;

import com.belrelix.domain.CRMAccount;

import java.util.List;

/**
 * List adapter that shows each CRM account's name in one text row.
 */
public class AccountCrmAdapter extends CrmListAdapter<CRMAccount> {

    public AccountCrmAdapter(Context context, List<CRMAccount> data) {
        super(context, data);
    }

    @Override
    protected String getName(CRMAccount account) {
        return account.getAccountname();
    }
}
