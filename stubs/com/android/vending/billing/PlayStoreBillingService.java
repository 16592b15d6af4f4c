// Stand-in for the Play Store billing service (not rebuilt here): nothing is ever paid. getBuyIntent
// answers as for a product not bought, with a buy intent whose purchase screen is not rebuilt; only a
// test's own call to setOwned makes it answer 7 (already owned).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PlayStoreBillingService extends IInAppBillingService.Stub {

    private final Context context;
    private boolean owned;

    public PlayStoreBillingService(Context context) {
        this.context = context;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // Ownership here covers every sku at once; the real service tracks it per product.
        answer.putInt("RESPONSE_CODE", owned ? 7 : 0);
        if (!owned) {
            Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }
}
