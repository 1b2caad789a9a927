/*
 * Asks the user to confirm or deny a community event near their location, with a progress bar that
 * closes the screen when it finishes. In onCreate, the instruction, location and username from the
 * arguments feed a feedback builder and the tracking parameters. The confirm and decline buttons
 * then post the built feedback on the bus. Every exit path (button, close tap, progress end,
 * detach) posts a ConfirmationFragmentEvent close action for a bus subscriber to act on. The
 * fragment registers on the bus when its view is created and unregisters on detach, so it receives
 * the progress bar's finish event only in between.
 */
package com.garvetor.android.catalogui.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.event.ConfirmationFragmentEvent;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.catalogui.util.ViewUtil;
import com.garvetor.android.catalogui.view.CommunityProgressBarView;
import com.garvetor.android.catalogui.view.SquareImageButton;
import com.garvetor.android.mapmatching.community.CommunityInstructionConverter;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.community.model.instruction.FeedbackInstruction;

import java.util.HashMap;

public class ConfirmationCommunityEventFragment extends Fragment{
	private static final String USERNAME_KEY = "communityUsername";
	private static final String LOCATION_KEY = "location";
	private static final String INSTRUCTION_TO_CONFIRM_KEY = "instruction_to_confirm";
	/**
	 * Null when the arguments lack a location or an instruction; the buttons then send no feedback
	 * but still close the screen.
	 */
	private FeedbackInstruction.Builder builder;
	private CommunityProgressBarView progressBar;
	private View closeView;
	private SquareImageButton confirmButton;
	private SquareImageButton declineButton;
	/**
	 * Tracking parameters built from the instruction and username; they stay null without
	 * arguments and are passed to every log call.
	 */
	private HashMap<String, String> params = null;
	
	public static final String TAG = "COMMUNITY_CONFIRM";
	
	/**
	 * Everything goes into the argument bundle, so the fragment can rebuild its builder and
	 * tracking parameters from it when recreated.
	 */
	public static ConfirmationCommunityEventFragment newInstance(CommunityBaseInstruction instruction, Location location, String communityUsername) {
		ConfirmationCommunityEventFragment fragment = new ConfirmationCommunityEventFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(INSTRUCTION_TO_CONFIRM_KEY, instruction);
		bundle.putParcelable(LOCATION_KEY, location);
		bundle.putString(USERNAME_KEY, communityUsername);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createFeedbackBuilderFromArguments();
		// Runs after createFeedbackBuilderFromArguments, so params is already set for this log
		// call.
		NavigationTracker.getInstance().logView("community.alert.askinfo", params);
	}
	
	private void createFeedbackBuilderFromArguments() {			
		Bundle bundle = getArguments();		
		if (bundle != null) {
			CommunityBaseInstruction instruction = bundle.getParcelable(INSTRUCTION_TO_CONFIRM_KEY);
			Location location = bundle.getParcelable(LOCATION_KEY);
			String communityUsername = bundle.getString(USERNAME_KEY);
			
			params = NavigationTracker.createCommunityStatParameters(instruction, communityUsername);
			
			// The builder starts from the location and takes the event type converted from the
			// instruction plus its POI id; the confirmation flag is only set later, on click.
			if (location != null && instruction != null) {
				builder = new FeedbackInstruction.Builder(location);
				builder.setEventType(CommunityInstructionConverter.getEventTypeForInstruction(instruction));
				builder.setPoiId(instruction.getPoiId());
			}
			
		}		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_community_event_confirm, container, false);
		progressBar = (CommunityProgressBarView) view.findViewById(R.id.progress_bar);
		closeView = view.findViewById(R.id.close_declaration);
		
		confirmButton = (SquareImageButton)view.findViewById(R.id.confirmButton);
		declineButton = (SquareImageButton) view.findViewById(R.id.declineButton);
		setUpButtons();
		
		setUpProgressBar();
		
		return view;
	}

	private void setUpProgressBar() {
		// This registration is what lets onEvent receive the progress bar's finish event; onDetach
		// undoes it.
		BusProvider.getInstance().register(this);
	}
	
	private void setUpButtons() {
		confirmButton.setOnClickListener(createFeedbackListener(true));
		declineButton.setOnClickListener(createFeedbackListener(false));
	}
	
	private View.OnClickListener createFeedbackListener(final boolean confirm) {
		return new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// With no builder, nothing is sent, but the thanks toast, the close action and the
				// tracking still happen.
				if (builder != null) {
					builder.setEventConfirmation(confirm);
					BusProvider.getInstance().post(builder.build());
				}
				Toast.makeText(getActivity(), R.string.community_event_thanks, Toast.LENGTH_LONG).show();
				BusProvider.getInstance().post(ConfirmationFragmentEvent.getCloseAction());
				
				NavigationTracker.getInstance().logView(confirm?"community.alert.confirm":"community.alert.deny", params);
			}
		};
	}
	
	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setUpCloseView(view);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Started on each onStart and paused in onPause; when it finishes, onEvent closes the
		// screen.
		progressBar.start();
	}
	@Override
	public void onPause() {
		super.onPause();
		progressBar.pause();
	}
	
	private void setUpCloseView(View touchView) {
		// Both the close view and the root view get a close listener, so tapping the background
		// also closes the screen.
		ViewUtil.expandClickArea(touchView, closeView);
		closeView.setOnClickListener(createCloseListener());
		touchView.setOnClickListener(createCloseListener());
	}
	
	private View.OnClickListener createCloseListener(){
		return new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(ConfirmationFragmentEvent.getCloseAction());
				NavigationTracker.getInstance().logView("community.alert.close", params);
			}
		};
	}
	/**
	 *
	 * close the confirmation when progress bar finish
	 */
	public void onEvent(CommunityProgressBarView.ProgressBarFinishEvent events) {
		// Reached through the bus when the progress bar finishes; it closes the screen like a
		// close tap but logs the close as hidden instead of as a view.
		BusProvider.getInstance().post(ConfirmationFragmentEvent.getCloseAction());
		
		NavigationTracker.getInstance().logHidden("community.alert.close", params);
	}
	
	@Override
	public void onDetach() {
		// progressBar is null if the view was never created.
		if (progressBar != null) {
			progressBar.stop();
		}
		BusProvider.getInstance().unregister(this);
		// A close action is posted on detach as well, so listeners learn the screen is gone
		// however it was removed, even if a close was already posted.
		BusProvider.getInstance().post(ConfirmationFragmentEvent.getCloseAction());
		super.onDetach();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// isAdded skips hide changes while detached; hiding stops the bar and showing starts it
		// again, as onStart does.
		if (isAdded()) {
			if (hidden) {
				progressBar.stop();
			} else {
				progressBar.start();
			}
		}
	}
}
