/*
 * Walks SH-mode loan products through GoodsActivity, its four verification forms, the card binding
 * and the payout, against the test server. The field goods holds the controller of the goods page,
 * and view, text, selected, press, step and done all read it, so a test must assign it before it
 * calls them. step() pauses the goods page and follows it to a form. done() commits the form,
 * waits for it to finish, resumes the goods page and waits for the step to show selected.
 * Server-side progress is also set up directly through the ApiSh calls in sh() and pass(), and
 * logIn() uses a random phone for each login.
 */
package com.xj.hb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.ui.BaseFragment;
import com.xj.hb.api.ApiSh;
import com.xj.hb.db.UserModel;
import com.xj.hb.ui.LoginActivity;
import com.xj.hb.ui.MainActivity;
import com.xj.hb.ui.StartActivity;
import com.xj.hb.ui.auth.AuthBindBankActivity;
import com.xj.hb.ui.auth.AuthCardIdAuthActivity;
import com.xj.hb.ui.auth.AuthContactActivity;
import com.xj.hb.ui.auth.AuthPhoneActivity;
import com.xj.hb.ui.auth.AuthUserActivity;
import com.xj.hb.ui.auth.GoodsActivity;
import com.xj.hb.ui.main.SummaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoanFlowTest extends AppTestBase {
    /**
     * An ID number the base-info form accepts; the variant ending in 1234 is refused with the ID
     * error.
     */
    private static final String ID = "110101199001011237";
    /**
     * Controller of the goods page under test; it is reassigned each time a test reopens the page.
     */
    private ActivityController<GoodsActivity> goods;

    /** SH mode: a Summa product, after login, is applied for step by step, bound to a card and paid out with interest. */
    @Test
    public void summaProductIsAppliedForAndPaidOut() throws Exception {
        server.setUiType(1);
        // Built with ACTION_MAIN, like the launcher; in SH mode it finishes on its own without an
        // ad.
        StartActivity start = open(StartActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        waitFor(start::isFinishing);
        MainActivity main = follow(start, MainActivity.class);
        tap(main.findViewById(R.id.navigation_summa));
        // The Summa list sits in a fragment that is found with its class name as the tag.
        ListView list = ((BaseFragment) main.getSupportFragmentManager().findFragmentByTag(SummaFragment.class.getName())).findViewById(R.id.listView);
        waitFor(() -> list.getCount() > 0);
        // The first tap, made while logged out, leads to LoginActivity; after logging in, the same
        // tap starts GoodsActivity.
        list.performItemClick(null, 0, 0);
        logIn(follow(main, LoginActivity.class));
        list.performItemClick(null, 0, 0);
        goods = open(GoodsActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(GoodsActivity.class.getName(), goods.getIntent().getComponent().getClassName());

        // Each step is filled, committed and then expected to show selected on the goods page;
        // base info takes the name and the accepted ID.
        done(fill(step(R.id.tvBaseInfo, AuthUserActivity.class), R.id.etUserName, "张三", R.id.etUserCardId, ID), R.id.tvBaseInfo);
        AuthCardIdAuthActivity card = step(R.id.tvCardAuth, AuthCardIdAuthActivity.class);
        pick(card, R.id.llCardFront);
        pick(card, R.id.llCardReverse);
        done(card, R.id.tvCardAuth);
        done(fill(step(R.id.tvAuthPhone, AuthPhoneActivity.class), R.id.tvPhone, "13812345678", R.id.tvPassword, "123456"), R.id.tvAuthPhone);
        done(fill(step(R.id.tvAuthContact, AuthContactActivity.class), R.id.tvName1, "李四", R.id.tvPhone1, "13811112222",
                R.id.tvName2, "王五", R.id.tvPhone2, "13833334444"), R.id.tvAuthContact);

        // With all four steps done, the first press brings the loan terms, and the price line must
        // show the product's minimum amount.
        press();
        int amount = Integer.parseInt(GoodsActivity.mGoodsInfo.minLoanAmount);
        waitFor(() -> text(R.id.tvPrice).equals("放款金额：" + amount + "元"));
        // The month count is the term line with every non-digit removed, so "放款期限：12月" gives 12.
        int months = Integer.parseInt(text(R.id.tvDate).replaceAll("\\D", ""));
        done(fill(step(R.id.tvBindBank, AuthBindBankActivity.class), R.id.et_bank_userName, "张三", R.id.et_bank_name, "招商银行",
                R.id.et_bank_id, "6222020200112233445", R.id.et_bank_phone, "13812345678"), R.id.tvBindBank);
        assertEquals("已绑定银行卡", text(R.id.tvBindBank));

        // The second press, made after the card is bound, pays out.
        press();
        waitFor(() -> text(R.id.tvSuccessLiXi).endsWith("元"));
        // Interest is the daily rate times amount, months and 30 days, divided by 100 and rounded
        // up to whole yuan; for example, rate 0.05, 500 and 12 months give 0.05 × 180000 / 100 =
        // 90, so the due line must show 590. The rate enters BigDecimal through its string form.
        int interest = new BigDecimal(GoodsActivity.mGoodsInfo.dayLoanRate + "").multiply(new BigDecimal(amount * months * 30))
                .divide(new BigDecimal(100), 0, RoundingMode.CEILING).intValue();
        assertEquals("利息：" + interest + "元", text(R.id.tvSuccessLiXi));
        assertEquals("到期应还：" + (amount + interest) + "元", text(R.id.tvSuccessDqYh));
    }

    /** Base info needs a name and an ID that Verify accepts; the ID-card form needs both sides. */
    @Test
    public void baseInfoAndIdCardFormsShowTheirMessages() throws Exception {
        // Logs in a fresh SH user and fixes the product the goods page will show.
        shUser();
        goods = open(GoodsActivity.class, new Intent());
        AuthUserActivity user = step(R.id.tvBaseInfo, AuthUserActivity.class);
        // submit() returns the toast it raised. Fields are filled one at a time, so each message
        // names the next missing or wrong field.
        assertEquals("姓名不能为空", submit(user));
        assertEquals("身份证不能为空", submit(fill(user, R.id.etUserName, "张三")));
        assertEquals("身份证号码错误", submit(fill(user, R.id.etUserCardId, "110101199001011234")));
        // Back closes the form; the goods page is resumed by hand before the next step is opened
        // from it.
        user.onBackPressed();
        goods.resume();
        AuthCardIdAuthActivity card = step(R.id.tvCardAuth, AuthCardIdAuthActivity.class);
        assertEquals("请选择身份证正面", submit(card));
        pick(card, R.id.llCardFront);
        assertEquals("请选择身份证背面", submit(card));
    }

    /** Carrier and contacts forms name the first empty field and show the server's refusal. */
    @Test
    public void carrierAndContactFormsShowTheirMessages() {
        shUser();
        goods = open(GoodsActivity.class, new Intent());
        AuthPhoneActivity carrier = step(R.id.tvAuthPhone, AuthPhoneActivity.class);
        assertEquals("手机号码不能为空", submit(carrier));
        // A ten-digit number passes the form's empty checks, but the server refuses it, and the
        // refusal is awaited as the latest toast.
        assertEquals("手机运营商密码不能为空", submit(fill(carrier, R.id.tvPhone, "1381234567")));
        submit(fill(carrier, R.id.tvPassword, "123456"));
        shows("请输入11位手机号");
        carrier.onBackPressed();
        goods.resume();
        AuthContactActivity contact = step(R.id.tvAuthContact, AuthContactActivity.class);
        assertEquals("紧急联系人1 姓名不能为空", submit(contact));
        // A single space counts as a filled name here, so the next message is about the first
        // phone.
        assertEquals("紧急联系人1 手机号不能为空", submit(fill(contact, R.id.tvName1, " ")));
        assertEquals("紧急联系人2 姓名不能为空", submit(fill(contact, R.id.tvPhone1, "13811112222")));
        assertEquals("紧急联系人2 手机号不能为空", submit(fill(contact, R.id.tvName2, "王五")));
        submit(fill(contact, R.id.tvPhone2, "13833334444"));
        // The server refuses the complete contacts form, and the form stays open.
        shows("请填写完整的联系人信息");
        assertFalse(contact.isFinishing());
    }

    /** Apply names the first open step; with all passed, an applicant born 1960 is refused. */
    @Test
    public void applyNamesFirstOpenStepAndRefusesApplicantBorn1960() {
        String phone = shUser(), id = GoodsActivity.mGoodsInfo.productId;
        // Only the ID-card step is passed on the server, so the page shows that step selected and
        // apply names base info as the first open step.
        sh().uploadAuthCard(phone, id, "AA==", "AA==").blockingFirst();
        goods = open(GoodsActivity.class, new Intent());
        waitFor(() -> selected(R.id.tvCardAuth));
        press();
        assertEquals("基础信息未审核", toast());
        // All steps are passed with an ID for an applicant born in 1960; the server then refuses
        // on age, both in the message line and as a toast, and a further press closes the goods
        // page.
        pass(phone, "110101196001011233");
        // Pausing and resuming is what brings the new server progress onto the open page here.
        goods.pause().resume();
        waitFor(() -> selected(R.id.tvBaseInfo));
        press();
        waitFor(() -> text(R.id.tvMessage).equals("年龄不符合借款要求"));
        assertEquals("年龄不符合借款要求", toast());
        press();
        assertTrue(goods.get().isFinishing());
    }

    /** Submit needs a bound card; the card form names empty fields by their hints. */
    @Test
    public void submitNeedsCardAndCardFormNeedsEveryField() {
        String phone = shUser();
        pass(phone, ID);
        // Applying through the API for 500 over 12 months sets the terms the page must show.
        sh().applyFor(phone, GoodsActivity.mGoodsInfo.productId, "500", "12").blockingFirst();
        goods = open(GoodsActivity.class, new Intent());
        waitFor(() -> text(R.id.tvDate).equals("放款期限：12月"));
        assertEquals("放款金额：500元", text(R.id.tvPrice));
        press();
        assertEquals("需要绑定银行卡", toast());
        AuthBindBankActivity bank = step(R.id.tvBindBank, AuthBindBankActivity.class);
        // Fields and hints pair by index: each round's submit must name the first empty field by
        // its hint, and that field is filled before the next round.
        int[] fields = {R.id.et_bank_userName, R.id.et_bank_name, R.id.et_bank_id, R.id.et_bank_phone};
        String[] hints = {"请输入持卡人姓名", "请输入开户银行", "请输入银行卡号", "请输入预留手机号"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(hints[i], submit(bank));
            fill(bank, fields[i], "6222");
        }
    }

    /** Logged out, progress is refused: the steps and the goods page show why, and apply does nothing without an answer. */
    @Test
    public void refusedProgressShowsItsMessage() {
        shUser();
        goods = open(GoodsActivity.class, new Intent());
        waitFor(() -> view(R.id.btnCommit) != null);
        // After logout, the page's next answer is the empty-phone refusal; that toast is awaited
        // and then reset, so the press that follows must raise no toast.
        UserModel.getInstance().logout();
        shows("手机号不能为空");
        ShadowToast.reset();
        press();
        assertNull(toast());
        // Reopened while logged out, the page shows the same refusal and has no commit button.
        goods = open(GoodsActivity.class, new Intent());
        shows("手机号不能为空");
        assertNull(view(R.id.btnCommit));
    }

    /** Answers that come once the goods page is left are dropped: its progress, the apply and the submit. */
    @Test
    public void answersAfterLeavingAreDropped() {
        String phone = shUser(), id = GoodsActivity.mGoodsInfo.productId;
        toast();
        // Created but never started, then left, so its progress answer arrives after it is gone.
        // The test asserts nothing after each leave; it passes as long as the late answers cause
        // no failure.
        goods = Robolectric.buildActivity(GoodsActivity.class, new Intent()).create();
        leave(goods);
        pass(phone, ID);
        goods = open(GoodsActivity.class, new Intent());
        waitFor(() -> selected(R.id.tvAuthContact));
        // Apply is tapped and the page left at once; the same is repeated for submit once the
        // terms exist and a card is bound on the server.
        view(R.id.btnCommit).performClick();
        leave(goods);
        sh().applyFor(phone, id, "500", "12").blockingFirst();
        sh().bindBank(phone, id, "张三", "招商银行", "6222020200112233445", "13812345678").blockingFirst();
        goods = open(GoodsActivity.class, new Intent());
        waitFor(() -> selected(R.id.tvBindBank));
        view(R.id.btnCommit).performClick();
        leave(goods);
    }

    /**
     * Each call makes a new ApiSh from the shared SH Retrofit singleton; callers block with
     * blockingFirst, so the setup runs in order on the test thread.
     */
    private static ApiSh sh() {
        return SHRetrofitUtils.getSingleton().create(ApiSh.class);
    }

    /** SH mode, the first SH product, a fresh phone logged in on the login screen; returns the phone. */
    private static String shUser() {
        // IS_INDEX_UI set to false puts the app in SH mode. mGoodsInfo is static, so a
        // GoodsActivity opened later with an empty intent shows this first product.
        MyApplication.IS_INDEX_UI = false;
        GoodsActivity.mGoodsInfo = sh().getTypeGoods().blockingFirst().data.get(0).product.get(0);
        return logIn(open(LoginActivity.class, new Intent()).get());
    }

    /** Passes the four steps on the server, base info with the ID number. */
    private static void pass(String phone, String idCard) {
        String id = GoodsActivity.mGoodsInfo.productId;
        // Every upload uses fixed values except the ID number, which decides whether the age check
        // passes.
        sh().uploadAuthBase(phone, id, "张三", idCard).blockingFirst();
        sh().uploadAuthCard(phone, id, "AA==", "AA==").blockingFirst();
        sh().uploadAuthPhone(phone, id, "13812345678", "123456").blockingFirst();
        sh().updateMobile(phone, id, "13811112222", "李四", "13833334444", "王五").blockingFirst();
    }

    /**
     * Taps the form's commit button and returns the toast text it produced.
     */
    private static String submit(Activity form) {
        tap(form.findViewById(R.id.btnCommit));
        return toast();
    }

    private void press() {
        tap(view(R.id.btnCommit));
    }

    private View view(int id) {
        return goods.get().findViewById(id);
    }

    /**
     * The null check lets waits poll while the page has not built the view yet.
     */
    private boolean selected(int id) {
        return view(id) != null && view(id).isSelected();
    }

    /**
     * Returns an empty string while the view is absent, so waits on text keep polling and do not
     * throw.
     */
    private String text(int id) {
        return view(id) == null ? "" : ((TextView) view(id)).getText().toString();
    }

    private static void shows(String toast) {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Takes alternating view id and text pairs; an odd count or a wrong type fails with an index
     * or cast exception.
     */
    private static <T extends Activity> T fill(T form, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        return form;
    }

    /** Taps a step on the goods page when ready and opens its form. */
    private <T extends Activity> T step(int id, Class<T> type) {
        waitFor(() -> view(id) != null && view(id).hasOnClickListeners());
        tap(view(id));
        // The goods page is paused by hand while the form is on top; done() resumes it.
        goods.pause();
        return follow(goods.get(), type);
    }

    /** Commits a form; it closes and the goods page, resumed, shows the step selected. */
    private void done(Activity form, int id) {
        tap(form.findViewById(R.id.btnCommit));
        waitFor(form::isFinishing);
        goods.resume();
        waitFor(() -> selected(id));
    }

    private static String logIn(LoginActivity login) {
        // Builds 137 followed by eight zero-padded digits, so 42 gives 13700000042; a new number
        // on each call means the user rarely has progress from earlier runs.
        String phone = String.format("137%08d", new Random().nextInt(100_000_000));
        View send = login.findViewById(R.id.tvSendCode);
        waitFor(send::hasOnClickListeners);
        fill(login, R.id.etPhone, phone);
        tap(send);
        // The server records the code it sent for that phone, and the test reads it back and types
        // it in.
        waitFor(() -> server.smsCode(phone) != null);
        tap(fill(login, R.id.etCode, server.smsCode(phone)).findViewById(R.id.btnLogin));
        waitFor(login::isFinishing);
        return phone;
    }

    /** Picks a side: storage permissions granted and answered, then the picker returns a PNG file. */
    private static void pick(AuthCardIdAuthActivity card, int side) throws Exception {
        tap(card.findViewById(side));
        ShadowActivity shadow = shadowOf(card);
        // When the first started intent is the permission request, it is consumed, the permissions
        // are granted and answered with an all-zero result array, which is PERMISSION_GRANTED for
        // each, and the looper is idled so the picker gets started.
        if (shadow.peekNextStartedActivityForResult().intent.getAction().equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
            shadow.getNextStartedActivityForResult();
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            shadowOf(card.getApplication()).grantPermissions(asked.requestedPermissions);
            card.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The decoded Base64 bytes are written to the app's files directory, and that file's URI
        // is returned as the picker's result.
        File png = new File(card.getFilesDir(), "card.png");
        Files.write(png.toPath(), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0));
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }
}

