/*
 * newInstance parcels the POI into the arguments, and onCreateView reads it back to fill the
 * restaurant row layout. It hides the row's menu and delete mark. Null text fields become empty
 * strings. A rating or review count of -1 hides the matching view, and the distinction image is
 * hidden when no drawable is found.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

/**
 * Shows a POI at the top of the add screens: name, cooking, address, average rating, reviews count
 * and its distinction, in the layout of a favourite restaurant row.
 */
public class PoiDetailFragment extends Fragment {

    private static final String POI_KEY = "poi";

    public static PoiDetailFragment newInstance(APIPoi poi) {
        PoiDetailFragment fragment = new PoiDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(POI_KEY, poi);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_item_content_restaurant, container, false);
        APIPoi poi = getArguments().getParcelable(POI_KEY);

        ((TextView) view.findViewById(R.id.tv_name)).setText(poi.getName());
        ((TextView) view.findViewById(R.id.tv_info1)).setText(poi.getCooking_lib() == null ? "" : poi.getCooking_lib());
        // Builds "postcode city" and skips each null part; e.g. postcode 75001 and city Paris give
        // "75001 Paris", and a null postcode gives just "Paris".
        String city = (poi.getPostcode() == null ? "" : poi.getPostcode() + " ") + (poi.getCity() == null ? "" : poi.getCity());
        ((TextView) view.findViewById(R.id.tv_info2)).setText(poi.getAddress() == null ? city : poi.getAddress() + " " + city);
        view.findViewById(R.id.poi_menu).setVisibility(View.GONE);
        view.findViewById(R.id.check_image_delete).setVisibility(View.GONE);

        RatingBar rating = (RatingBar) view.findViewById(R.id.rating_bar);
        TextView reviews = (TextView) view.findViewById(R.id.tv_date);
        // An average of -1.0 hides the bar; any other value is set as given.
        if (poi.getAvg_rating() != -1.0) {
            rating.setRating(poi.getAvg_rating());
        } else {
            rating.setVisibility(View.GONE);
        }
        if (poi.getNb_reviews() != -1) {
            // The count picks the plural form and is also the format argument, so 1 and 3 reviews
            // get their own wording.
            reviews.setText(getResources().getQuantityString(R.plurals.mcm_pois_list_avis, poi.getNb_reviews(), poi.getNb_reviews()));
        } else {
            reviews.setVisibility(View.GONE);
        }

        ImageView distinction = (ImageView) view.findViewById(R.id.img_distinctions);
        // Stays 0 when there is no distinction; 0 hides the image below.
        int drawable = 0;
        // A bib of 1 takes priority over stars. Otherwise the drawable name is built from the star
        // count, e.g. 2 stars look up pic_poilist_2etoile. getIdentifier returns 0 when no such
        // drawable exists, which also hides the image.
        if (poi.getBib() == 1) {
            drawable = R.drawable.pic_poilist_bib;
        } else if (poi.getStars() > 0) {
            drawable = getResources().getIdentifier("pic_poilist_" + poi.getStars() + "etoile", "drawable", getActivity().getPackageName());
        }
        if (drawable != 0) {
            distinction.setImageResource(drawable);
        } else {
            distinction.setVisibility(View.GONE);
        }
        return view;
    }
}
