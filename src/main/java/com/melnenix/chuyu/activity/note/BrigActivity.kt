/*
 * Shows a paged, refreshable list of brig records and offers a toolbar action for paying to be
 * released. The list adapter owns the page counter and loads each page through HttpClient. The
 * toolbar action runs as a chain of nested callbacks: a prompt text, a confirm dialog, a price
 * quote, the pay-password entry and check, the payment, and a success dialog. Dismissing that last
 * dialog refreshes the list.
 */
package com.melnenix.chuyu.activity.note

import android.os.Bundle
import android.view.View
import com.cydaria.http.ToastUtils
import com.cydaria.http.md5
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.BrigListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.showPayPasswordDialog
import com.melnenix.chuyu.widget.MyDialogFragment
import kotlinx.android.synthetic.main.activity_brig.*
import kotlinx.android.synthetic.main.activity_brig.view.toolbar_menu_text
import kotlinx.android.synthetic.main.dialog_pay_brig.view.dialog_text_price

class BrigActivity : BaseActivity() {

    /**
     * Built when the activity is constructed, with the activity as its context. It holds the page
     * counter used by the loader below.
     */
    private val noteListAdapter = BrigListAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brig)
        setWhiteStatusBar("禁闭室")

        recyclerView.adapter = noteListAdapter
        // The loader passes the adapter's current page and the lambda argument straight to
        // getBrigList, so paging state lives only in the adapter.
        noteListAdapter.bindRefreshLayout(smartRefreshLayout) {
            HttpClient.httpClient?.getBrigList(noteListAdapter.page, it)
        }

        toolbar_layout.apply {
            // The menu item is made visible only inside this callback; if httpClient is null the
            // request is skipped and the item keeps its layout default.
            HttpClient.httpClient?.getIsBrig { status ->
                toolbar_menu_text.visibility = View.VISIBLE
                toolbar_menu_text.text = "解禁"
                // status is captured from this single query, so every click uses that value
                // without asking the server again.
                toolbar_menu_text.setOnClickListener {
                    // status 1: the account is currently confined and may pay to be released
                    if (status == 1) {
                        HttpClient.httpClient?.getUnbrigBeforeText { text ->
                            MyDialogFragment(text,
                                cancelCallback = {},
                                confirmCallback = {
                                    HttpClient.httpClient?.getUnbrigText { price, text ->
                                        this@BrigActivity.dialog(
                                            text,
                                            negative = {},
                                            resId = R.layout.dialog_pay_brig,
                                            convert = {
                                                it.apply {
                                                    // The quoted price is shown as a negative amount,
                                                    // since it is a cost.
                                                    dialog_text_price.text = "-${price}袋狗粮"
                                                }
                                            }, positive = {
                                                supportFragmentManager.showPayPasswordDialog { pass ->
                                                    HttpClient.httpClient?.checkPayBrig(pass?.md5()) {
                                                        // The payment runs inside checkPayBrig's callback,
                                                        // after the check, and reuses the price from
                                                        // getUnbrigText.
                                                        HttpClient.httpClient?.getPayBrig(price) {
                                                            // Reuses the pay layout and replaces its price text
                                                            // with a success message. Its positive button calls
                                                            // autoRefresh so the list reloads.
                                                            this@BrigActivity.dialog(
                                                                it,
                                                                positiveText = "知道了",
                                                                resId = R.layout.dialog_pay_brig,
                                                                convert = {
                                                                    it.apply {
                                                                        dialog_text_price.text = "支付成功"
                                                                    }
                                                                }, positive = {
                                                                    this@BrigActivity.smartRefreshLayout.autoRefresh()
                                                                })
                                                        }
                                                    }
                                                }
                                            })
                                    }
                                }).show(supportFragmentManager)
                        }
                    } else {
                        // Any status other than 1 shows only this toast and sends no requests.
                        ToastUtils.toast("您的账号没有违规，请保持!")
                    }
                }

            }


        }
    }
}
