package com.zalbetix.hl.network.request

class UserListRequest : PagedRequest() {
    var sex: Int = 1
    var isHasVideo: Int = 0
    var isIdentityValidation: Int = 0
    /**
     * Starts as "0,0", a comma-separated pair; cost uses the same form.
     */
    var age: String = "0,0"
    var cost: String = "0,0"
    var administrativeDivisionCode: Long = 0
    var accompanyType: Int = 0
    var sortType: Int = 0
}
