/*
 * Builds one row per draft insight, showing its title, its thumbnail or a no-thumbnail label, and
 * a play icon for video drafts, plus Preview and Delete buttons. Preview opens the text or video
 * capture screen and passes the insight as the "draft" extra. Delete asks for confirmation, then
 * sends the delete request to a new DraftsInsightService and removes the insight from the list
 * shared with the activity. It also stores the new count and list in the MyStudyModel singleton
 * and tells the listener. Because the constructor's list is used directly, getCount and getItem
 * reflect each removal.
 */
package com.belrelix.my_drafts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelix.common.TextCaptureActivity;
import com.belrelix.domain.Insight;
import com.belrelix.my_study.MyStudyModel;
import com.belrelix.service.DraftsInsightController;
import com.belrelix.service.DraftsInsightService;
import com.belrelix.utils.Logger;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

import java.util.List;

public class DraftsListAdapter extends BaseAdapter
{

  private Activity activity;

  private LayoutInflater inflater = null;

  /**
   * Decremented on each deletion, but row count comes from the list size, not from this value.
   */
  private int mSize;

  /**
   * Holds the last intent built by navigateToCaptureScreen.
   */
  private Intent draftsIntent;

  List<Insight>                   mListInsights;

  private DraftsInsightService    mDraftsInsightController;

  private DraftsInsightController.DraftInsightsListener mListener;


  public DraftsListAdapter(Activity activity,
                          int msize,
                          List<Insight> mListInsights,
                          DraftsInsightController.DraftInsightsListener listener)
  {
    this.activity = activity;
    this.mSize = msize;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.mListInsights = mListInsights;
    this.mListener = listener;
  }


  @Override
  public int getCount()
  {
    return mListInsights.size();
  }

  @Override
  public Insight getItem(int position)
  {
    return mListInsights.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder viewHolder = null;

    // A fresh row view is inflated for every position.
    convertView = inflater.inflate(R.layout.item_viewpoint_draft,
                                   parent,
                                   false);

    // The holder is filled on each call and never attached to the view, so it only groups this
    // row's lookups.
    viewHolder = new ViewHolder();
    viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
    viewHolder.btnPreview = (Button) convertView.findViewById(R.id.btnPreview);
    viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
    viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail_bg);
    viewHolder.txtNoThumbnail = (TextView) convertView.findViewById(R.id.txtNoThumbnail);
    viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play_icon_thumbnail);

    // Final so the click listeners below act on this row's insight even when clicked later.
    final Insight mInsight = mListInsights.get(position);
    viewHolder.txtTitle.setText((mInsight.getTitle()));
    // A null or empty thumbnail URI falls to the else branch, showing the no-thumbnail label and
    // hiding the play icon.
    if (!TextUtils.isEmpty(mInsight.getThumbnailUri()))
    {
      viewHolder.txtNoThumbnail.setVisibility(View.GONE);
      viewHolder.thumbnail.setImageURI(Uri.parse(mInsight.getThumbnailUri()));
      viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // Only TEXT and VIDEO set the play icon; any other type leaves it as the layout defines it.
      if (mInsight.getInsightType() == Insight.InsightType.TEXT)
      {
        viewHolder.playIcon.setVisibility(View.GONE);
      }
      else if (mInsight.getInsightType() == Insight.InsightType.VIDEO)
      {
        viewHolder.txtNoThumbnail.setVisibility(View.GONE);
        viewHolder.playIcon.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      viewHolder.txtNoThumbnail.setVisibility(View.VISIBLE);
      viewHolder.playIcon.setVisibility(View.GONE);
    }

    viewHolder.btnDelete.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        showAlertToConfirmDraftDeletion(mInsight);
      }
    });

    viewHolder.btnPreview.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        navigateToCaptureScreen(mInsight);
      }
    });

    return convertView;
  }

  /**
   * Shows a confirmation dialog asking user to confirm draft deletion.
   * 
   * @param mInsight
   */
  private void showAlertToConfirmDraftDeletion(final Insight mInsight)
  {
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
    builder.setTitle(activity.getResources().getString(R.string.msg_delete_draft));
    builder.setMessage(activity.getResources()
                               .getString(R.string.delete_insight_cnf_msg));
    builder.setNegativeButton(activity.getResources().getString(R.string.no),
                              new DialogInterface.OnClickListener()
                              {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which)
                                {
                                  // Choosing No only closes the dialog; list, count and model stay
                                  // unchanged.
                                  dialog.dismiss();
                                }
                              });
    builder.setPositiveButton(activity.getResources().getString(R.string.yes),
                              new DialogInterface.OnClickListener()
                              {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which)
                                {
                                  // A new service is created for each confirmed deletion; the
                                  // delete request is sent before the row is removed locally.
                                  mDraftsInsightController = new DraftsInsightService(activity);
                                  mDraftsInsightController.deleteDraftInsight(mInsight);

                                  // Removing from the shared list also changes the activity's
                                  // list, since both hold the same instance.
                                  mListInsights.remove(mInsight);

                                  mSize = mSize - 1;

                                  // The stored count is taken from the list after removal, e.g. 3
                                  // drafts become 2, which the activity then shows.
                                  MyStudyModel.getInstance()
                                              .setDraftCount(mListInsights.size());
                                  MyStudyModel.getInstance()
                                              .setDraftsList(mListInsights);
                                  // Both notifications are sent so the list redraws without the
                                  // removed row.
                                  notifyDataSetChanged();
                                  notifyDataSetInvalidated();

                                  // SUCCESS is reported straight after the request is sent,
                                  // without waiting for any service result, so the header reads
                                  // the count stored above.
                                  mListener.onDraftInsightsDeleted(DraftsInsightController.DraftsInsightControllerOpCode.SUCCESS);
                                }
                              });
    builder.show();
  }

  /**
   * Launches the respective capture screen based on the Draft Insight Type.
   * 
   * @param mInsight
   */
  private void navigateToCaptureScreen(Insight mInsight)
  {
    Logger.d(Logger.LogFor.HL_GENERAL,
             "DraftsListAdapter",
             "%s",
             mInsight.toString());
    // The screen is chosen by draft type: TEXT opens text capture and VIDEO opens video capture.
    if (mInsight.getInsightType() == Insight.InsightType.TEXT)
    {
      draftsIntent = new Intent(activity, TextCaptureActivity.class);
    }
    else if (mInsight.getInsightType() == Insight.InsightType.VIDEO)
    {
      draftsIntent = new Intent(activity, HlVideoCaptureActivity.class);
    }
    // The capture screen receives the whole insight under the key "draft".
    draftsIntent.putExtra("draft", mInsight);
    activity.startActivity(draftsIntent);
  }

  class ViewHolder
  {
    TextView txtTitle;

    Button btnPreview;

    Button btnDelete;

    TextView txtNoThumbnail;

    ImageView thumbnail;

    ImageView playIcon;

  }
}
