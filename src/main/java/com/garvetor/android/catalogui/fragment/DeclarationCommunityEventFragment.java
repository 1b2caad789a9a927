/*
 * Runs a timed two-step community report form: the user picks an event type, then a traffic
 * direction, and a ReportInstruction is posted on the shared bus. The creation arguments
 * (location, driving side, username) seed a ReportInstruction.Builder in onCreateView, and the
 * onEvent methods fill that builder from EventType and TrafficFlow objects after the fragment
 * registers with the bus. Each step restarts the progress bar. When the bar finishes, a report is
 * sent only if the direction step is showing, and a close action is posted either way. A chosen
 * type survives recreation and is restored by replaying the switch to the direction step.
 */
package com.garvetor.android.catalogui.fragment;

import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.alert.util.AlertUtils;
import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.event.DeclarationFragmentEvent;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.catalogui.util.ViewUtil;
import com.garvetor.android.catalogui.view.CommunityProgressBarView;
import com.garvetor.android.catalogui.view.EventDeclarationSetupView;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.enums.TrafficFlow;
import com.garvetor.community.model.instruction.ReportInstruction;

import java.util.HashMap;

/**
 * Acts as touch listener for both the close button and the root view, and onTouch tells them apart
 * by view id.
 */
public class DeclarationCommunityEventFragment extends Fragment implements View.OnTouchListener {

   public static final String TAG = "COMMUNITY_DECLARE";
   public static final long DELAY = 200;
   public static final String DIRECTION_KEY = "direction_key";
   public static final String LOCATION_KEY = "event_location";
   /**
    * Holds selectedType.ordinal(), which restoreState reads back through EventType.fromId; the key
    * is missing when no type was chosen.
    */
   private static final String EVENT_TYPE_ORDINAL_KEY = "event_type_ordinal";
   private static final String COMMUNITY_USERNAME = "community_username";

   private CommunityProgressBarView progressBar;
   private TextView declarationTitleView;
   private EventDeclarationSetupView eventTypeSelection;
   private HandTraffic drivingDirection;
   private Location location;
   /**
    * Rebuilt on every onCreateView from the location argument; the event type and traffic flow are
    * set on it as the steps complete, and reportEvent builds from it.
    */
   private ReportInstruction.Builder builder;
   private RelativeLayout headerView;
   private RelativeLayout progressView;
   private String communityUsername;
   /**
    * Analytics parameters passed to the logging calls. Starts empty, is replaced when a type is
    * chosen, and then gets the direction entry added.
    */
   private HashMap<String, String> map = new HashMap<String, String>();
   /**
    * Null while the type step is showing or after showEventTypeSelectionView; non-null means the
    * direction step was reached and is what onSaveInstanceState persists.
    */
   private EventType selectedType = null;

   /**
    * The direction is stored by enum name and read back with HandTraffic.valueOf, so direction
    * must be non-null here because name() is called on it.
    */
   public static DeclarationCommunityEventFragment newInstance(Location location,
         HandTraffic direction, String communityUsername) {
      DeclarationCommunityEventFragment eventFragment = new DeclarationCommunityEventFragment();
      Bundle args = new Bundle();
      args.putParcelable(LOCATION_KEY, location);
      args.putString(DIRECTION_KEY, direction.name());
      args.putString(COMMUNITY_USERNAME, communityUsername);
      eventFragment.setArguments(args);
      return eventFragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.fragment_community_event_declaration, container, false);
      headerView = (RelativeLayout) view.findViewById(R.id.header_view);
      progressView = (RelativeLayout) view.findViewById(R.id.progress_view);
      // Bus registration happens here and is undone in onDetach, so the onEvent methods receive
      // objects only while the fragment is attached.
      BusProvider.getInstance().register(this);
      Bundle args = getArguments();

