/*
 * Publishes an insight by handing it to a background state-machine service. The service optionally
 * merges video clips, then walks a fixed chain of remote calls and records each state it reaches
 * in a local database, so an interrupted publish can resume. publishInsight packs the insight,
 * rotation and flip into an intent. The nested service reads them, posts a progress notification,
 * builds its DAOs and resumes from the insight's stored publish state. Each PublishState constant
 * records itself in onStart and issues the next remote request in onEnd; DAO success callbacks
 * advance to the next constant, and every error callback enters SAF_STATE_ERROR. The notification
 * objects, merge timer, local DAO and share DAOs are static, so every run of the service shares
 * them.
 */
package com.belrelix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.VolleyError;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.dao.share.ShareDAOFactory;
import com.belrelix.dao.share.ShareToChatterGroupDAO;
import com.belrelix.dao.share.ShareToCrmDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.ConcreteUser;
import com.belrelix.domain.ConcreteVideoInsightContent;
import com.belrelix.domain.Insight;
import com.belrelix.domain.User;
import com.belrelix.domain.VideoData;
import com.belrelix.io.FileIO;
import com.belrelix.media.AudioConfig;
import com.belrelix.media.InputSegment;
import com.belrelix.media.MultiSegmentMerger;
import com.belrelix.media.OutputConfig;
import com.belrelix.media.VideoConfig;
import com.belrelix.utils.Constants;
import com.belrelix.utils.FileUtils;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;
import com.joshdholtz.sentry.Sentry;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.security.Encryptor;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PublishInsightService implements PublishInsightController {

    /**
     * Action of the broadcast sent by SAF_STATE_ERROR.onEnd; it carries no extras.
     */
    public static final String PUBLISH_INTENT_ERROR =
            "com.belrelix.winsight.intent.action.INSIGHT_PUBLISHED_ERROR";
    /**
     * Action of the broadcast sent by SAF_STATE_PUBLISHED.onEnd; it carries the remote URI under
     * the extra INSIGHT_REMOTE_URI.
     */
    public static final String PUBLISH_INTENT_SUCCESS =
            "com.belrelix.winsight.intent.action.INSIGHT_PUBLISHED_SUCCESS";
    /**
     * Applied only when the insight is a single unsegmented clip; segmented clips carry their own
     * per-segment rotation and flip. These stay 0 and false unless setVideoParams runs first.
     */
    private int rotation;
    private boolean flip;
    /** Components initialised here in order to track the progress of insight **/
    public static CountDownTimer mCountDownTimer;
    /**
     * Merge timeout in milliseconds: 900000 ms is 15 minutes. The same value is passed as the tick
     * interval, so the timer acts as one deadline for the merge rather than a periodic check.
     */
    public static long COUNTDOWN_TIMEOUT = 900000L;
    /**
     * Static because the PublishState enum constants can reach only static members of the
     * enclosing classes. Every state updates the same notification, id 0, through this manager and
     * the builder below.
     */
    private static NotificationManager mNotifyManager;
    private static NotificationCompat.Builder mBuilder;
    /**
     * Used here only to read the stored user id and to start the state-machine service.
     */
    private Context mContext;

    /** Constructs new PublishInsightService instance providing context**/
    public PublishInsightService(Context context){
        mContext = context;
    }

    /**
     * Must be called before publishInsight, because publishInsight copies these values into the
     * intent at call time.
     */
    public void setVideoParams(int rotation, boolean flip){
        this.rotation = rotation;
        this.flip = flip;
    }

    /**
     * If a user id is stored, it is parsed as an int and set as the insight's author; a
     * non-numeric id makes parseInt throw before the service starts. The insight must really be
     * Parcelable, or the cast throws ClassCastException.
     */
    public void publishInsight(Insight insight){
        String id  = UserConfig.getUserNumID(mContext);
        if(id!=null) {
            int idd = Integer.parseInt(id);
            User author = new ConcreteUser.UserBuilder("").withId(idd).build();
            insight.setAuthor(author);
        }
        Intent i = new Intent(mContext, PublishServiceStateMachine.class);
        i.putExtra("insight", (Parcelable) insight);
        i.putExtra("rotation", rotation);
        // Flip travels as the int 1 or 0, and initExtras treats only 1 as true.
        i.putExtra("flip", flip?1:0);
        mContext.startService(i);
    }



    /**
     * Runs one publish per intent. It implements all five remote DAO listener interfaces itself,
     * so each callback finds the insight and the current state in this object's fields and moves
     * the machine forward from there.
     */
    public static class PublishServiceStateMachine extends SynchronousIntentService
            implements HlApiInsightDAO.CreateInsightDAOListener,
            HlApiInsightDAO.MarkInsightAssetsDAOListener,
            HlApiInsightDAO.MarkInsightThumbnailDAOListener,
            HlApiInsightDAO.UploadInsightThumbnailDAOListener,
            HlApiInsightDAO.UploadInsightVideoContentDAOListener{

        /**
         * State codes persisted with the insight. PREPROCESS is -1 and the others are 0 or powers
         * of two. Only the codes named in initState's switch resume any work; any other stored
         * code matches no case.
         */
        private static final int SAF_STATE_PREPROCESS_VAL = -1, SAF_STATE_INIT_VAL = 0, SAF_STATE_INSIGHT_CREATED_VAL = 1,
                SAF_STATE_THUMBNAIL_UPLOADED_VAL = 2, SAF_STATE_THUMBNAIL_MARKED_VAL = 4, SAF_STATE_MERGED_UPLOADED_VAL =64,
                SAF_STATE_VIDEO_MARKED_VAL = 128, SAF_STATE_PUBLISHED_VAL = 256, SAF_STATE_ERROR_VAL = 512;

        /**
         * Must run before initState, because both the resume switch and every state's onEnd use
         * these DAOs. This service is registered for all five remote callbacks, so replies to
         * create, upload and mark requests come back here. The local DB DAO and the three share
         * DAOs are static and are reassigned on every run; the remote DAO belongs to this
         * instance.
         */
        private void initDAO() {
            insightDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, this).getInsightDAO();
            insightDAO.setCreateInsightListener(this);
            insightDAO.setMarkInsightAssetsListener(this);
            insightDAO.setMarkInsightThumbnailListener(this);
            insightDAO.setUploadInsightThumbnailListener(this);
            insightDAO.setUploadInsightVideoContentListener(this);
            localDbInsightDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, this.getApplicationContext()).getInsightDAO();
            shareToDynmaics = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.MS_DYNAMICS, this.getApplicationContext()).shareToCrmDAO();
            shareToSalesforce = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE,this.getApplicationContext()).shareToCrmDAO();
            shareToChatterGroupDAO = ShareDAOFactory.getDAOFactory(ShareDAOFactory.ShareType.SALESFORCE,this.getApplicationContext()).shareToChatterGroupDAO();
        }

        private InsightDAO insightDAO;
        private static InsightDAO localDbInsightDAO;
        private static ShareToCrmDAO shareToDynmaics;
        private static ShareToCrmDAO shareToSalesforce;
        private static ShareToChatterGroupDAO shareToChatterGroupDAO;
        /**
         * The state most recently entered; each transition overwrites it.
         */
        private PublishState current;
        private Insight insight;
        private int rotation;
        private boolean flip;

        /**
         * Shows an indeterminate progress notification with a shortened title. A 20-character
         * title becomes its first 16 characters plus "...", 19 characters in all, while titles of
         * 16 characters or fewer pass unchanged. Later states replace this notification by reusing
         * id 0 and the static builder.
         */
        public void initProgressNotification() {
            String shortTitle = insight.getTitle();
            if(shortTitle.length()>16){
                shortTitle=shortTitle.substring(0, 16)+"...";
            }
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(getResources().getString(R.string.title_dummy))
                    .setContentText(String.format(getResources().getString(R.string.insight_processing), shortTitle))
                    .setSmallIcon(R.drawable.ic_stat_notify_winsight);
            // Indeterminate progress while the insight is being published
            mBuilder.setProgress(0, 0, true);
            // The content intent wraps an empty Intent that names no target component.
            Intent intent = new Intent();
            PendingIntent notifyPIntent = PendingIntent.getActivity(getApplicationContext(),
                    0, intent, 0);
            mBuilder.setContentIntent(notifyPIntent);
            mNotifyManager.notify(0, mBuilder.build());
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        public PublishServiceStateMachine() {
            super("PublishServiceStateMachine");
        }


        /**
         * The order matters. The extras come first because the notification reads the insight
         * title. The notification comes before any state because states write to mBuilder. The
         * DAOs must exist before initState uses them.
         */
        @Override
        protected void onHandleIntent(Intent intent) {
            initExtras(intent);
            initProgressNotification();
            initDAO();
            initState(insight);
        }

        /**
         * A missing rotation or flip extra reads as 0 through Bundle.getInt, which gives rotation
         * 0 and flip false.
         */
        private void initExtras(Intent intent) {
            insight = intent.getExtras().getParcelable("insight");
            rotation = intent.getExtras().getInt("rotation");
            flip = intent.getExtras().getInt("flip")==1;
        }

        /**
         * First records state 2 and a fresh timestamp in the local DB. An insight that is neither
         * draft nor pending is first replaced there by a delete followed by a create. It then
         * resumes from insight.getPublishState(): most cases call only onEnd, which reissues the
         * request that leads out of that state. For example, an insight at 2 uploads its video if
         * it is VIDEO, or marks its thumbnail if it is TEXT.
         */
        private void initState(Insight insight) {
            if(!insight.isDraft()&&!insight.isPending()){
                localDbInsightDAO.deleteInsight(insight, false);
                localDbInsightDAO.createInsight(insight);
                localDbInsightDAO.updateInsightState(insight, SAF_STATE_THUMBNAIL_UPLOADED_VAL);
                localDbInsightDAO.updateSafTimestamp(insight);
                Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Insight saved in db");
            }else{
                localDbInsightDAO.updateInsightState(insight, SAF_STATE_THUMBNAIL_UPLOADED_VAL);
                localDbInsightDAO.updateSafTimestamp(insight);
            }
            int state = insight.getPublishState();
            switch(state){
                case SAF_STATE_INIT_VAL:
                    current = PublishState.SAF_STATE_INIT;
                    current.onEnd(insight,insightDAO,this);
                    break;
                case SAF_STATE_INSIGHT_CREATED_VAL:
                    current = PublishState.SAF_STATE_INSIGHT_CREATED;
                    current.onEnd(insight, insightDAO, this);
                    break;
                case SAF_STATE_THUMBNAIL_UPLOADED_VAL:
                    current = PublishState.SAF_STATE_THUMBNAIL_UPLOADED;
                    current.onEnd(insight, insightDAO, this);
                    break;
                // The onEnd of THUMBNAIL_MARKED and of VIDEO_MARKED issues no request, so the
                // switch moves to PUBLISHED itself, as the matching success callbacks do.
                case SAF_STATE_THUMBNAIL_MARKED_VAL:
                    current = PublishState.SAF_STATE_THUMBNAIL_MARKED;
                    current.onEnd(insight, insightDAO, this);
                    moveToNewState(insight, insightDAO,PublishState.SAF_STATE_PUBLISHED);
                    break;
                case SAF_STATE_MERGED_UPLOADED_VAL:
                    current = PublishState.SAF_STATE_MERGED_UPLOADED;
                    current.onEnd(insight, insightDAO, this);
                    break;
                case SAF_STATE_VIDEO_MARKED_VAL:
                    current = PublishState.SAF_STATE_VIDEO_MARKED;
                    current.onEnd(insight, insightDAO, this);
                    moveToNewState(insight, insightDAO, PublishState.SAF_STATE_PUBLISHED);
                    break;
                case SAF_STATE_PUBLISHED_VAL:
                    current = PublishState.SAF_STATE_PUBLISHED;
                    current.onEnd(insight, insightDAO, this);
                    break;
                // A fresh publish. PREPROCESS only logs. A TEXT insight goes straight to INIT,
                // which creates it remotely. A VIDEO insight is merged first and reaches INIT from
                // the merge callback. Any other type does nothing further.
                case SAF_STATE_PREPROCESS_VAL:
                    moveToNewState(insight, insightDAO, PublishState.SAF_STATE_PREPROCESS);
                    if(insight.getInsightType() == Insight.InsightType.TEXT){
                        moveToNewState(insight, insightDAO, PublishState.SAF_STATE_INIT);
                    }else if (insight.getInsightType() == Insight.InsightType.VIDEO){
                        mergeAndTransformVideo();
                    }
                    break;
                // Resuming at the error state calls only onEnd, so no failure notification is
                // posted; onEnd records code 3, sends the error broadcast and ends the service.
                case SAF_STATE_ERROR_VAL:
                    current = PublishState.SAF_STATE_ERROR;
                    current.onEnd(insight, insightDAO, this);
                    break;
            }
        }

        /**
         * Replaces the thumbnail with a scaled copy and deletes the original only when a new URI
         * comes back. A null result or an IOException leaves the original URI and file in place.
         */
        private void downscaleThumbnail(Insight insight) {
            if(insight!=null){
                String uri = insight.getThumbnailUri();
                if(uri!=null){
                   try {
                       String newUri = FileIO.saveScaledBitmapToFile(this,uri);
                       if(newUri!=null) {
                           insight.setThumbnailUri(newUri);
                           FileIO.deleteFile(this, uri);
                       }
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                }
            }
        }

        /**
         * Builds the input clips, the output format and a new mp4 output file, starts the timeout
         * timer, then merges. On success the merged file becomes the insight's content and the
         * machine enters INIT. On error the service shows a failure notification and ends without
         * entering SAF_STATE_ERROR, so no error state is recorded and no error broadcast is sent.
         */
        private void mergeAndTransformVideo() {
            /** Initialising input Segments **/
            InputSegment[] inSegments = initInputSegments();
            /** initialising outputConfig **/
            OutputConfig mOutConfig = initDefaultVideoOutputConfiguration();
            // Captured so the anonymous timer and merge listener can reach this service's
            // resources.
            PublishServiceStateMachine machine = this;
            final String outFilePath = FileUtils.initFile(this,"newVideo","mp4").getAbsolutePath();
            /** Starting CountDownTimer to monitor merge progress **/
            mCountDownTimer = new CountDownTimer(COUNTDOWN_TIMEOUT,COUNTDOWN_TIMEOUT) {

                public void onTick(long millisUntilFinished) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "Tick on every interval");
                }

                // When the 15-minute deadline passes, the notification is replaced with a
                // merge-failure message and a timeout is reported to Sentry. The static timer
                // reference is also cleared.
                public void onFinish() {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "Count Down Finished");
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;

                    mBuilder.setContentText(String.format(machine.getResources().getString(R.string.insight_title), insight.getTitle()));
                    mBuilder.setSubText(machine.getResources().getString(R.string.merge_video_failed));
                    mBuilder.setAutoCancel(true);
                    // Cancelling before notifying reposts id 0 as a fresh notification.
                    // Auto-cancel lets the user dismiss it by tapping.
                    mNotifyManager.cancel(0);
                    mNotifyManager.notify(0, mBuilder.build());
                    Logger.e(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Error transforming");
                    Sentry.captureException(new Throwable("Video Merging Failed due to timeout"));
                }
            };
            final MultiSegmentMerger tx = new MultiSegmentMerger(this, inSegments,
                    outFilePath, mOutConfig, insight.getTemplateFilePathList());
            // Start time for the elapsed-time log written when the merge completes.
            final long start = System.currentTimeMillis();
            if(mCountDownTimer!=null) {
                mCountDownTimer.start();
            }
            tx.merge(new MultiSegmentMerger.MergeListener() {
                @Override
                public void onMultiSegmentMergeDone() {
                    // Cancelling the timer keeps a completed merge from later being reported as a
                    // timeout.
                    if(mCountDownTimer!=null){
                        mCountDownTimer.cancel();
                    }
                    // For example, 4250 ms elapsed gives 4.25 seconds in the log.
                    long millisEapsed = System.currentTimeMillis() - start;
                    float secondsEalapsed = (float) millisEapsed / 1000.f;
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Transformation completed in " + secondsEalapsed + " seconds");
                      if(outFilePath!=null) {
                          // The source clips are deleted because the merged file replaces them.
                          // Only the three-segment layout deletes its three per-segment files;
                          // every other layout, including the four- and two-segment ones, deletes
                          // the file returned by getFullContent.
                          if (insight.isSegmented()) {
                              FileIO.deleteFile(PublishServiceStateMachine.this, insight.getContent().getContext());
                              FileIO.deleteFile(PublishServiceStateMachine.this, insight.getContent().getKeyPoints());
                              FileIO.deleteFile(PublishServiceStateMachine.this, insight.getContent().getNextSteps());
                          } else {
                              FileIO.deleteFile(PublishServiceStateMachine.this, insight.getContent().getFullContent());
                          }
                          // From here on the content is the single merged file, so the later video
                          // upload sends that file.
                          insight.setContent(new ConcreteVideoInsightContent(outFilePath));
                      }
                    // Enters INIT inline, as moveToNewState would. onStart saves the insight with
                    // code 0, and onEnd asks the remote DAO to create it.
                    current = PublishState.SAF_STATE_INIT;
                    current.onStart(insight, PublishServiceStateMachine.this);
                    current.onEnd(insight, insightDAO, PublishServiceStateMachine.this);
                }

                @Override
                public void onMultiSegmentMergeError(int statusCode, Exception ex) {
                    // Cancelling the timer keeps a second, timeout-based failure message from
                    // appearing after this one.
                    if(mCountDownTimer!=null){
                        mCountDownTimer.cancel();
                    }
                    mBuilder.setContentText(String.format(machine.getResources().getString(R.string.insight_title), insight.getTitle()));
                    mBuilder.setSubText(machine.getResources().getString(R.string.merge_video_failed));
                    mBuilder.setAutoCancel(true);
                    mNotifyManager.cancel(0);
                    mNotifyManager.notify(0, mBuilder.build());
                    Logger.e(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Error transforming");
                    Logger.printStackTrace(ex);
                    Sentry.captureException(new Throwable("Video Merging Failed", ex));
                    endService();
                }
            });
        }

        /**
         * The number of input clips follows the first flag that matches, checked in this order:
         * four segments, three, two, otherwise one. Multi-segment layouts cast the content to
         * ConcreteVideoInsightContent, which throws if the content is another type. A single clip
         * uses getFullContent with the rotation and flip received in the intent.
         */
        private InputSegment[] initInputSegments() {
            InputSegment[] inSegments;
            if(insight.isFourSegmented()) {
                ConcreteVideoInsightContent currentContent = (ConcreteVideoInsightContent) insight.getContent();
                 inSegments = new InputSegment[4];
                inSegments[0] = createInputSegment(currentContent.getFourFirstSegVideoData());
                inSegments[1] = createInputSegment(currentContent.getFourSecondSegVideoData());
                inSegments[2] = createInputSegment(currentContent.getFourThirdSegVideoData());
                inSegments[3] = createInputSegment(currentContent.getFourFourthSegVideoData());
            }
            else if(insight.isSegmented()) {
                ConcreteVideoInsightContent currentContent = (ConcreteVideoInsightContent) insight.getContent();
                inSegments = new InputSegment[3];
                inSegments[0] = createInputSegment(currentContent.getContextVideoData());
                inSegments[1] = createInputSegment(currentContent.getKeyPointsVideoData());
                inSegments[2] = createInputSegment(currentContent.getNextStepsVideoData());
            } else if (insight.isDualSegmented()){
                ConcreteVideoInsightContent currentContent = (ConcreteVideoInsightContent) insight.getContent();
                inSegments = new InputSegment[2];
                inSegments[0] = createInputSegment(currentContent.getFirstSegVideoData());
                inSegments[1] = createInputSegment(currentContent.getSecondSegVideoData());
            }
            else{
                InputSegment mInSegment = new InputSegment();
                mInSegment.filename = insight.getContent().getFullContent();
                mInSegment.flip = this.flip;
                mInSegment.rotation = this.rotation;
                inSegments = new InputSegment[1];
                inSegments[0] = mInSegment;
            }
            return inSegments;
        }

        /**
         * Output is AVC (H.264) video at the width and height from Constants, with AAC audio in
         * its default profile.
         */
        private OutputConfig initDefaultVideoOutputConfiguration() {
            OutputConfig mOutConfig = new OutputConfig();
            mOutConfig.videoConfig = VideoConfig.createAVCWithSize(Constants.HL_VIDEO_WIDTH, Constants.HL_VIDEO_HEIGHT);
            mOutConfig.audioConfig =  AudioConfig.createAACWithDefaultProfile();
            return mOutConfig;
        }

        /**
         * Copies one clip's URI, flip and rotation into a merger input and logs each value under
         * an empty tag. A null VideoData throws NullPointerException.
         */
        private InputSegment createInputSegment(VideoData contextVideoData) {
            InputSegment insightContextVideo = new InputSegment();
            insightContextVideo.filename = contextVideoData.getUri();
            insightContextVideo.flip = contextVideoData.isFlip();
            insightContextVideo.rotation = contextVideoData.getRotation();
            Log.e("",insightContextVideo.filename);
            Log.e("", Boolean.toString(insightContextVideo.flip));
            Log.e("", Integer.toString(insightContextVideo.rotation));
            return insightContextVideo;
        }


        @Override
        public void onUploadInsightVideoContentSuccess(InsightDAO insightDAO) {
            Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "onUploadInsightVideoContentSuccess()");
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_MERGED_UPLOADED);
        }

        @Override
        public void onUploadInsightVideoContentError(VolleyError error, InsightDAO insightDAO) {
            Logger.e(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "onUploadInsightVideoContentError()" + error.getMessage());
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_ERROR);
        }


        @Override
        public void onMarkInsightAssetsSuccess(InsightDAO insightDAO) {
            Logger.e(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "onMarkInsightAssetsSuccess()");
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_VIDEO_MARKED);
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_PUBLISHED);
        }

        @Override
        public void onMarkInsightAssetsError(VolleyError error, InsightDAO insightDAO) {
            Logger.e(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "onMarkInsightAssetsError()" + error.getMessage());
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_ERROR);
        }


        @Override
        public void onCreateInsightSuccess(String insightUri, String remoteThumbUri,
                                           String remoteVideoUri, InsightDAO insightDAO, String sigV4thumbUri, String sigV4VideoUri, String s3ThumbFields, String s3VideoFields) {
            Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "onCreateInsightSuccess()");
            insight.setRemoteUri(insightUri);
            insight.setRemoteThumbnailUri(remoteThumbUri);
            insight.setRemoteMergedVideoUri(remoteVideoUri);
            if(sigV4VideoUri!=null) {
                insight.setSig4RemoteMergedVideoUri(sigV4VideoUri);
                insight.setSig4RemoteThumbnailUri(sigV4thumbUri);
                insight.setThumbnailFields(s3ThumbFields);
                insight.setVideoFields(s3VideoFields);
            }
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_INSIGHT_CREATED);
        }

        @Override
        public void onCreateInsightError(VolleyError error, InsightDAO insightDAO) {
            Logger.e(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "onCreateInsightError()" + error.getMessage());
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_ERROR);
        }

        @Override
        public void onUploadInsightThumbnailSuccess(InsightDAO insightDAO) {
            Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "onUploadInsightThumbnailSuccess()");
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_THUMBNAIL_UPLOADED);
        }

        @Override
        public void onUploadInsightThumbnailError(VolleyError error, InsightDAO insightDAO) {
            Logger.e(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "onUploadInsightThumbnailError" + error.getMessage());
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_ERROR);
        }

        @Override
        public void onMarkInsightThumbnailSuccess(InsightDAO insightDAO) {
            Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "onMarkInsightThumbnailSuccess()");
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_THUMBNAIL_MARKED);
            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_PUBLISHED);
        }

        @Override
        public void onMarkInsightThumbnailError(VolleyError error, InsightDAO insightDAO) {
            Logger.e(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "onMarkInsightThumbnailError" + error.getMessage());

            moveToNewState(insight, this.insightDAO, PublishState.SAF_STATE_ERROR);

        }


        /**
         * onStart runs before onEnd, so the new state is stored before its outgoing request is
         * sent. A run that stops while that request is in flight resumes at this state through
         * initState. The call goes to the service's own remote DAO. Transitions can nest inside
         * DAO callbacks, and current always ends at the innermost state entered.
         */
        public void moveToNewState(Insight insight, InsightDAO insightDAO, PublishState state) {
            current = state;
            current.onStart(insight, this);
            current.onEnd(insight, this.insightDAO, this);
        }


        /**
         * Each constant pairs a persisted code with an entry hook and an exit hook. The hooks
         * reach the service only through the Context argument and the static fields.
         */
        public static enum PublishState implements StateEventListener {
            SAF_STATE_PREPROCESS(SAF_STATE_PREPROCESS_VAL) {
                public void onStart(Insight insight, Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_PREPORCESS onStart()");
                }

                public void onEnd(Insight insight, InsightDAO insightDAO, Context context){
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_PREPORCESS onEnd()");
                }
            },
            SAF_STATE_INIT(SAF_STATE_INIT_VAL) {
                // Switches the notification to an upload-in-progress message with the same
                // 16-character title shortening, replaces the local row by a delete then a create,
                // and records code 0.
                public void onStart(Insight insight, Context context) {
                    String shortTitle = insight.getTitle();
                    if(shortTitle.length()>16){
                        shortTitle=shortTitle.substring(0, 16)+"...";
                    }
                    mBuilder.setContentText(String.format(context.getResources().getString(R.string.upload_in_progress), shortTitle));
                    mNotifyManager.notify(0, mBuilder.build());
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_INIT onStart()");
                    localDbInsightDAO.deleteInsight(insight, false);
                    saveInsight(insight);
                    updateInsightState(insight,SAF_STATE_INIT_VAL);
                }

                // VIDEO and TEXT both start with a remote create, whose success callback leads to
                // INSIGHT_CREATED. Any other type issues no request, so the machine stops here.
                public void onEnd(Insight insight, InsightDAO insightDAO, Context context){

                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_INIT onEnd()");

                    Insight.InsightType Insighttype = insight.getInsightType();

                    switch (Insighttype) {
                        case VIDEO:
                            insightDAO.createInsight(insight);
                            break;
                        case TEXT:
                            insightDAO.createInsight(insight);
                            break;
                    }
                }
            },
            SAF_STATE_INSIGHT_CREATED(SAF_STATE_INSIGHT_CREATED_VAL) {
                // Writes the remote URIs from the create response to the local DB, then records
                // code 1.
                public void onStart(Insight insight, Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService",
                            "%s", "STATE_INSIGHT_CREATED onStart()");
                    saveInsightRemoteData(insight);
                    updateInsightState(insight, SAF_STATE_INSIGHT_CREATED_VAL);
                }

                // Uploads the thumbnail. The SigV4 variant is used when the create response
                // supplied thumbnail fields.
                public void onEnd(Insight insight, InsightDAO insightDAO,
                                  Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_INSIGHT_CREATED onEnd()");

                    if(insight.getThumbnailFields()!=null){
                        insightDAO.uploadInsightSigV4Thumbnail(insight);
                    }else {
                        insightDAO.uploadInsightThumbnail(insight);
                    }
                }
            },

            SAF_STATE_THUMBNAIL_UPLOADED(SAF_STATE_THUMBNAIL_UPLOADED_VAL) {
                public void onStart(Insight insight, Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService",
                            "%s", "STATE_THUMBNAIL_UPLOADED onStart()");
                    // Records code 2. This is the same code initState writes before resuming.
                    updateInsightState(insight, SAF_STATE_THUMBNAIL_UPLOADED_VAL);
                }

                // The flow splits by type here. VIDEO uploads its merged content next, and TEXT
                // has no video, so it goes directly to marking the thumbnail.
                public void onEnd(Insight insight, InsightDAO insightDAO,
                                  Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_THUMBNAIL_UPLOADED onEnd()");
                    Insight.InsightType Insighttype = insight.getInsightType();

                    switch (Insighttype) {
                        case VIDEO:
                            // uplaod video
                            if(insight.getThumbnailFields()!=null) {
                                insightDAO.uploadInsightVideoSigV4Content(insight);
                            }else{
                                insightDAO.uploadInsightVideoContent(insight);
                            }
                            break;
                        case TEXT:
                            insightDAO.markInsightThumbnail(insight);
                            break;
                    }
                }
            },

            SAF_STATE_THUMBNAIL_MARKED(SAF_STATE_THUMBNAIL_MARKED_VAL) {
                public void onStart(Insight insight, Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_THUMBNAIL_MARKED onStart()");
                    // Records code 4. onEnd sends nothing; the caller moves to PUBLISHED.
                    updateInsightState(insight, SAF_STATE_THUMBNAIL_MARKED_VAL);
                }

                public void onEnd(Insight insight, InsightDAO insightDAO,
                                  Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_THUMBNAIL_MARKED onEnd()");
                }
            },

            SAF_STATE_MERGED_UPLOADED(SAF_STATE_MERGED_UPLOADED_VAL) {
                public void onStart(Insight insight, Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService",
                            "%s", "STATE_MERGED_UPLOADED onStart()");
                    // Records code 64. onEnd then marks the uploaded assets, and the success
                    // callback leads to VIDEO_MARKED.
                    updateInsightState(insight,SAF_STATE_MERGED_UPLOADED_VAL);
                }

                public void onEnd(Insight insight, InsightDAO insightDAO,
                                  Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_MERGED_UPLOADED onEnd()");
                    insightDAO.markInsightAssets(insight);
                }
            },

            SAF_STATE_VIDEO_MARKED(SAF_STATE_VIDEO_MARKED_VAL) {
                public void onStart(Insight insight, Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_VIDEO_MARKED onStart()");
                    // Records code 128. onEnd sends nothing; the caller moves to PUBLISHED.
                    updateInsightState(insight, SAF_STATE_VIDEO_MARKED_VAL);
                }

                public void onEnd(Insight insight, InsightDAO insightDAO,
                                  Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_VIDEO_MARKED onEnd()");
                }
            },

            SAF_STATE_PUBLISHED(SAF_STATE_PUBLISHED_VAL) {
                public void onStart(Insight insight, Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService",
                            "%s", "STATE_PUBLISHED onStart()");
                    // Records code 256 before the final notification and the sharing steps.
                    updateInsightState(insight, SAF_STATE_PUBLISHED_VAL);
                }

                // Posts the final published notification, broadcasts success with the remote URI,
                // and shares the insight to each target whose id is set. It then deletes the local
                // row with the true flag and ends the service.
                public void onEnd(Insight insight, InsightDAO insightDAO, Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "STATE_PUBLISHED onEnd()");

                    mBuilder.setContentText(String.format(context.getResources().getString(R.string.insight_title), insight.getTitle()));
                    Log.d("serviceabc", "insight.getTitle() : "+insight.getTitle()
                            +" insight.getDynamicsAccountId() : "+insight.getDynamicsAccountId()
                    +" insight.getCategories() : "+insight.getCategories());
                    Logger.e(Logger.LogFor.HL_SERVICE, insight.getDynamicsAccountId(),"STATE_PUBLISHED onEnd()");
                        mBuilder.setSubText(context.getResources().getString(R.string.insight_published));
                        mBuilder.setAutoCancel(true);
                        mNotifyManager.cancel(0);
                        mNotifyManager.notify(0, mBuilder.build());
                    //Build up intent to convey "Insight published" status
                    Intent i = new Intent();
                    i.setAction(PUBLISH_INTENT_SUCCESS);
                    i.putExtra("INSIGHT_REMOTE_URI", insight.getRemoteUri());
                    Log.d("remoteuri",insight.getRemoteUri());
                    context.sendBroadcast(i);
                    // The numeric id is the text after "insights/" in the remote URI; for example,
                    // a URI ending "insights/42" gives 42. A URI without that part throws
                    // ArrayIndexOutOfBoundsException, and any trailing text after the number makes
                    // parseInt throw. Either way the shares, the cleanup and endService below are
                    // skipped, although the success broadcast has already gone out.
                    int IdFromUri = Integer.parseInt(insight.getRemoteUri().split("insights/")[1]);
                    // The timestamp is month/day/year followed by a 12-hour time with an AM/PM
                    // marker, in the device's default locale and time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm a");
                    String currentDateandTime = sdf.format(new Date());
                    String username = UserConfig.getUserProfile(context).getName();


                    // Each of the up to three shares is independent and runs only when its own
                    // target id is non-null.
                    if(insight.getDynamicsAccountId()!=null) {
                            shareToDynmaics.sharetoDynamics(insight.getTitle(), insight.getLink(), username, currentDateandTime.toString(), insight.getDescription(), insight.getCategories(), insight.getTags(), IdFromUri, insight.getDynamicsAccountId(), insight.getDynamicsContactId(), insight.getDynamicsOpportnunityId());
                    }
                    if(insight.getSalesforceAccountId()!=null){
                        shareToSalesforce.sharetoSalesforce(insight.getTitle(),insight.getLink(),username,currentDateandTime.toString(),insight.getDescription(),insight.getCategories(),insight.getTags(),IdFromUri,insight.getSalesforceAccountId(),insight.getSalesforceContactId(),insight.getSalesforceOpportnunityId());
                    }

                    if(insight.getSalesforceChatterGroupId()!=null){
                        shareToChatterGroupDAO.sharetoChatterGroup(insight.getTitle(),insight.getLink(),username,currentDateandTime.toString(),insight.getDescription(),insight.getCategories(),insight.getTags(),IdFromUri,insight.getSalesforceChatterGroupId(),insight.getSalesforceChatterGroupName());
                    }


                    Log.d("getdescription", insight.getDescription());
                    // Cleanup runs only after every share call has returned, and then the service
                    // ends.
                    deleteInsightResources(insight);
                    ((SynchronousIntentService) context).endService();


                }
            },

            SAF_STATE_ERROR(SAF_STATE_ERROR_VAL) {

                // Posts a dismissable publish-failed notification. This runs only when the state
                // is entered through a transition, not when initState resumes at the error state.
                public void onStart(Insight insight, Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService",
                            "%s", "STATE_ERROR onStart()");
                    mBuilder.setContentText(String.format(context.
                            getResources().getString(R.string.insight_title), insight.getTitle()));
                    mBuilder.setSubText(context.getResources().getString(R.string.insight_publish_failed));
                    mBuilder.setAutoCancel(true);
                    mNotifyManager.cancel(0);
                    mNotifyManager.notify(0, mBuilder.build());
                }

                // Records code 3 in the local DB, broadcasts the failure and ends the service.
                public void onEnd(Insight insight, InsightDAO insightDAO,
                                  Context context) {
                    Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService",
                            "%s", "STATE_ERROR onEnd()");

                    // Code 3 is none of the SAF constants, so a later run that reads it back as
                    // the publish state matches no case in initState's switch.
                    localDbInsightDAO.updateInsightState(insight, 3);
                    //Build up intent to convey "Insight publish failed" status
                    Intent i = new Intent();
                    i.setAction(PUBLISH_INTENT_ERROR);
                    context.sendBroadcast(i);
                    ((SynchronousIntentService) context).endService();
                }
            };

            /**
             * The constant's own numeric code, set through the constructor.
             */
            private int value;

            PublishState(int value) {
                this.value = value;
            }

            /**
             * Sets the code on the in-memory insight first, then writes it to the local DB, so the
             * object and the row agree. initState reads getPublishState when a run resumes.
             */
            protected void updateInsightState(Insight insight, int value) {
                insight.setPublishState(value);
                localDbInsightDAO.updateInsightSafState(insight);
                Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Insight state saved");
            }

            /**
             * Inserts the insight into the local DB. INIT calls this after deleting any earlier
             * row, so the insight is never inserted twice.
             */
            protected void saveInsight(Insight insight) {
                localDbInsightDAO.createInsight(insight);
                Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Insight saved in db");
            }

            /**
             * The true flag here, unlike the false flag passed during INIT and initState, is used
             * only once publishing has succeeded.
             */
            protected void deleteInsightResources(Insight insight) {
                localDbInsightDAO.deleteInsight(insight, true);
                Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Insight deleted from db");
            }

            /**
             * Writes the remote URIs that onCreateInsightSuccess set on the insight to the local
             * DB.
             */
            protected void saveInsightRemoteData(Insight insight){
                localDbInsightDAO.updateInsightRemoteData(insight);
                Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Insight remote data saved in db");
            }

        }

        /**
         * onStart runs on entry and records the state or updates the notification. onEnd starts
         * the work that leads out of the state, usually a remote request whose callback triggers
         * the next transition.
         */
        interface StateEventListener {
            void onStart(Insight insight, Context context);

            void onEnd(Insight insight, InsightDAO insightDAO, Context context);
        }

        /**
         * Supplies the encryption key for the Salesforce SDK.
         */
        static class NativeKeyImpl implements SalesforceSDKManager.KeyInterface {

            /**
             * Builds the key from name alone, joining it with fixed suffixes in both arguments to
             * Encryptor.hash, so calls with the same name always pass the same inputs.
             */
            @Override
            public String getKey(String name) {
                return Encryptor.hash(name+"KEY_SUFFIX_PLACEHOLDER",
                        name+"SALT_SUFFIX_PLACEHOLDER");
            }

        }

    }
}
