/*
 * Stand-in for the reactive library's single-result source that the cloud-store SDK returns
 * (the code never names this type). a(observer) runs the work and delivers its result or error
 * to the observer asynchronously, on the main thread.
 */
package i.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class f_2<T> {

    private final Callable<T> work;

    public f_2(Callable<T> work) {
        this.work = work;
    }

    public void a(final g_2<T> observer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                observer.onSubscribe(new i.b.k.b() {
                    @Override
                    public void dispose() {
                    }
                });
                T result;
                try {
                    result = work.call();
                } catch (Exception e) {
                    observer.onError(e);
                    return;
                }
                observer.onNext(result);
                observer.onComplete();
            }
        });
    }
}
