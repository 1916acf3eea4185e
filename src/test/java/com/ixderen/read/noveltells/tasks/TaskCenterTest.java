/*
 * Drives the task center against the server and checks each reward by its effect on the account.
 * balance()[1], the coupons the server reports from /user/info, is read before an action and
 * compared after it. Buttons inside the task rows are clicked directly with performClick. Rows
 * whose views repeat the same ids are told apart by their title through text() and row(). The
 * tests cover the ad task, the daily check-in, a second check-in made from stale data, the
 * check-in video bonus, the sign-in dialog shown when coming from the reader, and the share task.
 */
package com.ixderen.read.noveltells.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.dialog.DayCheckInDialog;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.smartnovel.R;

import org.junit.Test;

/** The task center. */
public class TaskCenterTest extends TasksAppTest {

    @Test
    public void taskListShowsAndTheAdTaskRewardIsClaimedOnce() {
        launch();
        open(NewTaskCenterActivity.class);
        String screen = screen();
        assertTrue(screen, screen.contains("@ad_name Watch a video"));
        // text() joins the visible texts of the list with a newline after each, so several titles
        // can be checked in one pass.
        String list = text(device.find("@task_recycler"));
        assertTrue(list, list.contains("Daily Tasks") && list.contains("Share a book") && list.contains("Top up once"));
        // Index 1 is silverRemain, the coupons; index 0 would be the coins.
        int coupons = balance()[1];

        // The ad task plays the rewarded ad through the ad stand-in; the server marks it done.
        device.find("@task_ad_view").findViewById(R.id.task_center_btn).performClick();
        device.waitFor(2000);
        assertEquals("Claim", ((android.widget.TextView) device.find("@task_ad_view").findViewById(R.id.task_center_btn)).getText().toString());

        device.find("@task_ad_view").findViewById(R.id.task_center_btn).performClick();
        device.waitFor(2000);
        // With, say, 20 coupons before, the claim must leave exactly 25.
        assertEquals(coupons + 5, balance()[1]);
        assertEquals("Claimed", ((android.widget.TextView) device.find("@task_ad_view").findViewById(R.id.task_center_btn)).getText().toString());
        // The coupon count on screen must match the server's, so the page refreshed its header
        // after the claim.
        assertTrue(screen(), screen().contains("@textview_coupons " + (coupons + 5)));

        // A second tap on a claimed task pays nothing more.
        device.find("@task_ad_view").findViewById(R.id.task_center_btn).performClick();
        device.waitFor(1500);
        assertEquals(coupons + 5, balance()[1]);
    }

    @Test
    public void dailyCheckInPaysItsDayOnceAndASecondCheckInIsRefused() {
        launch();
        open(NewTaskCenterActivity.class);
        int coupons = balance()[1];
        // What the launch pop-up was shown with before this check-in.
        TaskCenterBean before = HttpUtils.getGson().fromJson(post("/task/center"), TaskCenterBean.class);

        device.tap("Check in");
        device.waitFor(1500);
        String screen = screen();
        assertTrue(screen, screen.contains("@check_days 1"));
        assertTrue(screen, screen.contains("@check_in_btn Watch Ad Get"));
        assertEquals(coupons + 5, balance()[1]);

        // The daily check-in pop-up, still showing yesterday's state, checks in again: refused.
        DayCheckInDialog dialog = new DayCheckInDialog(device.top());
        dialog.show();
        SignInfoBean stale = before.sign_info;
        dialog.setSignInfo(stale);
        device.settle();
        device.tap("@check_in_btn");
        device.waitFor(1500);
        assertEquals(coupons + 5, balance()[1]);
        // The dialog is dismissed so the following back and screen reads reach the activity window
        // again.
        dialog.dismiss();

        device.back();
        open(NewTaskCenterActivity.class);
        screen = screen();
        assertTrue(screen, screen.contains("@check_days 1"));
        // On reopening, the page must no longer offer the check-in button.
        assertFalse(screen, screen.contains("@check_in_btn Check in"));
    }

    @Test
    public void checkInVideoBonusGoesThroughTheAdAndTheServer() {
        launch();
        open(NewTaskCenterActivity.class);
        device.tap("Check in");
        device.waitFor(1500);
        // The coupons are read after the check-in, so the +5 at the end is the video bonus alone.
        int coupons = balance()[1];

        device.tap("@check_in_btn");
        device.waitFor(2000);
        String label = ((android.widget.TextView) device.find("@check_in_btn")).getText().toString();
        // After the ad plays, the button must leave its "Watch Ad" state before the second tap
        // collects.
        assertFalse(label, label.startsWith("Watch Ad"));
        device.tap("@check_in_btn");
        device.waitFor(1500);
        assertEquals(coupons + 5, balance()[1]);
        assertTrue(screen(), screen().contains("@check_in_btn Get more Coupons tomorrow"));
    }

    @Test
    public void firstSignInDialogAppearsWhenComingFromTheReader() {
        launch();
        android.content.Intent intent = new android.content.Intent(device.top(), NewTaskCenterActivity.class)
                .putExtra(NewTaskCenterActivity.IS_CLOSED_SIGNIN_PAGE, 1);
        device.open(intent);
        device.waitFor(1500);
        device.tap("Check in");
        device.waitFor(1500);
        String screen = screen();
        assertTrue(screen, screen.contains("Checked in successfully!"));
        assertTrue(screen, screen.contains("Continue reading"));
    }

    @Test
    public void shareTaskLeadsToTheStoreAndIsClaimableOnceShared() {
        launch();
        open(NewTaskCenterActivity.class);
        // tapTask finds the row whose text holds the title followed by a newline, clicks its
        // button, then settles and waits.
        tapTask("Share a book");
        // The task center closes and the main screen shows its Store tab.
        assertFalse(String.valueOf(device.top()), device.top() instanceof NewTaskCenterActivity);
        // A checked home_discovery_layout radio button means the main screen switched to its Store
        // tab.
        assertTrue(((android.widget.RadioButton) device.find("@home_discovery_layout")).isChecked());

        // The reader reports a finished share as task 7 (ReaderPresenter.taskFinish).
        post("/task/finish", "task_id", "7");
        int coupons = balance()[1];
        open(NewTaskCenterActivity.class);
        tapTask("Share a book");
        // The share reward is 8 coupons, read against the balance taken just before the claim.
        assertEquals(coupons + 8, balance()[1]);
        assertTrue(text(row(device.find("@task_recycler"), "Share a book")).contains("Claimed"));
    }
}
