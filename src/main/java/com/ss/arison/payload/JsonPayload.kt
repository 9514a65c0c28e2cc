/*
 * Payload wrapping one JSONObject, held in the read-only json property.
 */
package com.ss.arison.payload

import org.json.JSONObject

class JsonPayload(val json: JSONObject)
