/*
 * A Serializable base class that gives models a numeric id, which is 0 until set.
 */
package online.fenvavel.framework.model

import java.io.Serializable

open class BasicModel : Serializable {
    var id: Long = 0
}
