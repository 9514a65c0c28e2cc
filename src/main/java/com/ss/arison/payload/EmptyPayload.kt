/*
 * Payload class with no fields, so it carries no data.
 */
package com.ss.arison.payload

class EmptyPayload
