package com.lorrelix.keyboard.led

/**
 * Plays the LED light effect on the custom skin editor's keyboard preview.
 */
class LedPlayer
