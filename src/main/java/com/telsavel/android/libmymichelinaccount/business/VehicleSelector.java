/*
 * Fetches vehicle brands and per-brand vehicle specs from the remote API, keeps those results in
 * fields, and lets a caller narrow a user vehicle down by range, model, engine and year from the
 * cached spec list. Each request method starts an asynchronous request and shows an optional
 * progress dialog through showProgress. Every finish, cancel and error callback hides that dialog
 * and forwards to the caller's listener. Only brand and spec results are stored; account list,
 * update, add and delete results go straight to the listener. The filter getters need vehicles set
 * first, so requestVehicleSpec must have finished or setVehicles been called. They compare against
 * the selection held in userVehicle, which the cascading setters rebuild field by field.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.garvetor.android.R;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.APIRequest.APIRequestHandler;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleBrandRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleDeleteRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleListRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleSpecRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleUpdateRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The type parameter only constrains the constructor argument; the vehicle is stored and handled
 * as a plain APIVehicle, and every request is typed with APIVehicle.class.
 */
public class VehicleSelector<T extends APIVehicle> {

    // ------------------------------------------------------------------------------------------------------------//
    // Constants.
    // ------------------------------------------------------------------------------------------------------------//

    private static final String[] fields = new String[]{"model", "range",
            "years", "engine"};

    // ------------------------------------------------------------------------------------------------------------//
    // Interfaces.
    // ------------------------------------------------------------------------------------------------------------//

    public interface BrandsRequestRequestListener {
        /**
         * Receives the same list that has just been stored in brands, so getBrands() called inside
         * this callback already returns it.
         */
        public void onBrandsRequestFinish(List<String> brands);

        public void onBrandsRequestError(Exception e);

        public void onBrandsRequestCancel();
    }

    public interface VehiclesSpecRequestListener {
        /**
         * vehicles is assigned before this is called, so getRanges and the other filter getters
         * can be used from inside it.
         */
        public void onSpecRequestFinish(List<APIVehicle> vehicles);

        public void onSpecRequestError(Exception e);

        public void onSpecRequestCancel();
    }

    /**
     * Shared by requestVehicles, updateVehicle, addVehicleToAccount and deleteVehicle; for these
     * the response is passed through without being stored, and the dialog is dismissed before the
     * callback runs.
     */
    public interface VehiclesRequestListener {
        public void onVehiclesRequestFinish(List<APIVehicle> vehicles);

        public void onVehiclesRequestError(Exception e);

        public void onVehiclesRequestCancel();
    }

    // ------------------------------------------------------------------------------------------------------------//
    // Member variables.
    // ------------------------------------------------------------------------------------------------------------//

    private APIVehicle userVehicle;
    /**
     * Null until requestBrands succeeds or setBrands is called; a failed or cancelled request
     * leaves the previous list in place.
     */
    private List<String> brands;
    /**
     * Spec list for the last requested brand; checkUserVehicle throws while it is null, so it must
     * be filled before any filter getter is used.
     */
    private List<APIVehicle> vehicles;

    /**
     * Each request method overwrites its field with a new request, so only the most recent request
     * of each kind stays referenced.
     */
    private APIRestVehicleBrandRequest brandRequest;
    private APIRestVehicleSpecRequest<APIVehicle> specRequest;
    private APIRestVehicleListRequest<APIVehicle> vehicleListRequest;
    private APIRestVehicleUpdateRequest<APIVehicle> updateVehicleRequest;
    private APIRestVehicleAddRequest<APIVehicle> addVehicleRequest;
    private APIRestVehicleDeleteRequest<APIVehicle> deleteVehicleRequest;

    /**
     * Holds only the most recently shown dialog, and showProgress(false, ...) dismisses that one.
     */
    protected ProgressDialog progressDialog;
    /**
     * Off by default, so no dialog appears unless setNeedProgressDialog(true) is called. Keep it
     * non-null, because showProgress unboxes it whenever show is true.
     */
    private Boolean needProgressDialog = false;

    // ------------------------------------------------------------------------------------------------------------//
    // Constructors.
    // ------------------------------------------------------------------------------------------------------------//

    public VehicleSelector(T userVehicle) {
        this.userVehicle = userVehicle;
    }

    public VehicleSelector()
    {
        // Starts from a fresh APIVehicle so the setter chain always has a vehicle to write to.
        this.userVehicle = new APIVehicle();
    }

    // ------------------------------------------------------------------------------------------------------------//
    // Public methods.
    // ------------------------------------------------------------------------------------------------------------//

