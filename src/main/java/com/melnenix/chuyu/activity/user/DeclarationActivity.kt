/*
 * Edits the user's friendship declaration, prefilled from the "declaration" extra. On confirm,
 * blank text only shows a toast. Otherwise the VIP status is fetched: members with member above 0
 * save at once. Others first fetch a tip text for code 4 and must accept it in a dialog before the
 * save runs. The screen closes only from changeDeclaration's callback.
 */
package com.melnenix.chuyu.activity.user

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.dialog

class DeclarationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_declaration)

        //状态栏与返回
        setWhiteStatusBar("交友宣言")

        val declaration = intent.getStringExtra("declaration")
        findViewById<EditText>(R.id.declaration_edit_content).setText(declaration)

        //修改宣言
        findViewById<Button>(R.id.declaration_button_confirm).setOnClickListener {
            val content = findViewById<EditText>(R.id.declaration_edit_content).text.toString()

            // toString never yields null, so this check rejects empty and whitespace-only text.
            if (content.isNullOrBlank()) {
                ToastUtils.toast("交友宣言不为空")
            } else {
                HttpClient.httpClient?.getUserVipStatus{
                    if(it.member > 0){
                        HttpClient.httpClient?.changeDeclaration(content) {
                            finish()
                        }
                    }else {
                        HttpClient.httpClient?.getChangeTip(4, content) {
                            // Cancelling does nothing, so the screen stays open with the edited
                            // text.
                            dialog(it, negative = {}, positive = {
                                HttpClient.httpClient?.changeDeclaration(content) {
                                    finish()
                                }
                             })
                        }
                    }
                }
            }
        }
    }
}
