/*
 * Shows each APIMediaRessource as a row with a thumbnail, a media count, a name, a category colour
 * and an address. getView inflates or reuses a row and tints the category frame and count badge by
 * resource type. It then starts a download of the first media's URL and a POI lookup through
 * SessionHelper that fills in the address. Both callbacks compare the target view's tag with the
 * row position, so results that arrive after the view was recycled are ignored. Tapping the
 * thumbnail opens MyMediasPagerActivity with that resource's medias. The context must be an
 * Activity to inflate, and a MyMediasActivity for the click.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.MyMediasActivity;
import com.telsavel.android.libmymichelinaccount.app.MyMediasPagerActivity;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.network.downloadmanager.ProfilePictureDownloader;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMedia;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMediaRessource;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class MediaArrayAdapter extends ArrayAdapter<APIMediaRessource> {

	int								layoutResourceId;
	List<APIMediaRessource>			data;
	String							restName;
	Context							context;

	public MediaArrayAdapter(Context context, int layoutResourceId, List<APIMediaRessource> mediaRessources) {
		super(context, layoutResourceId, mediaRessources);
		this.layoutResourceId = layoutResourceId;
		this.data = mediaRessources;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MediaRessourcesHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new MediaRessourcesHolder();
			holder.imgThumb = (ImageView) row.findViewById(R.id.media_img);
			holder.name = (TextView) row.findViewById(R.id.media_name);
			holder.imgCount = (TextView) row.findViewById(R.id.media_count);
			holder.address = (TextView) row.findViewById(R.id.media_tag);
			holder.category = (FrameLayout) row.findViewById(R.id.poi_category);

			row.setTag(holder);
		} else {
			holder = (MediaRessourcesHolder) row.getTag();
		}

		APIMediaRessource ressource = data.get(position);
		// A null entry returns the row unchanged, so a recycled view keeps its previous contents.
		if (ressource != null) {
			if (ressource.getMedias() != null) {
				// If medias is null the count text is left as it was, which may be a stale value
				// from a recycled row.
				holder.imgCount.setText(ressource.getMedias().size() + "");
			}
			ColorFromPoiType colorFromPoiType = new ColorFromPoiType();

			if (ressource.getRes_type() != null) {
				int idColor = colorFromPoiType.getColorID(ressource.getRes_type());
				holder.category.setBackgroundResource(idColor);
				// Assumes the count view's background is a GradientDrawable and recolours it with
				// the same colour resource used for the category frame.
				GradientDrawable gradientDrawable = (GradientDrawable) holder.imgCount.getBackground();
				gradientDrawable.setColor(context.getResources().getColor(idColor));

			}
			if (ressource.getName() != null) {
				holder.name.setText(ressource.getName());
			}

			// Tagging with the position and clearing the bitmap stop a recycled row from showing
			// the previous item's image while the new download runs.
			holder.imgThumb.setTag(position);
			holder.imgThumb.setImageBitmap(null);
			try {
				downloadMediasPhotos(context, position, holder.imgThumb, new ProfilePictureDownloader.EndOfBackgroundWorkListener() {

					@Override
					public void onbackgroundWorksEnds(Drawable pictureDrawable) {
						return;
					}

					@Override
					public void onbackgroundWorksEnds(Drawable picture, ImageView img) {

						// For example, a view bound at position 3 is reused for position 10. When
						// the download for 3 finishes, the tag reads 10, so the picture is
						// ignored.
						if (picture != null && Integer.valueOf(position).equals(img.getTag())) {
							img.setImageDrawable(picture);
						}
					}
				});
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			this.getPoiDetailWithId(holder.address, ressource.getRes_id(), position);
			holder.imgThumb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Medias are checked again at tap time, because the list may have been
					// replaced since binding.
					if (data.get(position).getMedias() == null) {
						return;
					}
					Intent pagerIntent = new Intent(context, MyMediasPagerActivity.class);
					pagerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// Copies the medias into an ArrayList, because putParcelableArrayListExtra
					// accepts only that type.
					ArrayList<APIMedia> myMedias = new ArrayList<APIMedia>(data.get(position).getMedias());
					pagerIntent.putParcelableArrayListExtra("RESSOURCES", myMedias);
					pagerIntent.putExtra("rest", data.get(position).getName());
					((MyMediasActivity) context).startActivityForResult(pagerIntent, 0);
				}
			});
		}

		return row;
	}

	public void downloadMediasPhotos(Context context, int position, ImageView picture, ProfilePictureDownloader.EndOfBackgroundWorkListener listener) throws IOException,
	MalformedURLException {

		// Only the first media's URL is used as the thumbnail; a resource without medias gets
		// none.
		if (data.get(position).getMedias() == null || data.get(position).getMedias().isEmpty()) {
			return;
		}

		// A new downloader is created on every bind, so scrolling can start several downloads for
		// the same view. The tag check in the listener keeps only the one that matches.
		ProfilePictureDownloader pictureDownloader = new ProfilePictureDownloader(context, picture, listener);

		pictureDownloader.execute(data.get(position).getMedias().get(0).getUrl());
	}

	static class MediaRessourcesHolder {
		ImageView	imgThumb;
		TextView	imgCount;
		TextView	name;
		TextView	address;
		FrameLayout	category;
	}

	/**
	 * Set media ressources and refresh display
	 * 
	 * @param mediaRessources
	 *            media ressources
	 */
	public void setMediaRessources(List<APIMediaRessource> mediaRessources) {
		// The caller's list is copied into data, which is the ArrayAdapter's backing list. The
		// adapter keeps its own list object and never holds the argument.
		this.data.clear();
		this.data.addAll(mediaRessources);
		notifyDataSetChanged();
	}

	private void getPoiDetailWithId(final TextView address, String poi_id, final int position) {
		String poiId;
		// Strips the four-character prefix, so "UGC:1234" becomes "1234". Other ids are used as
		// given.
		if (poi_id.startsWith("UGC:")) {
			poiId = poi_id.substring(4);
		} else {
			poiId = poi_id;
		}

		final APIMediaRessource ressource = data.get(position);
		// The position tag lets the listener see whether this TextView still belongs to the same
		// row when the response arrives.
		address.setTag(position);
		SessionHelper.MMAPoiRequestListener listener = new SessionHelper.MMAPoiRequestListener() {

			@Override
			public void onPoiReceived(APIPoi poi) {
				if (poi != null) {

					restName = (poi.getName());

					// The text is set only if the view still shows this position. The POI id below
					// is written back whatever the tag holds.
					if (Integer.valueOf(position).equals(address.getTag())) {
						if (poi.getAddress() != null) {
							String addresse = poi.getAddress();
							String city = poi.getCity();
							// Reached only with a non-null address, which the StringBuilder
							// constructor needs. For example, "1 rue X" and "Paris" give "1 rue X
							// Paris".
							String adresspoi = getAdressFormat(addresse, " ", city);
							if (adresspoi.length() > 0) {
								address.setText(adresspoi);
							} else {
								address.setText("");

							}
						} else {
							address.setText("");
						}
					}
					if (poi.getPoi_id() != null) {
						// Writes the POI id back into the resource the request was made for.
						ressource.setPoi_id(poi.getPoi_id());
					}

				}
			}

			@Override
			public void onError(Exception e) {

				Log.e("FavoriteRestaurantRow", "Could not retrieve poi", e);
			}

			@Override
			public void onCancel() {
				Log.d("FavoriteRestaurantRow", "POI onCancel");
			}
		};
		// The listener above receives this lookup's result.
		SessionHelper.getInstance().retreiveRestPoiDetail(poiId, false, listener);
	}

	/**
	 * The separator is added only when both parts are non-empty. For example, ("", " ", "Lyon")
	 * gives "Lyon", and a null city gives the address alone. adresse must not be null.
	 */
	protected String getAdressFormat(String adresse, String separate, String city) {
		final StringBuilder builder = new StringBuilder(adresse);
		if (!((adresse == null) || (adresse.length() == 0)) && !(city == null || city.length() == 0)) {
			builder.append(separate);
		}
		if (city != null) {
			builder.append(city);
		}
		return builder.toString();

	}

}
