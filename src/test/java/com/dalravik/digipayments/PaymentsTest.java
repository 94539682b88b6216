/*
 * Pays dues through the account view's two lists and checks the payment history and the receipt,
 * all against the local BackendServer. The UPI path works by installing a UPI app package,
 * catching the chooser the activity starts for a result, and feeding back a response string. The
 * gateway and UPI-library paths end on dialogs whose positive button is pressed after Checkout or
 * EasyUpiPayment has been told whether to report the payment as paid. History data is created by
 * posting insertTxn and capturePayment directly to the server.
 */
package com.dalravik.digipayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.digipayments.RealmApplication.MyApplication;
import com.dalravik.digipayments.RealmApplication.Table_Transaction_Reciept;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.razorpay.Checkout;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;

import io.realm.Realm;

public class PaymentsTest extends AppTest {
    private static final String GOOGLE_PAY = "com.google.android.apps.nbu.paisa.user";

    @Test
    public void upiAppPaysTheDueThroughTheUpiIntent() throws IOException {
        PackageInfo googlePay = new PackageInfo();
        googlePay.packageName = GOOGLE_PAY;
        shadowOf(app.getPackageManager()).installPackage(googlePay);
        addAccountOnServer("101", "SCN1001", "CABLE", "Anil Kumar", "sunrisecable@upi", "acc_sunrise01");
        MainActivity activity = launchRegistered();
        View screen = openAccountView(activity, "Cable Tv & Broadband", 1, 0);
        EditText due = screen.findViewById(R.id.due);
        ListView upiList = screen.findViewById(R.id.upiList);

        // 0.5 is refused with an alert before any intent is started.
        due.setText("0.5");
        clickItem(upiList);
        assertEquals("Invalid amount!", sweetTitle());

        due.setText("4.35");
        clickItem(upiList);
        // The activity starts a chooser for a result; its EXTRA_INTENT holds the UPI pay intent.
        Intent chooser = upiIntent(activity);
        // A response whose Status is FAILURE ends in Payment Failed.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=UPI1&responseCode=ZD&Status=FAILURE"));
        waitFor(() -> "Payment Failed".equals(sweetTitle()));

        // A lone dot is refused in the same way as a too-small amount.
        due.setText(".");
        clickItem(upiList);
        assertEquals("Invalid amount!", sweetTitle());

        due.setText("4.35");
        clickItem(upiList);
        // A response with no Status field also ends in Payment Failed.
        shadowOf(activity).receiveResult(upiIntent(activity), Activity.RESULT_OK, new Intent().putExtra("response", "txnId=UPI1&responseCode=U16"));
        waitFor(() -> "Payment Failed".equals(sweetTitle()));

        // A third try with 4.35 still in the field, without typing it again.
        clickItem(upiList);
        chooser = upiIntent(activity);
        // The chooser wraps the pay intent, which is pinned to the installed UPI app's package.
        Intent pay = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = pay.getData();
        assertEquals(GOOGLE_PAY, pay.getPackage());
        assertEquals("upi://pay", uri.getScheme() + "://" + uri.getHost());
        assertEquals("sunrisecable@upi", uri.getQueryParameter("pa"));
        assertEquals("Cabletricks", uri.getQueryParameter("pn"));
        assertEquals("Cabletricks online payment", uri.getQueryParameter("tn"));
        // tr must equal the id the app keeps in MyApplication.transactionIdUpi, and it begins with
        // TXN.
        assertEquals(MyApplication.transactionIdUpi, uri.getQueryParameter("tr"));
        assertTrue(uri.getQueryParameter("tr").startsWith("TXN"));
        assertEquals("4.35", uri.getQueryParameter("am"));
        assertEquals("INR", uri.getQueryParameter("cu"));
        // A SUCCESS status takes 4.35 off the 450.00 due, which leaves 445.65 in the field.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=UPI2&responseCode=00&Status=SUCCESS"));
        waitFor(() -> "Payment successfull!".equals(sweetTitle()));
        assertEquals("445.65", due.getText().toString());
        // Captured in whole paise, as the insert and the capture sent it.
        assertEquals("435", Realm.getDefaultInstance().where(Table_Transaction_Reciept.class).equalTo("rzp_id", MyApplication.transactionIdUpi).findFirst().getAmount_paid());
    }

