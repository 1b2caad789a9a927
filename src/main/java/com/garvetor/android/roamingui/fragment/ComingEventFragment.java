/*
 * Shows one coming event, with its picto, name, road name and remaining distance, in an inflated
 * item layout. The event comes from the fragment arguments set by newInstance and is also written
 * to the saved state.
 */
package com.garvetor.android.roamingui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.roamingui.R;
import com.garvetor.android.roamingui.viewmodel.ComingEventViewModel;

/**
 * A Fragment that displays a coming event with the distance till it
 * and its name
 */
public class ComingEventFragment extends Fragment {
    /**
     * key to save an ComingEvent informations in a bundle
     */
    private static final String FUTUR_EVENT = "FUTUR_EVENT";

    /**
     * Filled from the saved state in onCreate, then replaced from the arguments each time
     * onCreateView runs.
     */
    private ComingEventViewModel futurEvent;

    /**
     *
     * @param futurEvent the future event to display
     * @return instance of ComingEventFragment
     */
    public static ComingEventFragment newInstance(ComingEventViewModel futurEvent) {
        ComingEventFragment mFragment = new ComingEventFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(FUTUR_EVENT, futurEvent);
        mFragment.setArguments(arguments);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // The saved state uses the key futurEvent, which differs from the FUTUR_EVENT key used
            // for the arguments.
            futurEvent = savedInstanceState.getParcelable("futurEvent");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("futurEvent", futurEvent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // root itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.coming_event_item, container, false);
        // Read from the arguments on every view creation, so the view shows the event given to
        // newInstance.
        futurEvent = getArguments().getParcelable(FUTUR_EVENT);

        ((ImageView) rootView.findViewById(R.id.event_picto)).setImageBitmap(futurEvent.pictoId);
        ((TextView) rootView.findViewById(R.id.event_name)).setText(futurEvent.name);
        ((TextView) rootView.findViewById(R.id.event_roadname)).setText(futurEvent.roadName);
        ((TextView) rootView.findViewById(R.id.event_remain_distance)).setText(futurEvent.getRemaineDistance());
        return rootView;
    }


}
