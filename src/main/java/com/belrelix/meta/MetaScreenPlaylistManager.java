/*
 * Plays a preview of a video insight as one continuous playlist on a single HLPreviewPlayer,
 * alternating bundled transition clips with the user's recorded segments. The constructor builds a
 * PlaylistConfiguration whose part array and cursor decide what plays next. Callers must call
 * setPlaylistCallback and initMediaPlayer before startVideoPlayList. playNextVideo loads, prepares
 * and starts each part. The end of a clip, or a 1.5 s timer on transition parts, calls
 * onCompletion, which stops, resets and advances. Playlist-wide positions are turned into a part
 * and an offset by summing part durations.
 */
package com.belrelix.meta;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.TextureView;

import com.belrelix.domain.ConcreteVideoInsightContent;
import com.belrelix.media.HLPreviewPlayer;

import java.io.IOException;

/**
 * Manages a playlist session including the playlist configuration and the player
 * Notifies all state changes occured during the session through the interface PlaylistCallback 
 *
 */
public class MetaScreenPlaylistManager implements HLPreviewPlayer.HLPreviewPlayerListener, MediaPlayer.OnCompletionListener{

	
	/**
	 * Owns the part array and the cursor of the part now loaded; every position and seek
	 * calculation reads it.
	 */
	private PlaylistConfiguration config;
	
	private Context context;
	private HLPreviewPlayer player;
	private PlaylistCallback listener;
	/**
	 * Null until the first transition part plays, which is what cancelTransitionTimer and
	 * resumePlayer check.
	 */
	private Handler transitionHandler;
	/**
	 * Cuts a transition part short by taking the same path as a finished clip. The next segment
	 * therefore starts 1500 ms into the nominal 2000 ms transition.
	 */
	private final Runnable transitionTimer = new Runnable() {
		
		@Override
		public void run() 
		{
			MetaScreenPlaylistManager.this.onCompletion(player);
		}
	};

	// Constructor
	public MetaScreenPlaylistManager(Context context, ConcreteVideoInsightContent insightContent, int segmented)
	{
		this.context = context;
		// Transition clips are app raw resources addressed by android.resource URIs. Key points
		// precedes each middle segment, and the last one in the two-segment layout. Next steps
		// precedes the last segment in the three- and four-segment layouts.
		String txEffectSplash = "android.resource://" + context.getPackageName() + "/raw/video_tx_singlesegment";
		String txEffectKeyPoints = "android.resource://" + context.getPackageName() + "/raw/video_tx_keypoints";
		String txEffectNextSteps = "android.resource://" + context.getPackageName() + "/raw/video_tx_nextsteps";
		// Construction reads each user segment file's duration through MediaMetadataRetriever, so
		// it does file I/O and can throw if a segment's metadata cannot be read.
		config = new PlaylistConfiguration(txEffectSplash, txEffectKeyPoints, txEffectNextSteps, insightContent, segmented);
	}
	
	//==============================================================================================
	// PUBLIC METHODS EXPOSED BY THIS CLASS
	//==============================================================================================

    public int getCurrentPosition()
    {
    	// Adds the durations of all parts before the cursor to the player's position inside the
    	// current part. With parts of 2000, 5000, 2000 and 7000 ms, cursor 2 and the player at 500
    	// ms, the result is 2000 + 5000 + 500 = 7500. With no player it is 0.
    	int playlistCurrentPosition = 0;
    	
    	if (player == null)
    	{
    		playlistCurrentPosition = 0;
    	}
    	else
    	{
	    	// get the duration of all videos before the current video playing
	    	int currentPlayingVideoIndex = config.getVideoIndex();
	    	PreviewVideoPart[] videoparts = config.getVideoParts(); 
	    	// With the cursor at -1 after the playlist ended, this loop adds nothing.
	    	for (int i = 0; i < currentPlayingVideoIndex; i++)
	    	{
	    		playlistCurrentPosition += videoparts[i].duration;
	    	}
	    	// get the progress position within the current video associated to the media player playing the video
	    	int mediaPlayerPositionInCurrentPlayingVideo = player.getCurrentPosition();
	    	
	    	// The progress position within the whole playlist is computed
			playlistCurrentPosition += mediaPlayerPositionInCurrentPlayingVideo;
    	}
    	
    	return playlistCurrentPosition;
    }
	