    @Test
    public void cardGatewayPaysOnlyWhenPaidAndAboveTenRupees() throws IOException {
        // Added first, and row 0 below, with empty UPI id and payment account fields.
        addAccountOnServer("101", "SCN1002", "CABLE", "Joseph Mathew", "", "");
        addAccountOnServer("101", "SCN1001", "CABLE", "Anil Kumar", "sunrisecable@upi", "acc_sunrise01");
        MainActivity activity = launchRegistered();
        View screen = openAccountView(activity, "Cable Tv & Broadband", 2, 0);
        // The due of 5.00 from the server is refused as an invalid amount.
        assertEquals("5.00", ((EditText) screen.findViewById(R.id.due)).getText().toString());
        clickItem(screen.findViewById(R.id.gatewayList));
        assertEquals("Invalid amount!", sweetTitle());
        ((EditText) screen.findViewById(R.id.due)).setText("50");
        clickItem(screen.findViewById(R.id.gatewayList));
        // 50 passes the amount check, but this account has no payment account, so the alert reads
        // No payment gateway.
        assertEquals("No payment gateway", sweetTitle());
        ((EditText) screen.findViewById(R.id.due)).setText("");
        // An empty amount is refused too.
        clickItem(screen.findViewById(R.id.gatewayList));
        assertEquals("Invalid amount!", sweetTitle());

        activity.onBackPressed();
        // Row 1 is the account that has a payment account set.
        screen = openAccountView(activity, "Cable Tv & Broadband", 2, 1);
        ListView gatewayList = screen.findViewById(R.id.gatewayList);
        clickItem(gatewayList);
        // The dialog message ends with the amount in paise: the 450.00 due is sent as 45000.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("\n45000 INR"));
        // Pressing the positive button before setPaidByTest(true) ends in Payment Failed.
        closeStandIn("Payment gateway (stand-in)");
        waitFor(() -> "Payment Failed".equals(sweetTitle()));

        clickItem(gatewayList);
        // Once paid is set, the same button press brings success, clears the due to 0.00 and
        // leaves a Captured entry in the server's history.
        Checkout.setPaidByTest(true);
        closeStandIn("Payment gateway (stand-in)");
        waitFor(() -> "Payment successfull!".equals(sweetTitle()));
        assertEquals("0.00", ((EditText) screen.findViewById(R.id.due)).getText().toString());
        assertTrue(post("getAllTransactions", "imei=" + DEVICE_ID + "&mobile=" + MOBILE).contains("\"captureStatus\":\"Captured\""));
    }

    @Test
    public void newspaperRentIsPaidThroughTheUpiLibrary() throws IOException {
        addAccountOnServer("201", "MSA501", "NEWSPAPER", "Ravi Menon", "morningstar@upi", "");
        // Emptied first, so the wait below can tell when the payment sets a new id.
        MyApplication.transactionId = "";
        MainActivity activity = launchRegistered();
        View screen = openAccountView(activity, "News Paper Rent", 1, 0);
        assertEquals("NEWSPAPER", ((TextView) screen.findViewById(R.id.type)).getText().toString());
        // For this newspaper account, the gateway list opens the UPI payment dialog rather than
        // the card gateway.
        clickItem(screen.findViewById(R.id.gatewayList));
        waitFor(() -> !MyApplication.transactionId.isEmpty());
        EasyUpiPayment.setPaidByTest(true);
        closeStandIn("UPI payment (stand-in)");
        waitFor(() -> "Payment successfull!".equals(sweetTitle()));
        assertEquals("0.00", ((EditText) screen.findViewById(R.id.due)).getText().toString());
        // The provider's due endpoint must now report 0.00 for this account as well.
        assertTrue(post("provider/201/getAccountDue", "{\"postData\":[{\"uniqueId\":\"MSA501\",\"type\":\"NEWSPAPER\"}]}").contains("\"due\":\"0.00\""));
        String history = post("getAllTransactions", "imei=" + DEVICE_ID + "&mobile=" + MOBILE);
        // The history entry carries the id the app stored in MyApplication.transactionId.
        assertTrue(history.contains("\"payId\":\"" + MyApplication.transactionId + "\""));
        assertTrue(history.contains("\"captureStatus\":\"Captured\""));
    }

    @Test
    public void historyListsCapturedAsSuccessAndOthersAsFailed() throws IOException {
        // History comes from the server: openHistory posts both transactions before opening the
        // screen.
        MainActivity activity = launchRegistered();
        RecyclerView list = openHistory(activity);
        // The captured payment shows as Success, and the one that was only inserted shows as
        // Failed.
        assertHistoryRow(list, 0, "pay_A1", "Sunrise Cable Network", "CABLE", "Success", "SCN1001");
        assertHistoryRow(list, 1, "pay_B2", "Lakeside Broadband", "INTERNET", "Failed", "LKB3001");
    }

