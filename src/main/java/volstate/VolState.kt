package volstate

/**
 * The ambient light (LED) setting of the custom skin editor: the one on entry and the one chosen.
 */
class VolState
