/*
 * Lets the user crop one image file to a fixed aspect ratio and hands the result back through the
 * static field mImage. onCreate reads the path and ratio from the intent extras and sets up the
 * crop view. It then loads the file, downsampled to about 800 by 800 and rotated by its EXIF
 * orientation. Tapping the right header action crops the image, scales the crop to the profile
 * picture size, stores it in mImage and finishes with RESULT_OK. The left action recycles mImage
 * and finishes with RESULT_CANCELED; the result intent carries no data, so the caller reads
 * mImage.
 */
package com.belrelix.edit_image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.utils.Constants;
import com.belrelix.winsight.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity 
	extends BaseViewActivity 
	{
	/**
	 * Intent extra keys the caller uses for the file path and the two aspect ratio terms.
	 */
	public static String EDIT_IMAGE_PATH = "edit_image_path";
	public static String EDIT_IMAGE_ASPECT_RATIO_X = "edit_image_aspect_ratio_x";
	public static String EDIT_IMAGE_ASPECT_RATIO_Y = "edit_image_aspect_ratio_y";
	
	/**
	 * Shared result slot: written on done, recycled and nulled by clearBitmap, and kept after this
	 * activity finishes because it is static.
	 */
	public static Bitmap mImage;
	@Bind(R.id.iv_crop) CropImageView mCropImageView;

	private String mPathToImage;
	private int mAspectRatioX;
	private int mAspectRatioY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.activity_edit_image);
    	setHeaderView();
    	
		ButterKnife.bind(this);
			 	
		  // Read the image path and the aspect ratio passed by the caller
        Bundle extras = getIntent().getExtras();
        if (extras != null) 
        	{
            // Missing keys fall back to an empty path and to -1 for both ratio terms.
            mPathToImage = extras.getString(EDIT_IMAGE_PATH,"");
            mAspectRatioX = extras.getInt(EDIT_IMAGE_ASPECT_RATIO_X,-1);
            mAspectRatioY = extras.getInt(EDIT_IMAGE_ASPECT_RATIO_Y,-1);
        	}
		
		
		initViews();
		setupBitmap();	 	    	
	}
		
	private void setupBitmap() {
			
		try {
			// Any failure below ends in the catch block, which cancels. This includes a null from
			// a failed decode, which then throws at getWidth.
			Bitmap sourceBitmap = getScaledBitmap(mPathToImage,800,800);
			
			ExifInterface exif = new ExifInterface(mPathToImage);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationInDegrees = exifToDegrees(rotation);
            Matrix matrix = new Matrix();
            if (rotation != 0f) {matrix.preRotate(rotationInDegrees);}
            // With 0 degrees the matrix stays identity, so this only copies the bitmap, with
            // filtering.
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
			mCropImageView.setImageBitmap(sourceBitmap);
		
		} 
		
		catch (Exception e) 
			{
			e.printStackTrace();
			clearBitmap();
			Toast.makeText(this, "The requested image does not longer exist", Toast.LENGTH_SHORT).show();
			returnCancel();
			}
		
	}

	private void initViews() {
		
		mCropImageView.setAspectRatio(mAspectRatioX,mAspectRatioY);
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setGuidelines(1);
	}

	public void setHeaderView()
	    {
		setTitle(getResources().getString(R.string.crop_image));
	    setSubtitle(null);
	    	    
	    setRightTextWithIcon(getResources().getString(R.string.done), getResources().getDrawable(R.drawable.ic_publish_selector), R.drawable.ic_publish_selector);
	    }
		
	@Override
	public void applyBackgroundTheme() {
		// nothing
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);		
	}
	
	/**
	 * Maps only the 90, 180 and 270 rotation tags; every other orientation, mirrored ones
	 * included, gives 0.
	 */
	private static int exifToDegrees(int exifOrientation) {        
	    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; } 
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; } 
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }            
	    return 0;    
	    }
	
	/**
	 * Makes two passes over the file with one options object. The first reads only the dimensions
	 * and the second decodes with the computed sample size, so inJustDecodeBounds must be switched
	 * back off in between.
	 */
	private Bitmap getScaledBitmap(String picturePath, int width, int height) 
		{
	    BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
	    sizeOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(picturePath, sizeOptions);

	    int inSampleSize = calculateInSampleSize(sizeOptions, width, height);

	    sizeOptions.inJustDecodeBounds = false;
	    sizeOptions.inSampleSize = inSampleSize;

	    return BitmapFactory.decodeFile(picturePath, sizeOptions);
		}
	
	/**
	 * Rounds each ratio and takes the smaller one, so neither side falls far below the request.
	 * Example: 3000 by 2000 against 800 by 800 gives a width ratio of 4 and a height ratio of 3,
	 * so 3; images within the bounds keep 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    return inSampleSize;
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) 
			{
			case R.id.tv_leftText:
				clearBitmap();
				returnCancel();
				break;
			case R.id.tv_rightText:
				// The crop is stretched to the fixed profile size without filtering, whatever its
				// own size.
				Bitmap bitmap = mCropImageView.getCroppedImage();
				mImage = Bitmap.createScaledBitmap(bitmap, Constants.HL_PROFILE_PICTURE_WIDTH, Constants.HL_PROFILE_PICTURE_HEIGHT,false);
				returnSuccess();
			break;

			default:
			break;
			}
		
	}
	
	/**
	 * Recycling frees the pixels of the shared result, and nulling it shows the caller that no
	 * result is held.
	 */
	public void clearBitmap() 
		{
		if (mImage != null)
			{
			mImage.recycle();
			mImage = null;
			}	
		}
    
    public void returnSuccess()
        {
    	Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
        }
	
	 public void returnCancel()
	        {
	    	Intent returnIntent = new Intent();
	        setResult(Activity.RESULT_CANCELED,returnIntent);
	        finish();
	        }
	}
