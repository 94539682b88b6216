/*
 * Drives the account-list screens in Robolectric against the local BackendServer, using the
 * AppTest helpers. Most tests seed accounts on the server with addAccountOnServer, register the
 * device with launchRegistered, then open a service's list and check its rows, the Realm tables
 * and what the server reports back. The network is switched off and on through the
 * ConnectivityManager shadow, to check the offline snackbar and what happens when the activity is
 * recreated while a request is running. One test calls LoadCableBroadbandAccountsDues directly
 * with its own Handler, to check the Realm transaction state after a failed due update.
 */
package com.dalravik.digipayments.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.digipayments.AccountView;
import com.dalravik.digipayments.AppTest;
import com.dalravik.digipayments.MainActivity;
import com.dalravik.digipayments.R;
import com.dalravik.digipayments.RealmApplication.Table_CableInternetProvider;
import com.dalravik.digipayments.RealmApplication.Table_CustomerServiceAccounts;
import com.dalravik.digipayments.RetrofitRequests.LoadCableBroadbandAccountsDues;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;
import io.realm.Realm;

public class AccountsTest extends AppTest {

    @Test
    public void servicesHomeOpensTheCableAccountsAndNeedsTheNetwork() throws IOException {
        MainActivity activity = launchRegistered();
        // The home fragment in R.id.fram must show both the section heading and the cable card
        // before anything is tapped.
        View home = shown(activity).getView();
        assertNotNull(findText(home, "Business Services"));
        TextView card = findText(home, "Cable Tv & Broadband");
        // The card's text sits two levels below the view that takes the click, hence the two
        // getParent calls; tap fails the test if that view has no click listener.
        tap((View) card.getParent().getParent());
        waitFor(() -> shown(activity) instanceof CableTvAndBroadband);
        assertEquals("Cable Tv & Broadband Accounts", activity.getSupportActionBar().getTitle());

        // Going back must return to Services, so the second tap starts from the same home screen.
        activity.onBackPressed();
        waitFor(() -> shown(activity) instanceof com.dalravik.digipayments.Services);
        // A null active network makes the shadow report no connection. The tap that follows must
        // only raise the snackbar and leave Services shown.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap((View) findText(shown(activity).getView(), "Cable Tv & Broadband").getParent().getParent());
        assertEquals("Check your internet connection and try again !", snackbarText(activity));
        assertTrue(shown(activity) instanceof com.dalravik.digipayments.Services);
    }

    @Test
    public void listReplacesStoredProvidersAndAccountsWithTheServers() throws IOException {
        // Three accounts across three providers. The third is a newspaper account, which the cable
        // list must not show, so the list is expected to settle at 2 rows.
        addAccountOnServer("101", "SCN1001", "CABLE", "Anil Kumar", "sunrisecable@upi", "acc_sunrise01");
        addAccountOnServer("102", "LKB3001", "INTERNET", "Meera Das", "lakeside@upi", "acc_lakeside01");
        addAccountOnServer("201", "MSA501", "NEWSPAPER", "Ravi Menon", "morningstar@upi", "");
        MainActivity activity = launchRegistered();
        RecyclerView list = openAccounts(activity, "Cable Tv & Broadband", 2);
        assertRow(list, 0, "Sunrise Cable Network", "Anil Kumar", "CABLE", "SCN1001");
        assertRow(list, 1, "Lakeside Broadband", "Meera Das", "INTERNET", "LKB3001");
        Realm realm = Realm.getDefaultInstance();
        // Realm keeps all 3 providers and all 3 accounts the server returned, even though the list
        // shows only two of them.
        assertEquals(3, realm.where(Table_CableInternetProvider.class).findAll().size());
        assertEquals(3, realm.where(Table_CustomerServiceAccounts.class).findAll().size());

        activity.onBackPressed();
        waitFor(() -> shown(activity) instanceof com.dalravik.digipayments.Services);
        ((com.dalravik.digipayments.Services) shown(activity)).recyclerviewOnClick("News Paper Rent");
        assertRow(openAccounts(activity, "News Paper Rent", 1), 0, "Morning Star Agency", "Ravi Menon", "NEWSPAPER", "MSA501");
        // Opening the second service fetches again but does not add to the providers: the table
        // still holds 3 rows.
        assertEquals(3, realm.where(Table_CableInternetProvider.class).findAll().size());
    }

