package com.lorrelix.customskin;

/**
 * Posted on the EventBus when a skin was applied outside the skin home (search, custom skin), so
 * the home list shows the new current skin.
 */
public class SkinChangedEvent {
}
