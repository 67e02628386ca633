/*
 * Abstract step that maps an ad container, given request params, an error callback and a context,
 * to a container.
 */
package ads.core;

import android.content.Context;

public abstract class AdResultProcessor {
    public abstract AdContainer process(
            AdContainer adContainer,
            AdRequestParams requestParams,
            ErrorCallback callback,
            Context context
    );
}
