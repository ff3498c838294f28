/*
 * Lists fonts as text rows, each label drawn in its own font file, and passes the tapped FontItem
 * to a FontSelectListener. The list arrives through setFonts and the listener through setListener,
 * so both can be supplied after construction. Without a listener, taps do nothing.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnevik.effects.piceditor.R;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    public FontSelectListener listener;
    /**
     * Starts empty, so getItemCount returns 0 until setFonts is called.
     */
    public List<FontItem> fonts = new ArrayList();
    public Context context;

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured from the parent when a row is inflated; it stays null until the first view
        // holder is created.
        context = parent.getContext();
        return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_style, parent, false));
    }

    public void setFonts(List<FontItem> fontList) {
        // Keeps the caller's list reference, so later changes to that list are what getItemCount
        // and binding see.
        this.fonts = fontList;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        FontItem item = fonts.get(position);
        
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFontSelected(item);
                }
            }
        });

        // A font that cannot be loaded comes back as null and falls back to Typeface.DEFAULT, so
        // the row still shows its name.
        Typeface typeface = createTypeface(item.getPath());
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        
        holder.label.setTypeface(typeface);
        holder.label.setText(item.getName());
    }

    /**
     * Returns null for a null or empty path and when createFromFile throws; the file is read again
     * on every bind.
     */
    public static Typeface createTypeface(String fontPath) {
        Typeface typeface = null;
        
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                typeface = Typeface.createFromFile(fontPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return typeface;
    }

    public void setListener(FontSelectListener listener) {
        this.listener = listener;
    }

    public interface FontSelectListener {
        void onFontSelected(FontItem fontItem);
    }

    public static class FontItem {
        public String name;
        public String path;

        public FontItem(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public FontViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.textview);
        }
    }
}
