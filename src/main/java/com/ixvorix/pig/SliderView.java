/*
 * RelativeLayout subclass that adds only a Context constructor.
 */
package com.ixvorix.pig;

import android.content.Context;
import android.widget.RelativeLayout;

public class SliderView extends RelativeLayout {
    public SliderView(Context context) {
        super(context);
    }
}
