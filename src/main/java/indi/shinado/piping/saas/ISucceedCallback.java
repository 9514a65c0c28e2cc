/*
 * What ISObject.save reports: an object id, or a failure message.
 */
package indi.shinado.piping.saas;

public interface ISucceedCallback {

    void onSucceed(String objectId);

    void onFail(String message);
}
