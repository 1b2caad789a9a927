/*
 * Loads the account's reviews once, when the activity is created, and shows them in a ListFragment
 * placed in the list_fragment_layout container. ReviewsListRequest builds the URL from the account
 * signature and turns the reply's reviews array into a list. The handler then hides empty_view and
 * gives the list to a MyReviewAdapter, or shows an error text instead. Back and Up first pop any
 * fragment on the back stack, such as a review's detail, and close the activity only when none is
 * left.
 */
package com.garvetor.account.activity;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;

import com.garvetor.account.model.Review;
import com.garvetor.account.widget.MyReviewAdapter;
import com.garvetor.android.R;
import com.google.gson.Gson;
import com.telsavel.android.libmymichelinaccount.app.MMABaseFragmentActivity;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reviews the user wrote, newest first as the server gives them; a review opens its detail
 * ({@link com.garvetor.account.fragment.MyReviewsDetailFragment}) over the list.
 */
public class MyReviewsActivity extends MMABaseFragmentActivity {

    private static final String TAG = MyReviewsActivity.class.getSimpleName();

    /** The user's reviews: {"reviews":[review, ...]}. */
    static class ReviewsListRequest extends APIRestRequest<List<Review>> {

        /**
         * Account signature, placed in the URL path of the private reviews endpoint.
         */
        private final String signature;

        ReviewsListRequest(String signature) {
            this.signature = signature;
            setResponseParser(new APIRestResponseParser<List<Review>>() {
                @Override
                protected List<Review> handleResponseJSONObject(Object json) throws Exception {
                    // Takes the reviews array and gives its text to Gson, which maps each element
                    // onto Review's fields by name.
                    String reviews = ((JSONObject) json).getJSONArray("reviews").toString();
                    // Copied into an ArrayList because Arrays.asList is fixed in size, and an
                    // adapter that adds or removes rows would throw on it.
                    return new ArrayList<Review>(Arrays.asList(new Gson().fromJson(reviews, Review[].class)));
                }
            });
        }

        @Override
        public String getURLSpecificPart() {
            return "apir/1/myvm.json/private/" + signature + "/reviews";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        getSupportActionBar().setTitle(R.string.my_reviews);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ListFragment list = new ListFragment();
        // commit runs the transaction later, so the fragment may not be attached yet when a reply
        // comes.
        getSupportFragmentManager().beginTransaction().replace(R.id.list_fragment_layout, list).commit();

        new ReviewsListRequest(SessionHelper.getInstance().getAccountSignature())
                .executeAsynchronously(new APIRequest.APIRequestHandler<List<Review>>() {
                    @Override
                    public void onFinish(APIRequest<List<Review>> request, List<Review> reviews) {
                        // empty_view is hidden on both outcomes, so it only covers the time the
                        // request takes.
                        findViewById(R.id.empty_view).setVisibility(android.view.View.GONE);
                        // Updates only while the fragment is attached, and drops the reply
                        // otherwise. The empty text is set before the adapter, so an empty reply
                        // shows the no-reviews text.
                        if (list.isAdded()) {
                            list.setEmptyText(getString(R.string.my_reviews_none));
                            list.setListAdapter(new MyReviewAdapter(MyReviewsActivity.this, R.layout.list_item_content_reviews, reviews));
                        }
                    }

                    @Override
                    public void onCancel(APIRequest<List<Review>> request) {
                    }

                    @Override
                    public void onError(APIRequest<List<Review>> request, Exception exception) {
                        Log.e(TAG, "Could not retrieve the reviews", exception);
                        findViewById(R.id.empty_view).setVisibility(android.view.View.GONE);
                        if (list.isAdded()) {
                            list.setEmptyText(getString(R.string.error_service_unreachable));
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // A detail opened over the list sits on the back stack; popping it returns to the list
        // instead of leaving.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back.
        onBackPressed();
        return true;
    }
}
