/*
 * Arguments written by newInstance carry the folders and the itinerary, so they survive
 * re-creation of the fragment. onCreateView reads them back, fills a single-choice list with the
 * folder names and wires the save button to FavoriteHelper. The save request uses the session's
 * account signature and the id of the checked folder. Its listener either finishes the host
 * activity or turns the button back on so the user can try again.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves an itinerary as a favourite: shows its departure and arrival, lets the user choose one of
 * the folders (the first is chosen at the start), and sends it to the account; the screen closes
 * once saved.
 */
public class AddNewFavoriteFragment extends Fragment {

    private static final String TAG = AddNewFavoriteFragment.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance and onCreateView; if only one side is changed,
     * getArguments yields null for that entry.
     */
    private static final String FOLDERS_KEY = "folders";
    private static final String ITINERARY_KEY = "itinerary";

    public static AddNewFavoriteFragment newInstance(List<APIFolder> folders, APIFavoriteItinerary itinerary) {
        AddNewFavoriteFragment fragment = new AddNewFavoriteFragment();
        Bundle bundle = new Bundle();
        // The folders are copied into a new ArrayList because putParcelableArrayList takes that
        // type; the bundle keeps the copy, not the caller's list.
        bundle.putParcelableArrayList(FOLDERS_KEY, new ArrayList<APIFolder>(folders));
        bundle.putParcelable(ITINERARY_KEY, itinerary);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_favorite, container, false);
        final List<APIFolder> folders = getArguments().getParcelableArrayList(FOLDERS_KEY);
        final APIFavoriteItinerary itinerary = getArguments().getParcelable(ITINERARY_KEY);

        ((TextView) view.findViewById(R.id.city_departure)).setText(itinerary.getDeparture().getCityLabel());
        ((TextView) view.findViewById(R.id.city_arrival)).setText(itinerary.getArrival().getCityLabel());

        // Names are added in folder order, so list position i matches folders.get(i) when the
        // favourite is saved.
        List<String> names = new ArrayList<String>();
        for (APIFolder folder : folders) {
            names.add(folder.getName());
        }
        final ListView list = (ListView) view.findViewById(R.id.folders_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        // With no folders nothing can be checked, and the save button below stays disabled, so the
        // click handler is never reached with an empty list.
        if (!folders.isEmpty()) {
            list.setItemChecked(0, true);
        }

        final Button save = (Button) view.findViewById(R.id.validate_button);
        save.setEnabled(!folders.isEmpty());
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no row is checked, the handler returns and leaves the button enabled.
                int position = list.getCheckedItemPosition();
                if (position == ListView.INVALID_POSITION) {
                    return;
                }
                // The button is disabled before sending so a second tap cannot send the same
                // favourite again while the request runs; failure enables it again.
                save.setEnabled(false);
                FavoriteHelper.getInstance().saveFavoriteItinerary(getActivity(), true,
                        SessionHelper.getInstance().getAccountSignature(), itinerary, folders.get(position).getId(),
                        new FavoriteHelper.FavoriteSaveReqListener() {
                            @Override
                            public void success(List<APIFolder> savedFolders) {
                                // The answer can arrive after the fragment has left its activity;
                                // getActivity is then null and nothing is shown or finished.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.favorite_itinerary_saved, Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void failure(Exception exception) {
                                Log.e(TAG, "Could not save the itinerary", exception);
                                // The button is re-enabled even when the fragment is detached,
                                // since it only touches the view held by this closure.
                                save.setEnabled(true);
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.error_service_unreachable, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        return view;
    }
}
