// A small working replacement for AndroidX's CardView, which no registry here serves: a plain
// FrameLayout, so that layouts inflate it and its clicks work. It draws no rounded card.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
