/*
 * Checkbox handler on Settings_Tab that swaps the show-password icon and changes the password
 * field's input type. It then puts the cursor back where it was.
 */
package com.app.flaxitalk.ui;

import android.graphics.Typeface;
import android.text.InputType;
import android.widget.CompoundButton;

import com.app.flaxitalk.R;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final Settings_Tab owner;

    PasswordVisibilityListener(Settings_Tab owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean Checked) {
        // The caret position is saved before the input type changes and restored at the end so it
        // does not jump. If reading it throws, it falls back to 0.
        int position;
        try {
            position = owner.passwordEdit.getSelectionStart();
        } catch (Exception e) {
            position = 0;
        }
        // Checked sets the hover icon and the bare password variation without a class flag.
        if (Checked) {
            owner.showBox.setButtonDrawable(R.drawable.show_hover);
            owner.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            owner.passwordEdit.setTypeface(Typeface.DEFAULT);
        } else {
            owner.showBox.setButtonDrawable(R.drawable.show_normal);
            // When unchecked, an empty field gets the bare password variation. A field with text
            // also gets TYPE_CLASS_TEXT combined with the password variation.
            if (owner.passwordEdit.length() == 0) {
                owner.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                owner.passwordEdit.setTypeface(Typeface.DEFAULT);
            } else {
                owner.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                owner.passwordEdit.setTypeface(Typeface.DEFAULT);
            }

        }
        // Restores the caret saved above, or 0 if reading it failed.
        owner.passwordEdit.setSelection(position);
    }
}
