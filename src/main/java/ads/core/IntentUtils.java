/*
 * Starts activities from either a ready Intent or a URL. Every public entry point goes through
 * startIntent, which builds an ACTION_VIEW intent when none is given, adds an optional target
 * package and extras, and reports success as a boolean instead of throwing.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public abstract class IntentUtils {

    public static boolean openIntent(final Intent intent, final Context context) {
        return startIntent(null, null, intent, null, context);
    }

    public static boolean openUrl(final String url, final Context context) {
        return startIntent(url, null, null, null, context);
    }

    public static boolean openUrlInPackage(final String url, final String packageName, final Context context) {
        return startIntent(url, packageName, null, null, context);
    }

    public static boolean openUrlWithBundle(final String url, final String packageName, final Bundle bundle, final Context context) {
        return startIntent(url, packageName, null, bundle, context);
    }

    public static boolean startIntent(
            String url,
            String packageName,
            Intent intent,
            Bundle bundle,
            Context context
    ) {
        try {
            Intent actualIntent;
            if (intent == null) {
                actualIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                // A passed-in intent is changed in place, so the caller's object also receives the
                // added flag, package and extras.
                actualIntent = intent;
            }
            // A context that is not an Activity, such as an application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                actualIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (packageName != null) {
                actualIntent.setPackage(packageName);
            }
            if (bundle != null) {
                actualIntent.putExtras(bundle);
            }
            context.startActivity(actualIntent);
            return true;
        } catch (Throwable throwable) {
            // Any throw, for example when no activity can handle the intent, is logged and turned
            // into a false result.
            AdLog.warn("IntentUtils: Unable to open link - " + throwable.getMessage());
        }
        return false;
    }
}
