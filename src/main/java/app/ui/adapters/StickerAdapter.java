/*
 * Shows stickers from the app's stickers asset folder as a list of images; tapping one passes its
 * path to the hosting editor activity's addSticker. Each bind opens the asset, decodes it on the
 * calling thread and hands the bitmap to Glide.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selnevik.effects.piceditor.R;
import com.selnevik.effects.piceditor.activity.PipEditActivity;

import java.io.InputStream;

import app.util.AssetStreams;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    public Context context;
    public String[] paths;
    
    /**
     * context must be a PipEditActivity, since the click handler casts it to call addSticker.
     */
    public StickerAdapter(Context context, String[] paths) {
        this.context = context;
        this.paths = paths;
    }
    
    @Override
    public int getItemCount() {
        return paths.length;
    }
    
    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new StickerViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {
        // Paths are relative to the stickers folder: "heart.png" is opened as
        // "stickers/heart.png", while addSticker receives the unprefixed path.
        final String path = paths[position];
        Log.e("path", path);
        
        InputStream is = AssetStreams.openAsset(
                context.getAssets(), 
                "stickers/" + path, 
                context.getPackageName()
        );
        
        // A missing asset leaves the image untouched rather than decoding and loading a null
        // stream.
        if (is != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            AssetStreams.close(is);
            Glide.with(context).load(bitmap).into(holder.image);
        }
        
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PipEditActivity) context).addSticker(path);
            }
        });
    }
    
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView image;

        public StickerViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.image);
        }
    }
}
