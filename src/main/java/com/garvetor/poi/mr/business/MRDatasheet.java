/*
 * Holds one place's datasheet as read by Gson, with each annotated field filled from the JSON key
 * named in its @SerializedName. Most values pass straight through a getter, but several keys carry
 * raw XML text: access, closures, extended items, opening-time details, prices, text menus and
 * vouchers. Their getters parse that text on demand through the XML parser classes and store the
 * result in an unannotated companion field, so each raw string is paired with a cached object. The
 * address and city getters prefer the formatted line fields and fall back to the plain fields.
 * Setters write fields directly and never clear a parsed cache, so a caller who replaces raw XML
 * must also reset the matching cached object.
 */
package com.garvetor.poi.mr.business;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.mr.xml.business.Access;
import com.garvetor.poi.mr.xml.business.Closure;
import com.garvetor.poi.mr.xml.business.GM21MenuItem;
import com.garvetor.poi.mr.xml.business.OpeningDetail;
import com.garvetor.poi.mr.xml.business.Prices;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.garvetor.poi.mr.xml.parser.AccessXMLParser;
import com.garvetor.poi.mr.xml.parser.ClosureXMLParser;
import com.garvetor.poi.mr.xml.parser.LivebookingVouchersXMLParser;
import com.garvetor.poi.mr.xml.parser.MenuXMLParser;
import com.garvetor.poi.mr.xml.parser.OpeningTimesDetailsXMLParser;
import com.garvetor.poi.mr.xml.parser.PackXMLParser;
import com.garvetor.poi.mr.xml.parser.VouchersXMLParser;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

/**
 * A mutable, public-field bean: every field can be written both directly and through its setter,
 * and lazy getters write to their cache fields, so instances are not built for concurrent use
 * without outside locking.
 */
public class MRDatasheet {

	@SerializedName("access")
	public String access;
	/**
	 * Parsed form of access, filled by the first successful getAccessList call; until then it
	 * stays null unless set explicitly through setAccessList.
	 */
	public List<Access> accessList;
	@SerializedName("medias")
	public List<MRMedia> medias; 
	
	@SerializedName("michelin_stars")
	public int michelinStars;

	@SerializedName("michelin_guide_selection")
	public int michelinGuideSelection;