    @Test
    public void receiptShowsTheCapturedPayment() throws IOException {
        MainActivity activity = launchRegistered();
        tap(openHistory(activity).findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> shown(activity) instanceof PaymentReceipt);
        View receipt = shown(activity).getView();
        // The 45000.0 that was posted shows as Rs 450.0, divided by 100.
        assertEquals("Rs 450.0", text(receipt, R.id.amount));
        assertEquals("pay_A1", text(receipt, R.id.payId));
        assertEquals("RCPT00001", text(receipt, R.id.invoiceId));
        // Only the date's shape is checked: four-digit year, then month, day and a 24-hour time.
        assertTrue(text(receipt, R.id.txnDate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Sunrise Cable Network", text(receipt, R.id.softProvider));
        assertEquals("Success", text(receipt, R.id.txnStatus));
        assertEquals("SCN1001", text(receipt, R.id.uniqueId));
        assertEquals("Anil Kumar", text(receipt, R.id.cusName));
        assertEquals("CABLE", text(receipt, R.id.accType));
        assertEquals("Card/Net Banking", text(receipt, R.id.payMode));
    }

    @Test
    public void paymentPageOpensTheGateway() throws IOException {
        MainActivity activity = launchRegistered();
        PaymentPage page = new PaymentPage();
        // commitNow adds the page at once, so getView is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fram, page).commitNow();
        ((EditText) page.getView().findViewById(R.id.amt)).setText("500");
        page.startPayment();
        AlertDialog gateway = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gateway.isShowing());
        assertEquals("Payment gateway (stand-in)", shadowOf(gateway).getTitle().toString());
        // 500 typed in the page is sent as 50000, as the last line of the message shows.
        assertTrue(shadowOf(gateway).getMessage().toString().endsWith("\n50000 INR"));
    }

    private View openAccountView(MainActivity activity, String service, int rows, int row) {
        RecyclerView list = openAccounts(activity, service, rows);
        tap(list.findViewHolderForAdapterPosition(row).itemView);
        waitFor(() -> shown(activity) instanceof AccountView);
        return shown(activity).getView();
    }

    /** A captured card payment and one left uncaptured, made on the server for this device. */
    private RecyclerView openHistory(MainActivity activity) throws IOException {
        // The same body is posted to insertTxn and then to the provider's capturePayment, so
        // pay_A1 is stored and captured, while pay_B2 is only inserted.
        String paid = "{\"imei\":\"" + DEVICE_ID + "\",\"mobile\":\"" + MOBILE + "\",\"postData\":[{\"uniqueId\":\"SCN1001\",\"type\":\"CABLE\",\"amount\":45000.0,\"rzp_payId\":\"pay_A1\",\"providerName\":\"Sunrise Cable Network\"}]}";
        post("insertTxn", paid);
        post("provider/101/capturePayment", paid);
        post("insertTxn", "{\"imei\":\"" + DEVICE_ID + "\",\"mobile\":\"" + MOBILE + "\",\"postData\":[{\"uniqueId\":\"LKB3001\",\"type\":\"INTERNET\",\"amount\":119900.0,\"rzp_payId\":\"pay_B2\",\"providerName\":\"Lakeside Broadband\"}]}");
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_profile);
        // Bottom navigation opens Profiles, whose myPayment entry opens MyPayments.
        waitFor(() -> shown(activity) instanceof Profiles);
        tap(shown(activity).getView().findViewById(R.id.myPayment));
        // Waits until row 1 has a view holder, so both history rows can be read.
        waitFor(() -> {
            RecyclerView list = shown(activity) instanceof MyPayments ? activity.findViewById(R.id.my_recycler_view) : null;
            return list != null && list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null;
        });
        return activity.findViewById(R.id.my_recycler_view);
    }

    private void clickItem(ListView list) {
        // Advancing the clock by 1100 ms keeps the click from being ignored as too quick;
        // performItemClick then reaches the item click listener with row 0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A condition that is already true makes waitFor idle the main looper exactly once.
        waitFor(() -> true);
    }

    private Intent upiIntent(MainActivity activity) {
        // The peek leaves the recorded start in place, and the get below removes it, so the next
        // call waits for a newer start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void closeStandIn(String title) {
        AlertDialog standIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(standIn).getTitle().toString());
        // The positive button is pressed directly; what it reports depends on the setPaidByTest
        // value set beforehand.
        standIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void assertHistoryRow(RecyclerView list, int position, String payId, String provider, String type, String status, String uniqueId) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(payId, text(row, R.id.txnId));
        assertEquals(provider, text(row, R.id.serProvider));
        assertEquals(type, text(row, R.id.serType));
        assertEquals(status, text(row, R.id.status));
        assertEquals(uniqueId, text(row, R.id.uniqueId));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
