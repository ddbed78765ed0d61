package com.lorrelix.api.model

/** Posted on the EventBus when the emoji style list should be loaded again. */
class ChooseRefreshEvent
