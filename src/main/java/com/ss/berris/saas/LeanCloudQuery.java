package com.ss.berris.saas;

import cn.leancloud.j_2;
import cn.leancloud.k_2;

import com.ss.common.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * ISQuery adapter over a LeanCloud query; the filter methods change this query in place and return
 * it for chaining.
 */
public class LeanCloudQuery implements ISQuery {

    public LeanCloudQuery() {
    }

    public LeanCloudQuery(k_2<j_2> query) {
        this.query = query;
    }

    public k_2<j_2> query;

    @Override
    public ISQuery and(ISQuery... queries) {
        // Every argument must be a LeanCloudQuery, or the cast throws ClassCastException; the
        // query this is called on is not included.
        List<k_2<j_2>> avQueries = new ArrayList<k_2<j_2>>();
        for (ISQuery wq : queries) {
            avQueries.add(((LeanCloudQuery) wq).query);
        }
        k_2<j_2> resultQry = k_2.e(avQueries);
        // Returns a new wrapper, so the combined query does not replace the receiver.
        return new LeanCloudQuery(resultQry);
    }

    @Override
    public ISQuery equalTo(String key, Object value) {
        query.s(key, value);
        return this;
    }

    @Override
    public void find(final IFoundCallback done) {
        // Callbacks arrive asynchronously; an error logs its message and calls onFailed without
        // passing the cause on.
        query.i().subscribe(new Observer<List<j_2>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                log("failed because: " + e.getMessage());
                done.onFailed();
            }

            @Override
            public void onNext(List<j_2> avObject) {
                // Each result is wrapped so callers only see ISObject.
                List<ISObject> objects = new ArrayList<ISObject>();
                for (j_2 ob : avObject) {
                    objects.add(new LeanCloudObject(ob));
                }
                done.found(objects);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    @Override
    public ISQuery greaterThan(String key, Object value) {
        query.t(key, value);
        return this;
    }

    @Override
    public ISQuery lessThan(String key, Object value) {
        query.u(key, value);
        return this;
    }

    @Override
    public ISQuery like(String key, String value) {
        query.v(key, value);
        return this;
    }

    @Override
    public ISQuery limit(int count) {
        query.n(count);
        return this;
    }

    @Override
    public ISQuery notEqualTo(String key, Object value) {
        query.w(key, value);
        return this;
    }

    @Override
    public ISQuery or(ISQuery... queries) {
        List<k_2<j_2>> avQueries = new ArrayList<k_2<j_2>>();
        for (ISQuery wq : queries) {
            avQueries.add(((LeanCloudQuery) wq).query);
        }
        k_2<j_2> resultQry = k_2.o(avQueries);
        return new LeanCloudQuery(resultQry);
    }

    @Override
    public ISQuery orderByDescending(String key) {
        query.p(key);
        return this;
    }

    @Override
    public void setName(String name) {
        // Starts a fresh query for that name, discarding any conditions set before; it must be
        // called before the filter methods when the no-argument constructor is used.
        this.query = k_2.m(name);
    }

    private void log(String message) {
        Logger.d(LeanCloudQuery.class.getSimpleName(), message);
    }
}
