/*
 * Checks local storage: the Realm migration from every older schema version up to 4, and the
 * SQLite helper for the provider table. For each version, the migration test writes a realm file
 * by hand, opens it through MyMigration, and reads back fields that existed at that version or
 * were added later. The SQLite test inserts rows one by one and in a batch through a compiled
 * statement, lists the active rows, and truncates the table.
 */
package com.dalravik.digipayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalravik.digipayments.Database.DatabaseHelper;
import com.dalravik.digipayments.RealmApplication.MyMigration;
import com.dalravik.digipayments.RealmApplication.Table_CableInternetProvider;
import com.dalravik.digipayments.RealmApplication.Table_CustomerServiceAccounts;
import com.dalravik.digipayments.RealmApplication.Table_PaymentTransaction;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class StorageTest extends AppTest {

    @Test
    public void migrationBringsEveryOlderSchemaToTheCurrentFields() throws IOException {
        // Versions 0 to 3 each get their own file and their own Realm, so one version's result
        // cannot leak into the next.
        for (int version = 0; version <= 3; version++) {
            String name = "schema" + version + ".realm";
            Files.write(new File(app.getFilesDir(), name).toPath(), realmAt(version).getBytes(StandardCharsets.UTF_8));
            // Asking for schemaVersion 4 on a file stored at a lower version makes Realm run
            // MyMigration from the stored version.
            Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(name).schemaVersion(4).migration(new MyMigration()).build());

            // rzpAcc is missing from every hand-written file. A row found by rzpAcc equal to null
            // therefore shows that the migration added the field and left it empty.
            Table_CustomerServiceAccounts account = realm.where(Table_CustomerServiceAccounts.class).equalTo("rzpAcc", null).findFirst();
            assertEquals("SCN1001", account.getUniqueId());
            // upiId is written only from version 3 on. For versions 0 to 2 the migrated field
            // exists but reads null.
            assertEquals(version < 3 ? null : "sunrisecable@upi", realm.where(Table_CustomerServiceAccounts.class).findFirst().getUpiId());
            assertEquals("Sunrise Cable Network", realm.where(Table_CableInternetProvider.class).equalTo("serverId", "101").findFirst().getCompany_name());
            // name joined the transaction table at version 1. The version-0 row is therefore found
            // by a null name and later rows by the stored name, and rzp_id must survive in both
            // cases.
            assertEquals("pay_A1", realm.where(Table_PaymentTransaction.class).equalTo("name", version < 1 ? null : "Anil Kumar").findFirst().getRzp_id());
        }
    }

    /** A realm file as the app wrote it at that schema version, before MyMigration's later steps. */
    private static String realmAt(int version) {
        // The field lists grow with the version: name on transactions from 1, type on providers
        // from 2, and upiId and agentName on accounts from 3. Each table holds one row that sets
        // only a few of its fields.
        return "{\"schemaVersion\":" + version + ",\"tables\":{"
                + "\"Table_PaymentTransaction\":{\"fields\":[\"_id\",\"type\",\"paidDate\",\"paidTime\",\"status\",\"rzp_id\",\"amount_paid\","
                + "\"receipt_no\",\"captureStatus\",\"currency\",\"method\",\"providerName\",\"uniqueId\"" + (version >= 1 ? ",\"name\"" : "")
                + "],\"rows\":[{\"_id\":\"t1\",\"rzp_id\":\"pay_A1\"" + (version >= 1 ? ",\"name\":\"Anil Kumar\"" : "") + "}]},"
                + "\"Table_CableInternetProvider\":{\"fields\":[\"cpro_id\",\"company_name\",\"company_place\",\"api_base_url\",\"status\",\"serverId\""
                + (version >= 2 ? ",\"type\"" : "") + "],\"rows\":[{\"cpro_id\":\"p1\",\"company_name\":\"Sunrise Cable Network\",\"serverId\":\"101\"}]},"
                + "\"Table_CustomerServiceAccounts\":{\"fields\":[\"_id\",\"type\",\"uniqueId\",\"providerOperatorId\",\"providerServerId\",\"cerateDate\","
                + "\"imei\",\"dueAmount\",\"status\",\"cusName\"" + (version >= 3 ? ",\"upiId\",\"agentName\"" : "")
                + "],\"rows\":[{\"_id\":\"a1\",\"uniqueId\":\"SCN1001\"" + (version >= 3 ? ",\"upiId\":\"sunrisecable@upi\"" : "") + "}]}}}";
    }

    @Test
    public void providerTableListsActiveRowsTruncatesAndBatchInserts() {
        DatabaseHelper databaseHelper = new DatabaseHelper(app);
        databaseHelper.insertCustomerData("Sunrise Cable Network", "http://127.0.0.1:8089/provider/101/");
        // The empty argument asks for the whole list, and the assertions below expect only rows
        // whose status is "1".
        Cursor cursor = databaseHelper.getAllProviderCableInternet("");
        assertEquals(1, cursor.getCount());
        assertEquals("Sunrise Cable Network", cursor.getString(1));
        // Column 1 holds the company name and column 4 the status, which insertCustomerData sets
        // to "1".
        assertEquals("1", cursor.getString(4));
        cursor.close();

        SQLiteStatement insert = databaseHelper.compileStatementCableInternetProvider();
        insert.bindLong(1, 10);
        insert.bindString(2, "Lakeside Broadband");
        insert.bindString(3, "Lakeside");
        insert.bindString(4, "http://127.0.0.1:8089/provider/102/");
        insert.bindString(5, "1");
        insert.executeInsert();
        // The compiled statement keeps its bindings between executions, so only fields 1, 2 and 5
        // are rebound. The second row reuses the place and URL of the first.
        insert.bindLong(1, 11);
        insert.bindString(2, "Closed Cable");
        insert.bindString(5, "0");
        insert.executeInsert();
        // Three rows now exist, but the row bound with status "0" is not listed, so the count is 2
        // rather than 3.
        databaseHelper.endTransaction();
        cursor = databaseHelper.getAllProviderCableInternet("");
        assertEquals(2, cursor.getCount());
        // The newest active row comes last.
        cursor.moveToLast();
        assertEquals("Lakeside Broadband", cursor.getString(1));
        cursor.close();

        databaseHelper.truncateProviderCableInternet();
        cursor = databaseHelper.getAllProviderCableInternet("");
        assertFalse(cursor.moveToFirst());
        cursor.close();
        databaseHelper.insertCustomerData("Sunrise Cable Network", "http://127.0.0.1:8089/provider/101/");
        cursor = databaseHelper.getAllProviderCableInternet("");
        // After truncation, the next row gets id 1 even though ids 10 and 11 were used before.
        // Truncating therefore also resets the id sequence.
        assertEquals(1, cursor.getLong(0));
        cursor.close();
    }
}
