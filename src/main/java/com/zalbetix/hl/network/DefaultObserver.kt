/*
 * Observer for status-only responses, bound to the application instance rather than to a screen.
 */
package com.zalbetix.hl.network

import com.zalbetix.hl.HLApplication
import com.zalbetix.hl.network.request.HLBasicObserver

import online.fenvavel.framework.network.BaseResponse

class DefaultObserver : HLBasicObserver<BaseResponse>(HLApplication.getInstance())