	@SerializedName("address")
	public String address;
	@SerializedName("admin_id")
	public String adminIds;
	@SerializedName("affiliated_resa")
	public int affiliatedResa;
	@SerializedName("air_conditioning")
	public int airConditionning;
	@SerializedName("avg_price_per_person")
	public float avgPrice;
	@SerializedName("avg_rating")
	public float avgRating;
	@SerializedName("avg_rating_adjusted")
	public float avgRatingAdjusted;
	@SerializedName("bib_gourmand")
	public int bibGourmand;
	@SerializedName("bib_hotel")
	public int bibHotel;
	@SerializedName("budget")
	public float budget;
	@SerializedName("banquets")
	public int banquets;
	@SerializedName("chain")
	public String chain;
	@SerializedName("chef")
	public String chef;
	@SerializedName("chef_words")
	public String chefWords;
	@SerializedName("city")
	public String city;
	@SerializedName("closures")
	public String closuresXmlRaw;
	/**
	 * Cache for closuresXmlRaw, filled by getClosureList; a null here means either not yet parsed
	 * or the last parse failed or returned null.
	 */
	public List<Closure> closureList;
	@SerializedName("cooking_type")
	public String cookingTypes;
	@SerializedName("corporate_name")
	public String corporateName;
	/**
	 * Starts as an empty string rather than null, so a datasheet whose JSON lacks this key still
	 * returns "" from getCountry when Gson has kept the initial value.
	 */
	@SerializedName("country")
	public String country = "";
	@SerializedName("currency")
	public String currency;
	@SerializedName("data_schema_version_compliance")
	public String dataSchemaVersionCompliance;
	@SerializedName("description")
	public String description;
	@SerializedName("description.PRO")
	public String descriptionPro;
	@SerializedName("description.RESGR")
	public String descriptionRESGR;
	@SerializedName("disabled_rooms")
	public int disabledRooms;
	@SerializedName("dishes_type")
	public String dishesType;
	@SerializedName("eat_late")
	public int eatLate;
    @SerializedName("email")
    public String email;
	@SerializedName("extended_items")
	public String extendedItemsXmlRaw;
	/**
	 * Starts as UNDEFINED_PACK and is only replaced by getPack_id when extendedItemsXmlRaw is
	 * non-empty, or by setPack_id.
	 */
	public PackType pack_id = PackType.UNDEFINED_PACK;
	@SerializedName("facilities")
	public String facilities;
	@SerializedName("facilities_general")
	public String facilitiesGeneral;
	@SerializedName("formated_address_line")
	public String formatedAddressLine;
	@SerializedName("formated_city_line")
	public String formatedCityLine;
	@SerializedName("good_value_menu")
	public int goodValueMenu;
	@SerializedName("gap_rating_adjusted")
	public String gapRatingAdjusted;
	@SerializedName("garden")
	public int garden;
	@SerializedName("good_plan")
	public int goodPlan;
	@SerializedName("group")
	public int group;
	@SerializedName("has_description")
	public int hasDescription;
	@SerializedName("has_promo")
	public int hasPromo;
	@SerializedName("languages")
	public String languages;
	@SerializedName("last_photo_submitted_date")
	public String lastPhotoSubmitedDate;
	@SerializedName("last_review_submitted_date")
	public String lastReviewSubmittedDate;
	@SerializedName("latitude")
	public float latitude;
	@SerializedName("longitude")
	public float longitude;
	@SerializedName("local_phone")
	public String localPhone;
    @SerializedName("local_fax")
    public String localFax;
	@SerializedName("meal_price")
	public String mealPrice;
	@SerializedName("meals_in_garden")
	public int mealsInGarden;
	@SerializedName("name")
	public String name;
	@SerializedName("nb_recommended")
	public int nbRecommended;
	@SerializedName("nb_reviews")
	public int nbReviews;
	@SerializedName("nb_price_per_person")
	public int nbPricePerPerson;
	@SerializedName("interesting_wine_list")
	public int interestingWineList;
	@SerializedName("no_dog")
	public int noDog;
	@SerializedName("opening_times")
	public String openingTimes;
	@SerializedName("opening_times_details")
	public String openingTimesDetailsXmlRaw;
	/**
	 * Keyed result of parsing openingTimesDetailsXmlRaw, cached by getOpeningTimesDetailsList; the
	 * key format comes from OpeningTimesDetailsXMLParser.
	 */
	public Map<String, OpeningDetail> openingTimesDetailsList;
	@SerializedName("original_surroundings")
	public String originalSurroundings;
	@SerializedName("parking")
	public int parking;
	@SerializedName("payment_mod")
	public String paymentMod;
	@SerializedName("has_news")
	public int hasNews;
	@SerializedName("phone")
	public String phone;
	@SerializedName("pleasant")
	public int pleasant;
	@SerializedName("postcode")
	public String postcode;
	@SerializedName("price_max_gm21")
	public float priceMax;
	@SerializedName("price_min_gm21")
	public float priceMin;
	@SerializedName("price_range")
	public String priceRange;
	@SerializedName("prices")
	public String pricesXmlRaw;
	/**
	 * Cache for pricesXmlRaw, filled on the first successful getMenuPrices call.
	 */
	public Prices menuPrices;
	@SerializedName("private_room")
	public int privateRoom;
	@SerializedName("pro_visibility")
	public int proVisibility;
	@SerializedName("provider")
	public String provider;
	@SerializedName("ref_lieu")
	public String refLieu;
	@SerializedName("resa_provider")
	public String resaProvider;
	@SerializedName("services")
	public String services;
	@SerializedName("specialite")
	public String specialite;
	@SerializedName("specialite.PRO")
	public String specialitePRO;
	@SerializedName("specialite.RESGR")
	public String specialiteRESGR;
	@SerializedName("categories_full_ranges")
	public int categoriesFullRanges;
	@SerializedName("text_menu")
	public String textMenusXmlRaw;
	/**
	 * Cache for textMenusXmlRaw, filled on the first successful getMenusList call.
	 */
	public List<GM21MenuItem> menusList;
	@SerializedName("valet")
	public int valet;
    @SerializedName("vouchers")
    public String vouchersXmlRaw;
    /**
     * Both this list and vouchersLiveBookingList are parsed from the same vouchersXmlRaw, each by
     * its own parser and each cached separately, so filling one leaves the other null.
     */
    public List<Voucher> vouchersList;
    public List<Voucher> vouchersLiveBookingList;
    @SerializedName("voucher_provider")
    public String voucherProvider;
	@SerializedName("web")
	public String web;

	@SerializedName("main_photo")
	public String mainPhoto;
	@SerializedName("millesime")
	public String millesime;

	
	/**
	 * @return the access
	 */
	public String getAccess() {
		return access;
	}


	/**
	 * @return the accessList
	 */
	public List<Access> getAccessList() {
		// TextUtils.isEmpty treats null and "" alike, so an absent or blank access string yields
		// null without touching the parser or the cache.
		if (TextUtils.isEmpty(access)) {
			return null;
		} else {
			// Parses only once: later calls return the stored list. If the parser returns null,
			// the cache stays null and the next call parses again.
			if (accessList == null) {
				try {
					// The catch below takes any Exception, unlike the other lazy getters, so any
					// runtime failure inside AccessXMLParser also ends in a null result instead of
					// propagating.
					accessList = AccessXMLParser.getAccessList(access);
				} catch (Exception e) {
					// On failure nothing is cached, so each later call retries the parse and
					// prints the trace again.
					e.printStackTrace();
					return null;
				}
			}
			return accessList;
			
		}
	}


