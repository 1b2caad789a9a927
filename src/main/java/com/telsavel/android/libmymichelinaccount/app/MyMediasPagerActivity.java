/*
 * Builds its content in code. A ViewPager's adapter creates one ImageView for each media as pages
 * are needed and starts that picture's download. The list of medias and the title both come from
 * the launching intent, and the pager becomes the whole content view.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsavel.android.libmymichelinaccount.network.downloadmanager.ProfilePictureDownloader;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMedia;

import java.util.List;

/**
 * The pictures of one place ("RESSOURCES"), one page each, under the place's name ("rest").
 */
public class MyMediasPagerActivity extends MMABaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<APIMedia> medias = getIntent().getParcelableArrayListExtra("RESSOURCES");
		getSupportActionBar().setTitle(getIntent().getStringExtra("rest"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return medias.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself, so the view-to-object check is
				// plain identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView picture = new ImageView(MyMediasPagerActivity.this);
				picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The image view joins the container before the download starts, so the page
				// exists at once and the picture appears when the download ends.
				container.addView(picture);
				new ProfilePictureDownloader(MyMediasPagerActivity.this, picture, new ProfilePictureDownloader.EndOfBackgroundWorkListener() {
					@Override
					public void onbackgroundWorksEnds(Drawable pictureDrawable) {
					}

					@Override
					public void onbackgroundWorksEnds(Drawable pictureDrawable, ImageView imageView) {
						// Only the two-argument callback sets the picture, on the view passed back
						// to it; the other overload does nothing.
						imageView.setImageDrawable(pictureDrawable);
					}
				}).execute(medias.get(position).getUrl());
				return picture;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
