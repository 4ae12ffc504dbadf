/*
 * Holds a code and its expire value as strings.
 */
package com.zalbetix.hl.model

class VerificationCode {
    var code: String = ""
    var expire: String = ""
}
