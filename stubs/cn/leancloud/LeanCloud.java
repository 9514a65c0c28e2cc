/*
 * Stand-in for the cloud-store SDK's entry point: no server is reached. initialize keeps the
 * application context, under which the stand-in store keeps its objects on the device.
 */
package cn.leancloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

public class LeanCloud {

    private static Context context;

    /**
     * Takes only the context here; the SDK's also takes the app id, key and server URL.
     */
    public static void initialize(Context context) {
        LeanCloud.context = context.getApplicationContext();
    }

    static SharedPreferences table(String className) {
        if (context == null) {
            throw new IllegalStateException("LeanCloud.initialize was not called");
        }
        return context.getSharedPreferences("leancloud_" + className, Context.MODE_PRIVATE);
    }

    /**
     * The single-result source the store answers with: subscribing runs the work and delivers its
     * result or error to the observer asynchronously, on the main thread.
     */
    static <T> Observable<T> answer(final Callable<T> work) {
        return new Observable<T>() {
            @Override
            protected void subscribeActual(final Observer<? super T> observer) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    observer.onSubscribe(Disposables.empty());
                    T result;
                    try {
                        result = work.call();
                    } catch (Exception e) {
                        observer.onError(e);
                        return;
                    }
                    observer.onNext(result);
                    observer.onComplete();
                });
            }
        };
    }
}
