/*
 * Swaps a RavImageButton between its pressed and normal images as touch events arrive, through the
 * static RavImageButton.updatePressedImage.
 */
package uk.co.obvetia.ravlib.platform.ui;

import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener {
    final RavImageButton button;

    ButtonTouchListener(RavImageButton imageButton) {
        super();
        this.button = imageButton;
    }

    /**
     * Shows the pressed image while the button is held and the source image once it is released
     * or the touch is cancelled. The touch is left to the button.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The action is masked so pointer bits do not hide DOWN or UP. Moves and second pointers
        // fall to default and change nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RavImageButton.updatePressedImage(this.button, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                RavImageButton.updatePressedImage(this.button, false);
                break;
            default:
                break;
        }
        // Returning true would consume the touch, and the button's click listener would never
        // fire.
        return false;
    }
}
