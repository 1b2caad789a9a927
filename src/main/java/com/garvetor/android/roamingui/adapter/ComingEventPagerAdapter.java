/*
 * Shows the list of coming events as ViewPager pages and opens a details dialog when a page is
 * tapped. instantiateItem inflates a page, initiateHolder caches its child views in a
 * ComingEventViewHolder stored as the view's tag, and updateView fills that holder from a
 * ComingEventViewModel and sets the click listener. Each live page is also kept in the views map
 * by position, so update can rebind a page already on screen without inflating it again.
 * destroyItem removes the page from both the container and the map. The adapter keeps the caller's
 * list reference, so getCount and newly created pages follow whatever that list holds.
 */
package com.garvetor.android.roamingui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.roamingui.R;
import com.garvetor.android.roamingui.fragment.ComingEventDetailsDialogFragment;
import com.garvetor.android.roamingui.viewmodel.ComingEventViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PagerAdapter des événements à venir.
 */
public class ComingEventPagerAdapter extends PagerAdapter {

    /*
     * ***********************************************************************************
     * ATTRIBUTS
     * ***********************************************************************************
     */

    private LayoutInflater inflater;
    /**
     * Used by showAbout to look up and show the details dialog.
     */
    private FragmentManager fragmentManager;

    /* Liste de ComingEventViewModel */
    List<ComingEventViewModel> comingEventViewModels;

    /**
     * Pages currently instantiated, keyed by pager position. instantiateItem fills it, destroyItem
     * empties it and update reads it.
     */
    Map<Integer, Object> views;

    /*
     * ***********************************************************************************
     * CONSTRUCTEURS
     * ***********************************************************************************
     */

    /**
     * Constructeur
     */
    public ComingEventPagerAdapter(Context ctx, FragmentManager fragmentManager, List<ComingEventViewModel> comingEventViewModels) {
        super();

        inflater = (LayoutInflater) ctx.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.fragmentManager = fragmentManager;
        this.comingEventViewModels = comingEventViewModels;
        this.views = new HashMap<Integer, Object>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("TAGTAG", "instantiateItem : " + position);


        View rootView = inflater.inflate(R.layout.coming_event_item, null);
        // The holder must be set as the tag before updateView runs, because updateView reads it
        // back with getTag.
        initiateHolder(rootView);
        // position indexes the list directly, so it must be below getCount.
        final ComingEventViewModel comingEventViewModel = comingEventViewModels.get(position);
        updateView(rootView, comingEventViewModel);
        container.addView(rootView);

        // Recorded so that update(index, ...) can find this page while it is alive.
        views.put(position, rootView);

        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return rootView;
    }

    public void initiateHolder(View rootView) {
        TextView viewRemainDistance = (TextView) rootView.findViewById(R.id.event_remain_distance);
        ImageView viewPicto = (ImageView) rootView.findViewById(R.id.event_picto);
        TextView viewEventName = (TextView) rootView.findViewById(R.id.event_name);
        TextView viewRoadName = (TextView) rootView.findViewById(R.id.event_roadname);

        ComingEventViewHolder holder = new ComingEventViewHolder();
        holder.viewRemainDistance = viewRemainDistance;
        holder.viewPicto = viewPicto;
        holder.viewEventName = viewEventName;
        holder.viewRoadName = viewRoadName;
        holder.viewDirection = (TextView) rootView.findViewById(R.id.event_direction);

        rootView.setTag(holder);
    }

    public void updateView(View rootView, final ComingEventViewModel comingEventViewModel) {
        // Works only on views prepared by initiateHolder, since any other view carries no
        // ComingEventViewHolder tag.
        ComingEventViewHolder holder = (ComingEventViewHolder) rootView.getTag();
        holder.viewRemainDistance.setText(comingEventViewModel.getRemaineDistance());
        holder.viewPicto.setImageBitmap(comingEventViewModel.pictoId);
        holder.viewEventName.setText(comingEventViewModel.name);
        holder.viewRoadName.setText(comingEventViewModel.roadName);
        holder.viewDirection.setText(comingEventViewModel.direction);

        /*
         * Affichage de la popup
         */
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind and captures the model given to that
                // bind, so a tap opens the details of the data last shown.
                showAbout(comingEventViewModel);
            }
        });
    }

    /**
     * Affiche de fenêtre d'informations
     */
    private void showAbout(ComingEventViewModel comingEventViewModel) {
        /* Infos popup */
        ComingEventDetailsDialogFragment frag = (ComingEventDetailsDialogFragment) fragmentManager.findFragmentByTag("EVENT_FRAG_TAG");
        // If a dialog is already added under this tag, one is showing and the tap is ignored, so
        // dialogs do not stack.
        boolean alreadyActive = (frag != null && frag.isAdded());
        if (!alreadyActive) {
            ComingEventDetailsDialogFragment infoDialog = ComingEventDetailsDialogFragment.newInstance(comingEventViewModel);
            infoDialog.show(fragmentManager, "EVENT_FRAG_TAG");
        }
    }

    /**
     * Destruction de l'élément.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the map entry keeps update from rebinding a view the pager has discarded.
        views.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return comingEventViewModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Rebinds the page at index only if it is currently instantiated; otherwise nothing happens.
     * The given model is bound to the view alone and the list is not changed, so a page destroyed
     * and created again shows the list entry at its position. Example: update(2, m) while pages 1
     * to 3 are live redraws page 2 with m, while update(5, m) with page 5 not instantiated does
     * nothing.
     */
    public void update(int index, ComingEventViewModel comingEventViewModel) {
        View rootView = (View) views.get(index);

        if (rootView != null && !comingEventViewModels.isEmpty()) {
            updateView(rootView, comingEventViewModel);
        }
    }

    /*
     * ***********************************************************************************
     * INNER CLASS
     * ***********************************************************************************
     */

    class ComingEventViewHolder {

        /**
         * Distance restante.
         */
        public TextView viewRemainDistance;

        /**
         * Picto de l'événement.
         */
        public ImageView viewPicto;

        /**
         * Nom de l'événement.
         */
        public TextView viewEventName;

        /**
         * Nom de la route.
         */
        public TextView viewRoadName;

        /**
         * Direction de l'événement.
         */
        public TextView viewDirection;

    }
}
