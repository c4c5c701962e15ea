// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), which can't run here (native libraries
// and the IM server): a plain replacement that lets the app's code run.
package com.hyphenate.exceptions

class HyphenateException(val errorCode: Int, description: String) : Exception(description)
