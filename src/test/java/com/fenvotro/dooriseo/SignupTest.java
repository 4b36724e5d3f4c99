package com.fenvotro.dooriseo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.billing.TermsDialogFragment;
import app.dto.UserDTO;
import app.region.SignupFragment;
import app.region.SignupInfoFragment;
import com.google.android.gms.common.api.Status;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

public class SignupTest extends AppTest {
    /**
     * Prefix shared by the Play services SMS Retriever action, extra and permission names built in
     * accountStepWithSmsCodePassesItsBundleOn.
     */
    private static final String P = "com.google.android.gms.auth.api.phone.";
    private ActivityController<SignupActivity> controller;
    private SignupActivity act;

    private void open() {
        // The ban list holds "admin", which the id and nickname rules below expect to reject; the
        // counts 10/6/4 are what finishWritesTheUserAndOpensMain expects to become 11/6/5.
        put("manager/banword", Map.of("wordlist", Map.of("admin", true)));
        put("manager/count", Map.of("all", 10, "male", 6, "female", 4));
        // setup() runs create, start and resume before idle() lets the queued work run, so the
        // consent screen can be clicked at once.
        controller = Robolectric.buildActivity(SignupActivity.class).setup();
        act = controller.get();
        idle();
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        // Idling after every click lets toasts, fragment transactions and posted callbacks finish
        // before the next assertion reads them.
        idle();
    }

    private void type(int id, String s) {
        ((TextView) act.findViewById(id)).setText(s);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Types into one field, clicks its check button and returns the latest toast; expect() and
     * accountSteps are built on it.
     */
    private String check(int edit, String s, int button) {
        type(edit, s);
        click(button);
        return toast();
    }

    private void pick(int button, int item) {
        click(button);
        // Robolectric records the latest shown PopupMenu, and the test calls its click listener
        // directly with the chosen item, since there is no drawn menu to tap.
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(item));
        idle();
    }

    private Fragment shown() {
        // The fragment now in the signup_view container: SignupFragment for the account step,
        // SignupInfoFragment for the profile step.
        return act.getSupportFragmentManager().findFragmentById(R.id.signup_view);
    }

