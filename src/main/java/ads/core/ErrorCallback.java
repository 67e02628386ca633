/*
 * Callback interface that takes one ResultCode through onError.
 */
package ads.core;

public interface ErrorCallback {
    void onError(ResultCode code);
}
