/*
 * Declares create, read, edit and delete operations for custom templates, each reporting through
 * its own listener registered with a matching setter, plus cancellation by tag. A read hands back
 * the raw JSONObject for the caller to parse. The write operations report success with no payload
 * and failure as a message.
 */
package com.belrelix.dao;

import com.belrelix.domain.CustomTemplates;

import java.util.List;

import org.json.JSONObject;

public interface CustomTemplateDAO {
    interface CustomTemplatesDAOListener {
        void onCustomTemplateDAOResponseSuccess(JSONObject jsonObject);

        void onCustomTemplateDAOResponseError();
    }
     interface CreateTemplateDAOListener{
         void onCreateTemplateDAOResponseSuccess();
         void onCreateTemplateDAOResponseError(String message);
     }

    interface EditTemplateDAOListener{
        void onEditTemplateDAOResponseSuccess();
        void onEditTemplateDAOResponseError(String message);
    }

    interface DeleteTemplateDAOListener{
        void onDeleteTemplateDAOResponseSuccess();
        void onDeleteTemplateDAOResponseError(String message);
    }

    void getCustomTemplate(boolean ignoreCache,String requestTag);
    void setCustomTemplateDAOListener(CustomTemplatesDAOListener customTemplatesDAOListener);

    void deleteExistingTemplate(CustomTemplates template,String requestTag);
    void setDeleteTemplateDAOListener(DeleteTemplateDAOListener deleteTemplateDAOListener);
    /**
     * files is a list of String entries sent with the template, and createTemplate below takes the
     * same pair.
     */
    void editTemplate(CustomTemplates template,List<String> files,String requestTag);
    void setEditTemplateDAOListener(EditTemplateDAOListener editTemplateDAOListener);

    void createTemplate(CustomTemplates template,List<String> files,String requestTag);
    void setCreateTemplateDAOListener(CreateTemplateDAOListener createTemplateDAOListener);
    void cancelRequest(String requestTag);
}
