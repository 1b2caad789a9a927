/*
 * Shows a picture picked elsewhere, lets the user add a title and keywords, and sends it in two
 * steps: first the bitmap is uploaded, then a link request ties the returned media id to the
 * title, tags and restaurant id. The picture path and restaurant id come from the launching
 * intent. The image is reduced by PhotoSizeManager, then rotated from its EXIF orientation and
 * scaled so its longest side is 1024 pixels. The upload and link listeners share retryCount,
 * requestPending and addLinkMedia, and retry after delays read from R.array.retries_time. The link
 * step ends by returning a RESULT extra of OK or NOK to the caller and finishing.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.PhotoSizeManager;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.network.business.APIAddMedia;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAddLinkMedia;

import java.io.IOException;

/**
 * Submission is offered only after both checkboxes are ticked; the send menu item stays hidden
 * until then.
 */
public class AddMediaActivity extends MMABaseFragmentActivity {
    /**
     * Bounds handed to PhotoSizeManager when decoding; the later orientation step rescales to 1024
     * on the longest side regardless.
     */
    private static final int PHOTO_HEIGHT = 768;

    private static final int PHOTO_WIDTH = 1024;

    /**
     * Intent extra keys the caller must fill: the image file path and the restaurant id placed in
     * the link request.
     */
    private static final String EXTRA_PICTUREPATH = "picturePath";

    private static final String EXTRA_RESTID = "restId";

    protected ProgressDialog progressDialog;
    protected Button cguButton;
    protected EditText titleView;
    protected EditText keywordsView;

    protected CheckBox cbAcceptCgu;

    protected CheckBox cbBeTheAuthor;

    protected String restId;

    protected ImageView pictureImageView;

    /**
     * Built on the first send; once the upload returns, it carries the media id, and sendRequest
     * then skips a second upload and only resends the link.
     */
    private APIAddLinkMedia addLinkMedia;

    /**
     * Index into R.array.retries_time; when it reaches the array length, the next failure gives up
     * instead of scheduling another attempt.
     */
    private int retryCount = 0;

    /**
     * Set while an upload or link call is in flight so the menu item cannot start a second
     * submission.
     */
    private boolean requestPending = false;

    LinearLayout layout_form_container;

