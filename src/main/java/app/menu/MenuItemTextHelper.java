/*
 * Static helpers that hand content description or tooltip text to a SupportMenuItem and return
 * whatever its setter returns.
 */
package app.menu;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemTextHelper {
    @NonNull
    public static MenuItem setContentDescription(SupportMenuItem item, CharSequence text) {
        // The setter's result is returned as is, which allows chained calls on the item.
        return item.setContentDescription(text);
    }

    @NonNull
    public static MenuItem setTooltipText(SupportMenuItem item, CharSequence text) {
        return item.setTooltipText(text);
    }
}
