/*
 * Binds a list of DataApps into RecyclerView rows. Each row is a square image half the screen
 * width with the item's name below it. onCreateViewHolder inflates row_layout and sizes the image
 * in MenuItemViewHolder. onBindViewHolder then loads the drawable named by the item and wires a
 * click that opens the store page for the package held in the item's name. The list is held by
 * reference, so getItemCount and the click handler read whatever it holds at that moment.
 */
package com.lorsato.development;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    DisplayMetrics displayMetrics = new DisplayMetrics();
    int height = displayMetrics.heightPixels;
    /**
     * This is the full screen width in pixels from the system resources; halving it gives the
     * image side, e.g. a 1080 px wide screen gives 540×540 images.
     */
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;

    private Context context;
    private static final int MENU_ITEM_VIEW_TYPE = 0;

    /**
     * Every entry must be a DataApps, since onBindViewHolder casts each one to that type.
     */
    private final List<Object> dataApps;

    public AppsAdapter(Context c, List<Object> dataApps) {
        this.dataApps = dataApps;
        this.context = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // getItemViewType returns only MENU_ITEM_VIEW_TYPE, so this branch builds every holder and
        // the MenuItemViewHolder cast in onBindViewHolder holds.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
                viewHolder = new MenuItemViewHolder(menuItemLayoutView);
                break;
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
                viewHolder = new NativeExpressAdViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                final DataApps menuItem = (DataApps) dataApps.get(position);
                String imageName = menuItem.getImage_url();
                // Turns the stored name into a drawable id of this package; getIdentifier gives 0
                // when no drawable has that name.
                int imageResID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                try {
                    // The resize matches the width/2 square that MenuItemViewHolder sets on the
                    // ImageView.
                    Picasso.with(context).load(imageResID).resize(width / 2, width / 2).into(menuItemHolder.menuItemImage);
                } catch (Exception e) {
                    // No image (e.g. an id of 0): a recycled row drops the one it showed before.
                    Picasso.with(context).cancelRequest(menuItemHolder.menuItemImage);
                    menuItemHolder.menuItemImage.setImageDrawable(null);
                }
                menuItemHolder.menuItemName.setText(menuItem.getData_name());
                menuItemHolder.menuItemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Reads the entry at click time, using the position captured when the row
                        // was bound.
                        DataApps menuItem = (DataApps) dataApps.get(position);
                        String app_package = menuItem.getData_name();
                        Uri uri = Uri.parse("market://details?id=" + app_package);
                        Context context = menuItemHolder.menuItemImage.getContext();
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // These flags open the store as its own document task with no history
                        // entry, so it is not left on this app's back stack.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + app_package)));
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataApps.size();
    }

    public Context getContext() {
        return context;
    }

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View v) {
            super(v);
        }
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView menuItemImage;
        private TextView menuItemName;


        MenuItemViewHolder(View v) {
            super(v);
            menuItemImage = v.findViewById(R.id.img_android);
            menuItemName = v.findViewById(R.id.tv_android);
            // Fixes the image to a width/2 square; CENTER shows the bitmap unscaled in the middle,
            // and the matching Picasso resize fills it exactly.
            menuItemImage.setLayoutParams(new LinearLayout.LayoutParams(width / 2, width / 2));
            menuItemImage.setScaleType(ImageView.ScaleType.CENTER);
        }
    }
}
