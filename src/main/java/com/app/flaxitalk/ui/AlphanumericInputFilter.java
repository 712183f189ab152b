/*
 * Input filter that keeps an inserted chunk only when every character is an ASCII letter or digit,
 * and otherwise drops the whole chunk.
 */
package com.app.flaxitalk.ui;

import android.text.InputFilter;
import android.text.Spanned;

class AlphanumericInputFilter implements InputFilter {
    final Settings_Tab owner;

    AlphanumericInputFilter(Settings_Tab owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source, as on a deletion, passes through unchanged. A chunk such as "ab-1"
        // fails the pattern and is replaced by nothing, so none of it is inserted.
        if (!source.equals("") && !source.toString().matches("[a-zA-Z0-9]+")) {
            return "";
        }
        return source;
    }
}
