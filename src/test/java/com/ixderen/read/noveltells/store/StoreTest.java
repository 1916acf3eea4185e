/*
 * Tests the store tab's channel pages, the "more" section lists, the category lists and the
 * no-network view, against pages the server serves and can extend with addSectionBooks. openStore,
 * tapTab and onTop are static and shared with SearchTest. onTop counts only text that is shown and
 * on screen, so text on a pager page that is not in view is treated as absent. Failures are made
 * by pointing the "reader.server" property at a closed local port and, offline, by clearing the
 * active network, then restoring both for the retry.
 */
package com.ixderen.read.noveltells.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.Main2Activity;
import com.ixderen.read.noveltells.activity.StoreCategoryListActivity;
import com.ixderen.read.noveltells.activity.StoreMoreActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.smartnovel.AppTest;
import com.smartnovel.R;
import com.smartnovel.device.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Store tab: channel pages, "more" lists, category lists and the no-network view. */
public class StoreTest extends AppTest {

    /** Starts the app, closes what the first run shows over the main tabs, and opens the store tab. */
    public static void openStore(Device d) {
        // At most eight rounds, each closing one thing and then waiting for the next screen.
        // Order: the daily pop-up first, stop once the main tabs are on top, else close the
        // recommendations, else press back. Store is tapped even if eight rounds did not reach the
        // tabs.
        for (int i = 0; i < 8; i++) {
            if (d.find("@cancel_text") != null) d.tap("@cancel_text");
            else if (d.top() instanceof Main2Activity) break;
            else if (d.find("@close_recommend") != null) d.tap("@close_recommend");
            else d.back();
            d.waitFor(300);
        }
        d.tap("Store");
        d.waitFor(1000);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T ancestor(View v, Class<T> type) {
        while (v != null && !type.isInstance(v)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return (T) v;
    }

    /**
     * Taps a tab and lets its pager settle: the pager scrolls to the page as an animation, which
     * moves on as the device draws frames while it waits.
     */
    static void tapTab(Device d, String title) {
        d.tap(title);
        d.waitFor(2000);
    }

    /** Whether the top activity shows this text on screen. */
    static boolean onTop(Device d, String text) {
        // With no activity on top, nothing counts as shown.
        return d.top() != null && onScreen(d.top().getWindow().getDecorView(), text);
    }

    private static boolean onScreen(View v, String text) {
        // A view that is not shown hides all of its children, so the subtree is skipped.
        if (!v.isShown()) return false;
        // contentEquals compares text, including styled text. getGlobalVisibleRect is false for a
        // view entirely outside the screen, such as one on another pager page.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getGlobalVisibleRect(new Rect())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (onScreen(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps the "More" of the section titled label. */
    private void tapMoreOf(String label) {
        View title = device.find(label);
        ((ViewGroup) title.getParent()).findViewById(R.id.fragment_store_gridview3_right).performClick();
        device.settle();
        device.waitFor(1500);
    }

    @Test
    public void storeTabShowsChannelsBannerAndSectionsAndRefreshes() {
        launch();
        openStore(device);
        String s = screen();
        assertTrue(s, s.contains("Recommended") && s.contains("Female") && s.contains("Male"));
        assertTrue(s, s.contains("Editor's Picks"));
        assertTrue(s, s.contains("The Lantern Keeper's Daughter"));
        assertNotNull(device.find("@fragemnt_home_banner"));

        // a book added on the server shows after pulling the page down
        server.backend().addSectionBooks("201", 1);
        // The new book is not shown until the page is refreshed.
        assertNull(device.find("Extra Book 4"));
        SmartRefreshLayout refresh = ancestor(device.find("Editor's Picks"), SmartRefreshLayout.class);
        // Starts the pull-down refresh in code, as a pull would.
        refresh.autoRefresh();
        device.waitFor(2000);
        assertNotNull(device.find("Extra Book 4"));
    }

    @Test
    public void moreOpensTheSectionList() {
        launch();
        openStore(device);
        tapMoreOf("Editor's Picks");
        assertTrue(device.top() instanceof StoreMoreActivity);
        String s = screen();
        assertTrue(s, s.contains("Editor's Picks"));
        assertTrue(s, s.contains("The Lantern Keeper's Daughter"));
        assertTrue(s, s.contains("Cartographer of Ash"));
    }

    @Test
    public void moreListPagesByTenAndStopsAtTheLastPage() {
        server.backend().addSectionBooks("201", 9);
        launch();
        openStore(device);
        tapMoreOf("Editor's Picks");
        RecyclerView list = (RecyclerView) device.find("@categorylist_re");
        SmartRefreshLayout refresh = (SmartRefreshLayout) device.find("@refreshCon");
        // Section 201 now holds twelve books: the first page shows 10.
        assertEquals(10, list.getAdapter().getItemCount());
        // autoLoadMore returns true only when a further page can still be loaded.
        assertTrue("more pages remain", refresh.autoLoadMore());
        device.waitFor(1500);
        // The second page adds the remaining two books, for 12.
        assertEquals(12, list.getAdapter().getItemCount());
        assertNotNull(device.find("Extra Book 12"));
        // Once the last page is in, load-more is switched off, so false comes back.
        assertFalse("load-more ends on the last page", refresh.autoLoadMore());
    }

    @Test
    public void categoryItemOpensTheCategoryListWithTabsAndPages() {
        launch();
        openStore(device);
        tapTab(device, "Male");
        device.tap("Fantasy");
        device.waitFor(1500);
        assertTrue(device.top() instanceof StoreCategoryListActivity);
        String s = screen();
        // The category list has a tab for each category.
        assertTrue(s, s.contains("Romance") && s.contains("Mystery") && s.contains("Adventure"));
        assertTrue(s, s.contains("Cartographer of Ash"));

        tapTab(device, "Mystery");
        // After switching tabs, only the Mystery page is on screen, so the Fantasy book counts as
        // absent.
        assertTrue(screen(), onTop(device, "The Clockmaker's Alibi"));
        assertFalse(screen(), onTop(device, "Cartographer of Ash"));
    }

    @Test
    public void categoryPageThatFailedToLoadIsLoadedOnTheNextTry() {
        // Copies of The Lantern Keeper's Daughter: Romance holds 20 books, two pages.
        server.backend().addSectionBooks("201", 19);
        launch();
        openStore(device);
        tapTab(device, "Male");
        device.tap("Fantasy");
        device.waitFor(1500);
        tapTab(device, "Romance");
        // Each category tab has its own refresh layout and list, so the layout that holds a
        // Romance book is found first and its list is read inside it.
        SmartRefreshLayout refresh = ancestor(device.find("Extra Book 4"), SmartRefreshLayout.class);
        RecyclerView list = refresh.findViewById(R.id.stories_re);
        // The first page holds 10 of the 20 books.
        assertEquals(10, list.getAdapter().getItemCount());

        String url = server.url();
        // Nothing listens on port 1 here, so this one load-more fails, and the real address is
        // restored right after.
        System.setProperty("reader.server", "http://127.0.0.1:1");
        refresh.autoLoadMore();
        device.waitFor(1500);
        System.setProperty("reader.server", url);
        // After the failure, load-more still starts the second page.
        assertTrue("load-more stays on after the failure", refresh.autoLoadMore());
        device.waitFor(1500);
        // Page two is loaded on the retry, giving both pages, 10 + 10 = 20.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void otherChannelsLoadTheirOwnSinglePage() {
        launch();
        openStore(device);
        // Before the Female tab is chosen, its section is not on screen.
        assertFalse(onTop(device, "Love Stories"));
        tapTab(device, "Female");
        assertTrue(screen(), onTop(device, "Love Stories"));
        assertTrue(screen(), onTop(device, "The Lantern Keeper's Daughter"));
        assertFalse(screen(), onTop(device, "Editor's Picks"));
    }

    /** Each section style of the server's pages gets its own view, the banner the first row. */
    @Test
    public void eachStyleGoesToItsView() {
        launch();
        openStore(device);
        assertEquals("[StoreBannerView, StoreStyle1View, StoreStyle2View, StoreStyle3View, StoreStyle4View]",
                rowViews("Editor's Picks").toString());
        tapTab(device, "Female");
        assertEquals("[StoreBannerView, StoreStyle5View, StoreStyle6View]", rowViews("Love Stories").toString());
        tapTab(device, "Male");
        assertEquals("[StoreBannerView, StoreStyle7View, StoreStyle1View]", rowViews("Worlds Beyond").toString());
    }

    private List<String> rowViews(String label) {
        // The rows list is searched inside the refresh layout holding the label, so it is the list
        // of the tab that shows that label.
        RecyclerView rows = ancestor(device.find(label), SmartRefreshLayout.class).findViewById(R.id.book_city_re);
        RecyclerView.Adapter adapter = rows.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh view holder is made for each item's view type without binding it, so the
            // view class of every row is known without scrolling.
            out.add(adapter.createViewHolder(rows, adapter.getItemViewType(i)).itemView.getClass().getSimpleName());
        }
        return out;
    }

    @Test
    public void offlineStoreShowsNoNetworkAndRetryLoadsIt() {
        launch();
        openStore(device);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept, so it can be put back for the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        String url = server.url();
        // With no active network and an unreachable server, the store cannot load.
        shadowOf(cm).setActiveNetworkInfo(null);
        System.setProperty("reader.server", "http://127.0.0.1:1");

        // All screens are closed and the main tabs reopened, so the store loads again under the
        // offline conditions.
        device.closeAll();
        device.open(new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class));
        device.waitFor(1500);
        openStore(device);
        // The no-network view belongs to the store tab's layout in the main activity.
        View noNet = device.top().findViewById(R.id.loadnonet);
        assertTrue(screen(), noNet.isShown());
        assertFalse(screen(), onTop(device, "Editor's Picks"));

        shadowOf(cm).setActiveNetworkInfo(online);
        System.setProperty("reader.server", url);
        // Tapping the no-network view retries the load with the network and address restored.
        noNet.performClick();
        device.waitFor(2000);
        assertFalse(noNet.isShown());
        assertTrue(screen(), onTop(device, "Editor's Picks"));
    }
}
