/*
 * Shows one review. newInstance stores the review as JSON in the fragment's arguments.
 * onCreateView reads it back, builds the review's row with the same adapter and layout as the
 * list, and puts that row above the review text. Because the review lives in the arguments, the
 * framework can rebuild the fragment with its data after destroying it.
 */
package com.garvetor.account.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.account.model.Review;
import com.garvetor.account.widget.MyReviewAdapter;
import com.garvetor.android.R;
import com.google.gson.Gson;

import java.util.Collections;

/**
 * One of the user's reviews: the review's row (place, status, date, rating) and its text.
 */
public class MyReviewsDetailFragment extends Fragment {

    private static final String REVIEW_KEY = "review";

    public static MyReviewsDetailFragment newInstance(Review review, Context context) {
        MyReviewsDetailFragment fragment = new MyReviewsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(REVIEW_KEY, new Gson().toJson(review));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gson builds a new Review from the JSON, so edits to it never reach the object given to
        // newInstance.
        Review review = new Gson().fromJson(getArguments().getString(REVIEW_KEY), Review.class);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_my_review_detail, container, false);

        // The one-item adapter serves only to produce the list's row view for this review.
        ArrayAdapter<Review> adapter = new MyReviewAdapter(getActivity(), R.layout.list_item_content_reviews, Collections.singletonList(review));
        View header = adapter.getView(0, null, view);
        // Clears any click listener the adapter set on the row, so tapping the header does nothing
        // here.
        header.setOnClickListener(null);
        // Index 0 puts the row before the layout's own children.
        view.addView(header, 0);
        ((TextView) view.findViewById(R.id.review_text)).setText(review.description);
        return view;
    }
}
