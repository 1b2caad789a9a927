/*
 * onActivityCreated builds an empty adapter, hides the list behind its progress indicator and asks
 * FavoriteHelper for the content of the folder whose id came through newInstance. The adapter
 * calls back into this fragment through CustomClickItemCallback. onClick and onLongClick act on
 * the row in place. delete sends an APIRestFavoritesDeleteRequest and drops the row once that
 * request finishes. Both network calls use the current session's account signature.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.widget.FavoriteRowAbstract;
import com.telsavel.android.libmymichelinaccount.widget.FavoritesFolderContentArrayAdapter;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoritesDeleteRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites of one folder: fetched from the account, one row per favourite; a tap opens the
 * row's actions, a long tap marks it, and a row's delete removes it from the account.
 */
public class FavoritesListFragment extends ListFragment implements FavoritesFolderContentArrayAdapter.CustomClickItemCallback {

    private static final String TAG = FavoritesListFragment.class.getSimpleName();

    private static final String FOLDER_NAME_KEY = "folder_name";
    private static final String FOLDER_ID_KEY = "folder_id";

    /**
     * Set in onActivityCreated and used by every callback; the click callbacks only come from rows
     * of this adapter, so it exists by then.
     */
    private FavoritesFolderContentArrayAdapter adapter;

    public static FavoritesListFragment newInstance(String folderName, String folderId) {
        FavoritesListFragment fragment = new FavoritesListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FOLDER_NAME_KEY, folderName);
        bundle.putString(FOLDER_ID_KEY, folderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.favorites_empty_folder));
        // Starts with no rows; they are filled in when the folder content arrives.
        adapter = new FavoritesFolderContentArrayAdapter(getActivity(), new ArrayList<FavoriteRowAbstract>(), this);
        setListAdapter(adapter);
        // The progress indicator stays until the request answers either way, because both
        // onFavoritesFoldersContentReceived and onError call setListShown(true).
        setListShown(false);
        // The request is asynchronous, so its listener may run after the fragment has been
        // removed.
        FavoriteHelper.getInstance().fetchUserFavoritesFoldersContent(getActivity(), false, false,
                SessionHelper.getInstance().getAccountSignature(), getArguments().getString(FOLDER_ID_KEY),
                new FavoriteHelper.FavoriteRequestListener() {
                    @Override
                    public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> favorites) {
                        // isAdded stops the list from being updated after the fragment was removed
                        // while the request ran.
                        if (isAdded()) {
                            // A null answer is treated as an empty folder, so the empty text set
                            // above replaces the spinner.
                            adapter.setFolders(favorites == null ? new ArrayList<APIFavoriteItem>() : favorites);
                            setListShown(true);
                        }
                    }

                    @Override
                    public void onFavoritesFoldersReceived(List<APIFolder> folders) {
                    }

                    @Override
                    public void onError(Exception exception) {
                        Log.e(TAG, "Could not retrieve the folder content", exception);
                        if (isAdded()) {
                            setListShown(true);
                            Toast.makeText(getActivity(), R.string.error_service_unreachable, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onClick(int position, String url, View view) {
        // Only position is used: the row object opens its own popup.
        adapter.getItem(position).showPopup();
    }

    @Override
    public void onLongClick(int position) {
        // Toggles the row's removal mark, so a marked row becomes unmarked and an unmarked one
        // becomes marked; the adapter gets the position and the new state.
        adapter.setSelectedPosition(position, !adapter.getItem(position).isSelected_to_remove());
    }

    @Override
    public void delete(final int position) {
        // The row object is captured before the request, so onFinish removes that row even if
        // positions have shifted in the meantime.
        final FavoriteRowAbstract row = adapter.getItem(position);
        // The delete request takes a list; here it holds only this favourite.
        ArrayList<APIFavoriteItem> items = new ArrayList<APIFavoriteItem>();
        items.add(row.getItem());
        new APIRestFavoritesDeleteRequest(getActivity(), SessionHelper.getInstance().getAccountSignature(), items)
                .executeAsynchronously(new APIRequest.APIRequestHandler<Boolean>() {
                    @Override
                    public void onFinish(APIRequest<Boolean> request, Boolean result) {
                        adapter.remove(row);
                    }

                    @Override
                    public void onCancel(APIRequest<Boolean> request) {
                    }

                    @Override
                    public void onError(APIRequest<Boolean> request, Exception exception) {
                        Log.e(TAG, "Could not delete the favorite", exception);
                        if (isAdded()) {
                            Toast.makeText(getActivity(), R.string.error_service_unreachable, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