	/**
	 * @return the address
	 */
	public String getAddress() {
		// Takes the first pipe-separated segment of the formatted address line. For "1 Main
		// St|Town" the split gives ["1 Main St", "Town"] and "1 Main St" is returned. A line
		// without a pipe is returned whole. Only a null formatted line falls back to address, so
		// an empty formatted line returns "". A leading pipe, as in "|Town", yields "" because the
		// first segment is empty.
		String res = getFormatedAddressLine();

		if (getFormatedAddressLine() == null) {
			res = address;
		} else if (getFormatedAddressLine().contains("|")) {
			// The pipe is escaped because String.split takes a regular expression, where a bare
			// "|" is an empty alternation and would split between every character.
			res = getFormatedAddressLine().split("\\|")[0];
		}

		return res;
	}


	/**
	 * @return the adminIds
	 */
	public String getAdminIds() {
		return adminIds;
	}


	/**
	 * @return the affiliatedResa
	 */
	public int getAffiliatedResa() {
		return affiliatedResa;
	}


	/**
	 * @return the airConditionning
	 */
	public int getAirConditionning() {
		return airConditionning;
	}


	/**
	 * @return the avgPrice
	 */
	public float getAvgPrice() {
		return avgPrice;
	}


	/**
	 * @return the avgRating
	 */
	public float getAvgRating() {
		return avgRating;
	}


	/**
	 * @return the avgRatingAdjusted
	 */
	public float getAvgRatingAdjusted() {
		return avgRatingAdjusted;
	}


	/**
	 * @return the banquets
	 */
	public int getBanquets() {
		return banquets;
	}


	/**
	 * @return the bibGourmand
	 */
	public int getBibGourmand() {
		return bibGourmand;
	}


	/**
	 * @return the bibHotel
	 */
	public int getBibHotel() {
		return bibHotel;
	}


	/**
	 * @return categoriesFullRanges
	 */
	public int getCategoriesFullRanges() {
		return categoriesFullRanges;
	}

	/**
	 * @return the budget
	 */
	public float getBudget() {
		return budget;
	}


	/**
	 * @return the chain
	 */
	public String getChain() {
		return chain;
	}


	/**
	 * @return the chef
	 */
	public String getChef() {
		return chef;
	}


	/**
	 * @return the chefWords
	 */
	public String getChefWords() {
		return chefWords;
	}

	/**
	 * @return the dishesType
	 */
	public String getDishesType() {
		return dishesType;
	}


	/**
	 * @return the originalSurroundings
	 */
	public String getOriginalSurroundings() {
		return originalSurroundings;
	}


	/**
	 * @return the city
	 */
	public String getCity() {
		// Same rule as getAddress, applied to formatedCityLine with city as the fallback: "75001
		// Paris|France" gives "75001 Paris", no pipe returns the whole line, and null returns
		// city.
		String res = getFormatedCityLine();

		if (getFormatedCityLine() == null) {
			res = city;
		} else if (getFormatedCityLine().contains("|")) {
			res = getFormatedCityLine().split("\\|")[0];
		}

		return res;
	}


	/**
	 * @return the closuresXmlRaw
	 */
	public String getClosuresXmlRaw() {
		return closuresXmlRaw;
	}


	/**
	 * @return the closure
	 */
	public List<Closure> getClosureList() {
		// Null or empty raw closure XML returns null, never an empty list, so callers must
		// null-check.
		if (TextUtils.isEmpty(closuresXmlRaw)){
			return null;
			
		} else {
			// The parsed list is reused on later calls, so changing closuresXmlRaw afterwards has
			// no effect until closureList is reset to null through setClosureList.
			if (closureList == null) {
				try {
					// Any exception from ClosureXMLParser is caught, logged, and turned into a
					// null return, with nothing cached so the next call tries again.
					closureList = ClosureXMLParser.getClosureList(closuresXmlRaw);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return closureList;
		}
	}


	/**
	 * @return the cookingTypes
	 */
	public String getCookingTypes() {
		return cookingTypes;
	}


	/**
	 * @return the corporateName
	 */
	public String getCorporateName() {
		return corporateName;
	}


	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}


    public String getMainPhoto() {
        return mainPhoto;
    }

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}


