/*
 * Checks that AppSession's setters store each value, and that reloading AppPreferences followed by
 * AppSession.build brings the same five values back into both. It also checks that logout clears
 * them in both.
 */
package com.norroro.instachate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {

    static final AppSession SESSION = AppSession.CURRENT;
    static final AppPreferences PREFERENCES = AppPreferences.INSTANCE;

    @Test
    public void sessionIsStoredReadBackOnANewStartAndClearedOnLogout() {
        SESSION.setCookie("c_user=42");
        SESSION.setUserId("42");
        SESSION.setUserName("ann");
        SESSION.setFullName("Ann Lee");
        SESSION.setFbDtsg("token");

        // Mimics a new start: the preferences are reloaded from storage and the session is rebuilt
        // from them before comparing.
        AppPreferences.load(ApplicationLoader.getContext());
        AppSession.build();
        String[] expected = {"c_user=42", "42", "ann", "Ann Lee", "token"};
        assertArrayEquals(expected, new String[]{SESSION.cookie, SESSION.userId, SESSION.userName, SESSION.fullName, SESSION.fbDtsg});
        assertArrayEquals(expected, new String[]{PREFERENCES.getCookie(), PREFERENCES.getUserId(),
                PREFERENCES.getUserName(), PREFERENCES.getFullName(), PREFERENCES.getFbDtsg()});

        SESSION.logout();
        // new String[5] is five nulls, so logout must leave every field null, not empty.
        assertArrayEquals(new String[5], new String[]{SESSION.cookie, SESSION.userId, SESSION.userName, SESSION.fullName, SESSION.fbDtsg});
        assertArrayEquals(new String[5], new String[]{PREFERENCES.getCookie(), PREFERENCES.getUserId(),
                PREFERENCES.getUserName(), PREFERENCES.getFullName(), PREFERENCES.getFbDtsg()});
    }
}
