/*
 * Swaps a RavImageButton's image on focus changes, reading its resource fields directly.
 */
package uk.co.obvetia.ravlib.platform.ui;

import android.view.View;

final class ButtonFocusListener implements View.OnFocusChangeListener {
    final RavImageButton button;

    ButtonFocusListener(RavImageButton imageButton) {
        super();
        this.button = imageButton;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Reads the button's own isFocused state; a highlightedResId of 0 (not declared) keeps the
        // source image.
        int resId = this.button.srcResId;
        if (this.button.highlightedResId != 0 && this.button.isFocused()) {
            resId = this.button.highlightedResId;
        }

        this.button.setImageResource(resId);
    }
}
