/*
 * Posts a review. The constructor keeps the signature and the review and reuses the media-add
 * parser for a Boolean result. getURLArguments maps each review field to its argument, skips null
 * values, formats the lunch date and appends the language.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIReview;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestMediaAddParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sends the user's review of a restaurant, signed with the session's signature.
 */
public class APIRestReviewAddRequest extends APIRestRequest<Boolean> {

	private static final String URL_SPECIFIC_PART = "apir/1/review.json/create";

	private final String signature;
	private final APIReview review;

	public APIRestReviewAddRequest(final String signature, final APIReview review) {
		this.signature = signature;
		this.review = review;
		setResponseParser(new APIRestMediaAddParser());
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> args = super.getURLArguments();
		put(args, "sign", signature);
		put(args, "objId", review.getObjId());
		// The ratings and the price pass through String.valueOf, which never returns null, so
		// these arguments are always sent.
		put(args, "rating1", String.valueOf(review.getRating1()));
		put(args, "rating2", String.valueOf(review.getRating2()));
		put(args, "rating3", String.valueOf(review.getRating3()));
		put(args, "rating4", String.valueOf(review.getRating4()));
		put(args, "goodPoints", review.getGoodPoints());
		put(args, "badPoints", review.getBadPoints());
		put(args, "contextLunch", review.getContextLunch());
		put(args, "contextParticipant", review.getContextParticipant());
		if (review.getLunchDate() != null) {
			// The date goes as year-month-day, e.g. the fifth of March ends in 03-05; the US
			// locale keeps the digits ASCII whatever the device language. A new formatter on each
			// call avoids sharing SimpleDateFormat, which is not thread-safe.
			put(args, "lunchDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(review.getLunchDate()));
		}
		put(args, "pricePerPerson", String.valueOf(review.getPricePerPerson()));
		put(args, APIRestAccountAbstractRequest.LANGUAGE, getServerLanguage());
		return args;
	}

	/**
	 * Skips null values, so absent fields are left out rather than sent empty; a later put on the
	 * same key replaces the earlier one.
	 */
	private static void put(final Map<String, List<String>> args, final String key, final String value) {
		if (value != null) {
			List<String> values = new ArrayList<String>();
			values.add(value);
			args.put(key, values);
		}
	}
}
