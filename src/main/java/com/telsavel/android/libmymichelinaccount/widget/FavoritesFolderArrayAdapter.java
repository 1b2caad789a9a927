/*
 * Lists favourite folders, each row showing the folder name with only its first letter upper-case
 * and, on the one selected position, a check icon. Rows are inflated from the layout id given at
 * construction through the context, which must be an Activity. Each row reuses a FolderHolder
 * stored in its view tag. setFolders replaces the contents of the same list passed to the
 * constructor and refreshes the list.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;

import java.util.List;

public class FavoritesFolderArrayAdapter extends ArrayAdapter<APIFolder> {

    int layoutResourceId;
    Context context;
    List<APIFolder> data;

    /**
     * A value of -1 means no folder is checked. Other values are indices into data.
     */
    int selectedPosition =-1;

    public FavoritesFolderArrayAdapter(final Context context, final int layoutResourceId, final List<APIFolder> objects){
        super(context, layoutResourceId, objects);
        this.context = context;
        this.data=objects;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data!=null ? data.size():0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        FolderHolder holder = null;
        // A recycled row carries its holder in its tag, so findViewById runs only when a row is
        // first inflated.
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new FolderHolder();
            holder.imgIcon = (ImageView)row.findViewById(R.id.favorites_folder_icon);
            holder.name = (TextView)row.findViewById(R.id.favorites_folder_name);
            holder.chkIcon = (ImageView)row.findViewById(R.id.favorites_folder_check);

            row.setTag(holder);
        }
        else
        {
            holder = (FolderHolder)row.getTag();
        }

        final APIFolder folderData = data.get(position);
        // Only the first letter stays upper-case, so "mY fOLDER" shows as "My folder".
        String name = folderData.getName().substring(0, 1).toUpperCase() + folderData.getName().substring(1).toLowerCase();
            holder.name.setText(name);
            // Layouts without the check view skip the selection mark.
            if (holder.chkIcon!=null) {
                if (selectedPosition == position) {
                    holder.chkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.chkIcon.setVisibility(View.GONE);
                }
            }
        return row;
    }

    /**
     * Changes the list given to the constructor, which is also the ArrayAdapter's backing list, so
     * every holder of that reference sees the new folders.
     */
    public void setFolders(List<APIFolder> folders){
        data.clear();
        data.addAll(folders);
        notifyDataSetChanged();
    }

    private class FolderHolder
    {
        ImageView imgIcon;
        TextView name;
        ImageView chkIcon;
    }

    /**
     * Does not refresh the list. The check moves on the next redraw or setFolders call.
     */
    public void setSelectedPosition(int _selectedPosition){
        selectedPosition=_selectedPosition;
    }
}
