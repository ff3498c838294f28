/*
 * Lists TemplateItem entries with the item_template layout and leaves all per-row work to
 * TemplateViewHolder.bind, passing along the item, the shared listener and the context. The
 * inflater is built once from the constructor's context and reused for every row.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnevik.effects.piceditor.R;
import com.selnevik.effects.piceditor.TemplateItem;

import java.util.ArrayList;

import app.TemplateViewHolder;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {
    public LayoutInflater inflater;
    public final ArrayList<TemplateItem> items;
    public final Context context;
    public TemplateViewHolder.TemplateListener listener;

    public TemplateAdapter(Context context, ArrayList<TemplateItem> templateItems,
                           TemplateViewHolder.TemplateListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = templateItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(inflater.inflate(R.layout.item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        // All binding logic lives in the holder; this adapter only supplies the item at the
        // position.
        holder.bind(items.get(position), listener, context);
    }
}