	/**
	 * @return the dataSchemaVersionCompliance
	 */
	public String getDataSchemaVersionCompliance() {
		return dataSchemaVersionCompliance;
	}


	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}


	/**
	 * @return the descriptionPro
	 */
	public String getDescriptionPro() {
		return descriptionPro;
	}


	/**
	 * @return the description RESGR
	 */
	public String getDescriptionRESGR() {
		return descriptionRESGR;
	}


	/**
	 * @return the disabledRooms
	 */
	public int getDisabledRooms() {
		return disabledRooms;
	}


	/**
	 * @return the eatLate
	 */
	public int getEatLate() {
		return eatLate;
	}


    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }


	/**
	 * @return the extendedItemsXmlRaw
	 */
	public String getExtendedItemsXmlRaw() {
		return extendedItemsXmlRaw;
	}

	public PackType getPack_id() {
		// Unlike the other XML getters, this one has no cache check: with non-empty extended items
		// XML it re-parses on every call and overwrites pack_id each time, so a value set through
		// setPack_id only survives while extendedItemsXmlRaw is null or empty.
		if (TextUtils.isEmpty(extendedItemsXmlRaw)) {
			return pack_id;
		} else {
			try {
				// Only XPathExpressionException is caught here; any unchecked exception from
				// PackXMLParser reaches the caller.
				this.pack_id = PackXMLParser.getPack(extendedItemsXmlRaw);
			} catch (XPathExpressionException e) {
				e.printStackTrace();
			}
			// After a failed parse, pack_id keeps whatever it held before the call, which is the
			// initial UNDEFINED_PACK if no earlier parse or setter changed it.
			return pack_id;
		}
	}


	/**
	 * @return the facilitiesGeneral
	 */
	public String getFacilitiesGeneral() {
		return facilitiesGeneral;
	}


	/**
	 * @return the facilities
	 */
	public String getFacilities() {
		return facilities;
	}

	/**
	 * @return the formated address line
	 */
	public String getFormatedAddressLine() {
		return formatedAddressLine;
	}


	/**
	 * @return the formated city line
	 */
	public String getFormatedCityLine() {
		return formatedCityLine;
	}


	/**
	 * @return the goodValueMenu
	 */
	public int getGoodValueMenu() {
		return goodValueMenu;
	}


	/**
	 * @return the gapRatingAdjusted
	 */
	public String getGapRatingAdjusted() {
		return gapRatingAdjusted;
	}


	/**
	 * @return the garden
	 */
	public int getGarden() {
		return garden;
	}


	/**
	 * @return the goodPlan
	 */
	public int getGoodPlan() {
		return goodPlan;
	}


	/**
	 * @return the group
	 */
	public int getGroup() {
		return group;
	}


	/**
	 * @return the hasDescription
	 */
	public int getHasDescription() {
		return hasDescription;
	}


	/**
	 * @return the indicates if the restaurant has a promotion
	 */
	public int getHasPromo() {
		return hasPromo;
	}


	/**
	 * @return the languages
	 */
	public String getLanguages() {
		return languages;
	}


	/**
	 * @return the lastPhotoSubmitedDate
	 */
	public String getLastPhotoSubmitedDate() {
		return lastPhotoSubmitedDate;
	}


	/**
	 * @return the lastReviewSubmittedDate
	 */
	public String getLastReviewSubmittedDate() {
		return lastReviewSubmittedDate;
	}


	/**
	 * @return the latitude
	 */
	public float getLatitude() {
		return latitude;
	}


	/**
	 * @return the localPhone
	 */
	public String getLocalPhone() {
		return localPhone;
	}


    /**
     * @return the local Fax
     */
    public String getLocalFax() {
        return localFax;
    }


	/**
	 * @return the longitude
	 */
	public float getLongitude() {
		return longitude;
	}


	/**
	 * @return the meal price
	 */
	public String getMealPrice() {
		return mealPrice;
	}


	/**
	 * @return the mealsInGarden
	 */
	public int getMealsInGarden() {
		return mealsInGarden;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @return the nbPricePerPerson
	 */
	public int getNbPricePerPerson() {
		return nbPricePerPerson;
	}


	/**
	 * @return the nbRecommended
	 */
	public int getNbRecommended() {
		return nbRecommended;
	}


	/**
	 * @return the nbReviews
	 */
	public int getNbReviews() {
		return nbReviews;
	}


	/**
	 * @return the noDog
	 */
	public int getNoDog() {
		return noDog;
	}


	/**
	 * @return the openingTimes
	 */
	public String getOpeningTimes() {
		return openingTimes;
	}


	/**
	 * @return the openingTimesDetailsRaw
	 */
	public String getOpeningTimesDetailsXmlRaw() {
		return openingTimesDetailsXmlRaw;
	}


	/**
	 * @return the openingTimesDetailsList (if exist)
	 */
	public Map<String, OpeningDetail> getOpeningTimesDetailsList() {
		// Returns null for missing or empty raw XML, and also when parsing throws ParseException;
		// any other exception type from the parser is not caught here.
		if (TextUtils.isEmpty(openingTimesDetailsXmlRaw)){
			return null;
			
		} else {
			if (openingTimesDetailsList == null) {
				try {
					// The map is stored on success and returned as is on later calls, so callers
					// that modify it alter the cached copy.
					openingTimesDetailsList = OpeningTimesDetailsXMLParser.getOpeningsObjectList(openingTimesDetailsXmlRaw);
				} catch (ParseException e) {
					e.printStackTrace();
					return null;
				}
			}
			return openingTimesDetailsList;
		}
	}


	/**
	 * @return the parking
	 */
	public int getParking() {
		return parking;
	}


	/**
	 * @return the paymentMod
	 */
	public String getPaymentMod() {
		return paymentMod;
	}


    /**
     * @return the hasNews
     */
    public int getHasNews() { return hasNews; }


	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}


	/**
	 * @return the pleasant
	 */
	public int getPleasant() {
		return pleasant;
	}


	/**
	 * @return the postcode
	 */
	public String getPostcode() {
		return postcode;
	}


	/**
	 * @return the priceMax
	 */
	public float getPriceMax() {
		return priceMax;
	}


	/**
	 * @return the priceMin
	 */
	public float getPriceMin() {
		return priceMin;
	}


	/**
	 * @return the priceRange
	 */
	public String getPriceRange() {
		return priceRange;
	}


	/**
	 * @return the pricesXmlRaw
	 */
	public String getPricesXmlRaw() {
		return pricesXmlRaw;
	}


	/**
	 * @return the prices (if prices exist)
	 */
	public Prices getMenuPrices() {
		// Same lazy pattern as the other XML getters: empty raw text gives null, the first
		// successful parse is cached, and an XPathExpressionException is logged and returns null
		// without caching.
		if (TextUtils.isEmpty(pricesXmlRaw)){
			return null;
			
		} else {
			if (menuPrices == null) {
				try {
					// Prices come from MenuXMLParser, the same parser that getMenusList uses for
					// the text menus, but from the prices XML and through its getMenuPrices entry
					// point.
					menuPrices = MenuXMLParser.getMenuPrices(pricesXmlRaw);
				} catch (XPathExpressionException e) {
					e.printStackTrace();
					return null;
				}
			}
			return menuPrices;
			
		}
	}


	/**
	 * @return the privateRoom
	 */
	public int getPrivateRoom() {
		return privateRoom;
	}


    /**
     * @return the proVisibility
     */
    public int getProVisibility() {
        return proVisibility;
    }


    /**
	 * @return the provider
	 */
	public String getProvider() {
		return provider;
	}


	/**
	 * @return the refLieu
	 */
	public String getRefLieu() {
		return refLieu;
	}


	/**
	 * @return the resaProvider
	 */
	public String getResaProvider() {
		return resaProvider;
	}


	/**
	 * @return the services
	 */
	public String getServices() {
		return services;
	}


	/**
	 * @return the specialites
	 */
	public String getSpecialite() {
		return specialite;
	}


	/**
	 * @return the specialitePRO
	 */
	public String getSpecialitePRO() {
		return specialitePRO;
	}


	/**
	 * @return the specialiteRESGR
	 */
	public String getSpecialiteRESGR() {
		return specialiteRESGR;
	}

	/**
	 * @return the menus text
	 */
	public String getTextMenusXmlRaw() {
		return textMenusXmlRaw;
	}
	
	
	/**
	 * @return the text menus
	 */
	public List<GM21MenuItem> getMenusList() {
		// Parses textMenusXmlRaw once through MenuXMLParser.getMenus and caches the list; a parse
		// error is logged and gives null, so the next call retries.
		if (TextUtils.isEmpty(textMenusXmlRaw)){
			return null;
			
		} else {
			if (menusList == null) {
				try {
					// The second argument is passed as the literal false; what it selects is
					// defined inside MenuXMLParser.
					menusList = MenuXMLParser.getMenus(textMenusXmlRaw, false);
				} catch (XPathExpressionException e) {
					e.printStackTrace();
					return null;
				}
			}
			return menusList;
			
		}
	}

	/**
	 * @return the valet
	 */
	public int getValet() {
		return valet;
	}


	/**
	 * @return the vouchersRaw
	 */
	public String getVouchersXmlRaw() {
		return vouchersXmlRaw;
	}

	/**
	 * @return the vouchersLiveBookingList
	 */
	public List<Voucher> getVouchersLiveBookingList() {
		// Reads the same raw vouchers XML as getVouchersList but uses LivebookingVouchersXMLParser
		// and its own cache field, so the two lists can differ in content for the same input.
		if (TextUtils.isEmpty(vouchersXmlRaw)){
			return null;

		} else {
			if (vouchersLiveBookingList == null) {
				try {
					// Stored only on success; an XPathExpressionException leaves the cache null
					// and returns null.
					vouchersLiveBookingList = LivebookingVouchersXMLParser.getVouchers(vouchersXmlRaw);
				} catch (XPathExpressionException e) {
					e.printStackTrace();
					return null;
				}
			}
			return vouchersLiveBookingList;

		}
	}

	/**
	 * @return the vouchersList
	 */
	public List<Voucher> getVouchersList() {
		// Empty or absent raw voucher XML gives null; otherwise VouchersXMLParser parses it once
		// and the list is kept in vouchersList.
		if (TextUtils.isEmpty(vouchersXmlRaw)){
			return null;
			
		} else {
			if (vouchersList == null) {
				try {
					// Only XPathExpressionException is handled; other exceptions from the parser
					// propagate to the caller.
					vouchersList = VouchersXMLParser.getVouchers(vouchersXmlRaw);
				} catch (XPathExpressionException e) {
					e.printStackTrace();
					return null;
				}
			}
			return vouchersList;
			
		}
	}


	/**
	 * @return the voucherProvider
	 */
	public String getVoucherProvider() {
		return voucherProvider;
	}


	/**
	 * @return the webSite
	 */
	public String getWeb() {
		return web;
	}
	
	/**
	 * @return the medias
	 */
	public List<MRMedia> getMedias() {
		return medias;
	}


	public int getMichelinStars() {
		return michelinStars;
	}


	public int getMichelinGuideSelection() {
		return michelinGuideSelection;
	}

	public int getInterestingWineList() {
		return interestingWineList;
	}

    public String getMillesime() {
        return millesime;
    }

	public String getMillesimeSuffixe() {
		// Builds a display suffix with one leading space, for example millesime "M1" gives " M1",
		// while null or "" gives "" so callers can append it without a check.
		return TextUtils.isEmpty(millesime) ? "" : " "+ millesime;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Reads fields directly instead of calling getters, so it never triggers parsing: cached
		// lists and maps print as null until their getters have run, and address and city print
		// the raw fields rather than the values picked by getAddress and getCity. The label
		// "specialites" prints the specialite field. Only the fields named below appear in the
		// output.
		return "MRDatasheet{" +
				"access='" + access + '\'' +
				", accessList=" + accessList +
				", address='" + address + '\'' +
				", adminIds='" + adminIds + '\'' +
				", affiliatedResa=" + affiliatedResa +
				", airConditionning=" + airConditionning +
				", avgPrice=" + avgPrice +
				", avgRating=" + avgRating +
				", avgRatingAdjusted=" + avgRatingAdjusted +
				", banquets=" + banquets +
				", budget=" + budget +
				", chain='" + chain + '\'' +
				", chef='" + chef + '\'' +
				", chefWords='" + chefWords + '\'' +
				", city='" + city + '\'' +
				", closuresXmlRaw='" + closuresXmlRaw + '\'' +
				", closureList=" + closureList +
				", cookingTypes='" + cookingTypes + '\'' +
				", corporateName='" + corporateName + '\'' +
				", country='" + country + '\'' +
				", currency='" + currency + '\'' +
				", dataSchemaVersionCompliance='" + dataSchemaVersionCompliance + '\'' +
				", description='" + description + '\'' +
				", descriptionPro='" + descriptionPro + '\'' +
				", disabledRooms=" + disabledRooms +
				", eatLate=" + eatLate +
				", extendedItemsXmlRaw='" + extendedItemsXmlRaw + '\'' +
				", pack_id=" + pack_id +
				", facilitiesGeneral='" + facilitiesGeneral + '\'' +
				", formatedAddressLine='" + formatedAddressLine + '\'' +
				", formatedCityLine='" + formatedCityLine + '\'' +
				", gapRatingAdjusted='" + gapRatingAdjusted + '\'' +
				", garden=" + garden +
				", goodPlan=" + goodPlan +
				", group=" + group +
				", hasDescription=" + hasDescription +
                ", hasPromo=" + hasPromo +
				", languages='" + languages + '\'' +
				", lastPhotoSubmitedDate='" + lastPhotoSubmitedDate + '\'' +
				", lastReviewSubmittedDate='" + lastReviewSubmittedDate + '\'' +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", localPhone='" + localPhone + '\'' +
				", localFax='" + localFax + '\'' +
				", mealPrice='" + mealPrice + '\'' +
				", mealsInGarden=" + mealsInGarden +
				", name='" + name + '\'' +
				", nbPricePerPerson=" + nbPricePerPerson +
				", nbRecommended=" + nbRecommended +
				", nbReviews=" + nbReviews +
				", noDog=" + noDog +
				", openingTimesDetailsXmlRaw='" + openingTimesDetailsXmlRaw + '\'' +
				", openingTimesDetailsList=" + openingTimesDetailsList +
				", parking=" + parking +
				", paymentMod='" + paymentMod + '\'' +
				", phone='" + phone + '\'' +
				", postcode='" + postcode + '\'' +
				", priceMax=" + priceMax +
				", priceMin=" + priceMin +
				", priceRange='" + priceRange + '\'' +
				", pricesXmlRaw='" + pricesXmlRaw + '\'' +
				", menuPrices=" + menuPrices +
				", privateRoom=" + privateRoom +
				", proVisibility=" + proVisibility +
				", provider='" + provider + '\'' +
				", refLieu='" + refLieu + '\'' +
				", resaProvider='" + resaProvider + '\'' +
				", services='" + services + '\'' +
				", specialites='" + specialite + '\'' +
				", textMenusXmlRaw='" + textMenusXmlRaw + '\'' +
				", menusList=" + menusList +
				", valet=" + valet +
				", vouchersXmlRaw='" + vouchersXmlRaw + '\'' +
				", vouchersList=" + vouchersList +
				", vouchersLiveBookingList=" + vouchersLiveBookingList +
				", voucherProvider='" + voucherProvider + '\'' +
				", web='" + web + '\'' +
				'}';
	}

	/**
	 * Replacing the raw access string does not clear accessList, so a previously parsed list is
	 * still returned until setAccessList(null) is also called.
	 */
	public void setAccess(String access) { this.access = access;  }

	public void setMedias(List<MRMedia> medias) {this.medias = medias;}

	public void setMichelinGuideSelection(int michelinGuideSelection) {this.michelinGuideSelection = michelinGuideSelection;}

	public void setMichelinStars(int michelinStars) {this.michelinStars = michelinStars;}

	/**
	 * Sets the cache that getAccessList returns first; a non-null value here is used even if it
	 * does not match the access string, as long as access is non-empty.
	 */
	public void setAccessList(List<Access> accessList) {this.accessList = accessList;}

	public void setAddress(String address) {this.address = address;}

	public void setAdminIds(String adminIds) {this.adminIds = adminIds;}

	public void setAffiliatedResa(int affiliatedResa) {this.affiliatedResa = affiliatedResa;}

	public void setAirConditionning(int airConditionning) {this.airConditionning = airConditionning;}

	public void setAvgPrice(float avgPrice) {this.avgPrice = avgPrice;}

	public void setAvgRating(float avgRating) {this.avgRating = avgRating;}

	public void setAvgRatingAdjusted(float avgRatingAdjusted) {this.avgRatingAdjusted = avgRatingAdjusted;}

	public void setBanquets(int banquets) {this.banquets = banquets;}

	public void setBibGourmand(int bibGourmand) {this.bibGourmand = bibGourmand;}

	public void setBibHotel(int bibHotel) {this.bibHotel = bibHotel;}

	public void setCategoriesFullRanges(int categoriesFullRanges) {this.categoriesFullRanges = categoriesFullRanges;}

	public void setBudget(float budget) {this.budget = budget;}

	public void setChain(String chain) {this.chain = chain;}

	public void setChef(String chef) {this.chef = chef;}

	public void setChefWords(String chefWords) {this.chefWords = chefWords;}

	public void setDishesType(String dishesType) {this.dishesType = dishesType;}

	public void setOriginalSurroundings(String originalSurroundings) {this.originalSurroundings = originalSurroundings;}

	public void setCity(String city) {this.city = city;}

	/**
	 * Does not reset closureList; call setClosureList(null) as well if a new closure XML should be
	 * parsed.
	 */
	public void setClosuresXmlRaw(String closuresXmlRaw) {this.closuresXmlRaw = closuresXmlRaw;}

	/**
	 * getClosureList returns this value only while closuresXmlRaw is non-empty; with empty raw XML
	 * it returns null regardless of what is stored here.
	 */
	public void setClosureList(List<Closure> closureList) {this.closureList = closureList;}

	public void setCookingTypes(String cookingTypes) {this.cookingTypes = cookingTypes;}

	public void setCorporateName(String corporateName) {this.corporateName = corporateName;}

	/**
	 * Passing null here replaces the "" default, after which getCountry returns null.
	 */
	public void setCountry(String country) {this.country = country;}

	public void setCurrency(String currency) {this.currency = currency;}

	public void setMainPhoto(String mainPhoto) {this.mainPhoto = mainPhoto;}

	public void setDataSchemaVersionCompliance(String dataSchemaVersionCompliance) {this.dataSchemaVersionCompliance = dataSchemaVersionCompliance;}

	public void setDescription(String description) {this.description = description;}

	public void setDescriptionPro(String descriptionPro) {this.descriptionPro = descriptionPro;}

	public void setDescriptionRESGR(String descriptionRESGR) {this.descriptionRESGR = descriptionRESGR;}

	public void setDisabledRooms(int disabledRooms) {this.disabledRooms = disabledRooms;}

	public void setEatLate(int eatLate) {this.eatLate = eatLate;}

	public void setEmail(String email) {this.email = email;}

	/**
	 * New extended items XML takes effect on the next getPack_id call, since that getter re-parses
	 * every time.
	 */
	public void setExtendedItemsXmlRaw(String extendedItemsXmlRaw) {this.extendedItemsXmlRaw = extendedItemsXmlRaw;}

	/**
	 * A pack set here is overwritten by the next getPack_id call whenever extendedItemsXmlRaw is
	 * non-empty.
	 */
	public void setPack_id(PackType pack_id) {this.pack_id = pack_id;}

	public void setFacilitiesGeneral(String facilitiesGeneral) {this.facilitiesGeneral = facilitiesGeneral;}

	public void setFacilities(String facilities) {this.facilities = facilities;}

	/**
	 * Setting a formatted address line makes getAddress ignore the plain address field; setting it
	 * to null restores the fallback.
	 */
	public void setFormatedAddressLine(String formatedAddressLine) {this.formatedAddressLine = formatedAddressLine;}

	/**
	 * Setting a formatted city line makes getCity ignore the plain city field; with a pipe only
	 * the part before the first pipe is returned.
	 */
	public void setFormatedCityLine(String formatedCityLine) {this.formatedCityLine = formatedCityLine;}

	public void setGoodValueMenu(int goodValueMenu) {this.goodValueMenu = goodValueMenu;}

	public void setGapRatingAdjusted(String gapRatingAdjusted) {this.gapRatingAdjusted = gapRatingAdjusted;}

	public void setGarden(int garden) {this.garden = garden;}

	public void setGoodPlan(int goodPlan) {this.goodPlan = goodPlan;}

	public void setGroup(int group) {this.group = group;}

	public void setHasDescription(int hasDescription) {this.hasDescription = hasDescription;}

	public void setHasPromo(int hasPromo) {this.hasPromo = hasPromo;}

	public void setLanguages(String languages) {this.languages = languages;}

	public void setLastPhotoSubmitedDate(String lastPhotoSubmitedDate) {this.lastPhotoSubmitedDate = lastPhotoSubmitedDate;}

	public void setLastReviewSubmittedDate(String lastReviewSubmittedDate) {this.lastReviewSubmittedDate = lastReviewSubmittedDate;}

	public void setLatitude(float latitude) {this.latitude = latitude;}

	public void setLongitude(float longitude) {this.longitude = longitude;}

	public void setLocalPhone(String localPhone) {this.localPhone = localPhone;}

	public void setLocalFax(String localFax) {this.localFax = localFax;}

	public void setMealPrice(String mealPrice) {this.mealPrice = mealPrice;}

	public void setMealsInGarden(int mealsInGarden) {this.mealsInGarden = mealsInGarden;}

	public void setName(String name) {this.name = name;}

	public void setNbPricePerPerson(int nbPricePerPerson) {this.nbPricePerPerson = nbPricePerPerson;}

	public void setNbRecommended(int nbRecommended) {this.nbRecommended = nbRecommended;}

	public void setNbReviews(int nbReviews) {this.nbReviews = nbReviews;}

	public void setNoDog(int noDog) {this.noDog = noDog;}

	/**
	 * Does not clear openingTimesDetailsList, so set that to null as well when the details XML
	 * changes after it has been parsed.
	 */
	public void setOpeningTimesDetailsXmlRaw(String openingTimesDetailsXmlRaw) {this.openingTimesDetailsXmlRaw = openingTimesDetailsXmlRaw;}

	public void setOpeningTimes(String openingTimes) {this.openingTimes = openingTimes;}

	/**
	 * getOpeningTimesDetailsList returns this map only when openingTimesDetailsXmlRaw is
	 * non-empty.
	 */
	public void setOpeningTimesDetailsList(Map<String, OpeningDetail> openingTimesDetailsList) {this.openingTimesDetailsList = openingTimesDetailsList;}

	public void setParking(int parking) {this.parking = parking;}

	public void setPaymentMod(String paymentMod) {this.paymentMod = paymentMod;}

	public void setHasNews(int hasNews) {this.hasNews = hasNews;}

	public void setPhone(String phone) {this.phone = phone;}

	public void setPleasant(int pleasant) {this.pleasant = pleasant;}

	public void setPostcode(String postcode) {this.postcode = postcode;}

	public void setPriceMax(float priceMax) {this.priceMax = priceMax;}

	public void setPriceMin(float priceMin) {this.priceMin = priceMin;}

	public void setPriceRange(String priceRange) {this.priceRange = priceRange;}

	/**
	 * Leaves menuPrices untouched; reset it with setMenuPrices(null) so getMenuPrices parses the
	 * new XML.
	 */
	public void setPricesXmlRaw(String pricesXmlRaw) {this.pricesXmlRaw = pricesXmlRaw;}

	public void setMenuPrices(Prices menuPrices) {this.menuPrices = menuPrices;}

	public void setPrivateRoom(int privateRoom) {this.privateRoom = privateRoom;}

	public void setProVisibility(int proVisibility) {this.proVisibility = proVisibility;}

	public void setProvider(String provider) {this.provider = provider;}

	public void setRefLieu(String ref_lieu) {this.refLieu = ref_lieu;}

	public void setResaProvider(String resaProvider) {this.resaProvider = resaProvider;}

	public void setServices(String services) {this.services = services;}

	public void setSpecialite(String specialites) {this.specialite = specialites;}

	public void setSpecialitePRO(String specialitePRO) {this.specialitePRO = specialitePRO;}

	public void setSpecialiteRESGR(String specialiteRESGR) {this.specialiteRESGR = specialiteRESGR;}

	/**
	 * Does not reset menusList; a list already parsed from earlier text menus keeps being returned
	 * by getMenusList.
	 */
	public void setTextMenusXmlRaw(String textMenus) {this.textMenusXmlRaw = textMenus;}

	public void setMenusList(List<GM21MenuItem> menusList) {this.menusList = menusList;}

	public void setValet(int valet) {this.valet = valet;}

	/**
	 * Both voucher caches depend on this string, and neither is cleared here, so reset
	 * vouchersList and vouchersLiveBookingList to null when the raw XML is replaced.
	 */
	public void setVouchersXmlRaw(String vouchersRaw) {this.vouchersXmlRaw = vouchersRaw;}

	public void setVouchersList(List<Voucher> vouchersList) {this.vouchersList = vouchersList;}

	/**
	 * Stored value is returned by getVouchersLiveBookingList only while vouchersXmlRaw is
	 * non-empty.
	 */
	public void setVouchersLiveBookingList(List<Voucher> vouchersLiveBookingList) {this.vouchersLiveBookingList = vouchersLiveBookingList;}

	public void setVoucherProvider(String voucherProvider) {this.voucherProvider = voucherProvider;}

	public void setWeb(String web) {this.web = web;}

	public void setInterestingWineList(int interestingWineList) {this.interestingWineList = interestingWineList;}

    /**
     * getMillesimeSuffixe derives its leading-space suffix from the value set here.
     */
    public void setMillesime(String millesime) {this.millesime = millesime;}
}
