package fcm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.berris.home.Home

/**
 * Opens a push message: hands its flag to the home screen, which acts on it, and closes.
 */
class FirebaseMessageHandleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No payload gives flag 0.
        val payload = intent.getSerializableExtra(EXTRA_PAYLOAD) as FcmPayload?
        startActivity(Intent(this, Home::class.java).putExtra("flag", payload?.flag ?: 0))
        // Finishes at once so this screen never stays in the back stack.
        finish()
    }

    companion object {
        private const val EXTRA_PAYLOAD = "payload"

        /**
         * The payload travels as a Serializable extra.
         */
        fun createIntent(context: Context, payload: FcmPayload): Intent =
            Intent(context, FirebaseMessageHandleActivity::class.java).putExtra(EXTRA_PAYLOAD, payload)
    }
}
