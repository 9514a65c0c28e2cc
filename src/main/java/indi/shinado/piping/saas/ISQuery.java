/*
 * Builds a query on a named table by chaining conditions, a limit and an order, each call
 * returning an ISQuery. find runs it and answers through IFoundCallback.
 */
package indi.shinado.piping.saas;

public interface ISQuery {

    ISQuery and(ISQuery... queries);

    ISQuery or(ISQuery... queries);

    ISQuery equalTo(String key, Object value);

    ISQuery notEqualTo(String key, Object value);

    ISQuery greaterThan(String key, Object value);

    ISQuery lessThan(String key, Object value);

    ISQuery like(String key, String value);

    ISQuery limit(int count);

    ISQuery orderByDescending(String key);

    void setName(String name);

    void find(IFoundCallback done);
}
