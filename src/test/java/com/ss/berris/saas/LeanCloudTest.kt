/*
 * Saves rows of a Users table through LeanCloudObject and reads them back through the ISQuery that
 * SaasFactory returns. It checks each filter, ordering with a limit, the and and or combinators,
 * and an update by object id. Both save and find answer through callbacks that run only once the
 * main looper is idled. So each helper idles right after the call and then returns what its
 * callback stored.
 */
package com.ss.berris.saas

import android.os.Looper
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISQuery
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LeanCloudTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Returns the id the save callback reports. A failed save throws from inside the callback, and
     * a callback that never ran makes id!! throw.
     */
    private fun save(name: String, points: Int, email: String? = null): String {
        val o = LeanCloudObject()
        o.setName("Users")
        o.put("name", name)
        o.put("points", points)
        // Leaving email out saves a row without that key, which the update test later reads back
        // as an empty string.
        if (email != null) o.put("email", email)
        var id: String? = null
        o.save(object : ISucceedCallback {
            override fun onSucceed(objectId: String) { id = objectId }
            override fun onFail(message: String) = throw AssertionError(message)
        })
        shadowOf(Looper.getMainLooper()).idle()
        return id!!
    }

    private fun find(query: ISQuery): List<ISObject> {
        var result: List<ISObject>? = null
        query.find(object : IFoundCallback {
            override fun found(objects: List<ISObject>) { result = objects }
            override fun onFailed() = throw AssertionError("find failed")
        })
        // The result must still be null here, so find may not answer synchronously inside the
        // call, only after the looper is idled.
        assertEquals("answers asynchronously", null, result)
        shadowOf(Looper.getMainLooper()).idle()
        return result!!
    }

    private fun names(query: ISQuery) = find(query).map { it.getString("name") }.toSet()

    private fun users() = SaasFactory.getQuery(context, "Users")

    @Test
    fun savedObjectsAreFoundThroughEachFilter() {
        val aliceId = save("alice", 10, "alice@example.com")
        save("bob", 20)
        save("carol", 30)

        assertEquals(setOf("alice"), names(users().equalTo("email", "alice@example.com")))
        assertEquals(setOf("alice"), names(users().equalTo("objectId", aliceId)))
        assertEquals(setOf("bob", "carol"), names(users().notEqualTo("name", "alice")))
        // The saved points are 10, 20 and 30. greaterThan 20 and lessThan 20 each match one row,
        // so both comparisons are strict. The and of more than 10 and less than 30 leaves only the
        // 20-point row.
        assertEquals(setOf("carol"), names(users().greaterThan("points", 20)))
        assertEquals(setOf("alice"), names(users().lessThan("points", 20)))
        // In the like pattern, % matches any run of characters, so c%l matches only the name that
        // starts with c and ends with l.
        assertEquals(setOf("carol"), names(users().like("name", "c%l")))
        // This is compared as a list because order counts: descending points cut to two rows gives
        // 30, then 20.
        assertEquals(listOf("carol", "bob"), find(users().orderByDescending("points").limit(2)).map { it.getString("name") })
        assertEquals(setOf("bob"), names(users().and(users().greaterThan("points", 10), users().lessThan("points", 30))))
        assertEquals(setOf("alice", "carol"), names(users().or(users().equalTo("name", "alice"), users().equalTo("points", 30))))
        // A table nothing was saved to answers with an empty list, not with onFailed.
        assertEquals(emptySet<String>(), names(SaasFactory.getQuery(context, "Premium")))
    }

    @Test
    fun updatesKeepOtherValuesAndMissingValuesGetDefaults() {
        val id = save("dave", 5)
        val update = LeanCloudObject()
        update.setName("Users")
        update.setObjectId(id)
        // The update carries only the id and an increment, so the save must merge into the stored
        // row. Points go from 5 to 6 and the name stays.
        update.increment("points")
        update.save(object : ISucceedCallback {
            override fun onSucceed(objectId: String) = assertEquals(id, objectId)
            override fun onFail(message: String) = throw AssertionError(message)
        })
        shadowOf(Looper.getMainLooper()).idle()

        val found = find(users().equalTo("objectId", id)).single()
        assertEquals("dave", found.getString("name"))
        assertEquals(6, found.getInt("points"))
        assertEquals("", found.getString("email"))
        // Keys never saved get defaults: email reads as an empty string. lastLogin reads as a date
        // no earlier than this moment, and createdAt as one no later than it.
        val before = System.currentTimeMillis()
        assertTrue(found.getDate("lastLogin").time >= before)
        assertTrue(found.getDate("createdAt").before(Date(before + 1)))
    }
}
