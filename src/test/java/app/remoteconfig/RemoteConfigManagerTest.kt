/*
 * Reads RemoteConfigManager's values with no remote fetch under Robolectric. It checks the order
 * in which a suffixed key, the plain key and the caller's default are consulted, and that the
 * free-unlock switches start off.
 */
package app.remoteconfig

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteConfigManagerTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun suffixedKeyWinsThenPlainKeyThenCallerDefault() {
        val config = RemoteConfigManager()
        // this build's suffix is "m1": "test_m1" is 1 while "test" is 0
        assertEquals(1, config.getIntWithSuffix(context, RemoteConfigManager.test, 7))
        assertEquals("0", config.getString(RemoteConfigManager.test))
        // The stored 2 wins over the caller's 9.
        assertEquals(2, config.getIntWithSuffix(context, RemoteConfigManager.rewardAsFreeMethod, 9))
        // Neither key holds a value here, so the caller's 9 is what comes back.
        assertEquals(9, config.getIntWithSuffix(context, RemoteConfigManager.showRateUsMax2, 9))
        assertEquals(true, config.getBooleanWithSuffix(context, RemoteConfigManager.setHomeToUnlockPlugin1st, true))
    }

    @Test
    fun defaultsKeepFreeUnlocksClosed() {
        val config = RemoteConfigManager()
        // False even though the caller passes true, so a stored value for this key overrides the
        // default argument.
        assertFalse(config.getBooleanWithSuffix(context, RemoteConfigManager.enableApplyThemeFree, true))
        assertFalse(config.getBoolean(RemoteConfigManager.unlockAdNotLoaded))
        assertFalse(config.getBoolean(RemoteConfigManager.epAutoApply))
        // An int key with nothing set reads as 0.
        assertEquals(0, config.getInt(RemoteConfigManager.countToLockWidget))
    }
}
