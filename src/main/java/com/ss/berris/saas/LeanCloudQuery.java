/*
 * Adapts a LeanCloud LCQuery to the app's ISQuery interface. setName or the one-argument
 * constructor sets the wrapped query. The filter methods add conditions to that query and return
 * this, so chained calls build one query. and/or instead return a new LeanCloudQuery built from
 * their arguments' queries. find runs in the background and passes the results to the callback as
 * LeanCloudObject wrappers.
 */
package com.ss.berris.saas;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;

import com.ss.common.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISQuery;

import java.util.ArrayList;
import java.util.List;

public class LeanCloudQuery implements ISQuery {

    public LeanCloudQuery() {
    }

    public LeanCloudQuery(LCQuery<LCObject> query) {
        this.query = query;
    }

    /**
     * Public so that and/or can read other instances' queries; null until setName or the
     * one-argument constructor sets it.
     */
    public LCQuery<LCObject> query;

    @Override
    public ISQuery and(ISQuery... queries) {
        List<LCQuery<LCObject>> avQueries = new ArrayList<LCQuery<LCObject>>();
        for (ISQuery wq : queries) {
            // Each argument must be a LeanCloudQuery or the cast throws. The receiver's own query
            // is combined only if it is passed in as an argument.
            avQueries.add(((LeanCloudQuery) wq).query);
        }
        LCQuery<LCObject> resultQry = LCQuery.and(avQueries);
        return new LeanCloudQuery(resultQry);
    }

    @Override
    public ISQuery equalTo(String key, Object value) {
        query.whereEqualTo(key, value);
        return this;
    }

    @Override
    public void find(final IFoundCallback done) {
        query.findInBackground().subscribe(new Observer<List<LCObject>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                log("failed because: " + e.getMessage());
                // The error is only logged; the callback is not told the reason.
                done.onFailed();
            }

            @Override
            public void onNext(List<LCObject> results) {
                // An empty result list is passed to found as an empty list.
                List<ISObject> objects = new ArrayList<ISObject>();
                for (LCObject ob : results) {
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
        query.whereGreaterThan(key, value);
        return this;
    }

    @Override
    public ISQuery lessThan(String key, Object value) {
        query.whereLessThan(key, value);
        return this;
    }

    @Override
    public ISQuery like(String key, String value) {
        query.v(key, value);
        return this;
    }

    @Override
    public ISQuery limit(int count) {
        query.limit(count);
        return this;
    }

    @Override
    public ISQuery notEqualTo(String key, Object value) {
        query.whereNotEqualTo(key, value);
        return this;
    }

    @Override
    public ISQuery or(ISQuery... queries) {
        List<LCQuery<LCObject>> avQueries = new ArrayList<LCQuery<LCObject>>();
        for (ISQuery wq : queries) {
            avQueries.add(((LeanCloudQuery) wq).query);
        }
        LCQuery<LCObject> resultQry = LCQuery.or(avQueries);
        // As with and, only the argument queries are combined, and the receiver is left unchanged.
        return new LeanCloudQuery(resultQry);
    }

    @Override
    public ISQuery orderByDescending(String key) {
        query.orderByDescending(key);
        return this;
    }

    @Override
    public void setName(String name) {
        // Replaces any earlier query, dropping every condition already added.
        this.query = LCQuery.getQuery(name);
    }

    private void log(String message) {
        Logger.d(LeanCloudQuery.class.getSimpleName(), message);
    }
}
