/*
 * One square cell of the declaration grid that shows a DeclarationTypeEvent's picto and label,
 * hides invalid items and highlights the current-direction item.
 */
package com.garvetor.android.catalogui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.event.DeclarationTypeEvent;
import com.garvetor.community.model.enums.TrafficFlow;

public class EventItemView extends RelativeLayout
{

    public EventItemView(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.event_type_item,this,true);
        setBackgroundResource(R.drawable.event_type_selection_background);
    }

    public void reuse(DeclarationTypeEvent declarationTypeEventt)
    {
        if(declarationTypeEventt.isValid())
        {
            ((ImageView) findViewById(R.id.event_picto)).setImageResource(declarationTypeEventt.getPictoId());
            ((TextView) findViewById(R.id.event_label)).setText(declarationTypeEventt.getLabelId());
        }
        else
        {
            // INVISIBLE rather than GONE, so the cell keeps its slot in the grid.
            setVisibility(View.INVISIBLE);
        }

        // An item whose direction is TrafficFlow.CURRENT gets the selected background.
        if(declarationTypeEventt.getEventDirection()== TrafficFlow.CURRENT)
        {
            setBackgroundResource(R.drawable.event_direction_selection_selected);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The larger of the two incoming specs is passed for both width and height, so the cell is
        // measured square.
        int availableSize = Math.max(widthMeasureSpec,heightMeasureSpec);
        super.onMeasure(availableSize, availableSize);
    }
}
