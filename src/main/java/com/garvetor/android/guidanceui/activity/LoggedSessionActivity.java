/*
 * onCreate reads the sessions from VMLoggingOrmFacade once and shows them through an
 * EfficientListAdapter with the logged_session_row layout; nothing reloads the list later. A long
 * press first removes the session from storage through the facade, then from the adapter, so its
 * row disappears without a new read.
 */
package com.garvetor.android.guidanceui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvetor.android.catalogui.adapter.EfficientListAdapter;
import com.garvetor.android.guidancecore.domain.logging.VMLogSession;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.adapter.ViewHolderLoggedSessionPrototype;

/**
 * The logged guidance sessions (debug screen): one row per session with its upload button; a
 * long press deletes the session.
 */
public class LoggedSessionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ListView is the whole content; no layout file is used.
        ListView listView = new ListView(this);
        setContentView(listView);
        final EfficientListAdapter<VMLogSession> adapter = new EfficientListAdapter<VMLogSession>(this,
                R.layout.logged_session_row, new ViewHolderLoggedSessionPrototype(),
                VMLoggingOrmFacade.getInstance().getListSessions());
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                VMLogSession session = adapter.getItem(position);
                VMLoggingOrmFacade.getInstance().removeSession(session);
                adapter.remove(session);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }
}
