/*
 * Fills a grid with square photo thumbnails sized to the screen width and reports the tapped
 * PhotoItem to an ItemListener. The constructor works out the thumbnail size once from the
 * activity's display. getView inflates and sizes a cell only when no recycled view is passed in,
 * caching its child views in a holder stored as the view's tag. Glide then loads each item's URL
 * into the thumbnail.
 */
package app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.selnevik.effects.piceditor.R;

import java.util.ArrayList;

import app.model.PhotoItem;
import app.ui.listeners.ItemListener;

public class PhotoGridAdapter extends ArrayAdapter<PhotoItem> {
    public int layoutId;
    public Context context;
    public ItemListener itemListener;
    public ArrayList<PhotoItem> items = new ArrayList<>();
    public int thumbSize = 0;

    /**
     * context must be an Activity: it is cast here to read the display and again in getView to get
     * the layout inflater.
     */
    public PhotoGridAdapter(Context context, int layoutId, ArrayList<PhotoItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
        // Fits about four and a half cells across; for example a 1080 px wide display gives 1080 /
        // 4.5 = 240 px, truncated to an int.
        thumbSize = (int) (getDisplayMetrics((Activity) context).widthPixels / 4.5);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoGridViewHolder holder;
        
        // Sizing happens only on inflation, because a recycled view already carries the sized
        // layout params and its holder in the tag.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
            holder = new PhotoGridViewHolder();
            
            holder.thumb = convertView.findViewById(R.id.imgThumb);
            holder.badge = convertView.findViewById(R.id.imgBadge);
            holder.container = convertView.findViewById(R.id.rltContainer);

            holder.container.getLayoutParams().height = thumbSize;
            holder.thumb.getLayoutParams().width = thumbSize;
            holder.thumb.getLayoutParams().height = thumbSize;
            holder.badge.getLayoutParams().width = thumbSize;
            holder.badge.getLayoutParams().height = thumbSize;
            
            convertView.setTag(holder);
        } else {
            holder = (PhotoGridViewHolder) convertView.getTag();
        }

        final PhotoItem item = items.get(position);
        // The no_pic drawable is shown while the URL is still loading.
        Glide.with(context).load(item.getUrl())
                .placeholder(R.drawable.no_pic)
                .into(holder.thumb);

        // Set on every call so a recycled view reports the item now at this position, not the one
        // it showed first.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClicked(item);
                }
            }
        });

        return convertView;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public static class PhotoGridViewHolder {
        public ImageView thumb;
        public ImageView badge;
        public RelativeLayout container;
    }
}
