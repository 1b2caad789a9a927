/*
 * Lists the account's favorite folders and reports taps to the host activity through
 * FolderListItemClickListener. The list comes from the fragment arguments and is replaced by the
 * saved state when that holds one. In add-favorite mode a tap toggles a single selected folder.
 * The options menu shows the add action only while a folder is selected, and that action hands the
 * folder's id to AddFavoriteActivity. A footer row takes a new folder name; FavoriteHelper creates
 * the folder and the returned list replaces the shown one.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.AddFavoriteActivity;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.listener.FolderListItemClickListener;
import com.telsavel.android.libmymichelinaccount.widget.FavoritesFolderArrayAdapter;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFoldersListFragment extends ListFragment {
	private static final String TAG = FavoritesFoldersListFragment.class.getSimpleName();

	/**
	 * The same key is used in the arguments and in the saved state, so either bundle can fill
	 * folders.
	 */
	private static final String SAVE_INSTANCE_FOLDERS_KEY = "folders";

	private TextView textViewEmpty;
	private List<APIFolder> folders;
	private FolderListItemClickListener itemClickListener;
	private FavoritesFolderArrayAdapter adapter;
	/**
	 * Position of the folder chosen in add-favorite mode, -1 when none; it decides whether the add
	 * menu is inflated.
	 */
	private int selectedPosition = -1;
	/**
	 * Set only by the two-argument factory and kept in no bundle, so a fragment recreated by the
	 * system starts in plain mode.
	 */
	private boolean addFavoriteActivity = false;

	public FavoritesFoldersListFragment() {
		// do nothing
	}

	/**
	 * Copies folders into an ArrayList because Bundle.putParcelableArrayList takes that type; a
	 * null list throws here.
	 */
	public static FavoritesFoldersListFragment newInstance(List<APIFolder> folders) {
		FavoritesFoldersListFragment favoritesFoldersListFragment = new FavoritesFoldersListFragment();

		Bundle bundle = new Bundle();
		ArrayList<APIFolder> list = new ArrayList<APIFolder>(folders);
		bundle.putParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY, list);
		favoritesFoldersListFragment.setArguments(bundle);

		return favoritesFoldersListFragment;
	}
	
	/**
	 * Same as the one-argument factory, but also turns on add-favorite mode, which brings the
	 * selection behaviour and the new-folder footer.
	 */
	public static FavoritesFoldersListFragment newInstance(List<APIFolder> folders, boolean _addFavoriteActivity) {
		FavoritesFoldersListFragment favoritesFoldersListFragment = new FavoritesFoldersListFragment();
		favoritesFoldersListFragment.addFavoriteActivity = _addFavoriteActivity;

		Bundle bundle = new Bundle();
		ArrayList<APIFolder> list = new ArrayList<APIFolder>(folders);
		bundle.putParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY, list);
		favoritesFoldersListFragment.setArguments(bundle);

		return favoritesFoldersListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TAG", "ON CREATE");
		// Arguments must come from newInstance; a fragment created without them fails on
		// getArguments() here.
		folders = getArguments().getParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY);
		// A saved list, which may hold folders created during the session, takes precedence over
		// the arguments.
		restoreFromSavedInstance(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.list_fragment_favorites_folders, container, false);
		textViewEmpty = (TextView) myFragmentView.findViewById(R.id.empty_text);
		return myFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		textViewEmpty.setText(R.string.favorites_no_folder);
		getListView().setEmptyView(textViewEmpty);
		// Lets onCreateOptionsMenu add the add-favorite action once a folder is selected.
		setHasOptionsMenu(true);
		if (addFavoriteActivity ) {
			ListView lv = getListView();
			LayoutInflater inflater = getActivity().getLayoutInflater();
			final View newFolderFooterView = inflater.inflate(R.layout.list_item_favorite_add_folder, null);
			LinearLayout newFolderFooterViewAdd = (LinearLayout) newFolderFooterView.findViewById(R.id.new_folder_layout);
			newFolderFooterViewAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final View mainview = v;
					// The footer row stops taking taps while the editor is open, so another tap
					// cannot rebuild the listeners; hideFolderEdit makes it clickable again.
					v.setClickable(false);
					final LinearLayout new_folder_edit = (LinearLayout) newFolderFooterView.findViewById(R.id.new_folder_edit);
					new_folder_edit.setVisibility(View.VISIBLE);
					final EditText new_folder_edit_edittext = (EditText) newFolderFooterView.findViewById(R.id.favorites_folder_name);
					new_folder_edit_edittext.requestFocus();

					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(new_folder_edit_edittext, InputMethodManager.SHOW_IMPLICIT);

					// Only the Done action is handled. A blank name just hides the keyboard and
					// leaves the editor open, while a non-blank one starts the request and closes
					// the editor.
					new_folder_edit_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(new_folder_edit_edittext.getWindowToken(), 0);
								if (new_folder_edit_edittext.getText().toString().length() > 0) {
									// Each callback in addNewFolderToFavoritesListFolders turns
									// this indicator off again.
									getActivity().setProgressBarIndeterminateVisibility(true);
									addNewFolderToFavoritesListFolders(new_folder_edit_edittext.getText().toString());
									hideFolderEdit(new_folder_edit_edittext,new_folder_edit,mainview);
								}
								handled = true;
							}
							return handled;
						}
					});

					ImageView clearFolder = (ImageView) newFolderFooterView.findViewById(R.id.clear_folder_name);
					clearFolder.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideFolderEdit(new_folder_edit_edittext, new_folder_edit, mainview);

						}
					});

				}
			});
			// The footer is added before init() sets the adapter because older ListView versions
			// allow addFooterView only before setAdapter.
			lv.addFooterView(newFolderFooterView);
		}
		init();
	}
	
	/**
	 * Returns the editor to its closed state: empty text, editor hidden, keyboard hidden and the
	 * footer row clickable again.
	 */
	private void hideFolderEdit(EditText new_folder_edit_edittext, LinearLayout new_folder_edit , View mainview) {
		new_folder_edit_edittext.setText("");
		new_folder_edit.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(new_folder_edit_edittext.getWindowToken(), 0);
		mainview.setClickable(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement FolderListItemClickListener, the error is logged and
		// itemClickListener stays null.
		try {
			itemClickListener = (FolderListItemClickListener) getActivity();
		} catch (ClassCastException e) {
			Log.e(TAG, "Calling Activity should implements FolderListItemClickListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		APIFolder folder = adapter.getItem(position);
		itemClickListener.onListItemClick(folder.getName(), folder.getId());
		if (addFavoriteActivity) {
			if (position != selectedPosition) {
				adapter.setSelectedPosition(position);
				selectedPosition = position;
				v.setSelected(true);
			} else {
				adapter.setSelectedPosition(-1);
				selectedPosition = -1;
				v.setSelected(false);
			}
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (selectedPosition != -1) {
			inflater.inflate(R.menu.add_favorite_menu, menu);
		}	
		super.onCreateOptionsMenu(menu, inflater);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		final int id = item.getItemId();

		if (id == R.id.add_favorite) {
			if (selectedPosition != -1) {
				((AddFavoriteActivity) getActivity()).onFolderChoosedToAddFavorite(folders.get(selectedPosition).getId());
			}
			
			returnValue = true;
		}

		return returnValue;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the current list so a recreated fragment shows folders added since it was first
		// built.
		outState.putParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY, (ArrayList<APIFolder>) folders);
		super.onSaveInstanceState(outState);
	}

	private void restoreFromSavedInstance(Bundle savedInstance) {
		if (savedInstance != null) {
			if (savedInstance.containsKey(SAVE_INSTANCE_FOLDERS_KEY)) {
				folders = savedInstance.getParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY);
			}
		}
	}

	/**
	 * Setting the adapter to null and then to a new one built over folders makes the list redraw
	 * from the current folders.
	 */
	private void init() {
		// force no adapter while we initialize the view
		setListAdapter(null);

		adapter = new FavoritesFolderArrayAdapter(getActivity(), R.layout.list_item_folder, folders);
		setListAdapter(adapter);
	}

	/**
	 * Creates the folder under the session's account signature. Every callback hides the
	 * activity's progress indicator while the fragment is still attached. Only a folder-list reply
	 * changes the data.
	 */
	private void addNewFolderToFavoritesListFolders(String folder_name) {
		FavoriteHelper.getInstance().addFavoriteFolderToAccount(getActivity(), folder_name,
				SessionHelper.getInstance().getAccountSignature(),
				new FavoriteHelper.FavoriteRequestListener() {

					@Override
					public void onFavoritesFoldersReceived(List<APIFolder> folders) {
						if (getActivity() != null) {
							getActivity().setProgressBarIndeterminateVisibility(false);
						}
						// The server's list becomes the source for the adapter and for later saved
						// state.
						FavoritesFoldersListFragment.this.folders = folders;
						adapter.setFolders(FavoritesFoldersListFragment.this.folders);
						setListAdapter(adapter);


					}

					@Override
					public void onFavoritesFoldersContentReceived(
							List<APIFavoriteItem> favorites) {
						if (getActivity() != null) {
							getActivity().setProgressBarIndeterminateVisibility(false);
						}
						
					}

					@Override
					public void onError(Exception exception) {
						if (getActivity() != null) {
							getActivity().setProgressBarIndeterminateVisibility(false);
						}
						
					}

					@Override
					public void onCancel() {
						if (getActivity() != null) {
							getActivity().setProgressBarIndeterminateVisibility(false);
						}
						
					}
				});
	}



}
