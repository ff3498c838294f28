/*
 * Shows template previews stored in the app's assets as a list of thumbnails with a selection
 * overlay, and reports the tapped TemplateItem to a TemplateClickListener. Each bind strips the
 * asset prefix from the item's preview path, opens and decodes the asset on the calling thread,
 * then hands the bitmap to Glide for display.
 */
package app.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fyber.fairbid.sdk.R;
import com.selnevik.effects.piceditor.TemplateItem;

import java.io.InputStream;
import java.util.ArrayList;

import app.util.AssetStreams;

public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.AssetViewHolder> {
    public ArrayList<TemplateItem> items;
    /**
     * Every preview path is expected to start with this prefix; its length is what gets cut off to
     * reach the asset-relative path.
     */
    public String prefix = "assets://";
    public TemplateClickListener listener;
    
    public AssetAdapter(ArrayList<TemplateItem> items, TemplateClickListener listener) {
        this.items = items;
        this.listener = listener;
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.selnevik.effects.piceditor.R.layout.item_asset, parent, false);
        return new AssetViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(AssetViewHolder holder, final int position) {
        String assetPath = items.get(position).getPreviewPath().substring(prefix.length());
        InputStream is = AssetStreams.openAsset(holder.thumb.getContext().getAssets(), 
                assetPath, holder.thumb.getContext().getPackageName());
        
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        AssetStreams.close(is);
        Glide.with(holder.thumb.getContext()).load(bitmap).into(holder.thumb);
        
        // Both branches are needed because holders are reused, so an overlay left visible by an
        // earlier selected item has to be hidden again.
        if (items.get(position).isSelected()) {
            holder.overlay.setVisibility(View.VISIBLE);
        } else {
            holder.overlay.setVisibility(View.GONE);
        }
        
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener was given; the listener receives the item at
                // the position captured when this row was bound.
                if (listener != null) {
                    listener.onTemplateClick(items.get(position));
                }
            }
        });
    }
    
    public interface TemplateClickListener {
        void onTemplateClick(TemplateItem item);
    }
    
    public static class AssetViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public View overlay;
        
        public AssetViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imageView);
            overlay = itemView.findViewById(com.selnevik.effects.piceditor.R.id.overlay);
        }
    }
}
