package com.lorrelix.api.model

/** Posted (sticky) on the EventBus when skins were deleted in the space manager. */
class DeleteFromSpaceEvent
