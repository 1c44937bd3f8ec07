/*
 * Binds the 24 child views that HlVideoCaptureView marks with ButterKnife @Bind annotations and
 * clears them again. bind looks up each id in the inflated layout and writes the result into the
 * matching package-visible field of the target. unbind nulls those same fields. The fields and ids
 * here must stay in step with the annotations in HlVideoCaptureView.
 */
package com.belrelix.videocapture;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

/**
 * The type parameter lets one binder serve HlVideoCaptureView and its subclasses. The binder sits
 * in the view's package because every field it writes is package-visible there.
 */
public class HlVideoCaptureView$$ViewBinder<T extends HlVideoCaptureView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs findRequiredView with castView on the same id. The quoted field name appears
   * only in the exception raised when the id is absent from source or the view has another class.
   * If a lookup fails midway, the earlier fields stay set and the later ones stay untouched.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it only carries the found view from findRequiredView to castView.
    View view;
    view = finder.findRequiredView(source, R.id.video_control_lay_full_content, "field 'fullContentControlView'");
    target.fullContentControlView = finder.castView(view, R.id.video_control_lay_full_content, "field 'fullContentControlView'");
    view = finder.findRequiredView(source, R.id.video_control_lay_context, "field 'contextControlView'");
    target.contextControlView = finder.castView(view, R.id.video_control_lay_context, "field 'contextControlView'");
    view = finder.findRequiredView(source, R.id.video_control_lay_key_points, "field 'keyPointsControlView'");
    target.keyPointsControlView = finder.castView(view, R.id.video_control_lay_key_points, "field 'keyPointsControlView'");
    view = finder.findRequiredView(source, R.id.video_control_lay_next_steps, "field 'nextStepsControlView'");
    target.nextStepsControlView = finder.castView(view, R.id.video_control_lay_next_steps, "field 'nextStepsControlView'");
    // setupMedia later hands these two TextureViews to the camera and to the preview player.
    view = finder.findRequiredView(source, R.id.txtr_view_preview, "field 'mPreview'");
    target.mPreview = finder.castView(view, R.id.txtr_view_preview, "field 'mPreview'");
    view = finder.findRequiredView(source, R.id.txtr_view_video, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.txtr_view_video, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.Progressbar_play_video, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.Progressbar_play_video, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.Progressbar_record_video, "field 'mProgressBarRecord'");
    target.mProgressBarRecord = finder.castView(view, R.id.Progressbar_record_video, "field 'mProgressBarRecord'");
    view = finder.findRequiredView(source, R.id.iv_camera_switch, "field 'switchCamera'");
    target.switchCamera = finder.castView(view, R.id.iv_camera_switch, "field 'switchCamera'");
    view = finder.findRequiredView(source, R.id.iv_video_stop, "field 'stopVideoPlay'");
    target.stopVideoPlay = finder.castView(view, R.id.iv_video_stop, "field 'stopVideoPlay'");
    view = finder.findRequiredView(source, R.id.iv_overlay, "field 'overlayVideoView'");
    target.overlayVideoView = finder.castView(view, R.id.iv_overlay, "field 'overlayVideoView'");
    view = finder.findRequiredView(source, R.id.iv_overlay_dummy, "field 'overlayVideoViewDummy'");
    target.overlayVideoViewDummy = finder.castView(view, R.id.iv_overlay_dummy, "field 'overlayVideoViewDummy'");
    view = finder.findRequiredView(source, R.id.rl_play_video_main_lay, "field 'videoPlayMainLay'");
    target.videoPlayMainLay = finder.castView(view, R.id.rl_play_video_main_lay, "field 'videoPlayMainLay'");
    view = finder.findRequiredView(source, R.id.rl_record_video_main_lay, "field 'videoRecordMainLay'");
    target.videoRecordMainLay = finder.castView(view, R.id.rl_record_video_main_lay, "field 'videoRecordMainLay'");
    view = finder.findRequiredView(source, R.id.sb_SeekBar_play_video, "field 'mseeSeekBar'");
    target.mseeSeekBar = finder.castView(view, R.id.sb_SeekBar_play_video, "field 'mseeSeekBar'");
    view = finder.findRequiredView(source, R.id.sb_SeekBar_record_video, "field 'mSeekBarRecord'");
    target.mSeekBarRecord = finder.castView(view, R.id.sb_SeekBar_record_video, "field 'mSeekBarRecord'");
    view = finder.findRequiredView(source, R.id.top_text_sec, "field 'secondsText'");
    target.secondsText = finder.castView(view, R.id.top_text_sec, "field 'secondsText'");
    view = finder.findRequiredView(source, R.id.video_capture_status_msg, "field 'captureStatusMsg'");
    target.captureStatusMsg = finder.castView(view, R.id.video_capture_status_msg, "field 'captureStatusMsg'");
    // These last six panels belong to the two-segment and four-segment layouts.
    // toggleStoryboardSettingsLayout decides which of them accept record taps.
    view = finder.findRequiredView(source, R.id.video_control_lay_first_segment, "field 'firstSegmentControlView'");
    target.firstSegmentControlView = finder.castView(view, R.id.video_control_lay_first_segment, "field 'firstSegmentControlView'");
    view = finder.findRequiredView(source, R.id.video_control_lay_second_segment, "field 'secondSegmentControlView'");
    target.secondSegmentControlView = finder.castView(view, R.id.video_control_lay_second_segment, "field 'secondSegmentControlView'");
    view = finder.findRequiredView(source, R.id.video_control_lay_four_first_segment, "field 'fourFirstSegmentControlView'");
    target.fourFirstSegmentControlView = finder.castView(view, R.id.video_control_lay_four_first_segment, "field 'fourFirstSegmentControlView'");
    view = finder.findRequiredView(source, R.id.video_control_lay_four_second_segment, "field 'fourSecondSegmentControlView'");
    target.fourSecondSegmentControlView = finder.castView(view, R.id.video_control_lay_four_second_segment, "field 'fourSecondSegmentControlView'");
    view = finder.findRequiredView(source, R.id.video_control_lay_four_third_segment, "field 'fourThirdSegmentControlView'");
    target.fourThirdSegmentControlView = finder.castView(view, R.id.video_control_lay_four_third_segment, "field 'fourThirdSegmentControlView'");
    view = finder.findRequiredView(source, R.id.video_control_lay_four_fourth_segment, "field 'fourFourthSegmentControlView'");
    target.fourFourthSegmentControlView = finder.castView(view, R.id.video_control_lay_four_fourth_segment, "field 'fourFourthSegmentControlView'");
  }

  /**
   * Nulls exactly the 24 fields that bind sets, in the same order, so the view no longer holds its
   * children. Any view method that reads one of these fields afterwards gets null and throws a
   * NullPointerException when it uses it.
   */
  @Override public void unbind(T target) {
    target.fullContentControlView = null;
    target.contextControlView = null;
    target.keyPointsControlView = null;
    target.nextStepsControlView = null;
    target.mPreview = null;
    target.mVideoView = null;
    target.mProgressBar = null;
    target.mProgressBarRecord = null;
    target.switchCamera = null;
    target.stopVideoPlay = null;
    target.overlayVideoView = null;
    target.overlayVideoViewDummy = null;
    target.videoPlayMainLay = null;
    target.videoRecordMainLay = null;
    target.mseeSeekBar = null;
    target.mSeekBarRecord = null;
    target.secondsText = null;
    target.captureStatusMsg = null;
    target.firstSegmentControlView = null;
    target.secondSegmentControlView = null;
    target.fourFirstSegmentControlView = null;
    target.fourSecondSegmentControlView = null;
    target.fourThirdSegmentControlView = null;
    target.fourFourthSegmentControlView = null;
  }
}