    @Test
    public void addAccountChecksTheUniqueIdWithTheProvider() throws IOException {
        // Nothing was added on the server, so the list is expected to open with 0 rows.
        openAccounts(launchRegistered(), "Cable Tv & Broadband", 0);
        // Turned while offline: the list is made again without fetching; the network then returns.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same NetworkInfo can be restored after the offline recreate.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // recreate returns a new MainActivity, so every later step uses this instance rather than
        // the first one.
        MainActivity activity = controller.recreate().get();
        assertEquals("Check your internet connection and try again !", snackbarText(activity));
        shadowOf(connectivity).setActiveNetworkInfo(online);

        AlertDialog dialog = openAddDialog(activity);
        Spinner provider = dialog.findViewById(R.id.provider);
        // Position 0 selects no provider (saving with it fails below), so the two providers from
        // the server sit at 1 and 2.
        assertEquals(3, provider.getCount());
        assertEquals("Lakeside Broadband", provider.getItemAtPosition(2).toString());
        // The type spinner also has 3 entries, and position 0 is likewise refused below.
        assertEquals(3, ((Spinner) dialog.findViewById(R.id.type)).getCount());
        EditText uniqueId = dialog.findViewById(R.id.uniqueId);
        // Saving while the unique id is still empty puts the error on that field.
        tap(dialog.findViewById(R.id.savepay));
        assertEquals("Unique Id could not null", uniqueId.getError().toString());
        // With provider position 0, the error is set on the titleSpinnerError view inside the
        // spinner's selected row. The dialog must still be the latest one, meaning it was not
        // closed.
        save(dialog, 0, 1, "SCN1001");
        assertEquals("Select Gateway Provider", ((TextView) provider.getSelectedView().findViewById(R.id.titleSpinnerError)).getError().toString());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // The same check for the type spinner, with a valid provider and type position 0.
        save(dialog, 1, 0, "SCN1001");
        Spinner type = dialog.findViewById(R.id.type);
        assertEquals("Select Account type", ((TextView) type.getSelectedView().findViewById(R.id.titleSpinnerError)).getError().toString());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // An id the provider does not know closes the dialog and shows a SweetAlertDialog titled
        // Unique Id not found !.
        save(dialog, 1, 1, "SCN9999");
        waitFor(() -> "Unique Id not found !".equals(sweetTitle()));
        assertFalse(dialog.isShowing());

        // The last dialog closed, so a fresh one is opened for the valid id.
        dialog = openAddDialog(activity);
        save(dialog, 1, 1, "SCN1001");
        waitFor(() -> "Create successfull".equals(sweetTitle()));
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // After the success alert, the list refreshes to show the one new account.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertRow(list, 0, "Sunrise Cable Network", "Anil Kumar", "CABLE", "SCN1001");
        // The server must now hold the account: the provider listing for this device contains its
        // unique id.
        assertTrue(post("getCableInternetProviders", "imei=" + DEVICE_ID + "&mobile=" + MOBILE + "&type=x").contains("\"uniqueId\":\"SCN1001\""));

        // Adding the same id again is refused with Account already added, and Realm still holds
        // only one account.
        save(openAddDialog(activity), 1, 1, "SCN1001");
        waitFor(() -> "Account already added".equals(sweetTitle()));
        assertEquals(1, Realm.getDefaultInstance().where(Table_CustomerServiceAccounts.class).findAll().size());
    }

