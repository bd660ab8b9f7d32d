// Stand-in for DocumentView (com.bluejamesbond.text): a view of a long description with its lines
// justified. The app only sets its text, so it is a TextView that justifies where the platform can
// (Android 8 and later).
package com.bluejamesbond.text;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A block of justified text, declared in layouts.
 */
public class DocumentView extends TextView {

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
