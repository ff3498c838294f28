/*
 * Shows a list of SKU details in a RecyclerView, one row per entry with a title and a price. Row
 * taps and long presses are forwarded to AdapterView-style listeners that the caller sets. The
 * list is stored as passed, and its size sets the row count.
 */
package app.billing.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.SkuViewHolder> {

    public List<SkuDetails> skus;
    public AdapterView.OnItemClickListener onItemClickListener;
    public AdapterView.OnItemLongClickListener onItemLongClickListener;
    public Context context;

    /**
     * skus must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    public SkuAdapter(Context context, List<SkuDetails> skus) {
        this.context = context;
        this.skus = skus;
    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * The row is inflated without attaching it to parent, because the RecyclerView attaches rows
     * itself.
     */
    @Override
    public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.app_billing_sku_item, parent, false);
        return new SkuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SkuViewHolder holder, int position) {

        // The listener fields are read when a click happens, so a listener set after binding still
        // receives clicks. The position used is the one captured when the row was bound.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The parent argument is null, and the id slot carries the container view's
                    // resource id rather than a per-row id.
                    onItemClickListener.onItemClick(null, view, position, holder.container.getId());
                }
            }
        });

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(null, view, position, holder.container.getId());
                }
                // Returning false reports the long press as not consumed, even when a listener was
                // called.
                return false;
            }
        });

        // Show the sku without the "<package>.gold." prefix
        holder.titleView.setText(skus.get(position).getSku().replace(context.getPackageName() + ".gold.", ""));
        // getPrice gives the store's formatted price string, so no currency formatting is done
        // here.
        holder.priceView.setText(skus.get(position).getPrice());
    }

    public class SkuViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView titleView;
        public TextView priceView;

        public SkuViewHolder(final View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleView = itemView.findViewById(R.id.title);
            priceView = itemView.findViewById(R.id.price);
        }
    }

}