    @Test
    public void swipeDeleteRemovesTheAccountOnTheServerAndHere() throws IOException {
        addAccountOnServer("101", "SCN1001", "CABLE", "Anil Kumar", "sunrisecable@upi", "acc_sunrise01");
        addAccountOnServer("102", "LKB3001", "INTERNET", "Meera Das", "lakeside@upi", "acc_lakeside01");
        MainActivity activity = launchRegistered();
        RecyclerView list = openAccounts(activity, "Cable Tv & Broadband", 2);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ((CableTvAndBroadband) shown(activity)).swipeHelper.onSwiped(row, ItemTouchHelper.LEFT);
        // After onSwiped, a down and then an up event at the row's right end press its underlay
        // button, which asks for confirmation.
        touch(list, MotionEvent.ACTION_DOWN, row.itemView);
        touch(list, MotionEvent.ACTION_UP, row.itemView);
        waitFor(() -> "Are you sure?".equals(sweetTitle()));
        // Pressing the library's confirm_button removes the account from the server and from
        // Realm, and the list drops to 1 row.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertRow(list, 0, "Lakeside Broadband", "Meera Das", "INTERNET", "LKB3001");
        assertNull(Realm.getDefaultInstance().where(Table_CustomerServiceAccounts.class).equalTo("uniqueId", "SCN1001").findFirst());
        // The server's listing for this device no longer mentions the deleted id.
        assertFalse(post("getCableInternetProviders", "imei=" + DEVICE_ID + "&mobile=" + MOBILE + "&type=x").contains("SCN1001"));
    }

