/*
 * A record in the cloud store under a table name. It offers typed reads and writes by key and an
 * object id, and save reports the outcome through ISucceedCallback.
 */
package indi.shinado.piping.saas;

import java.util.Date;

public interface ISObject {

    void setName(String name);

    boolean getBoolean(String key);

    Date getDate(String key);

    int getInt(String key);

    long getLong(String key);

    ISObject getObject(String key);

    String getObjectId();

    String getString(String key);

    void increment(String key);

    void put(String key, Object object);

    void save(ISucceedCallback done);

    void setObjectId(String id);
}
