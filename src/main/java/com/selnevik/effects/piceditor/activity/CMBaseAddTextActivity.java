/*
 * Text-entry screen that lets the user pick a text color and a font. onCreate wires the layout's
 * color, back and done buttons and a three-column font grid, then fills the grid from font files
 * in the external cache. The color dialog reports back through onColorChanged, which stores the
 * color and tints the input. Subclasses supply onFontChosen, which the adapter calls, and
 * applyText, which the done button calls.
 */
package com.selnevik.effects.piceditor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.bean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.editor.app.common.color.ColorDialog;
import app.ui.adapters.FontAdapter;
import core.editor.app.common.util.FontFiles;

public abstract class CMBaseAddTextActivity extends AppCompatActivity implements ColorDialog.OnColorChangedListener {
    public EditText textInput;
    public View colorButton;
    /**
     * Starts as white. It seeds the color dialog and is replaced each time the dialog reports a
     * new color.
     */
    public int selectedColor = Color.WHITE;
    /**
     * Created on the first color-button tap and reused after that, so later taps show the same
     * dialog instance.
     */
    public ColorDialog colorDialog;
    public RecyclerView fontList;
    public FontAdapter fontAdapter;
    /**
     * Filled once from onCreate through initFonts and handed to the adapter. Items are only
     * appended here, never removed.
     */
    public List<FontAdapter.FontItem> fontItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        colorButton = findViewById(R.id.btn_color);
        colorButton.setOnClickListener(v -> {
            if (colorDialog == null) {
                colorDialog = new ColorDialog(CMBaseAddTextActivity.this, selectedColor);
                colorDialog.setOnColorChangedListener(CMBaseAddTextActivity.this);
            }
            // Show is skipped if the dialog is already visible. The color is reset to
            // selectedColor either way, so the dialog reflects the color last applied.
            if (!colorDialog.isShowing()) {
                colorDialog.show();
            }
            colorDialog.setColor(selectedColor);
        });
        textInput = findViewById(R.id.edit_text);

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_done).setOnClickListener((v) -> applyText());
        TextView titleView = findViewById(R.id.title);
        titleView.setText("Add Text");
        fontList = findViewById(R.id.rv_fonts);
        fontList.setLayoutManager(new GridLayoutManager(this, 3));
        fontAdapter = new FontAdapter();
        fontList.setAdapter(fontAdapter);
        // Font taps in the grid go straight to the subclass's onFontChosen.
        fontAdapter.setListener(this::onFontChosen);
        // Runs after the adapter exists, because initFonts does nothing while fontAdapter is null.
        initFonts();
    }

    // Loads the font files found in the external cache "fonts" folder into the adapter
    private void initFonts() {
        if (fontAdapter != null) {
            // The folder is the external cache directory joined with "fonts" by File.separator,
            // for example "<cache>/fonts".
            List<String> allFonts = FontFiles.listFonts(getExternalCacheDir().toString() + File.separator + "fonts");
            // A null listing leaves both the list and the adapter untouched. An empty listing
            // still hands the empty list to the adapter and refreshes it.
            if (allFonts != null) {
                for (int i = 0; i < allFonts.size(); i++) {
                    // Every item gets the same name, "Pip Picture", and differs only by its font
                    // path.
                    FontAdapter.FontItem fontItem = new FontAdapter.FontItem("Pip Picture", allFonts.get(i));
                    fontItems.add(fontItem);
                }
                fontAdapter.setFonts(fontItems);
                fontAdapter.notifyDataSetChanged();
            }
        }
    }

    public abstract void onFontChosen(FontAdapter.FontItem fontItem);

    public abstract void applyText();

    @Override
    public void onColorChanged(int newColor) {
        // The choice is stored before the input is tinted, so the next time the dialog opens it
        // starts from this color.
        selectedColor = newColor;
        textInput.setTextColor(newColor);
    }
}
