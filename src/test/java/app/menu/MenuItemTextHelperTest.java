/*
 * Checks, on a real support menu item, that MenuItemTextHelper's two setters store the text on the
 * item and return that same item, so their calls can be chained.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.internal.view.SupportMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuItemTextHelperTest {

    @Test
    public void handsTheTextToTheItemAndReturnsIt() {
        // MenuBuilder.add returns a MenuItemImpl, which implements SupportMenuItem, so the cast
        // holds.
        SupportMenuItem item = (SupportMenuItem) new MenuBuilder(RuntimeEnvironment.getApplication()).add("Share");

        assertSame(item, MenuItemTextHelper.setContentDescription(item, "Share this book"));
        assertSame(item, MenuItemTextHelper.setTooltipText(item, "Share with a friend"));

        assertEquals("Share this book", item.getContentDescription().toString());
        assertEquals("Share with a friend", item.getTooltipText().toString());
    }
}
