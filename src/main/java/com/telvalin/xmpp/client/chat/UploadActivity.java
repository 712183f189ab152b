package com.telvalin.xmpp.client.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.DBProvider;

/**
 * This activity allows the user to review an image or video before
 * uploading.
 */
public class UploadActivity extends Activity {

	private ProgressBar progressBar;
	String filePath = null;
	private TextView percentageText;
	private Button uploadButton;
	private ImageView previewImage;
	private VideoView videoPreview;
	long fileSize = 0;
	private SipProfile sipProfile = null;

	/**
	 * Exactly one of the two preview views is visible; a video starts playing as soon as it is
	 * shown.
	 */
	private void showPreview(boolean isImage) {
		if (isImage) {
			previewImage.setVisibility(View.VISIBLE);
			videoPreview.setVisibility(View.GONE);

			BitmapFactory.Options options = new BitmapFactory.Options();

			// down sizing image
			options.inSampleSize = 8;

			// Sample size 8 decodes one pixel in eight per side, e.g. 4000x3000 becomes 500x375,
			// about 1/64 of the memory; decodeFile returns null for an unreadable file.
			final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

			previewImage.setImageBitmap(bitmap);
		} else {
			previewImage.setVisibility(View.GONE);
			videoPreview.setVisibility(View.VISIBLE);
			videoPreview.setVideoPath(filePath);
			// start playing
			videoPreview.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);

		percentageText = (TextView) findViewById(R.id.txtPercentage);
		uploadButton = (Button) findViewById(R.id.btnUpload);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		previewImage = (ImageView) findViewById(R.id.imgPreview);
		videoPreview = (VideoView) findViewById(R.id.videoPreview);
		// Always loads the account with id 1.
		sipProfile = SipProfile.getProfileById(this, 1L, DBProvider.ACCOUNT_PROJECTION);

		// Receiving the data from previous activity
		Intent i = getIntent();

		// image or video path passed by the calling activity
		filePath = i.getStringExtra("filePath");

		// boolean flag to identify the media type, image or video
		boolean isImage = i.getBooleanExtra("isImage", true);

		// isImage defaults to true when the extra is absent. A missing path only shows a toast;
		// the activity stays open and the upload button is still wired below.
		if (filePath != null) {
			// Displaying the image or video on the screen
			showPreview(isImage);
		} else {
			Toast.makeText(getApplicationContext(),
					"Sorry, file path is missing!", Toast.LENGTH_LONG).show();
		}

		/**
		 * Upload button click event
		 */
		uploadButton.setOnClickListener(new UploadResultClickListener(this));

	}

}
