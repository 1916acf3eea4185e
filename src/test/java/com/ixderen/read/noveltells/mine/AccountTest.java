/*
 * Covers the account page reached from the Mine screen, using MineScreens' helpers. A guest first
 * binds Google, and then the nickname edit, the avatar upload and account deletion are each
 * checked on screen and against the server's record through api.
 */
package com.ixderen.read.noveltells.mine;

import com.google.gson.JsonObject;
import com.ixderen.read.noveltells.utils.AppPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends MineScreens {

    /** A guest binds Google from the Mine header, then opens the account page from it. */
    private void openAccount() {
        openMine();
        open("@topview");
        open("Continue with Google");
        open("@topview");
        assertEquals("AccountInfoActivity", top());
    }

    /**
     * Fetches /user/info from the server with the given token, so tests can compare the screen
     * with what the server stored.
     */
    private JsonObject me(String token) {
        return api("/user/info", token);
    }

    private void rename(String name) {
        open("@nick_name");
        device.type("@common_dialog_edit", name);
        open("@common_dialog_ok");
    }

    @Test
    public void editsTheNicknameUploadsAnAvatarAndShowsTheBoundLogins() {
        openAccount();
        // The guest account 10001 survives the Google bind, so its id and the bound Google email
        // are shown.
        assertEquals("10001", text("@user_id"));
        assertTrue(page(), page().contains("Google: local.reader@example.com"));

        rename("Night Owl");
        assertEquals("Night Owl", text("@nick_name"));
        assertEquals("Night Owl", me(token()).getAsJsonObject("data").get("nickname").getAsString());

        device.tap("@fragment_mine_user_info_avatar");
        assertTrue(top(), top().startsWith("PictureSelector"));
        // After a photo is picked the avatar is uploaded, and the server's avatar URL starts with
        // the user's id.
        pickPhoto();
        String avatar = me(token()).getAsJsonObject("data").get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("https://img.example/u/10001-"));

        // Leaving returns to Mine, and its header must already show the new nickname.
        leave();
        assertEquals("Night Owl", text("@fragment_mine_user_info_nickname"));
    }

    @Test
    public void anEmptyNicknameIsRefusedByTheAppABlankOneByTheServer() {
        openAccount();
        // An empty name is stopped in the app with a toast. A name of spaces is sent and refused
        // by the server, so both the page and the server keep Local Reader.
        rename("");
        assertEquals("The nickname cannot be empty", ShadowToast.getTextOfLatestToast());
        rename("   ");
        assertEquals("Local Reader", text("@nick_name"));
        assertEquals("Local Reader", me(token()).getAsJsonObject("data").get("nickname").getAsString());
    }

    @Test
    public void deletingTheAccountEndsItAtTheServerAndForgetsItsToken() {
        openAccount();
        String token = token();
        open("Delete account");
        assertEquals("AccountDeleteActivity", top());
        open("@textview_delete");
        open("@confirm_text");
        // Passing x as the default tells an empty stored token apart from a missing one.
        assertEquals("", AppPrefs.getSharedString(RuntimeEnvironment.getApplication(), "token", "x"));
        // The token saved before deletion no longer gets code 0 from the server.
        assertNotEquals(0, me(token).get("code").getAsInt());
        assertNull("the app's task is removed, so no activity of it stays open", device.top());
    }
}
