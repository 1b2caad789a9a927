/*
 * Builds the JSON request for a restaurant point-of-interest search. Fluent setters store paging,
 * radius, source, sort, geographic center, language and a filters builder, and buildRequest turns
 * them into a URL builder before handing off to the base builder. buildRequest reads the auth key
 * and base URL from the MTPPoiManager singleton, so a missing key makes it throw
 * IllegalStateException. The superclass setters are overridden to return this type, so chained
 * calls keep access to the search setters.
 */
package com.garvetor.poi.mr.request;

import android.text.TextUtils;

import com.garvetor.nf.MTPHeaders;
import com.garvetor.nf.MTPHttpMethods;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPRetryPolicy;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.mr.business.MRRequestResponse;
import com.garvetor.poi.mr.business.SortModel;
import com.garvetor.poi.mr.enums.Language;
import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MRPoiRequestBuilder extends MTPRequestBuilder {

	private static final int DEFAULT_NB_RESULTS = 20;
	private static final int DEFAULT_START_INDEX = 0;
	private static final int DEFAULT_RADIUS = 10000;
	private static final String PARAM_RADIUS = "dist";
	private static final String PARAM_NB_RESULTS = "nb";
	private static final String PARAM_START_INDEX = "sidx";
	private static final String PARAM_SOURCE = "source";
	private static final String PARAM_ORDER_BY = "orderby";

	private static final String PARAM_FIELDS_SPLIT = "fields.split";
	private static final String DEFAULT_FIELDS_SPLIT = "description,specialite";

	private static final String DEFAULT_SOURCE = "AGG";
	private static final SortType DEFAULT_SORT_TYPE = SortType.RELEVANCY;
	private static final SortOrder DEFAULT_SORT_ORDER = SortOrder.DESC;
	private static final Integer WS_VERSION = 2;
	private static final String POI_TYPE = "RESTAURANT";
	private static final String URI_CRITERIAS = "/%s/findPOIByCriteria.json2";
	private static final String URI_GEO = "/%s/findPoi.json2";

	private static final String PARAM_FILTER = "filter";
	private static final String PARAM_GEO_CENTER = "center";
	
	/**
	 * Defaults used until a setter overrides them. radius, nbResults and startIndex are turned
	 * into strings with toString in buildRequest, so setting any of them to null makes the build
	 * throw NullPointerException.
	 */
	private Integer radius = DEFAULT_RADIUS;
	private Integer nbResults = DEFAULT_NB_RESULTS;
	private Integer startIndex = DEFAULT_START_INDEX;
	private String source = DEFAULT_SOURCE;
	private SortType sortType = DEFAULT_SORT_TYPE;
	private SortOrder sortOrder = DEFAULT_SORT_ORDER;
	private SortModel[] sortModels;
	private Float latitude;
	private Float longitude;
	private String authKey;
	/**
	 * Starts with a filters builder that already carries the default country clause;
	 * setFilters(null) drops the filter parameter altogether.
	 */
	private MRPoiRequestFiltersBuilder filtersBuilder = new MRPoiRequestFiltersBuilder();
	private Language language;

	public MRPoiRequestBuilder setRadius(Integer radius) {
		this.radius = radius;
		return this;
	}

	public MRPoiRequestBuilder setNbResults(Integer nbResults) {
		this.nbResults = nbResults;
		return this;
	}

	public MRPoiRequestBuilder setSource(String source) {
		this.source = source;
		return this;
	}

	public MRPoiRequestBuilder setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
		return this;
	}

	/**
	 * Both coordinates must be non-null for the geographic endpoint to be used; with only one set,
	 * buildRequest stays on the criteria endpoint.
	 */
	public MRPoiRequestBuilder setGeoCenter(Float latitude, Float longitude) {
		this.longitude = longitude;
		this.latitude = latitude;
		return this;
	}

	public MRPoiRequestBuilder setSortType(SortType sortType) {
		this.sortType = sortType;
		return this;
	}

	public MRPoiRequestBuilder setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
		return this;
	}

	/**
	 * When set, these models alone decide the orderby parameter, and sortType and sortOrder are
	 * ignored.
	 */
	public MRPoiRequestBuilder setSortModels(SortModel... sortModels) {
		this.sortModels = sortModels;
		return this;
	}

	/**
	 * Joins the string form of each model with semicolons, skipping models that print as null
	 * because a type or order is missing; two complete models give "a:b;c:d", and no usable model
	 * gives an empty string.
	 */
	private String concatSortModels(SortModel... sortModels) {
		StringBuilder concatenatedSortModels = new StringBuilder();
		if (sortModels != null)
			for (SortModel sortModel : sortModels) {
				if (sortModel.toString() != null) {
					addSemicolonIfNeeded(concatenatedSortModels);
					concatenatedSortModels.append(sortModel.toString());
				}
			}
		return concatenatedSortModels.toString();
	}

	private void addSemicolonIfNeeded(StringBuilder builder) {
		if (builder.length() > 0)
			builder.append(";");
	}

	public MRPoiRequestBuilder setFilters(MRPoiRequestFiltersBuilder filtersBuilder) {
		this.filtersBuilder = filtersBuilder;
		return this;
	}

	public MRPoiRequestBuilder setLanguage(Language language) {
		this.language = language;
		return this;
	}

	// Super class overrides

	@Override
	public MRPoiRequestBuilder setListener(MTPResponseListener listener) {
		super.setListener(listener);
		return this;
	}

	@Override
	public MRPoiRequestBuilder setTag(Object tag) {
		super.setTag(tag);
		return this;
	}

	@Override
	public MRPoiRequestBuilder setHeaders(MTPHeaders headers) {
		super.setHeaders(headers);
		return this;
	}

	@Override
	public MRPoiRequestBuilder setHttpMethod(MTPHttpMethods method) {
		super.setHttpMethod(method);
		return this;
	}

	@Override
	public MRPoiRequestBuilder setPriority(MTPRequestPriority priority) {
		super.setPriority(priority);
		return this;
	}

	@Override
	public MRPoiRequestBuilder setRetryPolicy(MTPRetryPolicy retryPolicy) {
		super.setRetryPolicy(retryPolicy);
		return this;
	}

	@Override
	public MRPoiRequestBuilder setPostParams(HashMap postParams) {
		super.setPostParams(postParams);
		return this;
	}

	@Override
	public MRPoiRequestBuilder setUrl(String url) {
		super.setUrl(url);
		return this;
	}
	
	@Override
	public MRPoiRequestBuilder setUrlBuilder(MTPUrlBuilder urlBuilder) {
		super.setUrlBuilder(urlBuilder);
		return this;
	}

	@Override
	public MTPJsonRequest buildRequest() {

		// The key is read afresh on every build, so a key set on the manager after this builder
		// was configured is still picked up.
		authKey = MTPPoiManager.getInstance().getAuthKey();
		if (TextUtils.isEmpty(authKey))
			throw new IllegalStateException("An authentification key must be provided with MTPPoiManager#initAuthKey()");
		String baseUrl = MTPPoiManager.getInstance().getMrPoiUrlBase();
		// The criteria endpoint is the default and the geo block below may swap it for the findPoi
		// template. Both templates keep a %s that String.format fills with the version later, so
		// the base URL itself must not contain a percent sign.
		String urlbase = baseUrl + URI_CRITERIAS;

		// Without an explicit language, the path segment is built from the device default locale
		// at build time.
		String s = language == null ? new MTPQueryParams.MTPRestLocaleBuilder(Locale.getDefault()).build() : language.getValue();

		// Path parameters are handed to the URL builder in this order: the POI type first, then
		// the language string.
		ArrayList<String> pathParams = new ArrayList<String>();
		pathParams.add(POI_TYPE);
		pathParams.add(s);

		
		MTPQueryParams queryParams = new MTPQueryParams();
		queryParams.setAuthentication(authKey);
		queryParams.putParam("obfuscation", "false");
		queryParams.putParam("charset", "utf-8");
		queryParams.putParam(PARAM_RADIUS, radius.toString());
		queryParams.putParam(PARAM_NB_RESULTS, nbResults.toString());
		queryParams.putParam(PARAM_START_INDEX, startIndex.toString());
		queryParams.putParam(PARAM_SOURCE, source);
		// orderby comes from sortModels, or else from the sort type and order.
		queryParams.putParam(PARAM_ORDER_BY, concatSortModels(sortModels != null ? sortModels : new SortModel[] { new SortModel(sortType, sortOrder) }));
		queryParams.putParam(PARAM_FIELDS_SPLIT, DEFAULT_FIELDS_SPLIT);
		if (latitude != null && longitude != null){
			urlbase = baseUrl + URI_GEO;
			// The center is sent longitude first: latitude 48.8 and longitude 2.3 become
			// "2.3:48.8".
			queryParams.putParam(PARAM_GEO_CENTER, longitude + ":" + latitude);
		}
		if (filtersBuilder != null) {
			String allFilters = filtersBuilder.buildFilters();
			// An empty filter string leaves the filter parameter out rather than sending it blank.
			if (!TextUtils.isEmpty(allFilters))
				queryParams.putParam(PARAM_FILTER, allFilters);
		}
		
		// With WS_VERSION 2 the geo template becomes baseUrl + "/2/findPoi.json2".
		final String finalUrlBase = String.format(urlbase, WS_VERSION);
		
		MTPUrlBuilder urlBuilder = new MTPUrlBuilder(finalUrlBase).setPathParams(pathParams).setQueryParams(queryParams);
		// Overwrites any URL builder a caller set earlier through setUrlBuilder, and fixes the
		// response class before the base class creates the request.
		setUrlBuilder(urlBuilder);
		setClazz(MRRequestResponse.class);

		return super.buildRequest();
	}
}
