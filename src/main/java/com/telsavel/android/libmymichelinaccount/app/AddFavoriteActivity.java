/*
 * Lets a signed-in user add a restaurant, identified by the poi_id intent extra, as a favorite in
 * a chosen folder. On a fresh start it loads the restaurant detail into a detail fragment, then
 * loads the user's folders into a list fragment and keeps them in allFolders. When a folder is
 * chosen, the content of every folder is fetched, and the favorite is added only once the count of
 * folders reported without it reaches the folder count, unless a duplicate or an error came first.
 * The add result finishes the activity, and errors are retried after delays taken from a resource
 * array.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.FavoritesFoldersListFragment;
import com.telsavel.android.libmymichelinaccount.fragment.PoiDetailFragment;
import com.telsavel.android.libmymichelinaccount.listener.FolderAddFavoritesSelectedListener;
import com.telsavel.android.libmymichelinaccount.listener.FolderListItemClickListener;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteRestaurant;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.util.List;

public class AddFavoriteActivity extends MMABaseFragmentActivity implements FolderListItemClickListener, View.OnClickListener, FolderAddFavoritesSelectedListener{
	private static final String TAG = AddFavoriteActivity.class.getSimpleName();

	private static final String ACTION_BAR_TITLE_BUNDLE_KEY = "abs_title";

	// Request parameter
	private static final String EXTRA_POIID = "poi_id";

	// Fragments tags
	private static final String FOLDERS_LIST_FRAGMENT_TAG = "folders";
	private static final String POI_FRAGMENT_TAG = "poi";

	// Bundle Keys
	private static final String FOLDERS_REQUESTED = "requested";

	// Content
	private APIPoi currentPoi;
	private String selectedFolder;

	/**
	 * Number of add retries already scheduled, used as the index into the retries_time array.
	 */
	private int retryCount = 0;


	private static final String DEFAULT_FOLDER_NAME = "default Folder";
    private String selectedFolder_id;
    String poi_id;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features can only be requested before
		// content is added. It enables the spinner toggled by
		// setProgressBarIndeterminateVisibility.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_favorite);
		init(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Init Activity
	 */
	private void init(Bundle savedInstanceState) {
		ActionBar abs = getSupportActionBar();
		abs.setIcon(R.drawable.ic_bib_header);
		abs.setDisplayHomeAsUpEnabled(true);
		abs.setTitle(getString(R.string.add_favorite));

		poi_id = getIntent().getStringExtra(EXTRA_POIID);

		// Data is loaded unless the saved state carries a true FOLDERS_REQUESTED flag.
		if (savedInstanceState == null || !savedInstanceState.getBoolean(FOLDERS_REQUESTED, false)) {
			setProgressBarIndeterminateVisibility(true);
			getPoiDetailWithId(poi_id);
		}
	}

	/**
	 * Get Poi with id and launch the folder request
	 */
	private void getPoiDetailWithId(String poi_id) {
		// The detail fetch chains the folder fetch. Folders are requested even when the result is
		// null, in which case no detail fragment is shown and currentPoi stays null. On error the
		// chain stops and the spinner is hidden, so no folder list appears.
		SessionHelper.getInstance().retreiveRestPoiDetail(poi_id, true, new SessionHelper.MMAPoiRequestListener() {
			@Override
			public void onPoiReceived(APIPoi result) {
				currentPoi = result;
				if (currentPoi != null) {
					addFragmentPoi(POI_FRAGMENT_TAG, result);
				}
				getAllFolders();
			}

			@Override
			public void onError(Exception e) {
				Log.e(TAG, "Could not retrieve poi", e);
				Toast.makeText(AddFavoriteActivity.this, getString(R.string.error_service_unreachable), Toast.LENGTH_SHORT).show();
				setProgressBarIndeterminateVisibility(false);
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "POI onCancel");
			}
		});
	}

	/**
	 * Get folders and launch the folder fragment creation
	 */
	private void getAllFolders() {
		FavoriteHelper.getInstance().fetchUserFavoritesFolders(this, true, SessionHelper
				.getInstance()
				.getAccountSignature(), new FavoriteHelper.FavoriteRequestListener() {
			@Override
			public void onFavoritesFoldersReceived(List<APIFolder> folderList) {
				// The duplicate check iterates this list, so a folder choice depends on it having
				// been set here.
				allFolders = folderList;
				addFragment(FOLDERS_LIST_FRAGMENT_TAG, folderList);
				setProgressBarIndeterminateVisibility(false);
			}

			@Override
			public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContentList) {
			}

			@Override
			public void onError(Exception e) {
				Log.e(TAG, "Could not retrieve user folders", e);
				Toast.makeText(AddFavoriteActivity.this, getString(R.string.error_service_unreachable), Toast.LENGTH_SHORT).show();
				setProgressBarIndeterminateVisibility(false);
			}

			@Override
			public void onCancel() {
			}

		});
	}

	/**
	 * Add the Folders fragment to the activity
	 */
	private void addFragment(String fragmentTag, List<APIFolder> content) {
		// Reuses a fragment already registered under the tag and commits a transaction only when
		// it is not yet added, so a repeated call does not stack a second list.
		ListFragment listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);

		renameDefaultFolder(content);

		if (listFragment == null) {
			listFragment = FavoritesFoldersListFragment.newInstance(content, true);
			getSupportActionBar().setTitle(R.string.add_favorite);
		}

		if (!listFragment.isAdded() && this != null && !isFinishing()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.list_fragment_layout, listFragment, fragmentTag);
			ft.commit();
		}
	}

	/**
	 * Add the Poi fragment to the activity
	 */
	private void addFragmentPoi(String fragmentTag, APIPoi poi) {
		Fragment poiFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

		if (poiFragment == null) {
			poiFragment = PoiDetailFragment.newInstance(poi);
		}

		if (!poiFragment.isAdded() && !isFinishing()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.poi_detail, poiFragment, fragmentTag);
			ft.commit();
		}

	}


	@Override
	public void onListItemClick(String name, String id_folder) {
		selectedFolder = id_folder;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean onOptionsItemSelected;
		final int id = item.getItemId();
		if (id == android.R.id.home) {
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new task
				// when navigating up, with a synthesized back stack.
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
			onOptionsItemSelected = true;
		} else {
			onOptionsItemSelected = super.onOptionsItemSelected(item);
		}

		return onOptionsItemSelected;
	}

    /**
     * Only the main folder whose name matches DEFAULT_FOLDER_NAME ignoring case, such as "DEFAULT
     * FOLDER", gets the localized name. The folder objects are changed in place before the list is
     * shown.
     */
    private void renameDefaultFolder(List<APIFolder> allFolders) {
		for (APIFolder folder : allFolders) {
			if (folder.isMainFolder()) {
				if (folder.getName().equalsIgnoreCase(DEFAULT_FOLDER_NAME)) {
					folder.setName(getString(R.string.favorites_my_first_folder));
				}
			}
		}

	}

	@Override
	public void onClick(View v) {


	}

    /**
     * Set by the folder fetch and read by the duplicate check; it is null until the folders have
     * loaded.
     */
    List<APIFolder> allFolders;

    @Override
	public void onFolderChoosedToAddFavorite(String folder_id) {

       // The chosen folder id is only used once the duplicate check has passed and the add request
       // is sent.
       selectedFolder_id = folder_id;
        sendRequest();
	}

