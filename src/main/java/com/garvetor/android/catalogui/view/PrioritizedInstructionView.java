/*
 * FrameLayout that inflates the prioritized-instruction layout and fills it from a
 * PrioritizedInstructionViewModel: picto bitmap, wording, remaining distance, progress, community
 * badge and background colour. updateView makes the inner panel visible and hide collapses it, so
 * the two can alternate freely on the same view.
 */
package com.garvetor.android.catalogui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.viewmodel.PrioritizedInstructionViewModel;

public class PrioritizedInstructionView extends FrameLayout
{

    private ImageView pictoView;
    private TextView wordingView;
    private ProgressBar progressBar;
    private TextView remainedDistance;
    private View prioritizedView;
    private View isFromCommunityView;

    public PrioritizedInstructionView(Context context)
    {
        super(context);
        init(context);
    }

    public PrioritizedInstructionView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Shared by both constructors; the inflated layout must contain every id looked up here or the
     * matching field stays null.
     */
    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.priorized_instruction_view, this, true);

        pictoView = (ImageView) findViewById(R.id.priorized_picto);
        wordingView = (TextView) findViewById(R.id.priorized_wording);
        progressBar = (ProgressBar) findViewById(R.id.priorized_progress);
        remainedDistance = (TextView) findViewById(R.id.priorized_remain_distance);
        prioritizedView = findViewById(R.id.prioritized_view);
        isFromCommunityView = findViewById(R.id.picto_is_from_community);
    }

    public void updateView(PrioritizedInstructionViewModel instructionModel){
            prioritizedView.setVisibility(View.VISIBLE);

            pictoView.setImageBitmap(instructionModel.eventSignImage);
            wordingView.setText(instructionModel.wording);
            // The max is set before the progress, because a ProgressBar clamps progress to the max
            // it has at that moment.
            progressBar.setMax(instructionModel.progressMax);
            remainedDistance.setText(instructionModel.distance);
            progressBar.setProgress(instructionModel.progress);
            progressBar.setVisibility(instructionModel.progressbarVisibility);
            // GONE rather than INVISIBLE, so the badge takes no space when the instruction is not
            // from the community.
            isFromCommunityView.setVisibility(instructionModel.isFromCommunity ? VISIBLE : GONE);
            // backgroundColor is a colour resource id and is resolved to a colour value here.
            prioritizedView.setBackgroundColor(getContext().getResources().getColor(instructionModel.backgroundColor));
    }

    public void hide(){
        // Only the inner panel is hidden; the frame itself stays in place for the next updateView.
        prioritizedView.setVisibility(View.GONE);
    }
}
