package com.ss.berris.saas;

import cn.leancloud.j_2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;

import java.util.Date;

/**
 * ISObject adapter that wraps one LeanCloud object and replaces missing values with defaults.
 */
public class LeanCloudObject implements ISObject {
    private j_2 object;

    /**
     * No object is wrapped until setName is called; the other methods need it to be set first.
     */
    public LeanCloudObject() {
    }

    public LeanCloudObject(j_2 object) {
        this.object = object;
    }

    @Override
    public void setName(String name) {
        // Replaces the wrapped object with a new one of that name, discarding anything put before.
        object = new j_2(name);
    }

    @Override
    public boolean getBoolean(String key) {
        return object.k(key);
    }

    @Override
    public Date getDate(String key) {
        Date d = object.m(key);
        // A missing date becomes the current time, so callers cannot tell it apart from a stored
        // value.
        return d == null ? new Date() : d;
    }

    @Override
    public int getInt(String key) {
        return object.n(key);
    }

    @Override
    public long getLong(String key) {
        return object.p(key);
    }

    @Override
    public ISObject getObject(String key) {
        return new LeanCloudObject(object.o(key));
    }

    @Override
    public String getObjectId() {
        return object.q();
    }

    @Override
    public String getString(String key) {
        String s = object.u(key);
        // A missing string is returned as an empty string, never null.
        return s == null ? "" : s;
    }

    @Override
    public void increment(String key) {
        object.x(key);
    }

    @Override
    public void put(String key, Object object) {
        this.object.I(key, object);
    }

    @Override
    public void save(final ISucceedCallback done) {
        object.P().subscribe(new Observer<j_2>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                done.onFail(e.getMessage());
            }

            @Override
            public void onNext(j_2 avObject) {
                String objectId = avObject.q();
                // An empty object id is reported as a null id in the success callback.
                done.onSucceed(objectId.isEmpty() ? null : objectId);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    @Override
    public void setObjectId(String id) {
        object.U(id);
    }
}
