/*
 * Exercises the picture and review forms that the facade opens for one restaurant, then the
 * account home's lists of the user's pictures and reviews. A real JPEG is written to app storage
 * so the picture form has a file to attach. Its title, terms and authorship are set before the add
 * action, which closes the screen with an OK result. The review form keeps its add item hidden
 * while the price is not a number, and is sent once all fields are set. Both lists are then read
 * from the home, with waits for values that are filled after the rows are built.
 */
package com.telsavel.android.libmymichelinaccount.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvetor.account.activity.MyReviewsActivity;
import com.telsavel.android.libmymichelinaccount.AccountSteps;
import com.telsavel.android.libmymichelinaccount.app.form.AddReviewFormActivity;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Another app has the user add a picture of a restaurant, then a review of it; both are
 * listed in the account's "my pictures" and "my reviews".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class PicturesAndReviewsTest {

    /**
     * Each call builds a new facade on whatever screen is current, because the screen changes
     * between the two requests.
     */
    private static MMAFacade facade(Device device) {
        return new MMAFacade(device.screen(), RuntimeEnvironment.getApplication().getString(R.string.authKey));
    }

    @Test
    public void pictureAndReviewOfARestaurantAreListed() throws Exception {
        Device device = AccountSteps.signedUp();

        // A photo the device's camera took.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "terrace.jpg");
        // A blank 640 by 480 RGB image, encoded as JPEG by ImageIO, gives the form a readable file
        // at a real path.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        facade(device).launchMichelinAddPicture("5110", photo.getPath(), 3);
        device.idle();
        AddMediaActivity picture = (AddMediaActivity) device.screen();
        ((EditText) picture.findViewById(R.id.title)).setText("The terrace");
        picture.findViewById(R.id.accept_cgu).performClick();
        picture.findViewById(R.id.be_the_author).performClick();
        device.idle();
        // The picture screen's add item uses the same id as the review form's.
        device.tapMenuItem(R.id.add_review);
        device.await(picture::isDestroyed);
        // RESULT is read from the shadow's result intent after the screen is destroyed, showing it
        // finished with success.
        assertEquals("OK", shadowOf(picture).getResultIntent().getStringExtra("RESULT"));

        facade(device).launchMichelinAddReview("5110", 4);
        device.idle();
        AddReviewFormActivity review = (AddReviewFormActivity) device.screen();
        // Each of the four rating bars gets 4, and the reviews list later shows a rating of 4 for
        // this review.
        for (int bar : new int[] {R.id.rb_rating1, R.id.rb_rating2, R.id.rb_rating3, R.id.rb_rating4}) {
            ((RatingBar) review.findViewById(bar)).setRating(4);
        }
        ((EditText) review.findViewById(R.id.good_points)).setText("Quiet terrace");
        review.findViewById(R.id.rb_dinner).performClick();
        review.findViewById(R.id.rb_couple).performClick();
        // The date button opens a DatePickerDialog, whose positive button then accepts whatever
        // date it opened on.
        review.findViewById(R.id.form_button_date_picker).performClick();
        device.idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A price that is no number, such as a lone separator, can't be sent.
        ((EditText) review.findViewById(R.id.averagePrice)).setText(".");
        device.idle();
        // While the price is just a dot, the add item is hidden, so the menu state is checked
        // instead of tapping it.
        assertFalse(shadowOf(review).getOptionsMenu().findItem(R.id.add_review).isVisible());
        ((EditText) review.findViewById(R.id.averagePrice)).setText("35");
        // Idling lets the form react to the new price text before the add item is tapped.
        device.idle();
        device.tapMenuItem(R.id.add_review);
        device.await(review::isDestroyed);
        assertEquals("OK", shadowOf(review).getResultIntent().getStringExtra("RESULT"));

        device.screen().findViewById(R.id.home_medias).performClick();
        device.idle();
        // The pictures screen uses the standard list id. One row means one place, and its count
        // shows one picture there.
        ListView pictures = device.screen().findViewById(android.R.id.list);
        device.await(() -> pictures.getAdapter().getCount() == 1);
        View place = pictures.getAdapter().getView(0, null, pictures);
        assertEquals("Le Comptoir des Halles", ((TextView) place.findViewById(R.id.media_name)).getText().toString());
        assertEquals("1", ((TextView) place.findViewById(R.id.media_count)).getText().toString());
        TextView address = place.findViewById(R.id.media_tag);
        // The place's address tag is filled after the row is built, so it is awaited before it is
        // compared.
        device.await(() -> address.getText().length() > 0);
        assertEquals("14 rue Montorgueil Paris", address.getText().toString());
        // Finishing the pictures screen returns to the home, where the reviews button is.
        device.screen().finish();
        device.idle();

        device.screen().findViewById(R.id.home_reviews).performClick();
        device.idle();
        MyReviewsActivity reviews = (MyReviewsActivity) device.screen();
        // Both the list and its adapter are awaited, since either may still be missing when the
        // screen first shows.
        device.await(() -> reviews.findViewById(android.R.id.list) != null
                && ((ListView) reviews.findViewById(android.R.id.list)).getAdapter() != null);
        ListView list = reviews.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View written = list.getAdapter().getView(0, null, list);
        assertEquals("Le Comptoir des Halles", ((TextView) written.findViewById(R.id.tv_name)).getText().toString());
        // A newly sent review shows the pending-status text in its second info line.
        assertEquals(reviews.getString(R.string.mcm_my_reviews_pending), ((TextView) written.findViewById(R.id.tv_info2)).getText().toString());
        assertEquals(4f, ((RatingBar) written.findViewById(R.id.rating_bar)).getRating(), 0.01f);
    }
}