    public void requestBrands(Context context,
                              final BrandsRequestRequestListener listener) {

        // The context is read only when a dialog is actually created; the hiding calls pass null
        // because that branch never uses it.
        showProgress(true, context);

        brandRequest = new APIRestVehicleBrandRequest();

        brandRequest.executeAsynchronously(new APIRequestHandler<List<String>>() {

            @Override
            public void onFinish(APIRequest<List<String>> request,
                                 List<String> responseObject) {

                brands = responseObject;
                // The listener runs before the dialog is hidden, so a dialog opened from inside
                // the listener is the one the next line dismisses.
                listener.onBrandsRequestFinish(responseObject);
                showProgress(false, null);
            }

            @Override
            public void onCancel(APIRequest<List<String>> request) {
                listener.onBrandsRequestCancel();
                showProgress(false, null);
            }

            @Override
            public void onError(APIRequest<List<String>> request, Exception e)
            {
                listener.onBrandsRequestError(e);
                showProgress(false, null);
            }
        });
    }

    public void requestVehicleSpec(Context context, String brand,
                                   final VehiclesSpecRequestListener listener) {

        showProgress(true, context);

        // Asks for the fields listed in fields for the given brand. The result replaces vehicles
        // as a whole, so afterwards the filter getters see only this brand.
        specRequest = new APIRestVehicleSpecRequest<APIVehicle>(brand,
                Arrays.asList(fields), null, APIVehicle.class);

        specRequest.executeAsynchronously(new APIRequestHandler<List<APIVehicle>>() {

            @Override
            public void onFinish(APIRequest<List<APIVehicle>> request, List<APIVehicle> responseObject) {
                vehicles = responseObject;
                listener.onSpecRequestFinish(vehicles);
                showProgress(false, null);
            }

            @Override
            public void onCancel(APIRequest<List<APIVehicle>> request) {
                listener.onSpecRequestCancel();
                showProgress(false, null);
            }

            @Override
            public void onError(APIRequest<List<APIVehicle>> request, Exception e)
            {
                listener.onSpecRequestError(e);
                showProgress(false, null);
            }
        });
    }

    public void requestVehicles(Context context, String signature,
                                final VehiclesRequestListener listener) {

        showProgress(true, context);

        vehicleListRequest = new APIRestVehicleListRequest<APIVehicle>(signature, APIVehicle.class);

        vehicleListRequest.executeAsynchronously(new APIRequestHandler<List<APIVehicle>>() {

            @Override
            public void onFinish(APIRequest<List<APIVehicle>> request, List<APIVehicle> responseObject) {

                // Hiding comes before the listener call, so a request started from inside the
                // listener keeps the dialog it opens.
                showProgress(false, null);
                listener.onVehiclesRequestFinish(responseObject);
            }

            @Override
            public void onCancel(APIRequest<List<APIVehicle>> request) {

                showProgress(false, null);
                listener.onVehiclesRequestCancel();
            }

            @Override
            public void onError(APIRequest<List<APIVehicle>> request, Exception e) {

                showProgress(false, null);
                listener.onVehiclesRequestError(e);
            }
        });
    }

    public void updateVehicle(Context context, String signature,
                              APIVehicle vehicle,
                              final VehiclesRequestListener listener) {

        showProgress(true, context);

        // Sends the given vehicle under the account signature; the listener receives the returned
        // list, which is not stored in vehicles.
        updateVehicleRequest = new APIRestVehicleUpdateRequest<APIVehicle>(signature, vehicle, APIVehicle.class);

        updateVehicleRequest.executeAsynchronously(new APIRequestHandler<List<APIVehicle>>() {

            @Override
            public void onFinish(APIRequest<List<APIVehicle>> request, List<APIVehicle> responseObject) {

                showProgress(false, null);
                listener.onVehiclesRequestFinish(responseObject);
            }

            @Override
            public void onCancel(APIRequest<List<APIVehicle>> request) {

                showProgress(false, null);
                listener.onVehiclesRequestCancel();
            }

            @Override
            public void onError(APIRequest<List<APIVehicle>> request, Exception e) {

                showProgress(false, null);
                listener.onVehiclesRequestError(e);
            }
        });
    }

    public void addVehicleToAccount(Context context, String signature,
                                    APIVehicle vehicle, final VehiclesRequestListener listener) {

        showProgress(true, context);

        // As with update, the returned list is handed to the listener and not cached.
        addVehicleRequest = new APIRestVehicleAddRequest<APIVehicle>(signature, vehicle, APIVehicle.class);

        addVehicleRequest.executeAsynchronously(new APIRequestHandler<List<APIVehicle>>() {

            @Override
            public void onFinish(APIRequest<List<APIVehicle>> request, List<APIVehicle> responseObject) {

                showProgress(false, null);
                listener.onVehiclesRequestFinish(responseObject);
            }

            @Override
            public void onCancel(APIRequest<List<APIVehicle>> request) {

                showProgress(false, null);
                listener.onVehiclesRequestCancel();
            }

            @Override
            public void onError(APIRequest<List<APIVehicle>> request, Exception e) {

                showProgress(false, null);
                listener.onVehiclesRequestError(e);
            }
        });
    }

