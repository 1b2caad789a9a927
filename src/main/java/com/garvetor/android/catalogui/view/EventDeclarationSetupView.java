/*
 * Grid of declaration items that shows event types first and event directions on request. The
 * owner calls showDirectionView and reads isSelectingDirectionView to know which set is shown. A
 * click posts the item's direction and/or event type on the event bus instead of changing the
 * grid, so moving between the two sets is left to whoever listens.
 */
package com.garvetor.android.catalogui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.adapter.EventTypeItemAdapter;
import com.garvetor.android.catalogui.event.DeclarationTypeEvent;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.community.model.enums.HandTraffic;

public class EventDeclarationSetupView extends LinearLayout implements AdapterView.OnItemClickListener
{
    private GridView gridView;
    private boolean selectingDirectionView;

    public EventDeclarationSetupView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.view_community_event_setup, this, true);

        gridView = (GridView) findViewById(R.id.event_item_container);
        gridView.setOnItemClickListener(this);

        // The grid starts on the type items.
        showTypeView();

    }

    public void showTypeView()
    {
        gridView.setAdapter(new EventTypeItemAdapter(DeclarationTypeEvent.getEventTypeItems()));
        selectingDirectionView = false;
    }

    public void showDirectionView(HandTraffic handTraffic)
    {

        // The direction items depend on the current screen orientation and on the hand-traffic
        // side.
        gridView.setAdapter(new EventTypeItemAdapter(DeclarationTypeEvent.getEventDirectionItems(getResources().getConfiguration().orientation,handTraffic)));
        selectingDirectionView = true;
    }

    public boolean isSelectingDirectionView()
    {
        return selectingDirectionView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The adapter must hold DeclarationTypeEvent items for this cast to work.
        DeclarationTypeEvent event = (DeclarationTypeEvent) gridView.getAdapter().getItem(i);

        // One click can post both a direction and a type; invalid items post nothing.
        if(event.isValid() && event.getEventDirection() != null)
        {
            BusProvider.getInstance().post(event.getEventDirection());
        }

        if(event.isValid() && event.getEvenType() != null)
        {
            // The type is posted with a second argument of 200, unlike the direction post above.
            BusProvider.getInstance().post(event.getEvenType(),200);
        }
    }
}
