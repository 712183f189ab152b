/*
 * Input filter that accepts a chunk made only of ASCII letters, digits and the symbols
 * !@#$%^&*()_.
 */
package com.app.flaxitalk.ui;

import android.text.InputFilter;
import android.text.Spanned;

class SymbolInputFilter implements InputFilter {
    final Settings_Tab owner;

    SymbolInputFilter(Settings_Tab owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A chunk containing any other character, such as the space in "ab c", is dropped whole.
        if (!source.equals("") && !source.toString().matches("[a-zA-Z0-9!@#$%^&*()_]+")) {
            return "";
        }
        return source;
    }
}