      location = args.getParcelable(LOCATION_KEY);
      drivingDirection = HandTraffic.valueOf(args.getString(DIRECTION_KEY));
      communityUsername = args.getString(COMMUNITY_USERNAME);
      // A fresh builder drops earlier choices, which is why restoreState sets the event type on it
      // again after recreation.
      builder = new ReportInstruction.Builder(location);
      progressBar = (CommunityProgressBarView) view.findViewById(R.id.progress_bar);
      eventTypeSelection = (EventDeclarationSetupView) view.findViewById(R.id.event_type_selection);
      declarationTitleView = (TextView) view.findViewById(R.id.declaration_title);
      updateLayoutParams();
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      View closeButton = view.findViewById(R.id.close_declaration);
      // Enlarges the close button's touch area within the root view.
      ViewUtil.expandClickArea(view, closeButton);
      closeButton.setOnTouchListener(this);
      // onTouch returns true for the root view, so every touch on the form itself is consumed
      // there.
      view.setOnTouchListener(this);
      // The home view is logged only on a fresh start; after recreation, restoreState decides
      // which step to show.
      if (savedInstanceState != null) {
         restoreState(savedInstanceState);
      } else {
         NavigationTracker.getInstance()
               .logView("community.report.home",
                     NavigationTracker.createCommunityStatParameters(communityUsername));
      }

   }

   private void restoreState(Bundle savedInstanceState) {
      // -1 is the default when the key is absent, meaning no type had been chosen before the state
      // was saved.
      int selectedEventTypeOrdinal = savedInstanceState.getInt(EVENT_TYPE_ORDINAL_KEY, -1);

      if (selectedEventTypeOrdinal != -1) {
         selectedType = EventType.fromId(selectedEventTypeOrdinal);
         builder.setEventType(selectedType);
         // Passing false skips logging the direction view again, since it was already logged
         // before recreation.
         showEventDirectionSelectionViewWithLog(false);
      }
   }

   @Override
   public void onStart() {
      super.onStart();

      progressBar.start();
   }

   @Override
   public void onPause() {
      super.onPause();
      progressBar.pause();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      // Nothing is written while the type step is showing, so the type step comes back after
      // recreation.
      if (selectedType != null)
         outState.putInt(EVENT_TYPE_ORDINAL_KEY, selectedType.ordinal());
   }

   /**
    * Fires when the progress bar runs out. On the direction step the report is built from whatever
    * the builder holds at that moment.
    */
   public void onEvent(CommunityProgressBarView.ProgressBarFinishEvent events) {
      if (isSelectingDirectionView())
         reportEvent();
      postCloseAction();
   }

   private void postCloseAction() {
      BusProvider.getInstance().post(DeclarationFragmentEvent.getCloseAction());
   }

   /**
    * A chosen direction completes the form. For example, OPPOSITE logs a hidden event with the
    * current map and then stores "opposite", while any other value stores "regular". Either way
    * the report is sent right after.
    */
   public void onEvent(TrafficFlow direction) {
      builder.setTrafficFlow(direction);
      if (direction == TrafficFlow.OPPOSITE) {
         NavigationTracker.getInstance().logHidden(
               "community.report.direction.opposite", map);
         map.put("vm_event_direction",
               "opposite");
      } else {
         map.put("vm_event_direction",
               "regular");
      }
      reportEvent();
   }

   /**
    * A chosen type replaces the whole analytics map with one built from location, type and
    * username, so later direction and confirm logs carry these values.
    */
   public void onEvent(EventType type) {
      selectedType = type;
      builder.setEventType(selectedType);
      map = NavigationTracker.createCommunityStatParameters(location, type, communityUsername);
      NavigationTracker.getInstance().logView("community.report.event", map);
      showEventDirectionSelectionViewWithLog(true);
   }

   /**
    * Posts the built instruction, thanks the user with a toast, asks the host to close the form,
    * then logs the confirmation with the current map.
    */
   public void reportEvent() {
      ReportInstruction instruction = builder.build();

      BusProvider.getInstance().post(instruction);

      Toast.makeText(getActivity(), R.string.community_event_thanks, Toast.LENGTH_LONG).show();
      BusProvider.getInstance().post(DeclarationFragmentEvent.getCloseAction());
      NavigationTracker.getInstance().logView("community.report.confirm", map);
   }

   @Override
   public void onDetach() {
      // progressBar is null if onDetach runs before onCreateView.
      if (progressBar != null)
         progressBar.stop();

      BusProvider.getInstance().unregister(this);
      BusProvider.getInstance().post(DeclarationFragmentEvent.getCloseAction());
      super.onDetach();
   }



   /**
    * Delegates to the setup view, so it needs onCreateView to have run.
    */
   public boolean isSelectingDirectionView() {
      return eventTypeSelection.isSelectingDirectionView();
   }

   /**
    * Moves the form to the direction step; logView is false only when restoring saved state.
    */
   private void showEventDirectionSelectionViewWithLog(boolean logView) {
      if (logView)
         NavigationTracker.getInstance().logView("community.report.direction",
               map);
      declarationTitleView.setText(R.string.community_event_direction_title);
      eventTypeSelection.showDirectionView(drivingDirection);
      // Restarting gives the direction step the full countdown again.
      progressBar.restart();
      updateLayoutParams();
   }

   /**
    * Returns to the type step. Clearing selectedType keeps a later save from restoring the
    * direction step, though the builder keeps the earlier type until a new one is chosen.
    */
   public void showEventTypeSelectionView() {
      selectedType = null;
      eventTypeSelection.showTypeView();
      declarationTitleView.setText(R.string.community_event_type_title);
      progressBar.restart();
      updateLayoutParams();

   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      boolean res = false;
      // For the close button this posts the close action and logs which step it was closed from,
      // returning false; for any other view it returns true.
      if (v.getId() == R.id.close_declaration) {
         postCloseAction();
         HashMap<String, String> param =
               NavigationTracker.createCommunityStatParameters(communityUsername);
         if (isSelectingDirectionView()) {
            NavigationTracker.getInstance().logHidden(
                  "community.report.direction.close", param);
         } else {
            NavigationTracker.getInstance().logHidden(
                  "community.report.home.close", param);
         }
      } else {
         res = true;
      }
      return res;
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);

      // isAdded guards against using the progress bar when the fragment is not attached. Hiding
      // stops the countdown and showing starts it again.
      if (isAdded()) {
         if (hidden) {
            progressBar.stop();
         } else {
            progressBar.start();
         }
      }
   }

   /**
    * Splits the height by weight among header, selection and progress views, with the weights
    * always summing to 14. Landscape uses 3/8/3 for either step. Portrait uses 4/6/4 on the
    * direction step and 2/10/2 on the type step, or 2/11/1 on mdpi. So in landscape the header
    * gets 3/14 of the height.
    */
   public void updateLayoutParams() {
      if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
         headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
               3.0f));
         eventTypeSelection.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
               0, 8.0f));
         progressView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
               3.0f));
      } else {
         if (isSelectingDirectionView()) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
                  4.0f));
            eventTypeSelection.setLayoutParams(new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT, 0, 6.0f));
            progressView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                  0, 4.0f));
         } else {
            // small (mdpi) screens get a larger share for the type selection
            if (AlertUtils.getDeviceResolutionCategoryNotation(getActivity()).equalsIgnoreCase(
                  "mdpi")) {
               headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                     0, 2.0f));
               eventTypeSelection.setLayoutParams(new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.MATCH_PARENT, 0, 11.0f));
               progressView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                     0, 1.0f));
            } else {
               headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                     0, 2.0f));
               eventTypeSelection.setLayoutParams(new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
               progressView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                     0, 2.0f));
            }
         }
      }

   }
}
