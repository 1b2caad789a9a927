/*
 * ArrayAdapter that shows the user's reviews as list rows. getView inflates a row or reuses a
 * recycled one, caching its child views in a Holder stored as the view tag. It then fills the row
 * through populateContent's helpers from the Review and its poi, and sets a click handler that
 * replaces the list fragment with the review's detail fragment. Star images, rating tints and the
 * category background all depend on poi.type, compared against ItemType names.
 */
package com.garvetor.account.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvetor.account.activity.MyReviewsActivity;
import com.garvetor.account.fragment.MyReviewsDetailFragment;
import com.garvetor.account.model.Review;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libmymichelinaccount.utils.DateUtils;
import com.telsavel.android.libmymichelinaccount.utils.StringPlaceHoldersFormat;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem.ItemType;

import java.util.Date;
import java.util.List;

public class MyReviewAdapter extends ArrayAdapter<Review> {

    /**
     * Caches the row's child views so a recycled row skips repeated findViewById calls.
     */
    static class Holder {
        FrameLayout iv_type;
        TextView tv_date;
        ImageView iv_distinctions;
        TextView tv_name;
        TextView tv_address;
        TextView tv_status;
        RatingBar rating_bar;
    }
    private LayoutInflater inflater;
    /**
     * Used for resources and strings, and cast to MyReviewsActivity on click, so the adapter must
     * be created with that activity as its context.
     */
    private Context context;
    /**
     * Maps poi.type to the background resource used by populateType.
     */
    private ColorFromPoiType colorFromPoiType;

    /**
     * The resource id goes only to the superclass; getView always inflates
     * list_item_content_reviews itself.
     */
    public MyReviewAdapter(Context context, int resource, List<Review> objects) {
        super(context, resource, objects);

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colorFromPoiType = new ColorFromPoiType();
    }