/**
 * Resets the per-attempt counters before starting the check. The delayed retry also calls this, so
 * each retry repeats the whole duplicate check, not just the add.
 */
private    void sendRequest(){
        hasFoundDoubleFav = false;
        foldersChecked = 0;
        checkIfFavoriteAlreadyInFolders();
      }
    boolean foundFavorite=false;
    /**
     * Counts folders reported without the restaurant during the current attempt.
     */
    int foldersChecked = 0;
    /**
     * Once set, by a duplicate or an error, this stops the current attempt from counting folders
     * or adding the favorite.
     */
    boolean hasFoundDoubleFav = false;
    private void checkIfFavoriteAlreadyInFolders() {
        boolean progressView ;
        // All folder content requests are started in this loop. Only the first is sent with
        // progressView false; the rest use true.
        int cpt =0;
        for (APIFolder f : allFolders) {

            if(cpt==0){
                progressView=false;
            }else{
                progressView=true;
            }

            FavoriteHelper.getInstance().fetchUserFavoritesFoldersContent(this, progressView,true, SessionHelper.getInstance
                    ().getAccountSignature(), f.getId(), new FavoriteHelper.FavoriteRequestListener() {
                @Override
                public void onFavoritesFoldersReceived(List<APIFolder> folderList) {
                }

                @Override
                public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContentList) {
                    // A match is a restaurant item whose getAdnId equals poi_id. The loop stops at
                    // the first match and reports a duplicate.
                    for (APIFavoriteItem item : folderContentList) {
                        if (item instanceof APIFavoriteRestaurant) {
                            if (((APIFavoriteRestaurant) item).getAdnId()!=null && ((APIFavoriteRestaurant) item).getAdnId().equals(poi_id)) {
                                foundFavorite = true;
                                setResponseFromFavoriteCheck(true);
                                break;
                            }
                        }
                    }
                    // foundFavorite is shared by every folder callback, so after one folder has
                    // matched, later folders in the check are not counted as free.
                    if (!foundFavorite) {
                        setResponseFromFavoriteCheck(false);
                    }

                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, "Could not retrieve user folder content", e);
                    if (!hasFoundDoubleFav) {
                        Toast.makeText(AddFavoriteActivity.this, getString(R.string.error_service_unreachable), Toast.LENGTH_SHORT).show();
                    }
                    // Flagging the attempt on error blocks the add, because
                    // setResponseFromFavoriteCheck then does nothing. The guard above shows the
                    // error toast at most once per attempt.
                    hasFoundDoubleFav = true;
                    setProgressBarIndeterminateVisibility(false);
                }

                @Override
                public void onCancel() {

                }

            });
            cpt++;
        }
    }
    private void setResponseFromFavoriteCheck(boolean isIn) {
        if (!isIn && !hasFoundDoubleFav) {
            foldersChecked++;
            // Example: with 3 folders, the add is sent when the third free report arrives. A
            // duplicate or an error before that leaves the count short, and nothing is added.
            if (foldersChecked == allFolders.size()) {
                SessionHelper.getInstance().addFavoriteToAccount(AddFavoriteActivity.this, selectedFolder_id, currentPoi, poi_id, favsListener);
            }
        } else {
            if(!hasFoundDoubleFav) {
                Toast.makeText(AddFavoriteActivity.this, getString(R.string.favorite_rest_already_added), Toast.LENGTH_SHORT).show();
            }
            hasFoundDoubleFav = true;
        }
    }

    /**
     * Handles the add request's result. Every path that ends the activity sets RESULT_OK, and the
     * RESULT extra carries OK or NOK.
     */
    private SessionHelper.MMAFavoritesRequestListener favsListener = new SessionHelper.MMAFavoritesRequestListener() {
		@Override
		public void onFavoritesFoldersReceived(List<APIFolder> folderList) {


		}

		@Override
		public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> favorites) {

            // A non-null favorites list counts as success.
            if(favorites!=null){
                Intent returnIntent = new Intent();
                returnIntent.putExtra("RESULT","OK");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }else{
                Intent returnIntent = new Intent();
                returnIntent.putExtra("RESULT","NOK");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
		}

		@Override
		public void onError(Exception e) {
			// Each retries_time entry is parsed as a delay in milliseconds. With a 3-entry array,
			// errors one to three schedule retries after entries 0, 1 and 2, and the fourth error
			// finishes with NOK. retryCount is only ever incremented, so this budget covers the
			// whole activity.
			if (retryCount >= getResources().getStringArray(R.array.retries_time).length) {
                setProgressBarIndeterminateVisibility(false);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("RESULT","NOK");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
				Log.e(TAG, "Could not add favorite to account", e);
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						// The retry is skipped if the activity is already finishing when the delay
						// ends.
						if (!isFinishing()) {
							sendRequest();
						}
					}
				}, Integer.parseInt(getResources().getStringArray(R.array.retries_time)[retryCount]));
				retryCount++;
			}

		}

		@Override
		public void onCancel() {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("RESULT","NOK");
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
			Log.e(TAG, "Add to favorites canceled");
		}
	};
}
