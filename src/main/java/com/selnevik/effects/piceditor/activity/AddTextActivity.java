package com.selnevik.effects.piceditor.activity;

import android.content.Intent;
import android.graphics.Typeface;

import app.ui.adapters.FontAdapter;

/**
 * The add-text screen: the chosen font is shown in the text field, and done hands the text, its
 * colour and the font file back to the caller.
 */
public class AddTextActivity extends CMBaseAddTextActivity {
    public String fontPath;

    @Override
    public void onFontChosen(FontAdapter.FontItem fontItem) {
        fontPath = fontItem.getPath();
        Typeface typeface = FontAdapter.createTypeface(fontPath);
        textInput.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
    }

    @Override
    public void applyText() {
        Intent data = new Intent();
        data.putExtra("text", textInput.getText().toString());
        data.putExtra("textColor", selectedColor);
        data.putExtra("fontPath", fontPath);
        setResult(RESULT_OK, data);
        finish();
    }
}
