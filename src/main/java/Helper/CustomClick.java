package Helper;

import android.text.style.ClickableSpan;

// A clickable part of a text; the caller writes onClick.
public abstract class CustomClick extends ClickableSpan {
}
