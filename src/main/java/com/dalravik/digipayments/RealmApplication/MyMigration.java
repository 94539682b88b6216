/*
 * Upgrades an existing database schema one version at a time when the stored version is older than
 * the configured one. Each step adds nullable String fields to one table and moves oldVersion
 * forward, so a database at version 0 runs every step in order, one at version 2 runs only the
 * last two.
 */
package com.dalravik.digipayments.RealmApplication;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class MyMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema  = realm.getSchema();

        if(oldVersion == 0){
            schema.get("Table_PaymentTransaction")
                    .addField("name", String.class);
            // Advancing here lets the next if block run too in the same call.
            oldVersion++;
        }

        //1 to next version
        if(oldVersion == 1){
            schema.get("Table_CableInternetProvider")
                    .addField("type", String.class);
            oldVersion++;
        }

        //for next version 2

        if(oldVersion == 2){
            schema.get("Table_CustomerServiceAccounts")
                    .addField("upiId", String.class)
                    .addField("agentName", String.class);
            oldVersion++;
        }

        //for next version 3

        if(oldVersion == 3){
            // The final step does not advance oldVersion because no later step follows; a new step
            // would need that increment first.
            schema.get("Table_CustomerServiceAccounts")
                    .addField("rzpAcc", String.class);
        }

    }
}
