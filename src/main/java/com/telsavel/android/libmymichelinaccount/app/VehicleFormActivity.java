/*
 * Lets the user describe a vehicle (brand, range, model, engine, year, fuel type, yearly distance
 * and unit) and attach tyre sets to it, then saves it to the session account by adding a new
 * vehicle or updating the one passed in the "VEHICLE_DATA" extra. Spec buttons open a pick list,
 * either in an embedded list fragment or in SpecListActivity, and picks return through
 * onActivityResult into the shared VehicleSelector. Each pick also drives manageButtonsState,
 * which enables the next field in the chain brand, range, model, engine, year and resets the ones
 * after it. On save, a new vehicle's id is stamped onto the listed tyre sets before they are
 * uploaded. The activity then finishes with the saved vehicle in its result.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.MMATyreSet;
import com.telsavel.android.libmymichelinaccount.business.TyreSetSelector;
import com.telsavel.android.libmymichelinaccount.business.VehicleSelector;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.TyreSetsListFragment;
import com.telsavel.android.libmymichelinaccount.fragment.VehiclesSpecListFragment;
import com.telsavel.android.libmymichelinaccount.listener.ListItemSelectedListener;
import com.telsavel.android.libmymichelinaccount.listener.TyreSetListItemClickListener;
import com.telsavel.android.libmymichelinaccount.listener.TyreSetListItemLongClickListener;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticFields;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @class VehicleFormActivity
 * 
 * This activity allows the user to add a new {@link APIVehicle} to his personal accounts. Or to
 * edit an existing one.
 */
