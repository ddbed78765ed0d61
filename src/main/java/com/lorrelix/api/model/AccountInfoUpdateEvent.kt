package com.lorrelix.api.model

/** Posted on the EventBus when the coin account changed. */
class AccountInfoUpdateEvent
