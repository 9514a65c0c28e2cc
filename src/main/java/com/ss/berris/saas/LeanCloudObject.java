/*
 * Adapts a LeanCloud LCObject to the app's ISObject interface: it reads and writes fields by key
 * and saves in the background. The wrapped object comes from the constructor or from setName,
 * which replaces it with a new object of that class name. The no-argument constructor leaves it
 * null, so setName must run before any other call. Missing dates are returned as the current time
 * and missing strings as an empty string.
 */
package com.ss.berris.saas;

import cn.leancloud.LCObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;

import java.util.Date;

public class LeanCloudObject implements ISObject {
    private LCObject object;

    public LeanCloudObject() {
    }

    public LeanCloudObject(LCObject object) {
        this.object = object;
    }

    @Override
    public void setName(String name) {
        // Any fields put or ids set before this call are lost with the old object.
        object = new LCObject(name);
    }

    @Override
    public boolean getBoolean(String key) {
        return object.getBoolean(key);
    }

    @Override
    public Date getDate(String key) {
        Date d = object.getDate(key);
        // A missing date is returned as the current time, not as null.
        return d == null ? new Date() : d;
    }

    @Override
    public int getInt(String key) {
        return object.getInt(key);
    }

    @Override
    public long getLong(String key) {
        return object.getLong(key);
    }

    @Override
    public ISObject getObject(String key) {
        // A missing nested object still yields a wrapper, around null, and its getters then fail.
        return new LeanCloudObject(object.getLCObject(key));
    }

    @Override
    public String getObjectId() {
        return object.getObjectId();
    }

    @Override
    public String getString(String key) {
        String s = object.getString(key);
        // A missing string is returned as "" and never as null.
        return s == null ? "" : s;
    }

    @Override
    public void increment(String key) {
        object.increment(key);
    }

    @Override
    public void put(String key, Object object) {
        this.object.put(key, object);
    }

    @Override
    public void save(final ISucceedCallback done) {
        object.saveInBackground().subscribe(new Observer<LCObject>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // The callback gets only the message text of the failure.
                done.onFail(e.getMessage());
            }

            @Override
            public void onNext(LCObject avObject) {
                String objectId = avObject.getObjectId();
                // An empty id from the server is reported as null.
                done.onSucceed(objectId.isEmpty() ? null : objectId);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    @Override
    public void setObjectId(String id) {
        object.setObjectId(id);
    }
}