    /**
     * Read by onCreateOptionsMenu to decide whether the send item is visible.
     */
    boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before the content view is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_media_form);

        getSupportActionBar().setTitle(R.string.add_a_picture);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Find the views
        pictureImageView = (ImageView) findViewById(R.id.user_selected_picture);
        layout_form_container = (LinearLayout) findViewById(R.id.form_layout_form_container);
        cbBeTheAuthor = (CheckBox) findViewById(R.id.be_the_author);
        cbAcceptCgu = (CheckBox) findViewById(R.id.accept_cgu);
        titleView = (EditText) findViewById(R.id.title);
        keywordsView = (EditText) findViewById(R.id.keywords);
        cguButton = (Button) findViewById(R.id.cgu);

        cguButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_of_use_picture)));
                startActivity(browserIntent);
                return;
            }
        });

        cbAcceptCgu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only the case where both boxes end up checked is handled, and it rebuilds the
                // menu so the send item appears.
                if ((cbBeTheAuthor.isChecked()) && (isChecked))
                {
                    isValid = true;
                    invalidateOptionsMenu();
                }
            }

        });

        cbBeTheAuthor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if ((cbAcceptCgu.isChecked()) && (isChecked))
                {
                    isValid = true;
                    invalidateOptionsMenu();
                }
            }

        });

        Intent intent = getIntent();
        String picturePath = intent.getStringExtra(EXTRA_PICTUREPATH);
        bindProfilePictureToView(picturePath);
        restId = intent.getStringExtra(EXTRA_RESTID);

        // Starts with the send item hidden; invalidateOptionsMenu forces onCreateOptionsMenu to
        // run again with this value.
        isValid = false;
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleView.clearFocus();
        keywordsView.clearFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_review_menu, menu);

        if (isValid)
        {
            // The same item id serves this form as its send action.
            menu.findItem(R.id.add_review).setVisible(true);
        }
        else
        {
            menu.findItem(R.id.add_review).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
        {
            finish();

        }
        if (item.getItemId() == R.id.add_review)
        {
            // A new submission restarts the retry budget; taps while a request is pending or the
            // form is invalid are ignored.
            if (!requestPending && validateForm()) {
                retryCount = 0;
                sendRequest();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the spinner so it is not left showing when the activity comes back while a request
        // is still running.
        setProgressBarIndeterminateVisibility(false);
    }

    private void bindProfilePictureToView(String filePath) {
        Bitmap bitmap = PhotoSizeManager.decodeSampledBitmapFromResource(filePath, PHOTO_WIDTH, PHOTO_HEIGHT);
        Bitmap photoBitmap = imageOreintationValidator(bitmap, filePath);
        // The bitmap shown here is the one later uploaded, so the upload carries this scaled and
        // rotated copy, not the original file.
        pictureImageView.setImageBitmap(photoBitmap);
    }

    private Bitmap imageOreintationValidator(Bitmap bitmap, String path) {

        Matrix matrix = new Matrix();

        ExifInterface exif;
        try {
            // If the EXIF data cannot be read, the IOException is caught and the decoded bitmap is
            // returned unscaled and unrotated.
            exif = new ExifInterface(path);
            // the second argument is the default orientation if the tag isn't present
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(bitmap, 90);// rotate 90 degrees clockwise
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(bitmap, 180);// rotate 180 degrees
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(bitmap, 270);// rotate 270 degrees clockwise
                // The products are divided as integers before Math.round, so the result is
                // truncated: 800x600 gives 600*1024/800 = 768 and becomes 1024x768, while 600x800
                // becomes 768x1024.
                default:// no rotation, only scale
                    if (bitmap.getWidth() > bitmap.getHeight())
                    {
                        int newHeight = Math.round(bitmap.getHeight() * 1024 / bitmap.getWidth());
                        return Bitmap.createScaledBitmap(bitmap, 1024, newHeight, true);
                    }
                    else
                    {
                        int newWidth = Math.round(bitmap.getWidth() * 1024 / bitmap.getHeight());
                        return Bitmap.createScaledBitmap(bitmap, newWidth, 1024, true);
                    }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap bitmap = null;
        Matrix matrix = new Matrix();
        // postRotate plus preScale means the source is scaled first and then rotated: 800x600 at
        // 90 degrees is scaled to 1024x768 and rotated to 768x1024.
        matrix.postRotate(angle);
        try
        {
            if (source.getWidth() > source.getHeight())
            {
                int newHeight = Math.round(source.getHeight() * 1024 / source.getWidth());
                matrix.preScale(1024f / source.getWidth(), (float) newHeight / source.getHeight());
                bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                        matrix, true);
            }
            else
            {
                int newWidth = Math.round(source.getWidth() * 1024 / source.getHeight());
                matrix.preScale((float) newWidth / source.getWidth(), 1024f / source.getHeight());
                bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,
                        true);
            }

        }
        catch (OutOfMemoryError err)
        {
            // On OutOfMemoryError the caught error leaves bitmap null, so null is what the image
            // view receives.
            err.printStackTrace();
        }

        return bitmap;
    }

    private void sendRequestLink(APIAddLinkMedia addLinkMedia) {
        SessionHelper userSession = SessionHelper.getInstance();
        // With no session, nothing is sent and requestPending keeps its previous value.
        if (userSession != null) {
            requestPending = true;
            userSession.addLinkMedia(this, addLinkMedia, linkListener);
        }
    }

    private void sendRequest() {

        // Upload the picture unless it has already been uploaded; then only the link is sent again
        if (addLinkMedia == null || (addLinkMedia.getMedia_id() == null))
        {
            addLinkMedia = new APIAddLinkMedia();
            addLinkMedia.setMedia_title(titleView.getText().toString());
            // Tags are set only when the keywords field is non-empty.
            if (keywordsView.getText().toString().length() > 0) {
                addLinkMedia.setMedia_tags(keywordsView.getText().toString());
            }
            addLinkMedia.setPoiId(restId);
            SessionHelper userSession = SessionHelper.getInstance();
            if (userSession != null) {
                setProgressBarIndeterminateVisibility(true);
                // Assumes the image view holds a BitmapDrawable, as set by
                // bindProfilePictureToView.
                Bitmap bitmap = ((BitmapDrawable) pictureImageView.getDrawable()).getBitmap();

                requestPending = true;
                userSession.uploadProfilePicture(bitmap, uploadListener);
            }
        }
        else
        {
            setProgressBarIndeterminateVisibility(true);
            // This branch runs when an earlier upload already succeeded, so only the link call is
            // retried, with a fresh budget.
            retryCount = 0;
            sendRequestLink(addLinkMedia);
        }

    }

    // --------------------------- Upload Listener ------------------------- //
    private SessionHelper.MMAProfilePictureUploadRequestListener uploadListener = new SessionHelper.MMAProfilePictureUploadRequestListener() {

        @Override
        public void onUploadRequestFinish(APIRequest<APIAddMedia> request, APIAddMedia response) {
            String picture_id = response.getId();
            // Storing the id lets a later sendRequest take the link-only branch instead of
            // uploading again.
            addLinkMedia.setMedia_id(picture_id);
            retryCount = 0;
            sendRequestLink(addLinkMedia);
        }

        @Override
        public void onUploadRequestError(APIRequest<APIAddMedia> request, Exception error) {
            // With an array of three delays, failures at counts 0, 1 and 2 schedule retries, and
            // the fourth failure stops, clearing the pending flag and the spinner.
            if (retryCount >= getResources().getStringArray(R.array.retries_time).length) {
                requestPending = false;
                setProgressBarIndeterminateVisibility(false);
                Toast.makeText(AddMediaActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
            } else {
                // Wait for request timer, and retry
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed retry is dropped if the activity is closing, so no upload
                        // starts for a screen that is going away.
                        if (!isFinishing()) {
                            sendRequest();
                        }
                    }
                }, Integer.parseInt(getResources().getStringArray(R.array.retries_time)[retryCount]));
                // The delay above used the count before this increment, so the first retry waits
                // for the first array entry.
                retryCount++;
            }
        }

        @Override
        public void onUploadRequestCancel(APIRequest<APIAddMedia> request) {
            requestPending = false;
            setProgressBarIndeterminateVisibility(false);
            Toast.makeText(AddMediaActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
        }
    };

    // --------------------------- Link Media Listener ------------------------- //
    private SessionHelper.MMALinkMediaAddRequestListener linkListener = new SessionHelper.MMALinkMediaAddRequestListener() {

        @Override
        public void onSuccess(boolean ret) {
            setProgressBarIndeterminateVisibility(false);
            Intent returnIntent = new Intent();
            // The boolean from the link call picks OK or NOK; either way the activity closes.
            if (ret)
            {
                returnIntent.putExtra("RESULT", "OK");
            }
            else
            {
                returnIntent.putExtra("RESULT", "NOK");
                returnIntent.putExtra("CAUSE", "ERROR");
            }
            // RESULT_OK is set even on failure; callers must read the RESULT and CAUSE extras to
            // tell outcomes apart.
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }

        @Override
        public void onError(Exception error) {
            // Once retries are exhausted, the link failure ends the screen with a NOK result,
            // unlike the upload failure, which keeps the form open.
            if (retryCount >= getResources().getStringArray(R.array.retries_time).length) {
                setProgressBarIndeterminateVisibility(false);
                Toast.makeText(AddMediaActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("RESULT", "NOK");
                returnIntent.putExtra("CAUSE", "ERROR");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

            } else {
                // Wait for request timer, and retry
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is shown only if the activity is still open and a request
                        // exists, but the link call below runs in either case.
                        if (addLinkMedia != null && !isFinishing()) {
                            setProgressBarIndeterminateVisibility(true);
                        }

                        // Resends the same request object, which already holds the uploaded media
                        // id.
                        sendRequestLink(addLinkMedia);
                    }
                }, Integer.parseInt(getResources().getStringArray(R.array.retries_time)[retryCount]));
                retryCount++;
            }
        }

        @Override
        public void onCancel() {
            // A cancelled link call is treated like a final failure: a toast, a NOK result and
            // finish.
            setProgressBarIndeterminateVisibility(false);
            Toast.makeText(AddMediaActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("RESULT", "NOK");
            returnIntent.putExtra("CAUSE", "ERROR");
            setResult(Activity.RESULT_OK, returnIntent);
            finish();

        }
    };

    /**
     * Validate the form: both the terms of use and the authorship checkboxes must be checked.
     */
    protected boolean validateForm() {
        // Both boxes are checked without returning early, so each unchecked one shows its own
        // error at the same time.
        boolean valid = true;

        if (!cbAcceptCgu.isChecked())
        {
            cbAcceptCgu.setError(getString(R.string.error_field_required));
            valid = false;
        }

        if (!cbBeTheAuthor.isChecked()) {
            cbBeTheAuthor.setError(getString(R.string.error_field_required));
            valid = false;

        }

        return valid;
    }
}