    /**
     * Rows are recycled, so whatever populateContent sets here replaces the contents shown for an
     * earlier position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        final Review review = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_content_reviews, parent, false);

            holder = createHolder(convertView);

            convertView.setTag(holder);
        } else {
            // A recycled row still carries the Holder that was attached to it when it was first
            // inflated.
            holder = (Holder) convertView.getTag();
        }

        populateContent(review, holder);

        // The listener is set again on every call so that it captures this position's review; a
        // recycled row would otherwise open the review it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fragment goes into list_fragment_layout and is added to the back stack, so
                // pressing Back returns to the list.
                FragmentTransaction ft = ((MyReviewsActivity) context).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.list_fragment_layout, MyReviewsDetailFragment.newInstance(review, context));
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        return convertView;
    }

    private Holder createHolder(View convertView) {
        Holder holder;
        holder = new MyReviewAdapter.Holder();
        holder.iv_type = (FrameLayout) convertView.findViewById(R.id.poi_category);
        holder.iv_distinctions = (ImageView) convertView.findViewById(R.id.img_distinctions);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_address = (TextView) convertView.findViewById(R.id.tv_info1);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_status = (TextView) convertView.findViewById(R.id.tv_info2);
        holder.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
        return holder;
    }

    private void populateContent(Review review, Holder holder) {
        populateName(review, holder);
        populateAddress(review, holder);
        populateDistinctions(review, holder);
        populateRating(review, holder);
        populateDate(review, holder);
        populateType(review, holder);
        populateReviewStatus(review, holder);
    }

    /**
     * For Vw, "V" shows the published label and "P" shows the pending label; any other value or
     * null hides the status line.
     */
    private void populateReviewStatus(Review review, Holder holder) {
        if (review.Vw != null) {
            if (review.Vw.equals("V")) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText(context.getString(R.string.mcm_my_reviews_published));
            } else if (review.Vw.equals("P")) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText(context.getString(R.string.mcm_my_reviews_pending));
            } else {
                holder.tv_status.setVisibility(View.GONE);
                holder.tv_status.setText("");
            }
        } else {
            holder.tv_status.setVisibility(View.GONE);
        }
    }

    private void populateName(Review review, Holder holder) {
        holder.tv_name.setText(review.poi.name);
    }

    private void populateAddress(Review review, Holder holder) {
        // Traced: with address A and city C the text is "A - C", with only A it is "A - ", with
        // only C it is "C", and with neither the line is hidden.
        final String formattedAddress = review.poi.address.formattedAddressLine;
        final String formattedCity = review.poi.address.formattedCityLine;

        final StringBuilder address = new StringBuilder();

        if (!TextUtils.isEmpty(formattedAddress)) {
            address.append(formattedAddress + " - ");
        }
        if (!TextUtils.isEmpty(formattedCity)) {
            address.append(formattedCity);
        }
        if (address.length() > 0) {
            holder.tv_address.setText(address.toString());
            holder.tv_address.setVisibility(View.VISIBLE);
        } else {
            holder.tv_address.setVisibility(View.GONE);
        }
    }

    private void populateDistinctions(Review review, Holder holder) {
        // michelin_stars is a numeric string; null or a value of "0" or less hides the image, and
        // a non-numeric value makes parseInt throw.
        if (review.poi.michelin_stars != null && Integer.parseInt(review.poi.michelin_stars) > 0) {
            holder.iv_distinctions.setVisibility(View.VISIBLE);

            // The drawable is found by name at runtime: a restaurant with "2" looks up
            // pic_poilist_2etoile, and the tourism and hotel names add a colour infix. The id
            // stays 0 when the type is none of these three.
            int starsId = 0;

            if (review.poi.type.equals(ItemType.RESTAURANT.toString())) {
                starsId = context.getResources().getIdentifier(
                        "pic_poilist_" + review.poi.michelin_stars + "etoile", "drawable",
                        context.getApplicationInfo().packageName);
            } else if (review.poi.type.equals(ItemType.TOURISM.toString())) {
                starsId = context.getResources().getIdentifier(
                        "pic_poilist_" + review.poi.michelin_stars + "green_etoile", "drawable",
                        context.getApplicationInfo().packageName);
            } else if (review.poi.type.equals(ItemType.HOTEL.toString())) {
                starsId = context.getResources().getIdentifier(
                        "pic_poilist_" + review.poi.michelin_stars + "orange_etoile", "drawable",
                        context.getApplicationInfo().packageName);
            }

            holder.iv_distinctions.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    starsId));
        } else {
            holder.iv_distinctions.setVisibility(View.GONE);
        }
    }

    private void populateRating(Review review, Holder holder) {
        // Requires the rating bar's progress drawable to be a LayerDrawable with at least three
        // layers, because layers 0 to 2 are tinted with the same colour.
        LayerDrawable rounds = (LayerDrawable) holder.rating_bar.getProgressDrawable();
        // POI and ITI share the ITI colour; for a type outside the six handled here, the colour
        // filters are left as they were.
        if (review.poi.type.equals(ItemType.RESTAURANT.toString())) {
            rounds.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.rest_color_rating),
                    PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.rest_color_rating),
                    PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.rest_color_rating),
                    PorterDuff.Mode.SRC_ATOP);
        } else if (review.poi.type.equals(ItemType.TOURISM.toString())) {
            rounds.getDrawable(2).setColorFilter(
                    context.getResources().getColor(R.color.guide_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(
                    context.getResources().getColor(R.color.guide_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(
                    context.getResources().getColor(R.color.guide_color_rating), PorterDuff.Mode.SRC_ATOP);
        } else if (review.poi.type.equals(ItemType.HOTEL.toString())) {
            rounds.getDrawable(2).setColorFilter(
                    context.getResources().getColor(R.color.hotel_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(
                    context.getResources().getColor(R.color.hotel_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(
                    context.getResources().getColor(R.color.hotel_color_rating), PorterDuff.Mode.SRC_ATOP);
        } else if (review.poi.type.equals(ItemType.DESTINATION.toString())) {
            rounds.getDrawable(2).setColorFilter(
                    context.getResources().getColor(R.color.address_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(
                    context.getResources().getColor(R.color.address_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(
                    context.getResources().getColor(R.color.address_color_rating), PorterDuff.Mode.SRC_ATOP);
        } else if (review.poi.type.equals(ItemType.ITI.toString())) {
            rounds.getDrawable(2).setColorFilter(
                    context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(
                    context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(
                    context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
        } else if (review.poi.type.equals(ItemType.POI.toString())) {
            rounds.getDrawable(2).setColorFilter(
                    context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(
                    context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(
                    context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
        }
        // The rating is set after the tint, whichever branch ran.
        holder.rating_bar.setRating(review.rating);
    }

    private void populateDate(Review review, Holder holder) {
        final String datePattern = "dd/MM/yyyy";
        // creation is read as an ISO 8601 date string, formatted as dd/MM/yyyy and put into the
        // "date" placeholder of the my_reviews_added_date string.
        final Date d = DateUtils.parseIso8601Date(review.creation);

        String format = DateUtils.format(context, d, datePattern);

        final String addedDate = StringPlaceHoldersFormat.from(
                context.getString(R.string.my_reviews_added_date))
                .with("date", format)
                .format();

        holder.tv_date.setText(addedDate);
    }

    private void populateType(Review review, Holder holder) {
        // The row's category strip gets whatever background resource ColorFromPoiType returns for
        // the POI type.
        final int colorId = colorFromPoiType.getColorID(review.poi.type);
        holder.iv_type.setBackgroundResource(colorId);
    }
}