    public void deleteVehicle(Context context, String signature,
                              APIVehicle vehicle, final VehiclesRequestListener listener) {

        showProgress(true, context);

        // Only the vehicle's id is sent, so vehicle must be non-null.
        deleteVehicleRequest = new APIRestVehicleDeleteRequest<APIVehicle>(signature, vehicle.getId(), APIVehicle.class);

        deleteVehicleRequest.executeAsynchronously(new APIRequestHandler<List<APIVehicle>>() {

            @Override
            public void onFinish(APIRequest<List<APIVehicle>> request, List<APIVehicle> responseObject) {

                showProgress(false, null);
                listener.onVehiclesRequestFinish(responseObject);
            }

            @Override
            public void onCancel(APIRequest<List<APIVehicle>> request) {

                showProgress(false, null);
                listener.onVehiclesRequestCancel();
            }

            @Override
            public void onError(APIRequest<List<APIVehicle>> request, Exception e) {

                showProgress(false, null);
                listener.onVehiclesRequestError(e);
            }
        });
    }

    // ------------------------------------------------------------------------------------------------------------//
    // Getters / Setters.
    // ------------------------------------------------------------------------------------------------------------//
    protected void showProgress(boolean show, Context context) {
        // With show true but needProgressDialog false this branch is skipped, and the else branch
        // dismisses any existing dialog instead.
        if (show && needProgressDialog) {
            // A new dialog is built on every call, replacing the reference to any earlier one.
            progressDialog = new ProgressDialog(context);

            progressDialog.setMessage(context.getString(R.string.progress_view_default_message));
            progressDialog.setCancelable(true);
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        // The cancel listener does nothing, so closing the dialog with back hides
                        // it without cancelling the running request.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });

            progressDialog.show();

        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setNeedProgressDialog(Boolean needProgressDialog) {
        this.needProgressDialog = needProgressDialog;
    }

    public List<String> getBrands() {
        return brands;
    }

    public void setBrands(List<String> brands) {
        this.brands = brands;
    }

    public List<APIVehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<APIVehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public APIVehicle getUserVehicle() {
        return userVehicle;
    }

    public void setUserVehicle(APIVehicle userVehicle) {
        this.userVehicle = userVehicle;
    }

    /**
     * Writes straight to the user vehicle, without the reset chain used by the selection setters.
     */
    public void setDistancePerYear(String distancePerYear) {
        this.userVehicle.setDistancePerYear(distancePerYear);
    }

    public void setDistanceUnit(String distanceUnit) {
        this.userVehicle.setDistanceUnit(distanceUnit);
    }

    /**
     * The selection setters form a chain: fuel type, year, engine, model, range, brand. Each one
     * reads the next field's current value and passes it down, so every earlier value is read
     * before setBrand calls resetData. On the way back up, brand, range, model, engine and year
     * are re-applied, and then the new fuel type is set.
     */
    public void setFuelType(String fuelType) {
        // Reset following fields
        this.setYear(userVehicle.getYear());

        this.userVehicle.setFuelType(fuelType);
    }

    public void setYear(String year) {
        setEngine(this.userVehicle.getEngine());
        this.userVehicle.setYear(year);
    }

    public void setEngine(String engine) {
        setModel(this.userVehicle.getModel());
        this.userVehicle.setEngine(engine);
    }

    /**
     * Example: with brand B and range R, setModel(M) reads R and B, resets the vehicle, then sets
     * brand B, range R and model M. Engine, year and fuel type are not re-applied and keep
     * whatever resetData leaves.
     */
    public void setModel(String model) {
        setRange(this.userVehicle.getRange());
        this.userVehicle.setModel(model);
    }

    public void setRange(String range) {
        setBrand(this.userVehicle.getBrand());
        this.userVehicle.setRange(range);
    }

    public void setBrand(String brand) {

        // resetData runs once per setter call, after all values higher in the chain have already
        // been captured as arguments.
        userVehicle.resetData();
        userVehicle.setBrand(brand);
    }

    public void checkUserVehicle() {

        // vehicles is null until requestVehicleSpec succeeds or setVehicles is called; userVehicle
        // is null only if null was passed to the constructor or to setUserVehicle.
        if (userVehicle == null || vehicles == null) {

            Log.e(this.getClass().getName(),
                    "Error userVehicle or vehicles are null");

            throw new IllegalStateException(
                    "User vehicle or vehicles list have not been initialized.");
        }
    }

    /**
     * Unlike getRanges, keeps duplicates and null or empty ranges, and returns an empty list
     * rather than null. Each vehicle's brand must be non-null. Example: ranges A, A, B under brand
     * X give [A, A, B].
     */
    public ArrayList<String> getRangesForBrand(String brand)
    {

        this.checkUserVehicle();

        ArrayList<String> ranges = new ArrayList<String>();

        for (APIVehicle vehicle : vehicles)
        {
            if (vehicle.getBrand().equals(brand))
            {
                ranges.add(vehicle.getRange());
            }
        }
        return ranges;
    }

    /**
     * Retrieve the list of ranges
     *
     * @return a list of String or null if the list is empty
     */
    public ArrayList<String> getRanges() {

        this.checkUserVehicle();

        ArrayList<String> ranges = new ArrayList<String>();

        for (APIVehicle vehicle : vehicles) {
            String range = vehicle.getRange();
            // Example: ranges A, empty, A, B, null give [A, B], with first-seen order kept.
            if (!ranges.contains(range) && range != null && !range.equals("")) {
                ranges.add(range);
            }
        }

        // Callers must handle null here, not an empty list.
        if (ranges.isEmpty()) {
            ranges = null;
        }
        return ranges;
    }

    /**
     * Retrieve the list of models
     *
     * @return a list of String or null if the list is empty
     */
    public ArrayList<String> getModels() {

        this.checkUserVehicle();

        ArrayList<String> models = new ArrayList<String>();

        for (APIVehicle vehicle : vehicles) {
            // Only the selected range filters here. Each vehicle's range must be non-null, and if
            // the user vehicle has no range nothing matches and null is returned.
            if (vehicle.getRange().equals(userVehicle.getRange())) {

                String model = null;
                if (!models.contains(vehicle.getModel())) {
                    if (!TextUtils.isEmpty(vehicle.getModel())) {
                        model = vehicle.getModel();
                        models.add(model);
                    }

                }
            }
        }

        if (models.isEmpty()) {
            models = null;
        }
        return models;
    }

    /**
     * Retrieve the list of engines
     *
     * @return a list of String or null if the list is empty
     */
    public ArrayList<String> getEngines() {

        this.checkUserVehicle();

        ArrayList<String> engines = new ArrayList<String>();

        for (APIVehicle vehicle : vehicles) {

            // Matches both the selected range and model; the compared fields of each vehicle must
            // be non-null.
            if (vehicle.getRange().equals(userVehicle.getRange())
                    && vehicle.getModel().equals(userVehicle.getModel())) {
                String engine = null;
                if (!engines.contains(vehicle.getEngine())) {
                    engine = vehicle.getEngine();
                    if (engine != null && !engine.equals("")) {
                        engines.add(engine);
                    }
                }
            }
        }

        if (engines.isEmpty()) {
            engines = null;
        }
        return engines;
    }

    /**
     * Retrieve the list of years
     *
     * @return a list of String or null if the list is empty
     */
    public ArrayList<String> getYears() {

        this.checkUserVehicle();

        ArrayList<String> years = new ArrayList<String>();

        for (APIVehicle vehicle : vehicles) {

            // Narrowest filter: range, model and engine must all match the user vehicle. Example:
            // with R/M/E selected, rows R/M/E/2010, R/M/E/2010 and R/M/F/2011 give [2010].
            if (vehicle.getRange().equals(userVehicle.getRange())
                    && vehicle.getModel().equals(userVehicle.getModel())
                    && vehicle.getEngine().equals(userVehicle.getEngine())) {
                String year = null;
                if (!years.contains(vehicle.getYear())) {
                    year = vehicle.getYear();
                    if (year != null && !year.equals("")) {
                        years.add(year);
                    }
                }
            }
        }

        if (years.isEmpty()) {
            years = null;
        }
        return years;
    }

    public List<String> getSpecUsingFilters(
            Map<String, String> criterias,
            String specTypeToReturn) {

        this.checkUserVehicle();

        List<String> values = new ArrayList<String>();

        for (APIVehicle vehicle : vehicles) {
            // Collects the range of each vehicle whose brand is the empty string, in list order
            // and with duplicates kept; the result is an empty list rather than null when nothing
            // matches.
            if (vehicle.getBrand().equals("")) {
                values.add(vehicle.getRange());
            }

        }
        return values;

    }
}
