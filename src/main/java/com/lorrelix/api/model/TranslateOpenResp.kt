package com.lorrelix.api.model

/** One item of the translate-open list: an app package in which the translate bar opens. */
data class TranslateOpenResp(var pkg: String = "")
