/*
 * Builds a plain ListView in code and fills it once in onCreate. The rows come from
 * RoamingLoggingOrmFacade's session list, through EfficientListAdapter and the row view-holder
 * prototype. A long press removes a session from both the store and the adapter.
 */
package com.garvetor.android.roamingui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvetor.android.catalogui.adapter.EfficientListAdapter;
import com.garvetor.android.roamingcore.domain.logging.LogSession;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;
import com.garvetor.android.roamingui.R;
import com.garvetor.android.roamingui.adapter.ViewHolderLoggedSessionPrototype;

/**
 * The logged roaming sessions (debug screen): one row per session with its upload button; a
 * long press deletes the session.
 */
public class RoamingLoggingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        // The session list is fetched once, so sessions changed elsewhere show up only when the
        // activity is recreated.
        final EfficientListAdapter<LogSession> adapter = new EfficientListAdapter<LogSession>(this,
                R.layout.logged_session_row, new ViewHolderLoggedSessionPrototype(),
                RoamingLoggingOrmFacade.getInstance().getListSessions());
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogSession session = adapter.getItem(position);
                // The session is removed from the store first and then from the adapter. Returning
                // true consumes the long press, so no click follows it.
                RoamingLoggingOrmFacade.getInstance().removeSession(session);
                adapter.remove(session);
                return true;
            }
        });
    }
}
