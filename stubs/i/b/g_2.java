/*
 * Stand-in for the observer type of the reactive library the cloud-store SDK answers through
 * (kept under the name the code imports). It receives one result or one error.
 */
package i.b;

import i.b.k.b;

public interface g_2<T> {

    void onSubscribe(b disposable);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
