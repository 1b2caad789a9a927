/*
 * Edits route options for a caller that passes a TravelRequestOption under KEY_TRAVEL_OPTION and
 * expects it back as the activity result. onCreate reads that object, binds the five checkboxes,
 * and then sets the checkboxes and the route type radio button from its values. On back press,
 * forwardResult copies the widget states into the same object and sets it as a RESULT_OK result
 * before the activity finishes. The received options must be present, since every restore and
 * update step reads or writes them.
 */
package com.telsavel.android.michelintraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.guidancecore.dao.OptionItineraryDAO;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.telsavel.android.michelintraffic.R;

public class OptionItineraryActivity extends LifeCycleFragmentActivity
{

	/** CLE d'accès a l'option itinaire */
	public static final String KEY_TRAVEL_OPTION = "key_option";

	private CheckBox avoidTolls;
	private CheckBox favorMotorway;
	private CheckBox avoidOffroadConnections;
	private CheckBox allowBorderCrossings;
	private CheckBox avoidCongestionChargeZones;

	/**
	 * Object received in the intent extra; it is changed in place by
	 * updateAPIIitineraryOptionFromUI and returned whole, so any fields this screen does not show
	 * keep the caller's values.
	 */
	private TravelRequestOption options;

	@Override
	protected void onCreate(final Bundle saveInstanceBundle)
	{
		super.onCreate(saveInstanceBundle);
		setContentView(R.layout.activity_option_layout);
		// Retrieve the extra data passed to us
		options = getIntent().getParcelableExtra(KEY_TRAVEL_OPTION);

		//Checkbox view 
		initCheckBoxView();
		// Must run after initCheckBoxView because it uses the checkbox fields, and both restore
		// steps need a non null options, which is not the case when the caller omits the extra.
		restoreUserOptionItineraryPreferenceState();
		restoreUserTypeItineraryPreferenceState();
		if (saveInstanceBundle == null) {
			NavigationTracker.getInstance().logView("route.options.form");
		}
	}

	//button retour 
	@Override  
	public void onBackPressed()
	{
		// The result has to be set before super.onBackPressed finishes the activity, otherwise the
		// caller gets no data and a cancelled result.
		forwardResult();
		super.onBackPressed(); 
	} 
	
	/**
	 * Send back the TravelRequestOption via the Activity result
	 */
	private void forwardResult()
	{
		final Intent result = new Intent();

		// Writes the widget states into options before it is put in the intent, so the returned
		// parcel carries the edits.
		updateAPIIitineraryOptionFromUI();
		result.putExtra(KEY_TRAVEL_OPTION, options);
		setResult(RESULT_OK, result);
	}

	/**
	 *  Restaure les choix itineraries utilisateur depuis les options recues
	 */
	private void restoreUserOptionItineraryPreferenceState()
	{
		avoidTolls.setChecked(options.isAvoidTolls());
		favorMotorway.setChecked(options.isFavoursMotorways());
		avoidOffroadConnections.setChecked(options.isAvoidOffroadConnections());
		allowBorderCrossings.setChecked(options.isAllowBorderCrossings());
		avoidCongestionChargeZones.setChecked(options.isAvoidCongestionChargeZones());
	}

	private void initCheckBoxView()
	{
		avoidTolls = (CheckBox) findViewById(R.id.option_eviter_peage);
		favorMotorway = (CheckBox) findViewById(R.id.option_favoriser_autoroute);
		avoidOffroadConnections = (CheckBox) findViewById(R.id.option_eviter_maritime);
		allowBorderCrossings = (CheckBox) findViewById(R.id.option_autoriser_sortie_pays);
		avoidCongestionChargeZones = (CheckBox) findViewById(R.id.option_eviter_vignette);
	}

	/**
	 * Restaure les type itineraries utilisateur depuis les options recues
	 */
	private void restoreUserTypeItineraryPreferenceState()
	{
		final RadioButton radioButton;
		final OptionItineraryDAO.TypeItinerary typeItineraryStored = options.getTypeItinerary();
		final int idRadioButtonStored;
		// Switching on a null route type would throw NullPointerException; any value not listed
		// falls to the default radio button.
		switch (typeItineraryStored) {
			case RAPIDE:
				idRadioButtonStored = R.id.radio_type_itinerary_rapide;
				break;
			case COURT:
				idRadioButtonStored = R.id.radio_type_itinerary_court;
				break;
			case DECOUVERTE:
				idRadioButtonStored = R.id.radio_type_itinerary_decouverte;
				break;
			case ECONOMIQUE:
				idRadioButtonStored = R.id.radio_type_itinerary_economique;
				break;
			case CONSEILLE_MICHELIN:
			default:
				idRadioButtonStored = R.id.radio_conseille_michelin;
				break;
		}
		// The chosen id must be a radio button inside the layout set in onCreate, or findViewById
		// returns null and setChecked fails.
		radioButton = (RadioButton) findViewById(idRadioButtonStored);
		radioButton.setChecked(true);

	}

	/**
	 * Retourne le type itineraire selectionne par l'utilisateur
	 * 
	 * @return <strong>TypeItinerary</strong>
	 */
	private OptionItineraryDAO.TypeItinerary getTypeItineraySelected()
	{
		final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroupe_conseille_michelin);
		// getCheckedRadioButtonId returns -1 when nothing is checked, which reaches the default
		// branch and yields CONSEILLE_MICHELIN.
		final int radioBtSelected = radioGroup.getCheckedRadioButtonId();

		final OptionItineraryDAO.TypeItinerary mapType;
		switch (radioBtSelected) {
			case R.id.radio_type_itinerary_court:
				mapType = OptionItineraryDAO.TypeItinerary.COURT;
				break;
			case R.id.radio_type_itinerary_decouverte:
				mapType = OptionItineraryDAO.TypeItinerary.DECOUVERTE;
				break;
			case R.id.radio_type_itinerary_rapide:
				mapType = OptionItineraryDAO.TypeItinerary.RAPIDE;
				break;
			case R.id.radio_type_itinerary_economique:
				mapType = OptionItineraryDAO.TypeItinerary.ECONOMIQUE;
				break;
			case R.id.radio_conseille_michelin:
			default:
				mapType = OptionItineraryDAO.TypeItinerary.CONSEILLE_MICHELIN;
				break;
		}
		return mapType;
	}

	/**
	 * Update Itineraire options to be passed to through the intent to the previous activity
	 */
	private void updateAPIIitineraryOptionFromUI()
	{
		// Each setter mirrors one widget read in the restore methods, so restore and update must
		// be kept in step when an option is added.
		options.setTypeItinerary(getTypeItineraySelected());
		options.setFavoursMotorways(favorMotorway.isChecked());
		options.setAvoidTolls(avoidTolls.isChecked());
		options.setAvoidCongestionChargeZones(avoidCongestionChargeZones.isChecked());
		options.setAvoidOffroadConnections(avoidOffroadConnections.isChecked());
		options.setAllowBorderCrossings(allowBorderCrossings.isChecked());

	}

}
