package com.garvetor.android.roamingui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetor.android.roamingcore.domain.logging.LogSession;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;
import com.garvetor.android.roamingui.activity.RoamingLoggingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The logged roaming sessions of the debug screen: listed, and deleted by a long press. */
@RunWith(RobolectricTestRunner.class)
public class RoamingLoggingActivityTest {

    @Test
    public void sessionsAreListedAndALongPressDeletesOne() {
        for (LogSession old : RoamingLoggingOrmFacade.getInstance().getListSessions()) {
            RoamingLoggingOrmFacade.getInstance().removeSession(old);
        }
        LogSession first = LogSession.createSession();
        LogSession second = LogSession.createSession();

        RoamingLoggingActivity activity = Robolectric.buildActivity(RoamingLoggingActivity.class).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals(String.valueOf(first.getId()), ((TextView) list.getChildAt(0).findViewById(R.id.txt_logged_session)).getText().toString());
        assertEquals(String.valueOf(second.getId()), ((TextView) list.getChildAt(1).findViewById(R.id.txt_logged_session)).getText().toString());

        View row = list.getChildAt(0);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, RoamingLoggingOrmFacade.getInstance().getListSessions().size());
        assertEquals(second.getId(), RoamingLoggingOrmFacade.getInstance().getListSessions().get(0).getId());
    }
}
