package com.telsavel.android.michelintraffic.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.catalogui.util.DeviceUtils;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.guidanceui.business.CommunityInformationDisplayer;
import com.garvetor.android.guidanceui.map.view.CustomMapFrame;
import com.garvetor.android.guidanceui.utils.ItineraryUtils;
import com.garvetor.android.mapmatching.community.CommunityServiceProxy;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;
import com.garvetor.android.roamingui.activity.RoamingActivity;
import com.garvetor.community.model.Community;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.michelintraffic.MSRApplication;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.DestinationActivity;
import com.telsavel.android.michelintraffic.activity.MenuActivity;
import com.telsavel.android.michelintraffic.activity.debug.DebugActivity;
import com.telsavel.android.michelintraffic.domain.FavoritePlace;
import com.telsavel.android.michelintraffic.facade.FavorisOrmFacade;
import com.telsavel.android.michelintraffic.utils.PreferenceUtils;

import java.util.HashMap;

/**
 * Ecran principal d'accueil
 * 
 */
public class HomeMapFragment extends Fragment {
	// --- Constantes
	public static String NAME = HomeMapFragment.class.getSimpleName();

	/**
	 * La latitude du centre par défaut de la carte : Paris
	 */
	public static final double DEFAULT_CENTER_LATITUDE = 48.841724;
	/**
	 * La longitude du centre par défaut de la carte : Paris
	 */
	public static final double DEFAULT_CENTER_LONGITUDE = 2.342621;
	/**
	 * Le niveau de zoom à appliquer pour la vue entière de l'Europe
	 */
	private static final int MAP_INITIAL_ZOOM_LEVEL_EUROPE = 4;
	/**
	 * The community toast appears only from 4 nearby users.
	 */
	public static final int MIN_USER_NUMBER = 4;
	/**
	 * An events line is added only when there are more than 1 event, i.e. at least 2.
	 */
	public static final int MIN_EVENT_COUNT = 1;
    public static final int DURATION = 10000;

	protected ViewGroup annotationCalloutView;
	/**
	 * Set in onStart; until then location fixes are stored but never move the map.
	 */
	private boolean isReady;
	// --- Membres
	private CustomMapFrame customMapFrame;
	private Location currentLocation;
	private Location lastLocation; // Position précedemment utilisée pour centrer la carte

