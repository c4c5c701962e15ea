/*
 * Carries whether the loading dialog should show; showLoadingDialog and hideLoadingDialog post it
 * on EventBus.
 */
package com.cydaria.http

class LoadingDialogEvent(val show: Boolean)
