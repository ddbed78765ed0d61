package com.lorrelix.api.model

/** A machine translation reply: the source text, the translation, the language pair. */
data class XiaoNiuBean(
    var from: String? = null,
    var to: String? = null,
    var src_text: String? = null,
    var tgt_text: String? = null,
    var error_code: String? = null
)
