/*
 * Binds a list of DataCenter entries into RecyclerView tiles, each an image sized just under half
 * the screen width with the entry's name. Tapping a tile starts ImageViewer with the tile's
 * drawable id and its position. ImageViewer then steps from that position through the list it
 * builds itself.
 */
package com.lorsato.development;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    DisplayMetrics displayMetrics = new DisplayMetrics();
    int height = displayMetrics.heightPixels;
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * This is the screen density factor, used to take 1.5 dp off the tile width.
     */
    float scale = Resources.getSystem().getDisplayMetrics().density;

    private Context context;

    private static final int MENU_ITEM_VIEW_TYPE = 0;

    private final List<Object> dataCenters;

    public DataAdapter(Context c, List<Object> dataCenters) {
        this.dataCenters = dataCenters;
        this.context = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;


        // Both branches build a MenuItemViewHolder, so the cast in onBindViewHolder holds whatever
        // view type comes in.
        switch (viewType) {

            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
                viewHolder = new MenuItemViewHolder(menuItemLayoutView);
                break;
            default:
                View menuItemLayoutViews = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
                viewHolder = new MenuItemViewHolder(menuItemLayoutViews);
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
                final DataCenter menuItem = (DataCenter) dataCenters.get(position);
                String imageName = menuItem.getImage_url();
                int imageResID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

                try {
                    // The target box is the tile size set in MenuItemViewHolder, and centerCrop
                    // scales the image to cover it and trims the overflow. For example, 1080 px
                    // wide at density 3.0 gives 540 − 4.5 = 535.5, cast to 535, so the box is
                    // 535×540.
                    Picasso.with(context).load(imageResID).resize((int) (width / 2 - 1.5 * scale), width / 2).centerCrop().into(menuItemHolder.menuItemImage);
                } catch (Exception e) {
                    // No image (e.g. an id of 0): a recycled row drops the one it showed before.
                    Picasso.with(context).cancelRequest(menuItemHolder.menuItemImage);
                    menuItemHolder.menuItemImage.setImageDrawable(null);
                }
                menuItemHolder.menuItemName.setText(menuItem.getData_name());

                menuItemHolder.menuItemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        DataCenter menuItem = (DataCenter) dataCenters.get(position);
                        String imageName = menuItem.getImage_url();
                        // Resolves the drawable id again at click time, from the entry now at the
                        // bound position.
                        int imageResID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                        Context context = menuItemHolder.menuItemImage.getContext();

                        Intent i = new Intent(context, ImageViewer.class);
                        i.putExtra("IMAGE_ID", String.valueOf(imageResID));
                        i.putExtra("POSITION", position);
                        i.putExtra("ITEM_PER_ADS", 1);

                        context.startActivity(i);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataCenters.size();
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
            // This is the same size as the Picasso resize, so the loaded bitmap fills the view;
            // the 1-pixel padding on each side leaves a thin border around it.
            menuItemImage.setLayoutParams(new LinearLayout.LayoutParams((int) (width / 2 - 1.5 * scale), width / 2));
            menuItemImage.setPadding(1, 1, 1, 1);
        }
    }

}
