/*
 * Assembles the expression sent as the filter query parameter of a restaurant search. Setters
 * record flags, price bounds, a name, POI ids and enum criteria lists keyed by their list
 * template, and buildFilters turns whatever is set into clauses joined with AND. Guide, Bib
 * Gourmand and star conditions are grouped with OR inside parentheses, so they widen each other
 * within one AND term. Every new builder starts with a country restriction already in place.
 */
package com.garvetor.poi.mr.request;

import android.text.TextUtils;

import com.garvetor.poi.mr.enums.CookingType;
import com.garvetor.poi.mr.enums.CountryCode;
import com.garvetor.poi.mr.enums.DishesType;
import com.garvetor.poi.mr.enums.MichelinStars;
import com.garvetor.poi.mr.enums.SearchCriteria;
import com.garvetor.poi.mr.enums.Surrounding;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class MRPoiRequestFiltersBuilder {

	// Filter list templates
	private static final String FILTER_POI_ID = "poi_id in [%s]";
	private static final String FILTER_COUNTRY = "countrycode in [%s]";
	/**
	 * Applied by the constructor, so each new builder restricts countries to these two unless
	 * setCountries replaces them; calling setCountries with no arguments stores an empty array,
	 * which addFilterList skips, removing the country clause.
	 */
	private static final CountryCode[] DEFAULT_COUNTRIES = { CountryCode.FR, CountryCode.DE };

	private static final String FILTER_MICHELIN_STARS = "michelin_stars in [%s]";
	private static final String FILTER_DISHES_TYPE = "dishes_type in [%s]";
	private static final String FILTER_SURROUNDINGS = "original_surroundings in [%s]";
	private static final String FILTER_COOKING_TYPE = "cooking_type in [%s]";

	// Filter templates
	private static final String FILTER_PRICE_MIN = "price_min_gm21 eq %s";
	private static final String FILTER_PRICE_MAX = "price_max_gm21 eq %s";
	private static final String FILTER_PRICE_BELOW = "price_min_gm21 le %s";
	private static final String FILTER_PRICE_ABOVE = "price_max_gm21 ge %s";
	private static final String FILTER_WITH_PARKING = "parking eq 1";
	private static final String FILTER_WITH_RESA = "affiliated_resa eq 1";
	private static final String FILTER_WITH_VOUCHERS = "vouchers is not null";
	private static final String FILTER_NAME = "(name eq %1$s OR chef eq %1$s)";
	private static final String FILTER_IN_GUIDE = "michelin_guide_selection eq 1";
	private static final String FILTER_BIB_GOURMAND = "bib_gourmand eq 1";

	/**
	 * Flags can only be switched on; no setter clears them once set.
	 */
	private boolean filter_require_parking = false;
	private boolean filter_require_resas = false;
	private boolean filter_require_vouchers = false;
	private boolean filter_require_in_guide = false;
	private boolean filter_require_bib_gourmand = false;

	private String[] filter_poi_ids;
	private Integer filter_min_price;
	private Integer filter_max_price;
	private Integer filter_price_below;
	private Integer filter_price_above;
	private String filter_name;
	/**
	 * Maps each list template to its criteria. The LinkedHashMap keeps first-insertion order, so
	 * list clauses appear in the order their setters were first called, with countries always
	 * first, and setting a list again keeps its original position.
	 */
	private HashMap<String, SearchCriteria[]> criteriasByQuery;

	public MRPoiRequestFiltersBuilder() {
		criteriasByQuery = new LinkedHashMap<String, SearchCriteria[]>();
		// add default filter criteria
		criteriasByQuery.put(FILTER_COUNTRY, DEFAULT_COUNTRIES);
	}

	public MRPoiRequestFiltersBuilder setRequireParking() {
		filter_require_parking = true;
		return this;
	}

	public MRPoiRequestFiltersBuilder setRequireResas() {
		filter_require_resas = true;
		return this;
	}

	public MRPoiRequestFiltersBuilder setRequireVouchers() {
		filter_require_vouchers = true;
		return this;
	}

	public MRPoiRequestFiltersBuilder setMinPrice(Integer minPrice) {
		filter_min_price = minPrice;
		return this;
	}

	public MRPoiRequestFiltersBuilder setMaxPrice(Integer maxPrice) {
		filter_max_price = maxPrice;
		return this;
	}
	
	public MRPoiRequestFiltersBuilder setPriceBelow(Integer belowPrice) {
		filter_price_below = belowPrice;
		return this;
	}
	
	public MRPoiRequestFiltersBuilder setPriceAbove(Integer abovePrice) {
		filter_price_above = abovePrice;
		return this;
	}

	/**
	 * Null or empty names are ignored and keep any earlier name. The name is inserted unquoted
	 * twice: "Bistro" gives "(name eq Bistro OR chef eq Bistro)".
	 */
	public MRPoiRequestFiltersBuilder setName(String name) {
		if (!TextUtils.isEmpty(name))
			filter_name = name;
		return this;
	}

	public MRPoiRequestFiltersBuilder setRequireInGuide() {
		filter_require_in_guide = true;
		return this;
	}
	
	public MRPoiRequestFiltersBuilder setRequireBibGourmand() {
		filter_require_bib_gourmand = true;
		return this;
	}

	public MRPoiRequestFiltersBuilder setCountries(CountryCode... countryCodes) {
		criteriasByQuery.put(FILTER_COUNTRY, countryCodes);
		return this;
	}
	
	public MRPoiRequestFiltersBuilder setMichelinStars(MichelinStars... michelinStars) {
		criteriasByQuery.put(FILTER_MICHELIN_STARS, michelinStars);
		return this;
	}

	public MRPoiRequestFiltersBuilder setDishesTypes(DishesType... dishesTypes) {
		criteriasByQuery.put(FILTER_DISHES_TYPE, dishesTypes);
		return this;
	}

	public MRPoiRequestFiltersBuilder setSurroundings(Surrounding... surroundings) {
		criteriasByQuery.put(FILTER_SURROUNDINGS, surroundings);
		return this;
	}

	public MRPoiRequestFiltersBuilder setCookingTypes(CookingType... cookingTypes) {
		criteriasByQuery.put(FILTER_COOKING_TYPE, cookingTypes);
		return this;
	}

	public MRPoiRequestFiltersBuilder setFilterPoiIds(String... filter_poi_ids) {
		this.filter_poi_ids = filter_poi_ids;
		return this;
	}

	/**
	 * Only positive bounds count; null, zero or negative values are left out. Minimum 20 and
	 * maximum 50 give "price_min_gm21 eq 20 AND price_max_gm21 eq 50", and no bound gives null, so
	 * buildFilters adds nothing.
	 */
	protected String getPriceFilter() {
		StringBuilder sb = new StringBuilder();
		if (filter_min_price != null && filter_min_price > 0)
			sb.append(String.format(FILTER_PRICE_MIN, filter_min_price));
		if (filter_max_price != null && filter_max_price > 0) {
			addANDIfRequired(sb);
			sb.append(String.format(FILTER_PRICE_MAX, filter_max_price));
		}
		if (filter_price_below != null && filter_price_below > 0) {
			addANDIfRequired(sb);
			sb.append(String.format(FILTER_PRICE_BELOW, filter_price_below));
		}
		if (filter_price_above != null && filter_price_above > 0) {
			addANDIfRequired(sb);
			sb.append(String.format(FILTER_PRICE_ABOVE, filter_price_above));
		}
		return TextUtils.isEmpty(sb.toString()) ? null : sb.toString();
	}
	
	/**
	 * Guide selection, Bib Gourmand and star levels are joined with OR and wrapped in parentheses
	 * so the group stays one AND term; guide plus Bib Gourmand gives "(michelin_guide_selection eq
	 * 1 OR bib_gourmand eq 1)". Star codes are comma-joined inside the michelin_stars template,
	 * and null is returned when none of the three is set.
	 */
	protected String getMichelinCriteriasFilters() {
		StringBuilder sbGMCriterias = new StringBuilder("");
		if (filter_require_in_guide)
			sbGMCriterias.append(FILTER_IN_GUIDE);
		if (filter_require_bib_gourmand) {
			addORIfRequired(sbGMCriterias);
			sbGMCriterias.append(FILTER_BIB_GOURMAND);
		}
		if (criteriasByQuery.get(FILTER_MICHELIN_STARS) != null) {
			addORIfRequired(sbGMCriterias);
			StringBuilder implodedValues = new StringBuilder("");
			SearchCriteria[] searchCriterias = criteriasByQuery.get(FILTER_MICHELIN_STARS);
			for (SearchCriteria code : searchCriterias) {
				if (implodedValues.length() > 0)
					implodedValues.append(",");
				implodedValues.append(code.getValue());
			}
			sbGMCriterias.append(String.format(FILTER_MICHELIN_STARS, implodedValues));
		}
		return TextUtils.isEmpty(sbGMCriterias.toString()) ? null : "(" + sbGMCriterias.toString() + ")";
	}

	/**
	 * Appends clauses in a fixed order, each joined by AND: parking, reservations, vouchers,
	 * price, name, the Michelin group, the enum lists, then POI ids. Parking required with only
	 * the default countries gives "parking eq 1 AND countrycode in [...]", and no active clause
	 * gives an empty string.
	 */
	protected String buildFilters() {

		StringBuilder filtersBuilder = new StringBuilder("");
		addFilter(filtersBuilder, filter_require_parking, FILTER_WITH_PARKING);
		addFilter(filtersBuilder, filter_require_resas, FILTER_WITH_RESA);
		addFilter(filtersBuilder, filter_require_vouchers, FILTER_WITH_VOUCHERS);
		addFilter(filtersBuilder, getPriceFilter());
		addFilter(filtersBuilder, filter_name, FILTER_NAME);
		addFilter(filtersBuilder, getMichelinCriteriasFilters());
		addFilterLists(filtersBuilder);

		// Ids are comma-joined as given, without quoting or trimming.
		if (filter_poi_ids != null && filter_poi_ids.length > 0) {
			StringBuilder implodedValues = new StringBuilder("");
			for (String code : filter_poi_ids) {
				if (implodedValues.length() > 0)
					implodedValues.append(",");
				implodedValues.append(code);
			}
			addFilter(filtersBuilder, String.format(FILTER_POI_ID, implodedValues));
		}

		return filtersBuilder.toString();
	}

	private void addFilterLists(StringBuilder filtersBuilder) {
		Set<String> keySet = criteriasByQuery.keySet();
		for (String query : keySet) 
			if (query != FILTER_MICHELIN_STARS) {
				SearchCriteria[] criterias = criteriasByQuery.get(query);
				addFilterList(filtersBuilder, criterias, query);
			}
	}

	private void addFilterList(StringBuilder filtersBuilder, SearchCriteria[] searchCriterias, String filterQuery) {
		// A null or empty list adds no clause, so no empty brackets are sent.
		if (searchCriterias != null && searchCriterias.length > 0) {
			StringBuilder implodedValues = new StringBuilder("");
			for (SearchCriteria code : searchCriterias) {
				if (implodedValues.length() > 0)
					implodedValues.append(",");
				implodedValues.append(code.getValue());
			}
			addFilter(filtersBuilder, String.format(filterQuery, implodedValues));
		}
	}

	private void addFilter(StringBuilder filtersBuilder, boolean criteriaRequired, String query) {
		if (criteriaRequired)
			addFilter(filtersBuilder, query);
	}

	/**
	 * Used for the name: the value fills the template through String.format, and a null value adds
	 * nothing.
	 */
	private void addFilter(StringBuilder builder, Object filter, String format) {
		if (filter != null) {
			addANDIfRequired(builder);
			builder.append(String.format(format, filter));
		}
	}
	
	private void addFilter(StringBuilder builder, String filter) {
		if (filter != null) {
			addANDIfRequired(builder);
			builder.append(filter);
		}
	}

	/**
	 * A separator is only added once the builder holds text, so the first clause never starts with
	 * AND; addORIfRequired does the same with OR.
	 */
	private void addANDIfRequired(StringBuilder builder) {
		if (builder.length() > 0)
			builder.append(" AND ");
	}
	
	private void addORIfRequired(StringBuilder builder) {
		if (builder.length() > 0)
			builder.append(" OR ");
	}
}
