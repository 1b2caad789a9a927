/*
 * Links an uploaded media item to a POI. The constructor stores the signature and the media
 * description, sets the response parser, and classifies the device from its physical screen
 * diagonal. getURLArguments then sends the language and the non-null media fields, with the POI id
 * given the "MPM:" prefix. It also sends a fixed origin universe and category, the signature, and
 * the origin device.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAddLinkMedia;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestMediaAddParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APIRestLinkMediaAddRequest extends APIRestRequest<Boolean> {
	public static final String LG = "lg";
	protected static final String URL_SPECIFIC_PART = "linkmedia.json";
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	public static final String POIID = "poiId";
	public static final String SIGN = "sign";
	public static final String MEDIA_ID = "media_id";
	/**
	 * Put in front of the POI id, so POI "1234" is sent as "MPM:1234".
	 */
	public static final String POI_ID_PREFIX = "MPM:";
	public static final String ORIGINUNIVERSE_VALUE = "GM21";
	public static final String ORIGIN_UNIVERSE = "origin_universe";
	public static final String REST_CAT = "res_cat";
	public static final String REST_CAT_VALUE = "restaurant";

	/** Media tags key **/
	public static final String MEDIA_TAGS = "media_tags";
	/** Media title key **/
	public static final String MEDIA_TITLE = "media_title";

	/**
	 * The constructor replaces UNDEFINED with TABLET or SMARTPHONE through getDeviceType.
	 */
	protected DeviceType userDeviceType = DeviceType.UNDEFINED;
	/**
	 * The threshold is in inches, and a tablet needs a diagonal strictly above it.
	 */
	public static final int MIN_SCREEN_SIZE_FOR_TABLET = 7;
	/** Origin device key */
	public static final String ORIGIN_DEVICE = "origin_device";

	/** Origin device value for Smartphone */
	public static final String ORIGIN_DEVICE_IS_SMARTPHONE = "Smartphone/Android";
	/** Origin device value for Tablet */
	public static final String ORIGIN_DEVICE_IS_TABLET = "Tablet/Android";

	protected String signature;
	protected APIAddLinkMedia linkMedia;

	public APIRestLinkMediaAddRequest(final Context context, String sign,
			APIAddLinkMedia linkMedia) {
		this.signature = sign;
		this.linkMedia = linkMedia;
		setResponseParser(new APIRestMediaAddParser());
		// The returned value is ignored; the call matters because it sets userDeviceType, which
		// getURLArguments reads.
		getDeviceType(context);

	}

	@Override
	public String getURLSpecificPart() {
		StringBuilder sb = new StringBuilder();
		sb.append(URL_SPECIFIC_PART_PREFIX);
		sb.append(URL_SPECIFIC_PART);
		// The path is always "apir/1/linkmedia.json"; everything else goes in the arguments.
		return sb.toString();
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> args = new HashMap<String, List<String>>(
				super.getURLArguments());
		
		List<String> languages = new ArrayList<String>();
		// The ISO 639-2 code of the default locale, for example "eng" for English.
		languages.add(Locale.getDefault().getISO3Language());
		args.put(LG, languages);
		
		// With no media description, only the language, universe, category, signature and device
		// arguments are sent.
		if (linkMedia != null) {
			if (linkMedia.getMedia_id() != null) {
				List<String> newArgument = new ArrayList<String>();
				newArgument.add(linkMedia.getMedia_id());
				args.put(MEDIA_ID, newArgument);
			}

			if (linkMedia.getPoiId() != null) {
				List<String> newArgument = new ArrayList<String>();
				newArgument.add(POI_ID_PREFIX+linkMedia.getPoiId());
				args.put(POIID, newArgument);
			}
			
			if (linkMedia.getMedia_tags() != null) {
				List<String> newArgument = new ArrayList<String>();
				newArgument.add(linkMedia.getMedia_tags());
				args.put(MEDIA_TAGS, newArgument);
			}
			if (linkMedia.getMedia_title() != null) {
				List<String> newArgument = new ArrayList<String>();
				newArgument.add(linkMedia.getMedia_title());
				args.put(MEDIA_TITLE, newArgument);
			}
		}
		
		List<String> originUniverse = new ArrayList<String>();
		originUniverse.add(ORIGINUNIVERSE_VALUE);
		args.put(ORIGIN_UNIVERSE, originUniverse);
		List<String> rescat = new ArrayList<String>();
		rescat.add(REST_CAT_VALUE);
		args.put(REST_CAT, rescat);
		
		List<String> signatures = new ArrayList<String>();
		// The signature is added even when null, so the list would then hold a null element.
		signatures.add(signature);
		args.put(SIGN, signatures);
		
		// Add the origin device
		List<String> originDevice = new ArrayList<String>();
		// The constructor always sets TABLET or SMARTPHONE, so after construction this always adds
		// origin_device.
		switch (userDeviceType) {
		case SMARTPHONE:
			originDevice.add(ORIGIN_DEVICE_IS_SMARTPHONE);
			args.put(ORIGIN_DEVICE, originDevice);
			break;
		case TABLET:
			originDevice.add(ORIGIN_DEVICE_IS_TABLET);
			args.put(ORIGIN_DEVICE, originDevice);
			break;
		default:
			break;
		}
		
		return args;
	}
	
	/**
	 * Define the origin device of the user: smartphone, tablet
	 * based on the screen size.<br/>
	 * A screen diagonal above 7 inches is considered a tablet, otherwise
	 * a smartphone<br/>
	 * 
	 * @param _context
	 *            The application context
	 * @return the enum corresponding to the device type
	 */
	private DeviceType getDeviceType(final Context _context) {

		WindowManager windowManager = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		// Pixels divided by dots per inch gives inches on each axis. For example, 1080x1920 pixels
		// at 440 dpi gives about 2.45 by 4.36 inches.
		float width = (dm.widthPixels) / dm.xdpi;
		float height = (dm.heightPixels) / dm.ydpi;

		// This holds the squared diagonal; the square root is taken in the comparison. In the
		// example, 6.03 + 19.04 = 25.07, whose root is about 5.0, so the device is a smartphone.
		double diagonal = width * width + height * height;
		// Strictly greater, so a diagonal of exactly 7 inches counts as a smartphone.
		if (Math.sqrt(diagonal) > MIN_SCREEN_SIZE_FOR_TABLET) {
			userDeviceType = DeviceType.TABLET;
		} else {
			userDeviceType = DeviceType.SMARTPHONE;
		}

		return userDeviceType;
	}
	
	/**
	 * Origin device type
	 */
	protected enum DeviceType {
		/**
		 * This enum is separate from the one in the account request base class, though it has the
		 * same constants.
		 */
		SMARTPHONE,
		TABLET,
		UNDEFINED;
	}

}
