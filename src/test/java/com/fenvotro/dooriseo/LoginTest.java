/*
 * Exercises LoginActivity: signing in with an id and password, the error toast for each bad input,
 * the exit confirmation on back, and the find-account dialog. logIn reuses one activity for all
 * calls within a test, typing into both fields and returning the latest toast. This lets a test
 * check several failures in a row on the same screen.
 */
package com.fenvotro.dooriseo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import account.FindAccountDialog;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import app.dto.UserDTO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {
    private LoginActivity login;

    private String logIn(String id, String password) {
        // The activity is created on the first call and kept for the rest of the test; tests that
        // build login themselves assign the field first.
        if (login == null) login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edt_id)).setText(id);
        ((EditText) login.findViewById(R.id.login_edt_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        idle();
        return toast();
    }

    @Test
    public void idAndPasswordSignInAndOpenMain() {
        user("kim", "남성", 3);
        logIn("kim", PASSWORD);
        // A successful sign-in starts MainActivity and finishes the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("kim@members.example", auth.getCurrentUser().getEmail());
    }

    @Test
    public void loginErrorsGetTheirToasts() {
        user("kim", "남성", 3);
        assertEquals("아이디를 입력 해 주세요.", logIn("", PASSWORD));
        assertEquals("비밀번호를 입력 해 주세요.", logIn("kim", ""));
        assertEquals("존재하지 않는 사용자입니다.", logIn("lee", PASSWORD));
        assertEquals("비밀번호가 맞지 않습니다.", logIn("kim", "wrong1234"));
        // An id containing a space gets its own message, separate from the unknown-user message
        // above.
        assertEquals("유효하지 않은 자격 증명입니다.", logIn("kim lee", PASSWORD));
        // None of the five attempts may start an activity or leave anyone signed in.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(null, auth.getCurrentUser());
    }

    @Test
    public void backAsksBeforeLeaving() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("앱을 종료 하시겠습니까?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog and keeps the activity. The second back press
        // opens a new dialog, which is why it is looked up again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void findButtonShowsFindAccountDialogThatFindsTheId() {
        UserDTO u = user("kim", "남성", 3);
        // The phone number is set after user() has written the document, so the document is
        // written again before the find dialog searches by that number.
        u.setNumber("01012345678");
        put("user/kim", u);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn_find).performClick();
        idle();
        // The dialog fragment is looked up by the "tag" tag it is shown with.
        Fragment f = login.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(f instanceof FindAccountDialog);
        Dialog dialog = ((FindAccountDialog) f).getDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.find_account_number)).setText("01012345678");
        dialog.findViewById(R.id.find_account_btn).performClick();
        idle();
        assertEquals("아이디: kim", ((TextView) dialog.findViewById(R.id.find_account_result)).getText().toString());
    }
}
