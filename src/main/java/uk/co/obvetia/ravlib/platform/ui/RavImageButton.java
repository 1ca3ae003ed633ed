/*
 * ImageButton that reads highlighted, pressed and src image resources from its layout attributes
 * and, when either alternate image exists, attaches focus and touch listeners that swap between
 * them and the source image.
 */
package uk.co.obvetia.ravlib.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RavImageButton extends ImageButton {
    /**
     * Resource ids default to 0, meaning the attribute was absent or not a resource reference.
     */
    protected int highlightedResId;
    protected int pressedResId;
    protected int srcResId;

    public RavImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            int i;
            // Attributes are matched by their name only; the namespace is not checked.
            for (i = 0; i < attributeSet.getAttributeCount(); ++i) {
                String attributeName = attributeSet.getAttributeName(i);
                if (attributeName.equals("highlighted")) {
                    this.highlightedResId = attributeSet.getAttributeResourceValue(i, 0);
                }
                else if (attributeName.equals("pressed")) {
                    this.pressedResId = attributeSet.getAttributeResourceValue(i, 0);
                }
                else if (attributeName.equals("src")) {
                    this.srcResId = attributeSet.getAttributeResourceValue(i, 0);
                }
            }

            // With neither alternate image declared, no listeners are attached and the button
            // keeps its src image.
            if (this.highlightedResId != 0 || this.pressedResId != 0) {
                this.setOnFocusChangeListener(new ButtonFocusListener(this));
                this.setOnTouchListener(new ButtonTouchListener(this));
            }
        }
    }

    // Shows the pressed image while pressed, otherwise the source image.
    static void updatePressedImage(RavImageButton button, boolean pressed) {
        // A pressedResId of 0 keeps the source image even while pressed.
        int resId = button.srcResId;
        if (button.pressedResId != 0 && pressed) {
            resId = button.pressedResId;
        }

        button.setImageResource(resId);
    }
}
