/*
 * Shows a grid of app entries, each a square image with a name, and opens the store page for an
 * entry when its image is tapped. onCreateViewHolder inflates row_layout into a holder sized from
 * the screen width. onBindViewHolder casts the list entry at the position to DataApps, resolves
 * its image name to a drawable resource and loads it with Picasso. It then sets the name and a
 * click handler that builds the store link from that same entry. Every position reports one view
 * type, so each entry in the list has to be a DataApps or the cast fails.
 */
package com.galretra.development;

import com.lorsato.development.DataApps;
import com.lorsato.development.R;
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

public class AppsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MENU_ITEM_VIEW_TYPE = 0;

    DisplayMetrics displayMetrics = new DisplayMetrics();
    int height = displayMetrics.heightPixels;
    /**
     * Full device width in pixels, read from the system resources; halving it gives each image a
     * square side, e.g. 1080 px wide gives a 540 x 540 image.
     */
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * Typed as Object and cast per row on bind; the adapter keeps the caller's list reference, so
     * changes to that list show up on the next bind.
     */
    private final List<Object> dataApps;
    private Context context;

    public AppsAdapter(Context context, List<Object> menuItems) {
        this.dataApps = menuItems;
        this.context = context;
    }

    /**
     * Caches the image and name views of one row so binding does not repeat findViewById.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView menuItemImage;
        private TextView menuItemName;

        MenuItemViewHolder(View itemView) {
            super(itemView);

            menuItemImage = itemView.findViewById(R.id.img_android);
            menuItemName = itemView.findViewById(R.id.tv_android);

            // Half-width square in LinearLayout params, so the image's parent in row_layout has to
            // be a LinearLayout; Picasso resizes to the same size, so CENTER shows the bitmap
            // without further scaling.
            menuItemImage.setLayoutParams(new LinearLayout.LayoutParams(width /2, width /2));
            menuItemImage.setScaleType(ImageView.ScaleType.CENTER);
            }
    }

    /**
     * Holder that only wraps the inflated view; binding does nothing for this type.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View adView) {
            super(adView);
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {

            case MENU_ITEM_VIEW_TYPE:

                // attachToRoot is false because RecyclerView attaches the row itself.
                View menuItemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.row_layout, viewGroup, false);
                viewHolder = new MenuItemViewHolder(menuItemLayoutView);
                break;

            default:

                View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.row_layout, viewGroup, false);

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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {

            case MENU_ITEM_VIEW_TYPE:

                final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                DataApps menuItem = (DataApps) dataApps.get(position);

                String imageName = menuItem.getImage_url();

                // Looks up a drawable by its name in this app's package; the result is 0 when no
                // drawable has that name.
                int imageResId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

                try {
                    // Resizes to the same half-width square the holder set, so the bitmap matches
                    // the view.
                    Picasso.with(context)
                            .load(imageResId)
                            .resize(width /2, width /2)
                            .into(menuItemHolder.menuItemImage);
                } catch (Exception e) {
                    // No image (e.g. an id of 0): a recycled row drops the one it showed before.
                    Picasso.with(context).cancelRequest(menuItemHolder.menuItemImage);
                    menuItemHolder.menuItemImage.setImageDrawable(null);
                }

                menuItemHolder.menuItemName.setText(menuItem.getData_name());
                // Only the image is clickable, not the name.
                menuItemHolder.menuItemImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Reads the entry again through the position captured when the row was
                        // bound.
                        DataApps menuItem = (DataApps) dataApps.get(position);
                        // The data name is used as the package id in the store link.
                        String app_package = menuItem.getData_name();

                        // The market: scheme is handled by a store app if one is installed.
                        Uri uri = Uri.parse("market://details?id=" + app_package);

                        Context context = menuItemHolder.menuItemImage.getContext();

                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        // NO_HISTORY keeps the store screen out of the back stack once the user
                        // leaves it; NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                        try {
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + app_package)));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataApps.size();
    }

    /**
     * Returns the context given to the constructor.
     */
    public Context getContext() {
        return context;
    }

}