	/**
	 * Returns the sum computed once at construction, not a fresh measurement.
	 */
	public long getPlaylistDuration()
	{
		return config.getPlaylistDuration();
	}
	
	/**
	 * Must be called before startVideoPlayList, since playNextVideo and the pause, stop, reset and
	 * resume methods use player without a null check. seekTo does nothing while it is null.
	 */
	public void initMediaPlayer(TextureView videoSurface)
	{
		player = new HLPreviewPlayer(context, videoSurface);
	}
	
	/**
	 * The cursor starts at -1, so the first call plays part 0.
	 */
	public void startVideoPlayList() 
	{
    	playNextVideo();
    }
	
	public void seekTo(int playlistProgress)
	{
		if (player != null)
		{
	    	PreviewVideoPart[] videoparts = config.getVideoParts();	    	
	    	
	    	// Progress 8000 over parts of 2000, 5000, 2000 and 7000 ms maps to part 2 with an
	    	// offset of 8000 - 7000 = 1000 ms.
	    	int progressPositionVideoIndex = findTheVideoIndexOfTheVideoProgressPosition(videoparts, playlistProgress);
	    	
	    	int currentPlayingVideoIndex = config.getVideoIndex();
	    	
	    	int videoProgress = computeVideoProgressfromPlaylistProgress(videoparts, progressPositionVideoIndex, playlistProgress);
	    	if (currentPlayingVideoIndex == progressPositionVideoIndex)
	    	{
		    	// The target lies in the part already loaded, so the player seeks in place without
		    	// reloading.
		    	player.seekTo(videoProgress);
	    	}
	    	else
	    	{
	    		// Setting the cursor one before the target lets getNextPart's increment land on
	    		// it. Cancelling the timer first keeps a pending transition from advancing past
	    		// the newly chosen part.
	    		config.setVideoIndex(progressPositionVideoIndex-1); 
	    		cancelTransitionTimer();
	    		player.stop();
	    		player.reset();
	    		this.playNextVideo();
	    		// Progress at or past the total maps to index length, so getNextPart returns null,
	    		// the preview completes and the cursor returns to -1. The in-part seek is then
	    		// skipped.
	    		if (config.getVideoIndex() != -1)
	    			player.seekTo(videoProgress);
	    	}
		}
	}
	
	
    /**
     * Subtracts the durations of the parts before the target from the playlist progress. The
     * compound += narrows each long duration to int.
     */
    private int computeVideoProgressfromPlaylistProgress(PreviewVideoPart[] videoparts, int progressPositionVideoIndex, int playlistProgress) 
    {
    	int videoPartsDurationSinceProgressSum = 0;
    	for (int i = 0; i < progressPositionVideoIndex; i++)
    	{
    		videoPartsDurationSinceProgressSum += videoparts[i].duration;
    	}
    	int videoProgress = playlistProgress - videoPartsDurationSinceProgressSum;
    	return videoProgress;
	}


	/**
	 * Stops at the first part whose cumulative end exceeds progress, so a boundary belongs to the
	 * following part. Progress 7000 over 2000, 5000, 2000 gives sums of 2000 and 7000 (7000 < 7000
	 * fails) and then 9000, so the index is 2. Progress at or beyond the total returns
	 * videoparts.length.
	 */
	private int findTheVideoIndexOfTheVideoProgressPosition(PreviewVideoPart[] videoparts, int progress) 
    {
    	int videoPartsDurationSinceProgressSum = 0;
    	int progressPositionVideoIndex;
	    for (progressPositionVideoIndex = 0; progressPositionVideoIndex < videoparts.length; progressPositionVideoIndex++)
	    {
	    	videoPartsDurationSinceProgressSum += videoparts[progressPositionVideoIndex].duration;
			if (progress < (videoPartsDurationSinceProgressSum))
			{
				break;
			}
	    }
	    return progressPositionVideoIndex;
		
	}

