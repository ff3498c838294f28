/*
 * Builds a colour-picking dialog in code: a wide preview panel on top, the palette laid out in
 * rows of COLUMNS square swatches, and an OK button at the bottom. Each swatch click and the
 * constructor's initial colour go through setColor, which updates the color field and the preview
 * together. OK hands color to the listener when one is set, then dismisses the dialog.
 */
package core.editor.app.common.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnevik.effects.piceditor.colorpicker.ColorPickerPanelView;

/**
 * Lets the user pick a colour from a palette; the picked colour is shown in a large panel and
 * handed to the listener when OK is pressed.
 */
public class ColorDialog extends Dialog {
    /**
     * Twelve colours at six per row make exactly two full rows; the last entry has alpha 0x80, so
     * it is a half-transparent white.
     */
    public static final int[] PALETTE = {
            Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0x80FFFFFF
    };
    public static final int COLUMNS = 6;

    public OnColorChangedListener listener;
    public ColorPickerPanelView colorPanel;
    /**
     * One swatch per palette entry, with the same index as its colour in PALETTE.
     */
    public ColorPickerPanelView[] swatches = new ColorPickerPanelView[PALETTE.length];
    public Button okButton;
    /**
     * The current pick: setColor updates it together with the preview, and OK reports this value.
     */
    public int color;

    public ColorDialog(Context context, int initialColor) {
        super(context);
        // 40 dp converted to pixels, e.g. a density of 2.0 gives 80 px; used for the preview
        // height and for each swatch's width and height.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        colorPanel = new ColorPickerPanelView(context);
        root.addView(colorPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            // A new row starts at indices 0, 6, 12 and so on; because index 0 always opens one,
            // row is never null at the addView below.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                root.addView(row);
            }
            // Copied into a final local so that each click lambda captures its own colour.
            final int swatchColor = PALETTE[i];
            swatches[i] = new ColorPickerPanelView(context);
            swatches[i].setColor(swatchColor);
            swatches[i].setOnClickListener(v -> setColor(swatchColor));
            row.addView(swatches[i], new LinearLayout.LayoutParams(size, size));
        }
        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> {
            // Without a listener the pick is dropped, but the dialog still closes.
            if (listener != null) listener.onColorChanged(color);
            dismiss();
        });
        root.addView(okButton);
        setContentView(root);
        // Runs last, after colorPanel exists, so that the preview shows the initial colour.
        setColor(initialColor);
    }

    /**
     * Shows the colour as the current pick.
     */
    public void setColor(int color) {
        this.color = color;
        colorPanel.setColor(color);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }
}