public class VehicleFormActivity extends MMABaseFragmentActivity implements ListItemSelectedListener,
        TyreSetListItemClickListener, TyreSetListItemLongClickListener {

    private static final String TAG = "VehicleFormActivity";
    /**
     * The spec and unit buttons are not inflated here but taken from tyreSetsListFragment in init,
     * so that fragment must be looked up first.
     */
    protected Button brandButton;
    protected Button rangeButton;
    protected Button modelButton;
    protected Button yearButton;
    protected Button engineButton;
    protected Button fuelTypeButton;
    protected Button distanceUnitButton;
    protected Button validateButton;
    /**
     * Embedded spec list, looked up after init; findFragmentById gives null when the layout has no
     * such fragment, and showListOfSpec then falls back to SpecListActivity.
     */
    protected VehiclesSpecListFragment listFragment;
    protected TyreSetsListFragment tyreSetsListFragment;
    protected EditText distanceEditText;
    protected TyreSetSelector tyreSetSelector;
    /**
     * Holds the vehicle being built or edited; every pick and the distance fields are written into
     * it before it is sent by validate.
     */
    protected VehicleSelector<APIVehicle> vehicleSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_form);
        // Must run before init, which reads every spec button and the distance field from this
        // fragment.
        tyreSetsListFragment = (TyreSetsListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.vehicle_form_tyre_set_list_fragment);
        init(savedInstanceState);
        listFragment = (VehiclesSpecListFragment) getSupportFragmentManager().findFragmentById(
                R.id.vehicle_form_spec_list_fragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tyre sets are loaded only for a vehicle that already has an id; a vehicle without one
        // has no stored tyre sets to filter.
        if (vehicleSelector.getUserVehicle().getId() != null && tyreSetsListFragment != null) {
            setVehicleTyreSets();
        }
    }

    protected void init(Bundle savedInstanceState) {
        getSupportActionBar().setTitle(R.string.new_vehicle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Starts from an empty vehicle; it is replaced only when an edit extra is present, and
        // getParcelable may still yield null, which the check further down covers.
        APIVehicle vehicleToEdit = new APIVehicle();
        
        if (getIntent().hasExtra("VEHICLE_DATA")) {
            vehicleToEdit = getIntent().getExtras().getParcelable("VEHICLE_DATA");
        }

        vehicleSelector = new VehicleSelector<APIVehicle>(vehicleToEdit);
        tyreSetSelector = new TyreSetSelector(null);
        vehicleSelector.setNeedProgressDialog(true);
        tyreSetSelector.setNeedProgressDialog(true);

        brandButton = (Button) tyreSetsListFragment.getBrandButton();
        brandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brands are fetched on each click, unlike the other lists, which are read from
                // the selector as they stand.
                vehicleSelector.requestBrands(VehicleFormActivity.this, new VehicleSelector.BrandsRequestRequestListener() {

                    @Override
                    public void onBrandsRequestCancel() {
                    }

                    @Override
                    public void onBrandsRequestError(Exception exception) {
                    }

                    @Override
                    public void onBrandsRequestFinish(List<String> brands) {
                        // Copies into a fresh list so a null brand list becomes an empty one and
                        // the picker still opens.
                        ArrayList<String> brandList = new ArrayList<String>();
                        if (brands != null) {
                            brandList.addAll(brands);
                        }
                        showListOfSpec(R.string.brand, brandList, MMAStaticFields.BRANDS);
                    }
                });
            }
        });

        rangeButton = (Button) tyreSetsListFragment.getRangeButton();
        rangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the selector has no ranges yet the getter may give null, and showListOfSpec
                // then does nothing, so the click has no effect.
                showListOfSpec(R.string.range, vehicleSelector.getRanges(), MMAStaticFields.RANGES);
            }
        });

        modelButton = (Button) tyreSetsListFragment.getModelButton();
        modelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListOfSpec(R.string.model, vehicleSelector.getModels(), MMAStaticFields.MODELS);
            }
        });

        engineButton = (Button) tyreSetsListFragment.getEngineButton();
        engineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListOfSpec(R.string.engine, vehicleSelector.getEngines(), MMAStaticFields.ENGINES);
            }
        });

        yearButton = (Button) tyreSetsListFragment.getYearButton();
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListOfSpec(R.string.year, vehicleSelector.getYears(), MMAStaticFields.YEARS);
            }
        });

        fuelTypeButton = (Button) tyreSetsListFragment.getFuelTypeButton();
        fuelTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fuel types are a fixed resource array, not fetched; the list is copied because
                // showListOfSpec needs an ArrayList.
                ArrayList<String> fuelTypes = new ArrayList<String>(Arrays.asList(getResources().getStringArray(
                        R.array.fuel_types)));
                showListOfSpec(R.string.fuel_type, fuelTypes, MMAStaticFields.FUEL_TYPES);
            }
        });

        distanceUnitButton = (Button) tyreSetsListFragment.getDistanceUnitButton();
        distanceUnitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any label other than the km label switches to km, so an unexpected text always
                // resolves to km per year on the next tap.
                if (distanceUnitButton.getText().equals(getResources().getString(R.string.km_per_year))) {
                    distanceUnitButton.setText(R.string.miles_per_year);
                } else {
                    distanceUnitButton.setText(R.string.km_per_year);
                }
            }
        });

        validateButton = (Button) findViewById(R.id.validate_button);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        distanceEditText = (EditText) tyreSetsListFragment.getDistanceEditText();

        // For an edit, buttons are filled from the vehicle and specs for its brand are requested
        // so later lists can be offered.
        if (vehicleToEdit != null) {
            initVehicleSpec(vehicleToEdit);
            requestVehicleSpec();
        }
    }

    private void setVehicleTyreSets() {
        try {
            if (tyreSetsListFragment != null) {
                // getAccount may throw IllegalStateException, which the catch below only logs,
                // leaving the list empty.
                List<APITyreSet> tyreSets = SessionHelper.getInstance().getAccount().getTyreSets();
                if (tyreSets != null) {
                    // Only tyre sets whose vehicle id matches the current vehicle are shown; the
                    // true flag is passed through to the fragment as is.
                    tyreSetsListFragment.setTyreSets(TyreSetSelector.getVehicleTyreSets(tyreSets,
                            vehicleSelector.getUserVehicle().getId()), true);
                }
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    private void initVehicleSpec(APIVehicle vehicle) {
        // The blocks run in chain order brand, range, model, engine, year, and the order matters:
        // manageButtonsState for brand resets the range button to its placeholder, and only then
        // does the range block write the real range; reversed, each later reset would erase an
        // earlier value.
        if (vehicle.getBrand() != null && !vehicle.getBrand().equals("")) {
            brandButton.setText(vehicle.getBrand());
            manageButtonsState(MMAStaticFields.BRANDS);
        }
        if (vehicle.getRange() != null && !vehicle.getRange().equals("")) {
            rangeButton.setText(vehicle.getRange());
            manageButtonsState(MMAStaticFields.RANGES);
        }
        if (vehicle.getModel() != null && !vehicle.getModel().equals("")) {
            modelButton.setText(vehicle.getModel());
            manageButtonsState(MMAStaticFields.MODELS);
        }
        if (vehicle.getEngine() != null && !vehicle.getEngine().equals("")) {
            engineButton.setText(vehicle.getEngine());
            manageButtonsState(MMAStaticFields.ENGINES);
        }
        if (vehicle.getYear() != null && !vehicle.getYear().equals("")) {
            yearButton.setText(vehicle.getYear());
            manageButtonsState(MMAStaticFields.YEARS);
        }
        if (vehicle.getDistanceUnit() != null && !vehicle.getDistanceUnit().equals("")) {
            // Matches the stored unit against the mile string ignoring case; any other non-empty
            // unit, such as the km string, shows km per year.
            if (vehicle.getDistanceUnit().equalsIgnoreCase(getString(R.string.mile))) {
                distanceUnitButton.setText(getString(R.string.miles_per_year));
            } else {
                distanceUnitButton.setText(getString(R.string.km_per_year));
            }
        }
        if (vehicle.getDistancePerYear() != null && !vehicle.getDistancePerYear().equals("")) {
            distanceEditText.setText(vehicle.getDistancePerYear());
            distanceEditText.setTextColor(getResources().getColor(R.color.blue_dark));
        }
        if (vehicle.getFuelType() != null && !vehicle.getFuelType().equals("")) {
            fuelTypeButton.setText(vehicle.getFuelType());
            fuelTypeButton.setTextColor(getResources().getColor(R.color.blue_dark));
        }
    }

    private void showListOfSpec(int specType, ArrayList<String> specList, int requestCode) {
        VehiclesSpecListFragment specListFragment = (VehiclesSpecListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.vehicle_form_spec_list_fragment);
        // A null list opens nothing; an empty one still opens the picker.
        if (specList != null) {
            // A fragment in the layout (a wide screen) gets the list directly; otherwise
            // SpecListActivity is started and its pick comes back to onActivityResult under this
            // request code with a "SPECIFICATION" extra.
            if (specListFragment != null && specListFragment.isInLayout()) {
                listFragment.setSpecs(specList);
            } else {
                Intent showVehiclesBrandsIntent = new Intent(this, SpecListActivity.class);
                showVehiclesBrandsIntent.putStringArrayListExtra("SPECIFICATION", specList);
                showVehiclesBrandsIntent.putExtra("ab_title", getString(specType));
                startActivityForResult(showVehiclesBrandsIntent, requestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK carries a spec pick; the tyre set form instead answers with
        // TYRE_SET_REQUEST_CODE as its result code, handled in the second branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case MMAStaticFields.BRANDS: {
                String brand = data.getExtras().getString("SPECIFICATION");
                brandButton.setText(brand);
                vehicleSelector.setBrand(brand);
                // Only a new brand triggers a fresh spec request, since ranges, models, engines
                // and years all depend on it.
                requestVehicleSpec();
                break;
            }
            case MMAStaticFields.RANGES: {
                String range = data.getExtras().getString("SPECIFICATION");
                rangeButton.setText(range);
                vehicleSelector.setRange(range);
                break;
            }
            case MMAStaticFields.MODELS: {
                String model = data.getExtras().getString("SPECIFICATION");
                modelButton.setText(model);
                vehicleSelector.setModel(model);
                break;
            }
            case MMAStaticFields.YEARS: {
                String year = data.getExtras().getString("SPECIFICATION");
                yearButton.setText(year);
                vehicleSelector.setYear(year);
                break;
            }
            case MMAStaticFields.ENGINES: {
                String engine = data.getExtras().getString("SPECIFICATION");
                engineButton.setText(engine);
                vehicleSelector.setEngine(engine);
                break;
            }
            case MMAStaticFields.FUEL_TYPES: {
                String fuel = data.getExtras().getString("SPECIFICATION");
                fuelTypeButton.setText(fuel);
                fuelTypeButton.setTextColor(getResources().getColor(R.color.blue_dark));
                vehicleSelector.setFuelType(fuel);
                break;
            }
            default: {
                break;
            }
            }
            // Runs after the switch so the button already shows the pick; for FUEL_TYPES or
            // unknown codes manageButtonsState does nothing.
            manageButtonsState(requestCode);
        } else if (resultCode == MMAStaticFields.TYRE_SET_REQUEST_CODE) {
            // CREATE_TYRE_SET is tested first, so it takes that branch even if its value lies at
            // or above EDIT_TYRE_SET.
            if (requestCode == MMAStaticFields.CREATE_TYRE_SET) {
                APITyreSet tyreSet = data.getParcelableExtra("NEW_TYRE_SET");
                tyreSetsListFragment.addTyreSet(new MMATyreSet(tyreSet));
            } else if (requestCode >= MMAStaticFields.EDIT_TYRE_SET) {
                // edition request codes are offset by 15 from the list position
                int index = requestCode - MMAStaticFields.EDIT_TYRE_SET;
                // Traced: a row at position 2 was opened with EDIT_TYRE_SET + 2, so index is 2 and
                // that row is replaced.
                APITyreSet tyreSet = data.getParcelableExtra("EDITED_TYRE_SET");
                tyreSetsListFragment.editTyreSet(new MMATyreSet(tyreSet), index);
            }
        }
    }

    /**
     * Marks the picked field as set and enforces the chain brand, range, model, engine, year: the
     * next field is enabled with its placeholder, later ones are reset and disabled. For example,
     * a new brand enables range and blanks and disables model, engine and year, so a model from an
     * earlier brand can no longer be shown.
     */
    private void manageButtonsState(int specType) {
        switch (specType) {
        case MMAStaticFields.BRANDS: {
            brandButton.setTextColor(getResources().getColor(R.color.blue_dark));
            changeButtonState(rangeButton, R.string.range, true);
            changeButtonState(modelButton, R.string.model, false);
            changeButtonState(engineButton, R.string.engine, false);
            changeButtonState(yearButton, R.string.year, false);
            // Saving becomes possible only once a brand is set, whether picked or loaded from an
            // edited vehicle.
            validateButton.setEnabled(true);
            break;
        }

        case MMAStaticFields.RANGES: {
            rangeButton.setTextColor(getResources().getColor(R.color.blue_dark));
            changeButtonState(modelButton, R.string.model, true);
            changeButtonState(engineButton, R.string.engine, false);
            changeButtonState(yearButton, R.string.year, false);
            break;
        }

        case MMAStaticFields.MODELS: {
            modelButton.setTextColor(getResources().getColor(R.color.blue_dark));
            changeButtonState(engineButton, R.string.engine, true);
            changeButtonState(yearButton, R.string.year, false);
            break;
        }

        // Year is last in the chain, so nothing after it needs resetting.
        case MMAStaticFields.YEARS: {
            yearButton.setTextColor(getResources().getColor(R.color.blue_dark));
            break;
        }

        case MMAStaticFields.ENGINES: {
            engineButton.setTextColor(getResources().getColor(R.color.blue_dark));
            changeButtonState(yearButton, R.string.year, true);
            break;
        }

        default: {
            break;
        }
        }
    }

    /**
     * Both branches reset the label to its placeholder and use the selector colour; only the
     * enabled flag differs.
     */
    private void changeButtonState(Button button, int stringId, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.setText(stringId);
            button.setTextColor(getResources().getColorStateList(R.color.item_text_color_selector));
        } else {
            button.setEnabled(false);
            button.setText(stringId);
            button.setTextColor(getResources().getColorStateList(R.color.item_text_color_selector));
        }
    }

    /**
     * Copies the distance fields into the selector, then adds or updates by whether the screen was
     * opened with "VEHICLE_DATA"; both calls are asynchronous and the activity finishes only from
     * their success callbacks.
     */
    private void validate() {

        try {
            MMAAccount userAccount = SessionHelper.getInstance().getAccount();

            String distance = distanceEditText.getText().toString();
            // An empty field is sent as "0" rather than as an empty string.
            if (distance != null && !distance.equals("")) {
                vehicleSelector.setDistancePerYear(distance);
            } else {
                vehicleSelector.setDistancePerYear("0");
            }

            // The unit is read back from the button label: the km-per-year label maps to the km
            // string, any other label to the mile string.
            if (distanceUnitButton.getText().toString().equals(getString(R.string.km_per_year))) {
                vehicleSelector.setDistanceUnit(getString(R.string.km));
            } else {
                vehicleSelector.setDistanceUnit(getString(R.string.mile));
            }

            if (!getIntent().hasExtra("VEHICLE_DATA")) {
                vehicleSelector.addVehicleToAccount(this, userAccount.getSignature(),
                        vehicleSelector.getUserVehicle(), new VehicleSelector.VehiclesRequestListener() {
                            @Override
                            public void onVehiclesRequestCancel() {
                            }

                            @Override
                            public void onVehiclesRequestError(Exception exception) {
                                Toast.makeText(VehicleFormActivity.this, "Oops, something went wrong, please try again",
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onVehiclesRequestFinish(List<APIVehicle> vehicles) {
                                // The first returned vehicle is taken as the one just created,
                                // since its id is needed to link the tyre sets.
                                addTyreSetsToDB(vehicles.get(0));
                            }
                        });
            } else {
                vehicleSelector.updateVehicle(this, userAccount.getSignature(), vehicleSelector.getUserVehicle(),
                        new VehicleSelector.VehiclesRequestListener() {
                            @Override
                            public void onVehiclesRequestCancel() {
                            }

                            @Override
                            public void onVehiclesRequestError(Exception exception) {
                            }

                            @Override
                            public void onVehiclesRequestFinish(List<APIVehicle> vehicles) {
                                // An update does not touch tyre sets here; edits to them are sent
                                // from their own form and deletes from onLongClick.
                                callActivityForResult(false, vehicles.get(0));
                            }
                        });
            }

        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            Toast.makeText(this, "Oops, something went wrong, please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The vehicle already exists on the server when this runs, so each path except an upload error
     * ends by returning it, including the catch path after an exception.
     */
    private void addTyreSetsToDB(final APIVehicle vehicle) {
        try {
            String vehicleId = vehicle.getId();
            List<APITyreSet> tyreSets = tyreSetsListFragment.getTyreSets();
            if (tyreSets != null && tyreSets.size() > 0) {
                for (APITyreSet tyreSet : tyreSets) {
                    // Tyre sets made before the vehicle existed have no vehicle id; each is given
                    // the new id so the server links them.
                    tyreSet.setVehicleId(vehicleId);
                }

                tyreSetSelector.addTyreSetsToAccount(this, SessionHelper.getInstance().getAccount().getSignature(),
                        tyreSets, new TyreSetSelector.TyreSetsRequestListener() {

                            @Override
                            public void onTyreSetsRequestFinish(List<APITyreSet> tyreSets) {
                                callActivityForResult(true, vehicle);
                            }

                            @Override
                            public void onTyreSetsRequestError(Exception exception) {
                                // On upload error the toast shows and the activity stays open.
                                Toast.makeText(VehicleFormActivity.this, "Oops, something went wrong, please try again",
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onTyreSetsRequestCancel() {
                            }
                        });
            } else {
                callActivityForResult(true, vehicle);
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            Toast.makeText(this, "Oops, something went wrong, please try again", Toast.LENGTH_LONG).show();
            callActivityForResult(true, vehicle);
        }
    }

    /**
     * The extra key tells the caller which case happened: "NEW_VEHICLE" for an add,
     * "EDITED_VEHICLE" for an update; the result code is 9 in both.
     */
    private void callActivityForResult(boolean newVehicle, APIVehicle vehicle) {
        Intent data = new Intent();
        if (newVehicle) {
            data.putExtra("NEW_VEHICLE", vehicle);
        } else {
            data.putExtra("EDITED_VEHICLE", vehicle);
        }
        setResult(9, data);
        finish();
    }

    private void requestVehicleSpec() {

        // The brand is read from the button, so on an edit it is the stored brand and after a pick
        // it is the new one.
        String brand = brandButton.getText().toString();

        // The callback does not use the returned list; success and error are only logged.
        vehicleSelector.requestVehicleSpec(this, brand, new VehicleSelector.VehiclesSpecRequestListener() {

            @Override
            public void onSpecRequestCancel() {
            }

            @Override
            public void onSpecRequestError(Exception exception) {
                Log.e(TAG, "Exception : " + exception.toString());
            }

            @Override
            public void onSpecRequestFinish(List<APIVehicle> vehiclesSpecs) {
                Log.d(TAG, "List of vehicles retrived");
            }

        });
    }

    @Override
    public void onListItemSelectedListener(String key, String selectedElement) {
    }

    @Override
    public void onListItemClick(APITyreSet tyreSet, int position) {
        startTyreSetActivityForResult(tyreSet, position);
    }

    private void startTyreSetActivityForResult(APITyreSet tyreSet, int position) {
        Intent tyreSetSpecIntent = new Intent(this, TyreSetFormActivity.class);
        tyreSetSpecIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Position -1 means a new tyre set; a vehicle id is passed only when the vehicle is
        // already saved, otherwise the id is added later in addTyreSetsToDB.
        if (position == -1) {
            if (vehicleSelector.getUserVehicle().getId() != null) {
                tyreSetSpecIntent.putExtra("VEHICLE_ID", vehicleSelector.getUserVehicle().getId());
            }
            startActivityForResult(tyreSetSpecIntent, MMAStaticFields.CREATE_TYRE_SET);
        } else {
            tyreSetSpecIntent.putExtra("TYRE_SET_DATA", tyreSet);
            // The list position is encoded into the request code so onActivityResult can recover
            // which row to replace.
            startActivityForResult(tyreSetSpecIntent, position + MMAStaticFields.EDIT_TYRE_SET);
        }
    }

    @Override
    public void onLongClick(APITyreSet tyreSetToDelete, final int position) {
        try {
            // The row is removed only after the server confirms the delete; on error or cancel it
            // stays in the list.
            tyreSetSelector.deleteTyreSetFromAccount(this, SessionHelper.getInstance().getAccount().getSignature(),
                    tyreSetToDelete, new TyreSetSelector.TyreSetsRequestListener() {

                        @Override
                        public void onTyreSetsRequestFinish(List<APITyreSet> tyreSets) {
                            // position is final so the callback uses the row index captured at
                            // long-click time.
                            tyreSetsListFragment.deleteTyreSet(position);
                        }

                        @Override
                        public void onTyreSetsRequestError(Exception exception) {
                        }

                        @Override
                        public void onTyreSetsRequestCancel() {
                        }
                    });
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            Toast.makeText(this, "Oops, something went wrong, please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        int itemId = item.getItemId();
        // Home is the action bar up arrow enabled in init; all other items go to the base class.
        if (itemId == android.R.id.home) {

            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new
                // task when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