	private void playNextVideo() 
	{
		// listener is dereferenced here before any null check, so setPlaylistCallback must be
		// called before playback starts.
		listener.onNewVideoInitialization();
		PreviewVideoPart videoPart = config.getNextPart();
		if(videoPart == null)
		{
			// Past the last part, the player is stopped and reset to idle before completion is
			// reported.
			player.stop();
			player.reset();

			if(listener != null)
				listener.onPlayListPreviewCompleted();
		}
		else
		{
			try {
				
				// Follows the MediaPlayer order of setting the source, preparing and then
				// starting; flip is applied per part because recorded segments may differ.
				player.setDataSource(context, Uri.parse(videoPart.uri));
				player.enableFlip(videoPart.flip);
				player.prepare();
				player.setOnCompletionListener(this);

				if(listener != null)
				{
					// Even indexes are transition clips. index - index/2 maps 0, 2, 4 and 6 to 0,
					// 1, 2 and 3. Odd user parts pass the raw cursor (1, 3, 5, 7).
					if (config.videoIndex%2 == 0)
					{	// the current video is a template one
						listener.onShowTemplateOverlay(true, config.videoIndex - (config.videoIndex/2));
						
						cancelTransitionTimer();
						// The new Handler binds to the calling thread's Looper, so playNextVideo
						// must run on a thread that has one. Any earlier pending timer is removed
						// first so only one is ever queued.
						transitionHandler = new Handler();
						transitionHandler.postDelayed(transitionTimer, 1500L);
					}
					else
					{	// the current video is a user one
						listener.onShowTemplateOverlay(false, config.videoIndex);
					}
				}
				
				player.start();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) 
	{		
		// The timer is cancelled first so that a transition clip which ended by itself does not
		// advance twice. reset returns the player to idle, which the next setDataSource requires.
		cancelTransitionTimer();
		player.stop();
		player.reset();
		playNextVideo();
	}
	
	/**
	 * No action is taken on surface events.
	 */
	@Override
	public void onHLPreviewPlayerSurfaceAvailable() 
	{
		
	}
	
	@Override
	public void onHLPreviewPlayerSurfaceDestroyed() 
	{
		
	}

	/**
	 * Does nothing before any transition has created a handler.
	 */
	private void cancelTransitionTimer()
	{
		if (transitionHandler != null)
			transitionHandler.removeCallbacks(transitionTimer);
	}

	public void pausePlayer()
	{
		// The timer is cancelled so that a paused transition does not advance; resumePlayer
		// schedules it again.
		cancelTransitionTimer();
		player.pause();
	}
	
	public void stopPlayer()
	{
		cancelTransitionTimer();
		player.stop();
	}
	
	public void resetPlayer()
	{
		player.reset();
	}
	
	public void resumePlayer()
	{
		player.start();
		// Only a transition part (even index) gets a new timer for what remains of its 1500 ms.
		// Paused at 600 ms, it fires after 900 ms; past 1500 ms, it fires at once. After the end
		// the cursor is -1, and -1 % 2 is -1 in Java, so nothing is scheduled.
		if (transitionHandler != null && listener != null && config.getVideoIndex() % 2 == 0)
		{
			cancelTransitionTimer();
			transitionHandler.postDelayed(transitionTimer, Math.max(0L, 1500L - player.getCurrentPosition()));
		}
	}
	
	public void setPlaylistCallback(PlaylistCallback callback)
	{
		this.listener = callback;
	}
	
	/**
	 * Playlist Callback
	 */
	public interface PlaylistCallback 
	{
		/**
		 * isComposable is true, with the transition's ordinal, for even parts, and false, with the
		 * raw cursor, for odd parts.
		 */
		public void onShowTemplateOverlay(boolean isComposable, int index);
		
		/**
		 * Called at the start of every advance, including the one that finds the playlist
		 * finished.
		 */
		public void onNewVideoInitialization();
		
		/**
		 * Called when the cursor runs past the last part.
		 */
		public void onPlayListPreviewCompleted();
	}
	
	//==============================================================================================
	// INNER CLASSES 
	//==============================================================================================
	
	/**
	 * Class defines a video part which is a basic unit for configuring a playlist. An URI, a flip
	 * parameter and a duration are used
	 *
	 */
	private class PreviewVideoPart
	{
		 String uri;
		 boolean flip;
		 /**
		  * Milliseconds. Transition parts use the fixed constant, and user parts use the measured
		  * file duration.
		  */
		 long duration;
		 
		 public PreviewVideoPart(String mUri, boolean mFlip, long mDuration)
		 {
			 this.uri = mUri;
			 this.flip = mFlip;
			 this.duration = mDuration;
		 }
	}
	
	
	/**
	 * Class defines a playlist configuration and allows to navigate through the playlist parts
	 */
	private class PlaylistConfiguration
	{
		private PreviewVideoPart[] videoParts;
		/**
		 * -1 means nothing is loaded; getNextPart pre-increments, so the first call yields part 0.
		 */
		private int videoIndex = -1;
		private long playlistDuration;
		
		/**
		 * Transition clips are given this fixed length rather than one read from the resource.
		 */
		private final int TRANSITION_VIDEO_DURATION = 2000;
		
		private final int SEGMENTED_PLAYLIST_SIZE = 8;
		private final int NON_SEGMENTED_PLAYLIST_SIZE = 2;

		
		public PlaylistConfiguration(String txEffectSplash, String txEffectKeyPoints, String txEffectNextSteps, ConcreteVideoInsightContent insightContent, int segmented)
		{
			// Segment counts 4, 3, 2 and 1 give 8, 6, 4 and 2 parts, with a transition before each
			// user segment.
			if(segmented==4)
			{
				videoParts = new PreviewVideoPart[SEGMENTED_PLAYLIST_SIZE];
				videoParts[0] = new PreviewVideoPart( txEffectSplash, false, TRANSITION_VIDEO_DURATION);
				videoParts[1] = new PreviewVideoPart( insightContent.getFourFirstSegVideoData().getUri(), insightContent.getFourFirstSegVideoData().isFlip(),computeVideoDuration(insightContent.getFourFirstSeg()));
				videoParts[2] = new PreviewVideoPart( txEffectKeyPoints, false, TRANSITION_VIDEO_DURATION);
				videoParts[3] = new PreviewVideoPart( insightContent.getFourSecondSegVideoData().getUri(), insightContent.getFourSecondSegVideoData().isFlip(), computeVideoDuration(insightContent.getFourSecondSeg()));
				videoParts[4] = new PreviewVideoPart( txEffectKeyPoints, false, TRANSITION_VIDEO_DURATION);
				videoParts[5] = new PreviewVideoPart( insightContent.getFourThirdSegVideoData().getUri(), insightContent.getFourThirdSegVideoData().isFlip(),computeVideoDuration(insightContent.getFourThirdSeg()));
				videoParts[6] = new PreviewVideoPart( txEffectNextSteps, false, TRANSITION_VIDEO_DURATION);
				videoParts[7] = new PreviewVideoPart( insightContent.getFourFourthSegVideoData().getUri(), insightContent.getFourFourthSegVideoData().isFlip(), computeVideoDuration(insightContent.getFourFourthSeg()));
			}
			else if(segmented==3)
			{
				// (3 * 8) / 4 = 6 parts.
				videoParts = new PreviewVideoPart[(3*SEGMENTED_PLAYLIST_SIZE)/4];
				videoParts[0] = new PreviewVideoPart( txEffectSplash, false, TRANSITION_VIDEO_DURATION);
				videoParts[1] = new PreviewVideoPart( insightContent.getContextVideoData().getUri(), insightContent.getContextVideoData().isFlip(), computeVideoDuration(insightContent.getContext()));
				videoParts[2] = new PreviewVideoPart( txEffectKeyPoints, false, TRANSITION_VIDEO_DURATION);
				videoParts[3] = new PreviewVideoPart( insightContent.getKeyPointsVideoData().getUri(), insightContent.getKeyPointsVideoData().isFlip(), computeVideoDuration(insightContent.getKeyPoints()));
				videoParts[4] = new PreviewVideoPart( txEffectNextSteps, false, TRANSITION_VIDEO_DURATION);
				videoParts[5] = new PreviewVideoPart( insightContent.getNextStepsVideoData().getUri(), insightContent.getNextStepsVideoData().isFlip(),computeVideoDuration(insightContent.getNextSteps()));
			}
			else if(segmented==2)
			{
				// 8 / 2 = 4 parts.
				videoParts = new PreviewVideoPart[SEGMENTED_PLAYLIST_SIZE/2];
				videoParts[0] = new PreviewVideoPart( txEffectSplash, false, TRANSITION_VIDEO_DURATION);
				videoParts[1] = new PreviewVideoPart( insightContent.getFirstSegVideoData().getUri(), insightContent.getFirstSegVideoData().isFlip(), computeVideoDuration(insightContent.getFirstSeg()));
				videoParts[2] = new PreviewVideoPart( txEffectKeyPoints, false, TRANSITION_VIDEO_DURATION);
				videoParts[3] = new PreviewVideoPart( insightContent.getSecondSegVideoData().getUri(), insightContent.getSecondSegVideoData().isFlip(), computeVideoDuration(insightContent.getSecondSeg()));
			}
			else if(segmented==1)
			{
				videoParts = new PreviewVideoPart[NON_SEGMENTED_PLAYLIST_SIZE];
				videoParts[0] = new PreviewVideoPart( txEffectSplash, false, TRANSITION_VIDEO_DURATION);
				videoParts[1] = new PreviewVideoPart( insightContent.getFullContentVideoData().getUri(), insightContent.getFullContentVideoData().isFlip(), computeVideoDuration(insightContent.getFullContent()));
			}
				
			// Any segmented value other than 1 to 4 leaves videoParts null, so this sum throws
			// NullPointerException from the constructor.
			this.playlistDuration = computePlaylistDuration();
		}
		
		public PreviewVideoPart getNextPart()
		{
			videoIndex++;
			
			// With 4 parts, the cursor moves from 3 to 4, which exceeds 3, so it resets to -1 and
			// returns null; the next call starts over at part 0.
			if(videoIndex > (videoParts.length-1))
			{
				videoIndex = -1;
				return null;
			}
			else
				return videoParts[videoIndex]; 
		}
		
		public void setVideoIndex(int videoIndex)
		{
			// No bounds check is made; seekTo passes the target minus one, which is -1 when the
			// target is part 0.
			this.videoIndex = videoIndex;
		}
		
		public int getVideoIndex()
		{
			return videoIndex;
		}
		public PreviewVideoPart[] getVideoParts()
		{
			return this.videoParts;
		}
		
		public long getPlaylistDuration()
		{
			return playlistDuration;
		}
		
		
		/**
		 * Computes the input video duration in millisecond
		 */
		private long computeVideoDuration(String filePath)
		{
			// Reads the duration metadata as a string of milliseconds. A missing value makes
			// parseLong throw NumberFormatException, and an unreadable path makes setDataSource
			// throw. Either exception leaves the method after the finally block has run.
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(filePath);

				String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				long timeInmillisec = Long.parseLong( time );

				return timeInmillisec;
			} finally {
				// The retriever is released on every path, and a failure during release is printed
				// rather than thrown.
				try {
					retriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Computes the total duration of the playlist in milliseconds
		 */
		private long computePlaylistDuration()
		{
			// For parts of 2000, 5000, 2000 and 7000 ms the total is 16000.
			long durationInMillis = 0;

			for(int i=0; i<videoParts.length; i++)
				durationInMillis += videoParts[i].duration;
			
			return durationInMillis;
		}
	}
}
