/*
 * Shows one frame template in a RecyclerView row. It decodes the template's preview image from the
 * app's assets into the row's ImageView, and it makes a tap anywhere on the row hand that template
 * to the listener.
 */
package app;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnevik.effects.piceditor.R;
import com.selnevik.effects.piceditor.TemplateItem;

import java.io.InputStream;

import app.util.AssetStreams;

/**
 * A row of the frame list: the frame's preview; a tap hands the template to the listener.
 */
public class TemplateViewHolder extends RecyclerView.ViewHolder {
    public ImageView preview;

    public TemplateViewHolder(View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.imageView);
    }

    public void bind(final TemplateItem item, final TemplateListener listener, Context context) {
        String assetPath = item.getPreviewPath().substring("assets://".length());
        InputStream is = AssetStreams.openAsset(context.getAssets(), assetPath, context.getPackageName());
        preview.setImageBitmap(BitmapFactory.decodeStream(is));
        // The bitmap already holds the decoded pixels, so the stream is closed right after
        // decoding.
        AssetStreams.close(is);
        itemView.setOnClickListener(v -> {
            // With a null listener, taps on the row do nothing.
            if (listener != null) {
                listener.onTemplateClick(item);
            }
        });
    }

    /**
     * Told which template was tapped.
     */
    public interface TemplateListener {
        void onTemplateClick(TemplateItem item);
    }
}