    // the SMS text the Auth stand-in logs after "SMS to <number>: "
    private String sms() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthStub");
        // The newest entry is taken, so after several sends the latest code wins; with nothing
        // logged, get(-1) throws IndexOutOfBoundsException.
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.indexOf(": ") + 2);
    }

    private String code() {
        // PhoneAuthProvider formats the code with %06d, so the first six characters are always the
        // code, leading zeros included.
        return sms().substring(0, 6);
    }

    private void toAccountStep() {
        open();
        // su_check_box4 checks all three consent boxes at once (see the first test), which lets
        // next move on to SignupFragment.
        click(R.id.su_check_box4);
        click(R.id.btn_su_check_next);
    }

    /**
     * One runnable per account field, in the order the next button checks them;
     * nextShowsTheFirstFailingCheck runs step i right after the i-th toast, so reordering this
     * array breaks it. The retype box is filled before the password check, the year has no check
     * button, and the last step sends the SMS code.
     */
    private final Runnable[] accountSteps = {
        () -> check(R.id.su_info_edt, "parkpark", R.id.su_info_idcheck),
        () -> check(R.id.su_info_nickedt, "parky", R.id.su_info_nickcheck),
        () -> { type(R.id.su_info_passtxt2, PASSWORD); check(R.id.su_info_passtxt1, PASSWORD, R.id.su_info_passcheck); },
        () -> pick(R.id.su_info_se, R.id.se_2),
        () -> click(R.id.su_info_statebtn2),
        () -> type(R.id.su_info_years, "1990"),
        () -> check(R.id.su_info_number, "01012345678", R.id.su_info_numbercheck),
    };

    @Test
    public void termsOpenAndAllBoxFollowsTheThreeBoxes() {
        open();
        // su_check_viewtxt2 opens the privacy policy as a TermsDialogFragment under the tag "tag".
        click(R.id.su_check_viewtxt2);
        DialogFragment terms = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(terms instanceof TermsDialogFragment);
        assertEquals("개인정보 처리방침", ((TextView) terms.getDialog().findViewById(R.id.terms_title)).getText().toString());
        terms.dismiss();
        CheckBox all = act.findViewById(R.id.su_check_box4);
        // Box 4 follows boxes 1 to 3: checked once all three are, cleared when one is unchecked,
        // and clicking it checks all three again.
        click(R.id.su_check_box1);
        click(R.id.su_check_box2);
        click(R.id.su_check_box3);
        assertTrue(all.isChecked());
        click(R.id.su_check_box2);
        assertFalse(all.isChecked());
        // With a box unchecked, next stays on the consent screen and shows the consent toast.
        click(R.id.btn_su_check_next);
        assertEquals("동의사항을 모두 체크해주세요.", toast());
        click(R.id.su_check_box4);
        assertTrue(((CheckBox) act.findViewById(R.id.su_check_box2)).isChecked());
        click(R.id.btn_su_check_next);
        assertTrue(shown() instanceof SignupFragment);
    }

    @Test
    public void recreatedSignupKeepsOnlyItsScreen() {
        toAccountStep();
        // recreate() saves and restores the fragment manager; a count above 1 would mean the
        // recreated activity added another fragment on top of the restored one.
        act = controller.recreate().get();
        idle();
        assertEquals(1, act.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.signup_view).count());
        assertTrue(shown() instanceof SignupFragment);
    }

    @Test
    public void accountStepWithSmsCodePassesItsBundleOn() {
        toAccountStep();
        for (Runnable step : accountSteps) step.run();
        // The app is granted the Play services SEND permission before the SMS Retriever broadcast
        // is sent to it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(P + "permission.SEND");
        // Status(0) is the success status code, and the message is the logged SMS text, from which
        // the app is expected to fill su_info_verifynum with the code.
        act.sendBroadcast(new Intent(P + "SMS_RETRIEVED")
                .putExtra(P + "EXTRA_STATUS", new Status(0))
                .putExtra(P + "EXTRA_SMS_MESSAGE", sms()));
        idle();
        assertEquals(code(), text(R.id.su_info_verifynum));
        click(R.id.su_info_verifycheck);
        assertEquals("인증되었습니다.", toast());
        click(R.id.btn_su_if_next);
        Bundle b = shown().getArguments();
        assertTrue(shown() instanceof SignupInfoFragment);
        // The bundle carries the typed values, the title of menu item se_2 and "2" from the second
        // state button; PASSWORD appears as "abcd1234".
        assertEquals("parkpark|parky|abcd1234|여성|2|1990|01012345678", String.join("|", b.getString("id"), b.getString("nickname"),
                b.getString("password"), b.getString("se"), b.getString("state"), b.getString("year"), b.getString("num")));
    }

    /**
     * Takes input and expected-toast pairs, for example an empty string then the empty-id message;
     * the input is the assertion message, so a failure names its case, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private void expect(int edit, int button, String... inputThenToast) {
        for (int i = 0; i < inputThenToast.length; i += 2) assertEquals(inputThenToast[i], inputThenToast[i + 1], check(edit, inputThenToast[i], button));
    }

    @Test
    public void idNicknameAndPasswordRules() {
        // An existing account "takenid" for the duplicate cases; the test expects its nickname
        // "nick_takenid" to be taken as well.
        user("takenid", "남성", 0);
        toAccountStep();
        // Each input fails one rule, in order: empty, space, under 6 characters, Hangul ("김철수abc"
        // is 6 long, so it gets past the length rule), banned word, taken.
        expect(R.id.su_info_edt, R.id.su_info_idcheck, "", "아이디를 입력 해 주세요.", "ab cdefg", "아이디에 공백을 포함할 수 없습니다.",
            "abc12", "아이디가 너무 짧습니다.\n(6자 이상)", "김철수abc", "아이디에 한글이 포함되어 있습니다.",
            "myadmin1", "아이디에 금지 단어가 포함되어 있습니다:admin", "takenid", "이미 사용 중인 아이디입니다.");
        expect(R.id.su_info_nickedt, R.id.su_info_nickcheck, "", "닉네임을 입력 해 주세요.", "a b", "닉네임에 공백을 포함할 수 없습니다.",
            "a", "닉네임이 너무 짧습니다.\n(2자 이상)", "theadmin", "닉네임에 금지 단어가 포함되어 있습니다:admin",
            "nick_takenid", "이미 사용중인 닉네임입니다.");
        // The retype box holds PASSWORD throughout, so only "abcd12345", which passes the space,
        // length and letter-and-digit rules, reaches the mismatch case.
        type(R.id.su_info_passtxt2, PASSWORD);
        expect(R.id.su_info_passtxt1, R.id.su_info_passcheck, "abcd 1234", "비밀번호에 공백을 포함할 수 없습니다.",
            "abc123", "비밀번호가 너무 짧습니다.\n(8자 이상)", "abcdefgh", "비밀번호에 문자와 숫자를 포함해주세요.",
            "abcd12345", "설정한 비밀번호와 재입력이 같지 않습니다.", PASSWORD, "비밀번호검사가 완료되었습니다.");
    }

    @Test
    public void phoneCheckAndVerificationCode() {
        UserDTO taken = user("takenid", "남성", 0);
        // The existing account gets a number and is written back, so the phone duplicate check
        // finds it.
        taken.setNumber("01099998888");
        put("user/takenid", taken);
        toAccountStep();
        expect(R.id.su_info_number, R.id.su_info_numbercheck, "", "전화번호를 입력해주세요.", "01099998888", "이미 사용중인 번호입니다.");
        // Before any code has been sent, a typed code only raises the send-error toast.
        expect(R.id.su_info_verifynum, R.id.su_info_verifycheck, "", "인증번호를 입력 해 주세요.", "123456", "인증 코드 전송 오류");
        assertTrue(check(R.id.su_info_number, "0123", R.id.su_info_numbercheck).startsWith("인증 실패: "));
        assertEquals("인증발송-앱화면 유지 시 자동인증됩니다", check(R.id.su_info_number, "01012345678", R.id.su_info_numbercheck));
        // get(0) is this send: the taken number was refused before any send and "0123" failed
        // before logging.
        assertTrue(ShadowLog.getLogsForTag("PhoneAuthStub").get(0).msg.startsWith("SMS to +821012345678: "));
        // The wrong code is picked so it can never equal the random one, even when that is 000000;
        // it leaves the auto-verify hint in place.
        check(R.id.su_info_verifynum, code().equals("000000") ? "111111" : "000000", R.id.su_info_verifycheck);
        assertEquals("(자동인증)문자 발송 후 화면을 유지해주십시오", text(R.id.su_info_txt3));
        assertEquals("인증되었습니다.", check(R.id.su_info_verifynum, code(), R.id.su_info_verifycheck));
        assertEquals("(번호 인증 완료)", text(R.id.su_info_txt3));
        assertFalse(act.findViewById(R.id.su_info_number).isEnabled());
    }

    @Test
    public void nextShowsTheFirstFailingCheck() {
        toAccountStep();
        String[] first = {"아이디 중복검사를 완료 해 주세요.", "닉네임 중복검사를 완료 해 주세요.", "비밀번호 확인을 해 주세요.",
            "성별을 선택 해 주세요.", "돌싱/미혼을 선택 해 주세요.", "출생년도를 입력 해 주세요.", "전화번호를 입력 해 주세요."};
        // Each round clicks next, expects the first unmet rule's toast, then satisfies that rule,
        // walking first in step with accountSteps.
        for (int i = 0; i < first.length; i++) {
            click(R.id.btn_su_if_next);
            assertEquals(first[i], toast());
            accountSteps[i].run();
        }
        // With all seven steps done but the code unverified, 1990 passes the year rules and hits
        // the verification check, while 2020 (under 19) and 1900 are refused ahead of it.
        expect(R.id.su_info_years, R.id.btn_su_if_next, "1990", "전화번호 인증을 완료 해 주세요.", "2020", "만19세 미만은 가입이 불가능 합니다.",
            "1900", "올바른 출생년도를 입력 해 주세요.");
        // Editing the id after its check makes next ask for the id check again, ahead of every
        // later rule.
        expect(R.id.su_info_edt, R.id.btn_su_if_next, "parkpark2", "아이디 중복검사를 완료 해 주세요.");
    }

    private void toProfileStep() {
        open();
        // Skips the account screen by handing SignupInfoFragment the same keys and values the
        // account step produces, so profile tests start at the region choices.
        Bundle b = new Bundle();
        String[] kv = {"id", "parkpark", "nickname", "parky", "password", PASSWORD, "se", "여성", "state", "2", "year", "1990", "num", "01012345678"};
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        SignupInfoFragment f = new SignupInfoFragment();
        f.setArguments(b);
        act.getSupportFragmentManager().beginTransaction().replace(R.id.signup_view, f).commit();
        idle();
    }

    private String finish() {
        click(R.id.btn_su_ifd_finish);
        return toast();
    }

    private void pickPhoto() {
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A three-byte stream is registered for the URI so the content resolver can open the
        // picked photo.
        shadowOf(act.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(new byte[] {1, 2, 3}));
        pickPhoto(photo);
    }

    private void pickPhoto(Uri photo) {
        // Clicks the first photo slot, checks that it asks for ACTION_PICK, and returns the URI as
        // if the user picked it; without a registered stream the app cannot read it.
        click(R.id.su_ifd_img1);
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void finishWritesTheUserAndOpensMain() throws Exception {
        toProfileStep();
        pick(R.id.su_ifd_region1, R.id.city_2);
        assertEquals("경기도", text(R.id.su_ifd_region1text));
        pick(R.id.su_ifd_region2, R.id.kyeongki_30);
        assertEquals("고양시", text(R.id.su_ifd_region2text));
        // smoke1, drink2c and body2_1 are stored as "1", "2" and "4", as the user assertion below
        // shows.
        click(R.id.su_ifd_smoke1);
        click(R.id.su_ifd_drink2c);
        click(R.id.su_ifd_body2_1);
        pickPhoto();
        idle();
        finish();
        // The push token is written asynchronously, so this polls up to 100 × 50 ms = 5 s, idling
        // each pass so main-thread callbacks run.
        for (int i = 0; i < 100 && !read("pushtokens/parkpark").exists(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(read("pushtokens/parkpark").getString("pushToken").length() > 0);
        assertTrue(read("userdata/parkpark").exists());
        Map<String, Object> count = read("manager/count").getData();
        // The female signup adds one to all and female: the 10/6/4 seeded by open() become 11/6/5.
        assertEquals("11 6 5", count.get("all") + " " + count.get("male") + " " + count.get("female"));
        UserDTO u = read("user/parkpark", UserDTO.class);
        assertEquals("parky 여성 2 1990 01012345678 경기도 고양시 1 2 4", String.join(" ", u.getNickname(), u.getSe(), u.getState(),
                u.getYear(), u.getNumber(), u.getRegion1(), u.getRegion2(), u.getSmoke(), u.getDrink(), u.getBody()));
        assertTrue(u.getImgUrl1().startsWith("file:"));
        // The account is created with the id as the email's local part and stays signed in.
        assertEquals("parkpark@members.example", auth.getCurrentUser().getEmail());
        assertEquals("회원가입이 완료되었습니다.", toast());
        // Finishing starts MainActivity and finishes the signup activity.
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void finishChecksInOrderAndSeoulTakesTheItemTitle() {
        toProfileStep();
        // Finish checks run in order: region, sub-region, smoke, drink, body, then photo.
        assertEquals("지역을 선택 해 주세요.", finish());
        // The sub-region button refuses to open before a province is chosen.
        click(R.id.su_ifd_region2);
        assertEquals("광역시/도를 선택 해 주세요.", toast());
        pick(R.id.su_ifd_region1, R.id.city_9);
        assertEquals("지역(시/군)을 선택 해 주세요.", finish());
        // Here the sub-region text is the picked item's title, 강동구.
        pick(R.id.su_ifd_region2, R.id.seoul_2);
        assertEquals("강동구", text(R.id.su_ifd_region2text));
        // Choosing another province resets the sub-region text to its "시/군" placeholder, so finish
        // asks for it again.
        pick(R.id.su_ifd_region1, R.id.city_8);
        assertEquals("시/군", text(R.id.su_ifd_region2text));
        assertEquals("지역(시/군)을 선택 해 주세요.", finish());
        pick(R.id.su_ifd_region2, R.id.busan_1);
        int[] choices = {R.id.su_ifd_smoke2c, R.id.su_ifd_drink3, R.id.su_ifd_body1_3c};
        String[] missing = {"흡연 유/무를 선택 해 주세요.", "술 기호도를 선택 해 주세요.", "체형을 선택 해 주세요."};
        for (int i = 0; i < choices.length; i++) {
            assertEquals(missing[i], finish());
            click(choices[i]);
        }
        assertEquals("프로필 사진(필수)을 등록 해 주세요.", finish());
        pickPhoto(Uri.parse("content://media/external/images/media/8")); // nothing to read: the upload fails
        idle();
        assertEquals("프로필 사진(필수)을 등록 해 주세요.", finish());
        pickPhoto();
        // Finishing right after a readable pick, before any idle, finds the upload still running,
        // and no user is written.
        assertEquals("사진이 저장중입니다.\n조금 있다 다시 버튼을 눌러주세요.", finish());
        assertFalse(read("user/parkpark").exists());
    }

    @Test
    public void failedAccountCreationSaysWhyAndLeavesNoUser() {
        auth.createUserWithEmailAndPassword("parkpark@members.example", "other123");
        idle();
        auth.signOut();
        toProfileStep();
        pick(R.id.su_ifd_region1, R.id.city_9);
        pick(R.id.su_ifd_region2, R.id.seoul_2);
        for (int choice : new int[] {R.id.su_ifd_smoke1, R.id.su_ifd_drink2c, R.id.su_ifd_body2_1}) click(choice);
        pickPhoto();
        idle();
        // The toast shows the collision exception's message after the failure prefix.
        assertEquals("회원가입 실패: The email address is already in use by another account.", finish());
        assertFalse(read("user/parkpark").exists());
        assertTrue(act.findViewById(R.id.btn_su_ifd_finish).isEnabled());
    }
}