	/**
	 * Zoom used on the first fix when the map still shows the Europe-wide view.
	 */
	private final int DEFAULT_ZOOM_LEVEL_FOR_100_M = 15;
	private View buttonGuidance;
	private View buttonMenu;
	private View buttonRoaming;
	private View myCarteButtonLayout;
	private boolean trackingEnabled;
	private CommunityServiceProxy communityServiceProxy;
	private boolean initialZoom = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_map_fragment, container, false);
        buttonGuidance = v.findViewById(R.id.startNavigation);
        buttonMenu = v.findViewById(R.id.ic_menu_mode);
        buttonRoaming = v.findViewById(R.id.ic_menu_navlibre);
		initCustomeMapFrame(v);
		listenUserAction();
		listenUserActionOnButton(v);
		return v;
	}

	@Override
	public void onStart() {
        super.onStart();
        customMapFrame.onStart();
		customMapFrame.setStopRefreshPOD(false);

		// Lorsque l'activité est relancé depuis le background.
		if (null != currentLocation && trackingEnabled) {
			// Recentres on the last known fix when coming back from the background with tracking
			// on.
			customMapFrame.centerOnLocation(currentLocation, customMapFrame.getMapView().getZoomLevel());
		}
		// A new proxy is made on each start; onResume, onPause and onDestroy all use it, so none
		// of them may run before the first onStart.
		communityServiceProxy = new CommunityServiceProxy(getActivity());
		isReady = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restoring calls updateMapWithCurrentLocation(Location, int), which turns tracking off;
		// restoreLastState turns it back on only when saved and location is enabled.
		restoreLastState();
        // Re-enables the buttons that disable themselves on click, for when the user returns from
        // the launched screen.
        buttonGuidance.setClickable(true);
        buttonMenu.setClickable(true);
        buttonRoaming.setClickable(true);
        communityServiceProxy.startWithCommunityWatcher(this);
	}

	@Override
	public void onPause() {
		super.onPause();
        saveCurrentState();
		communityServiceProxy.stopServiceAndWatcher();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != customMapFrame) {
            customMapFrame.setStopRefreshPOD(true);
            customMapFrame.onStop();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != customMapFrame) {
            customMapFrame.onDestroy();
		}
		communityServiceProxy.stopServiceAndWatcher();
	}

	/* ****************************************************** */
	/* *************** PRIVATE METHOD *********************** */
	/* ****************************************************** */

    /**
     * Initialisation de la MapView
     *
     * @param v
     *            la vue mère qui contient la mapView et d'autres layouts (callout,contrôles...)
     */
    private void initCustomeMapFrame(View v) {
        Location locationCenter = PreferenceUtils.getLastMapLocation(getActivity());
        int zoomLevel = PreferenceUtils.getLastMapZoomLevel(getActivity());

        // Sans position sauvegardée, on centre la carte sur la position par défaut
        if (locationCenter == null) {
            // With no saved position the map opens on Paris at zoom 4 (whole Europe);
            // restoreLastState applies the same fallback.
            locationCenter = new Location("com.garvetor.android.android.corelocation_for_computation");
            locationCenter.setLatitude(DEFAULT_CENTER_LATITUDE);
            locationCenter.setLongitude(DEFAULT_CENTER_LONGITUDE);
            zoomLevel = MAP_INITIAL_ZOOM_LEVEL_EUROPE;
        }

        // --- On récupère la MapView. Cette vue est ajoutée au sein d'un ViewGroup
        FrameLayout containerMapFrame = (FrameLayout) v.findViewById(R.id.containter_mapframe);

        customMapFrame = new CustomMapFrame(getActivity(), new GeoPoint(locationCenter.getLatitude(), locationCenter.getLongitude()), zoomLevel);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        containerMapFrame.addView(customMapFrame, params);

        LinearLayout containerControlsFrame = (LinearLayout) v.findViewById(R.id.layout_control_container);
        LinearLayout containerPortraitControlsFrame = (LinearLayout) v.findViewById(R.id.layout_control_left_container);

        customMapFrame.setMapLayer(MapLayer.MapLayerLightMap | MapLayer.MapLayerTrafic);
        LayoutInflater factoryM = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myCarteButtonLayout = factoryM.inflate(R.layout.controls_map_macarte, customMapFrame.getControlsLayout(), false);
        customMapFrame.showUserLocationButtonAndZoomControl(containerControlsFrame, containerPortraitControlsFrame, R.color.dark_translucide);
        // Integrer le bouton "Ma Carte" dans le layout des controles de la "MapFrame"
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            customMapFrame.getControlsLayout().addView(myCarteButtonLayout, 0);
        }
        else {
            containerPortraitControlsFrame.addView(myCarteButtonLayout, 0);
        }

        customMapFrame.displayTraficEvent();
        customMapFrame.setStopRefreshPOD(false);

        annotationCalloutView = (ViewGroup) v.findViewById(R.id.layout_annotation_callout);
        customMapFrame.displayAnnotationCalloutLayout(annotationCalloutView);
    }


    /**
     * The community POIs are always updated; only the toast depends on the checks below.
     */
    public void onEvent(Community mCommunity) {
        String messageToastCommunity = formatCommunityStatus(mCommunity);
        if (shouldShowCommunityStatus(messageToastCommunity)) {
            showCommunityStatusToast(messageToastCommunity);
        }

        new CommunityInformationDisplayer().addCommunityPoi(customMapFrame.getMapView(), mCommunity);
    }

    private void showCommunityStatusToast(String messageToastCommunity) {
        Toast toastCommunityStatus = Toast.makeText(getActivity(), messageToastCommunity, Toast.LENGTH_LONG);
        LinearLayout toastView = (LinearLayout) toastCommunityStatus.getView();
        // The toast may have no view or a layout without a leading TextView, so the text is
        // centred only when one is found.
        if (toastView != null && toastView.getChildCount() > 0 && toastView.getChildAt(0) instanceof  TextView) {
            TextView toastText = (TextView) toastView.getChildAt(0);
            toastText.setGravity(Gravity.CENTER);
        }
        toastCommunityStatus.show();
    }

    private boolean shouldShowCommunityStatus(String messageToastCommunity) {
        // Skips the toast when the fragment is detached, hidden or its activity is finishing, so
        // it never appears over another screen.
        return messageToastCommunity != null && getActivity() != null && !getActivity().isFinishing() && this.isAdded() && this.isVisible();
    }

    /**
     * Returns null, meaning no toast, when the status is missing or fewer than 4 users are near.
     * Example: 5 users and 1 event give only "5 " plus nearby_users; 5 users and 3 events add a
     * second line with "3 " plus nearby_events.
     */
    private String formatCommunityStatus(Community mCommunity) {
        String messageToastCommunity = null;

        if (mCommunity != null && mCommunity.getCommunityStatus() != null) {
            StringBuilder statusBuilder = new StringBuilder();

            int userCount = mCommunity.getCommunityStatus().getCount();

            if (userCount >= MIN_USER_NUMBER) {

                int nbEvent = 0;
                String messageUser = userCount + " " + getString(R.string.nearby_users);
                statusBuilder.append(messageUser);

                if (mCommunity.getCommunityEvents() != null
                        && mCommunity.getCommunityEvents().getListCommunityInstructions() != null) {

                    nbEvent = mCommunity.getCommunityEvents().getListCommunityInstructions().size();

                    if (nbEvent > MIN_EVENT_COUNT) {
                        String messageEvent = nbEvent + " " + getString(R.string.nearby_events);
                        statusBuilder.append("\n").append(messageEvent);
                    }
                }

                messageToastCommunity = statusBuilder.toString();
            }
        }

        return messageToastCommunity;
    }


    /**
	 * Listen user action on the buttons
	 */
	public void listenUserActionOnButton(View v) {

		buttonGuidance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Each button disables itself on click so a quick double tap cannot launch its
                // screen twice; onResume enables it again.
                buttonGuidance.setClickable(false);
				HomeMapFragment.this.startNavigation();
			}

		});

		buttonMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                buttonMenu.setClickable(false);
				HomeMapFragment.this.startMenu();
			}
		});

		buttonRoaming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                buttonRoaming.setClickable(false);
				HomeMapFragment.this.startRoaming();
			}
		});

		myCarteButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMyCarte();
			}
		});

        // pour les tests
        View bouttonDebugActivity = v.findViewById(R.id.button_debug);
        bouttonDebugActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startDebug();
            }
            });
        // The debug entry exists in every build but is shown only when
        // MSRApplication.IS_DEBUG_ACTIVITY_ACCESSIBLE is set.
        bouttonDebugActivity.setVisibility(MSRApplication.IS_DEBUG_ACTIVITY_ACCESSIBLE ?
                View.VISIBLE : View.GONE);
        // fin bouton debug

    }
	
	/**
	 * Roaming
	 */
	public void startRoaming() {
		if (GeolocationUtils.hasLocationGpsFeature(getActivity())) {
			Intent goToRoamingActivity = new Intent(getActivity(), RoamingActivity.class);
			// The position is passed only once known; the statistic is sent even when it is still
			// null.
			if (currentLocation != null) {
				goToRoamingActivity.putExtra("user_location", currentLocation);
			}
			NavigationTracker.sendRoamingStat("roaming.start", currentLocation,
					CommunityServiceProxy.getSavedUsername(getActivity()));
			getActivity().startActivity(goToRoamingActivity);
		} else {
			GeolocationUtils.showNoFeatureGpsDialog(getActivity());
		}
	}

	/**
	 * Active ou desactive le suivi de la position de l'utilisateur
	 * 
	 * @param enableTracking
	 *            le boolean à true, le suivi de la position est activé, false sinon
	 */
	private void enableTracking(boolean enableTracking) {
		// Etat du bouton : 0 = suivi actif, 1 = suivi inactif
		customMapFrame.setMyLocationButtonState(enableTracking ? CustomMapFrame.USER_LOCATION_TRACKING : CustomMapFrame.USER_LOCATION_NO_TRACKING);
		// The flag alone decides whether later fixes recentre the map; the button state only
		// mirrors it.
		trackingEnabled = enableTracking;
	}

	/**
	 * Listen user action on the map
	 */
	public void listenUserAction() {
		customMapFrame.getMyLocationButtonLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning tracking off is always allowed; turning it on needs location services,
				// otherwise a cancelable dialog is shown.
				if (customMapFrame.getTrackingState() == CustomMapFrame.USER_LOCATION_TRACKING) {
					changeTrackingState();
				} else if (GeolocationUtils.isLocationEnabled(getActivity())) {
					changeTrackingState();
				} else {
					GeolocationUtils.showErrorLocationSourceDisabledDialogCancelable(getActivity(), -1);
				}
			}

			private void changeTrackingState() {
				final int lastState = customMapFrame.getTrackingState();

				if (lastState == CustomMapFrame.USER_LOCATION_TRACKING) {
					enableTracking(false);

					NavigationTracker.getInstance().logHidden("geoloc.map.cancel");
				} else {
					enableTracking(true);
					NavigationTracker.getInstance().logHidden("geoloc.map.clic");
					if (currentLocation != null) {
						// Without a fix yet the map stays put and centres once the next fix
						// arrives.
						customMapFrame.centerOnLocation(currentLocation);
					}
				}
			}
		});

		// --- On ajoute le listener pour gérer le mouvement tactile sur la MapView
		customMapFrame.getMapView().addInteractionListener(new MapView.MapViewInteractionListener() {

			@Override
			public void onUserInteraction(MapView mapView) {
				// Any drag or zoom by the user ends tracking so the next fix does not pull the map
				// back.
				final int lastState = customMapFrame.getTrackingState();
				if (lastState == CustomMapFrame.USER_LOCATION_TRACKING) {
					enableTracking(false);
				}
			}
		});

	}

    public void onLocationReceived(Location location){
        if(null != location){
            if(isReady){
                boolean forceDocenter = false;
                if(currentLocation == null){
                    forceDocenter = true;
                }
                int zoomLevel = getZoomLevel();
                currentLocation = location;
                updateMapWithCurrentLocation(currentLocation, zoomLevel, forceDocenter);
            }
            // Every non-null fix is kept, even before onStart, so onStart can centre on it. It is
            // kept only after the test above, so the first fix is the one that forces the centring
            // and the zoom in.
            this.currentLocation = location;
        }
    }
    public int getZoomLevel() {
        int zoomLevel = customMapFrame.getMapView().getZoomLevel();
        // At the Europe zoom with no known position, returns 15 and sets initialZoom so the next
        // update centres once even when tracking is off.
        if(zoomLevel == MAP_INITIAL_ZOOM_LEVEL_EUROPE && currentLocation == null){
            zoomLevel = DEFAULT_ZOOM_LEVEL_FOR_100_M;
            initialZoom = true;
        }
        return zoomLevel;
    }

    private void updateMapWithCurrentLocation(Location newLocation, int zoomLevel, boolean forceDoCenter) {
        // --- On met à jour le marqueur de position
        if (newLocation != null) {
            // The position marker always moves; centring is decided separately below.
            ItineraryUtils.displayCurrentPosition(customMapFrame.getMapView(), newLocation);
            // --- Si le suivi de la position est activé, on recentre la carte
            if (trackingEnabled || initialZoom) {
                // lastLocation is only replaced when the map is actually recentred, so doCenter
                // compares with the last centre, not the last fix.
                if (ItineraryUtils.doCenter(lastLocation, newLocation, forceDoCenter)) {
                    initialZoom = false;
                    customMapFrame.centerOnLocation(newLocation, zoomLevel);
                    // On stock la position de centrage de la carte
                    lastLocation = newLocation;
                }
            }
        }
    }

    /**
     * Centre la carte sur la position en paramètre avec un zoom donné.
     * Le suivi de la position est désactivé.
     *
     * @param mapLocation
     *            la location
     * @param mapZoomLevel
     *            le niveau de zoom
     */
    public void updateMapWithCurrentLocation(Location mapLocation, int mapZoomLevel) {
        // --- Center the map
        customMapFrame.centerOnLocation(mapLocation, mapZoomLevel);
        // --- Deactivate user location tracking
        enableTracking(false);
    }

	/**
	 * On démarre l'activité de création de l'itinéraire
	 */
	private void startNavigation() {

	    if (GeolocationUtils.hasLocationGpsFeature(getActivity())) {
	        DeviceUtils.launchActivity(getActivity(), DestinationActivity.class);
	    } else {
	        GeolocationUtils.showNoFeatureGpsDialog(getActivity());
	    }
	}
	
	/**
	 * On ouvre l'activité du menu
	 */
	public void startMenu() {
		Intent goToMenu = new Intent(getActivity(), MenuActivity.class);

		// Built before the snapshot so both reflect the same map centre and zoom.
		FavoritePlace mapViewFavoritePlace = createFavoritePlaceFromMap();

		// Take screenshot
		Bitmap screenShot = customMapFrame.getMapView().getSnapshotOfSizeForCurrentLayer(50, 50);
		// A 50 x 50 snapshot of the current map layer is written to a temp file for the menu to
		// pick up.
		FavorisOrmFacade.getInstance().saveMapViewInTempFile(screenShot);

		// Put favorite place built from the map
		goToMenu.putExtra("key_favori_to_add", mapViewFavoritePlace);

		// Put "SHORTCUT" flag that displays a shortcut menu to navigate in shortcut menu
		goToMenu.putExtra("com.telsavel.android.michelintraffic.SHOW_SHORTCUTS", true);

		startActivity(goToMenu);
	}

    /**
     * On ouvre l'activité de debug
     */
    private void startDebug() {
        startActivity(new Intent(getActivity(), DebugActivity.class));
    }




    /**
	 * Center the map on the favorites myMap
	 */
	private void showMyCarte() {
		FavoritePlace myCarte = FavorisOrmFacade.getInstance().getMyCarte();
		if (myCarte != null) {
			// Centring on a favourite turns tracking off so the next fix does not move the map
			// away from it.
			this.centerOnFavoritePlace(myCarte);

			// Log "favorite.toolbar.clic"
			HashMap<String, String> extraVariables = new HashMap<String, String>();
			// Values are logged as strings because the tracker takes a string map.
			extraVariables.put("vm_favorite_latitude", "" + myCarte.getLatitude());
			extraVariables.put("vm_favorite_longitude", "" + myCarte.getLongitude());
			extraVariables.put("vm_favorite_zoomlevel", "" + myCarte.getZoomLevel());
			NavigationTracker.getInstance().logView("favorite.toolbar.clic", extraVariables);
		} else {
			Toast.makeText(getActivity(), R.string.favorite_message_pas_de_carte, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * @return a favoriteplace that contains MapView's information like coordinates and zoom-level
	 */
	private FavoritePlace createFavoritePlaceFromMap() {

		FavoritePlace mapViewFavoritePlace = new FavoritePlace();

		// --- Zoom level
		int lZoomLevel = customMapFrame.getMapView().getZoomLevel();
		mapViewFavoritePlace.setZoomLevel(lZoomLevel);

		// --- Coordinate
		GeoPoint lCurrentCenterPoint = customMapFrame.getMapView().getPosition();
		// --- On merge
		double latitude = lCurrentCenterPoint.getLatitude();
		mapViewFavoritePlace.setLatitude(latitude);
		double longitude = lCurrentCenterPoint.getLongitude();
		mapViewFavoritePlace.setLongitude(longitude);

		return mapViewFavoritePlace;
	}

	/**
	 * Accepts a favorite place and center the map on its location. The display isn't centered on any user location and user location tracking is turned off after
	 * the move. see {@link #updateMapWithCurrentLocation(Location, int)}
	 * 
	 * @param aFavoritePlace
	 *            a localities place
	 */
	public void centerOnFavoritePlace(FavoritePlace aFavoritePlace) {
		Location mapLocation = new Location("com.garvetor.android.android.corelocation_for_computation");
		mapLocation.setLatitude(aFavoritePlace.getLatitude());
		mapLocation.setLongitude(aFavoritePlace.getLongitude());
        updateMapWithCurrentLocation(mapLocation, aFavoritePlace.getZoomLevel());
	}

    /**
     * Sauvegarde l'état (position+zoom+centrage) de la map
     */
    public void saveCurrentState() {
        // --- Récupère la position et le niveau de zoom de la map
        GeoPoint lCurrentCenterPoint = customMapFrame.getMapView().getPosition();
        double latitude = lCurrentCenterPoint.getLatitude();
        double longitude = lCurrentCenterPoint.getLongitude();

        int mapZoomLevel = customMapFrame.getMapView().getZoomLevel();

        // Tracking state 0 means active; it is saved as a boolean and read back by
        // restoreLastState.
        PreferenceUtils.setLastMapLocation(getActivity(), latitude, longitude, mapZoomLevel, customMapFrame.getTrackingState() == CustomMapFrame.USER_LOCATION_TRACKING);
    }

    /**
     * Restaure l'état sauvegardé de la map (position; zoom et centrage)
     */
    public void restoreLastState() {
        Location locationCenter = PreferenceUtils.getLastMapLocation(getActivity());
        int zoomLevel = PreferenceUtils.getLastMapZoomLevel(getActivity());
        if (locationCenter == null) {
            locationCenter = new Location("com.garvetor.android.android.corelocation_for_computation");
            locationCenter.setLatitude(DEFAULT_CENTER_LATITUDE);
            locationCenter.setLongitude(DEFAULT_CENTER_LONGITUDE);
            zoomLevel = MAP_INITIAL_ZOOM_LEVEL_EUROPE;
        }
        updateMapWithCurrentLocation(locationCenter, zoomLevel);

        // Tracking resumes only when it was on at save time and location services are enabled now.
        if (PreferenceUtils.isTrackingEnabled(getActivity()) && GeolocationUtils.isLocationEnabled(getActivity())) {
            enableTracking(true);
        } else {
            enableTracking(false);
        }
    }

	public void onPubFinished() {
		// Only on first launch, and only when location is off, the user is asked to enable it.
		if (PreferenceUtils.isFirstLaunch(getActivity()) && !GeolocationUtils.isLocationEnabled(getActivity())) {
			GeolocationUtils.showErrorLocationSourceDisabledDialogCancelable(getActivity(), -1);
		}
	}
}
