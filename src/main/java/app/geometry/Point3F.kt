package app.geometry

/** A point in three float coordinates. */
data class Point3F(val x: Float, val y: Float, val z: Float)
