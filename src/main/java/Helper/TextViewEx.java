/*
 * A TextView subclass with no added behaviour, built through the XML-inflation constructor only.
 */
package Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewEx extends TextView {

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
