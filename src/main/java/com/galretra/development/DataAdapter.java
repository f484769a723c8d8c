/*
 * Shows DataCenter entries as rows of a cropped image and a name, and a tap on an image opens
 * ImageViewer on it. onCreateViewHolder always builds a MenuItemViewHolder sized from the screen
 * width and density. onBindViewHolder resolves the entry's drawable name to a resource id and
 * loads it with Picasso. It also sets the name and a click handler. On a tap, the handler resolves
 * the id again and sends it as a string, together with the row position and an ITEM_PER_ADS value
 * of 1, to ImageViewer. ImageViewer uses that position as its index for prev and next.
 */
package com.galretra.development;

import com.lorsato.development.R;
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

/**
 * A RecyclerView adapter class for a menu items.
 */
public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MENU_ITEM_VIEW_TYPE = 0;

    DisplayMetrics displayMetrics = new DisplayMetrics();
    int height = displayMetrics.heightPixels;
    /**
     * Full device width in pixels, from the system resources.
     */
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * Pixels per density-independent pixel, used to take 1.5 dp off the image width.
     */
    float scale = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Each entry is cast to DataCenter on bind.
     */
    private final List<Object> dataCenters;
    private Context context;

    public DataAdapter(Context context, List<Object> menuItems) {
        this.dataCenters = menuItems;
        this.context = context;
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView menuItemImage;
        private TextView menuItemName;

        MenuItemViewHolder(View itemView) {
            super(itemView);

            menuItemImage = itemView.findViewById(R.id.img_android);
            menuItemName = itemView.findViewById(R.id.tv_android);

            // Width is half the screen minus 1.5 dp and height is half the screen, e.g. 1080 px at
            // density 3.0 gives (int)(540 - 4.5) = 535 by 540.
            menuItemImage.setLayoutParams(new LinearLayout.LayoutParams((int) (width /2- 1.5*scale), width /2));
            // One pixel of padding on every side.
            menuItemImage.setPadding(1,1,1,1);

        }
    }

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

                View menuItemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.row_layout, viewGroup, false);
                viewHolder = new MenuItemViewHolder(menuItemLayoutView);
                break;
            // The default case also builds a MenuItemViewHolder, so the cast in onBindViewHolder
            // holds for any view type.
            default:
                View menuItemLayoutViews = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.row_layout, viewGroup, false);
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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {

            case MENU_ITEM_VIEW_TYPE:

                final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                // Cast fails unless the entry at this position is a DataCenter.
                DataCenter menuItem = (DataCenter) dataCenters.get(position);

                String imageName = menuItem.getImage_url();
                // Returns 0 when no drawable has this name.
                int imageResId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                try {
                // Resized to the view's own size; centerCrop fills that box without distortion and
                // trims what overflows.
                Picasso.with(context)
                        .load(imageResId)
                        .resize((int)(width/2 - 1.5*scale), width / 2)
                        .centerCrop()
                        .into(menuItemHolder.menuItemImage);

                } catch (Exception e) {
                    // No image (e.g. an id of 0): a recycled row drops the one it showed before.
                    Picasso.with(context).cancelRequest(menuItemHolder.menuItemImage);
                    menuItemHolder.menuItemImage.setImageDrawable(null);
                }

                menuItemHolder.menuItemName.setText(menuItem.getData_name());

                menuItemHolder.menuItemImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        DataCenter menuItem = (DataCenter) dataCenters.get(position);
                        String imageName = menuItem.getImage_url();
                        // The resource id is looked up again at click time from the entry at the
                        // captured position.
                        int imageResId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

                        Context context = menuItemHolder.menuItemImage.getContext();

                        Intent i = new Intent(context, ImageViewer.class);
                        i.putExtra("IMAGE_ID", String.valueOf(imageResId));
                        // Becomes pos_img in ImageViewer, the index it steps from with prev and
                        // next.
                        i.putExtra("POSITION", position);
                        i.putExtra("ITEM_PER_ADS", 1);

                        context.startActivity(i);
                    }

                });
                break;
            default:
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

}
