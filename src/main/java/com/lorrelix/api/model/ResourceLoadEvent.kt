package com.lorrelix.api.model

/** Posted on the EventBus when the engine finished loading its resources. */
class ResourceLoadEvent
