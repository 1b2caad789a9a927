/*
 * Shows the mobility apps in a list and opens an app's store page on tap. onCreate builds an
 * ArrayAdapter backed by the apps field, then subscribes to the apps source collected into one
 * list. When that list arrives, it replaces the field's contents and the adapter redraws. The
 * click handler reads the same field, so rows and clicks always index one list. The subscription
 * is kept so that onDestroy can end it.
 */
package com.garvetor.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.account.model.MichelinMobilityApp;
import com.garvetor.account.observable.MichelinMobilityAppsObservable;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.MMABaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.observables.AndroidObservable;

/**
 * Lists the other mobility apps (from {@link MichelinMobilityAppsObservable}); a tap opens the
 * app's store page.
 */
public class MichelinCollectionActivity extends MMABaseFragmentActivity {

    private static final String TAG = MichelinCollectionActivity.class.getSimpleName();

    /**
     * Backing list of the adapter, filled in place by onNext. Assigning a new list to this field
     * instead would leave the adapter showing the old one.
     */
    private final List<MichelinMobilityApp> apps = new ArrayList<MichelinMobilityApp>();

    private ArrayAdapter<MichelinMobilityApp> adapter;

    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_michelin_collection);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.mobility_apps);

        final ListView list = (ListView) findViewById(android.R.id.list);
        // The empty view stays visible until a non-empty result arrives, and also after an error
        // or an empty result.
        list.setEmptyView(findViewById(android.R.id.empty));
        adapter = new ArrayAdapter<MichelinMobilityApp>(this, R.layout.list_item_mobility_app, R.id.app_title, apps) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // super.getView inflates or reuses the row and puts the item's toString into
                // app_title. The next lines overwrite that with the title and fill in the
                // description.
                View row = super.getView(position, convertView, parent);
                MichelinMobilityApp app = getItem(position);
                ((TextView) row.findViewById(R.id.app_title)).setText(app.getTitle());
                ((TextView) row.findViewById(R.id.app_description)).setText(app.getDescription());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes apps directly, as the list has no header rows.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getStoreUrl())));
            }
        });

        // toList gathers every app the source emits and passes them on as one list once the source
        // completes, so onNext runs once per load. fromActivity delivers on the main thread, where
        // the adapter may be touched.
        subscription = AndroidObservable.fromActivity(this, MichelinMobilityAppsObservable.from(this).toList())
                .subscribe(new Observer<List<MichelinMobilityApp>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Could not load the mobility apps", e);
                        // Nothing is retried: the list keeps whatever it showed, and the empty
                        // view stays if the list was empty.
                        Toast.makeText(MichelinCollectionActivity.this, R.string.error_service_unreachable, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<MichelinMobilityApp> result) {
                        apps.clear();
                        apps.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Ending the subscription keeps a late result from reaching the destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
