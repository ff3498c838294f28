/*
 * Generic callback that receives either a typed success response or failure text.
 */
package app.auth.listener;

public interface ResultCallback<T> {

    void onSuccess(T response);

    void onFailure(String failure_msg);
}
