package com.lorrelix.api.model

/** A web translation: the translated sentences and the source language found. */
data class GboardTranslate(var sentences: List<Sentence> = emptyList(), var src: String? = null) {
    data class Sentence(var trans: String? = null, var orig: String? = null)
}
