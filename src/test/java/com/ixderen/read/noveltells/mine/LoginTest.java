package com.ixderen.read.noveltells.mine;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends MineScreens {

    private JsonObject me() {
        return api("/user/info", token()).getAsJsonObject("data");
    }

    /** From the Mine header: the guest binds a login to the account it already has. */
    private void bindFromHeader(String button) {
        openMine();
        open("@topview");
        assertEquals("UserLoginActivity", top());
        open(button);
    }

    @Test
    public void aGuestBindsGoogleAndKeepsTheAccount() {
        bindFromHeader("Continue with Google");
        assertEquals("Local Reader", text("@fragment_mine_user_info_nickname"));
        assertEquals("ID:10001", text("@user_uid"));
        assertNull(device.find("@user_login"));
        assertEquals("Google: local.reader@example.com", me().getAsJsonArray("bind_list").get(0).getAsJsonObject().get("label").getAsString());
    }

    @Test
    public void aGuestBindsFacebookAndThenSeesBothLoginsOnTheAccountPage() {
        bindFromHeader("Continue with Facebook");
        assertEquals("ID:10001", text("@user_uid"));
        open("@topview");
        assertEquals("AccountInfoActivity", top());
        assertTrue(page(), page().contains("Facebook"));
        assertEquals(1, me().getAsJsonArray("bind_list").get(1).getAsJsonObject().get("status").getAsInt());

        // the unbound Google row binds Google to the same account
        open("Google");
        assertEquals(1, me().getAsJsonArray("bind_list").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals("10001", me().get("uid").getAsString());
    }

    @Test
    public void loginSwitchesAccountsAndBindingALoginAnotherAccountHoldsSignsInToIt() {
        bindFromHeader("Continue with Google");               // 10001 holds the Google login
        open("@topview");
        open("Switch account");
        open("Continue with Facebook");                       // a login nobody holds: a new account
        assertEquals("10002", uid());

        open("@topview");
        assertEquals("AccountInfoActivity", top());
        open("Google");                                       // bind Google, which 10001 holds: back to its account
        assertEquals("10001", uid());
        assertEquals("ID:10001", text("@user_uid"));

        open("@topview");
        open("Switch account");
        open("Continue with Facebook");                       // login with Facebook: back to its account
        assertEquals("10002", uid());
    }

    @Test
    public void aReturningUserSignsInFromTheLogInPage() {
        // the user's Google login holds the account made on another phone
        String other = api("/user/device-login", "", "udid", "other-phone").getAsJsonObject("data").get("user_token").getAsString();
        api("/user/app-bind-google", other, "gid", SignInHubActivity.LOCAL_ID, "email", SignInHubActivity.LOCAL_EMAIL);

        bindFromHeader("Continue with Google");               // this phone's guest account is 10002
        assertEquals("Sign in successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", uid());
        assertEquals("ID:10001", text("@user_uid"));
    }

    private String uid() {
        return me().get("uid").getAsString();
    }
}