    @Test
    public void tappingAnAccountStoresItsDueAndShowsTheAccountView() throws IOException {
        // Installing a package under this UPI app's name is what makes the account view list one
        // UPI option later.
        PackageInfo googlePay = new PackageInfo();
        googlePay.packageName = "com.google.android.apps.nbu.paisa.user";
        shadowOf(app.getPackageManager()).installPackage(googlePay);
        addAccountOnServer("101", "SCN1001", "CABLE", "Anil Kumar", "sunrisecable@upi", "acc_sunrise01");
        // A second account of the same provider, added with an empty UPI id; its account view is
        // expected to hide the UPI heading.
        addAccountOnServer("101", "SCN2001", "INTERNET", "Priya Nair", "", "acc_sunrise01");
        RecyclerView list = openAccounts(launchRegistered(), "Cable Tv & Broadband", 2);

        // Turned at once, as the network drops: the due still comes in, and the list it was asked
        // for, now gone, opens nothing.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        // performClick is called after advancing the clock by hand, unlike tap, so the main looper
        // is not idled between the click and the recreate.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = controller.recreate().get();
        // The due of 450.00 still reaches the stored account, even though the screen that asked
        // for it is gone, and no AccountView opens.
        waitFor(() -> "450.00".equals(Realm.getDefaultInstance().where(Table_CustomerServiceAccounts.class).equalTo("uniqueId", "SCN1001").findFirst().getDueAmount()));
        assertTrue(shown(activity) instanceof CableTvAndBroadband);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back leads to Services, from which openAccounts clicks the service again.
        activity.onBackPressed();

        list = openAccounts(activity, "Cable Tv & Broadband", 2);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> shown(activity) instanceof AccountView);
        View screen = shown(activity).getView();
        assertEquals("Sunrise Cable Network", ((TextView) screen.findViewById(R.id.coyName)).getText().toString());
        assertEquals("CABLE", ((TextView) screen.findViewById(R.id.type)).getText().toString());
        assertEquals("SCN1001", ((TextView) screen.findViewById(R.id.uniqueId)).getText().toString());
        // The due field shows the same amount that was stored in Realm.
        assertEquals("450.00", ((EditText) screen.findViewById(R.id.due)).getText().toString());
        assertEquals("450.00", Realm.getDefaultInstance().where(Table_CustomerServiceAccounts.class).equalTo("uniqueId", "SCN1001").findFirst().getDueAmount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upiHead).getVisibility());
        ListView upiList = screen.findViewById(R.id.upiList);
        // Only the one installed UPI app is listed.
        assertEquals(1, upiList.getAdapter().getCount());
        assertEquals("Google Pay", ((TextView) upiList.getAdapter().getView(0, null, upiList).findViewById(R.id.lblListItem)).getText().toString());
        ListView gatewayList = screen.findViewById(R.id.gatewayList);
        assertEquals("Credit/Debit Card,Net Banking,etc...", ((TextView) gatewayList.getAdapter().getView(0, null, gatewayList).findViewById(R.id.lblListItem)).getText().toString());

        activity.onBackPressed();
        waitFor(() -> shown(activity) instanceof CableTvAndBroadband);
        RecyclerView again = activity.findViewById(R.id.my_recycler_view);
        // Waits for both the adapter and the second row, since the list is rebuilt on return.
        waitFor(() -> again.getAdapter() != null && again.findViewHolderForAdapterPosition(1) != null);
        tap(again.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> shown(activity) instanceof AccountView);
        // The second account shows its own due, 799.00, so the view is filled for each account.
        assertEquals("799.00", ((EditText) shown(activity).getView().findViewById(R.id.due)).getText().toString());
        assertEquals(View.GONE, shown(activity).getView().findViewById(R.id.upiHead).getVisibility());
    }

    @Test
    public void aDueForAnAccountNotStoredHereLeavesNoWriteOpen() {
        // An array lets the anonymous handler hand the message out. Message.obtain copies it
        // because the looper recycles the original once handleMessage returns.
        Message[] error = new Message[1];
        Handler list = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages whose what is 5 are kept; the test reads the toast string from
                // that message's data.
                if (msg.what == 5) {
                    error[0] = Message.obtain(msg);
                }
            }
        };
        // Called with no account stored in Realm for this id; the failure is expected to come back
        // as Due updation failed.
        new LoadCableBroadbandAccountsDues(app, list).connect(baseUrl + "provider/101/", DEVICE_ID, "SCN1001", "CABLE");
        waitFor(() -> error[0] != null);
        assertEquals("Due updation failed", error[0].getData().getString("toast"));
        Realm realm = Realm.getDefaultInstance();
        // The failed write must not leave a transaction open: isInTransaction is false, and a new
        // begin and commit on this thread must succeed.
        assertFalse(realm.isInTransaction());
        realm.beginTransaction();
        realm.commitTransaction();
    }

    private AlertDialog openAddDialog(MainActivity activity) {
        // Relies on the add button opening an AlertDialog, which ShadowAlertDialog then reports as
        // the latest one.
        tap(shown(activity).getView().findViewById(R.id.accountAdd));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void save(AlertDialog dialog, int provider, int type, String uniqueId) {
        ((Spinner) dialog.findViewById(R.id.provider)).setSelection(provider, false);
        ((Spinner) dialog.findViewById(R.id.type)).setSelection(type, false);
        // Idling here lets the spinners' selection callbacks run before the id is typed and save
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.uniqueId)).setText(uniqueId);
        tap(dialog.findViewById(R.id.savepay));
    }

    private static void assertRow(RecyclerView list, int position, String provider, String customer, String type, String uniqueId) {
        // Row views exist only for bound positions, so callers first wait until the position has a
        // view holder.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(provider, ((TextView) row.findViewById(R.id.providerName)).getText().toString());
        assertEquals(customer, ((TextView) row.findViewById(R.id.customerName)).getText().toString());
        assertEquals(type, ((TextView) row.findViewById(R.id.accountType)).getText().toString());
        assertEquals(uniqueId, ((TextView) row.findViewById(R.id.uniqueId)).getText().toString());
    }

    /** A touch on the first underlay button of a swiped row, at the row's right end. */
    private static void touch(RecyclerView list, int action, View row) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same. x is 50 px in from the row's right edge and y is
        // its vertical middle, in the list's own coordinates; for example, a row with right 720,
        // top 0 and height 200 is touched at (670, 100).
        MotionEvent event = MotionEvent.obtain(now, now, action, row.getRight() - 50, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
