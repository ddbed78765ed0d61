/*
 * Turns an SVG path-data string into an Android Path and caches the result. fillPath splits the
 * string at command letters, remembers the latest letter, and hands each following argument run to
 * pathCommand. pathCommand reads up to six numbers and draws one segment. currentPoint carries the
 * pen position between calls so relative, H and V commands can update it.
 */
package app.svg

import android.graphics.Path
import java.util.StringTokenizer
import app.geometry.Point3F

class SvgPath(originValue: String) {
    /**
     * Built on the first fillPath call; later calls copy it, since property never changes.
     */
    private var path: Path? = null

    private var currentPoint: Point3F = Point3F(0f, 0f, 0f)

    /**
     * Commas become spaces so "10,20" splits into two numbers.
     */
    private val property: String = if (originValue.contains(",")) originValue.replace(",", " ") else originValue

    private fun pathCommand(finalPath: Path, command: String, p: StringTokenizer) {
        var x = 0f
        var y = 0f
        var x1 = 0f
        var y1 = 0f
        var x2 = 0f
        var y2 = 0f
        var index = 0
        // Only the first six non-empty numbers are used, and missing ones stay 0. A token that
        // fails to parse ends reading silently, keeping the values read before it.
        try {
            while (p.hasMoreTokens()) {
                val token: String = p.nextToken()
                if (token.isEmpty()) continue
                if (index == 0) x = token.toFloat()
                if (index == 1) y = token.toFloat()
                if (index == 2) x1 = token.toFloat()
                if (index == 3) y1 = token.toFloat()
                if (index == 4) x2 = token.toFloat()
                if (index == 5) y2 = token.toFloat()
                index++
            }
        } catch (e: Exception) {
        }
        if (command == "M") {
            finalPath.moveTo(x, y)
            currentPoint = Point3F(x, y, 0f)
        } else if (command == "m") {
            finalPath.rMoveTo(x, y)
            currentPoint = Point3F(currentPoint.x + x, currentPoint.y + y, 0f)
        }
        if (command == "L") {
            finalPath.lineTo(x, y)
            currentPoint = Point3F(x, y, 0f)
        } else if (command == "l") {
            finalPath.rLineTo(x, y)
            currentPoint = Point3F(currentPoint.x + x, currentPoint.y + y, 0f)
        }
        if (command == "C") {
            finalPath.cubicTo(x, y, x1, y1, x2, y2)
            currentPoint = Point3F(x2, y2, 0f)
        } else if (command == "c") {
            finalPath.rCubicTo(x, y, x1, y1, x2, y2)
            currentPoint = Point3F(currentPoint.x + x2, currentPoint.y + y2, 0f)
        }
        if (command == "Q") {
            finalPath.quadTo(x, y, x1, y1)
            currentPoint = Point3F(x1, y1, 0f)
        } else if (command == "q") {
            finalPath.rQuadTo(x, y, x1, y1)
            currentPoint = Point3F(currentPoint.x + x1, currentPoint.y + y1, 0f)
        }
        if (command == "H") {
            finalPath.lineTo(x, currentPoint.y)
            currentPoint = Point3F(x, currentPoint.y, 0f)
        } else if (command == "h") {
            finalPath.rLineTo(x, 0f)
            currentPoint = Point3F(currentPoint.x + x, currentPoint.y, 0f)
        }
        if (command == "V") {
            finalPath.lineTo(currentPoint.x, x)
            currentPoint = Point3F(currentPoint.x, x, 0f)
        } else if (command == "v") {
            finalPath.rLineTo(0f, x)
            currentPoint = Point3F(currentPoint.x, currentPoint.y + x, 0f)
        }
        // Closing does not reset currentPoint.
        if (command == "Z") {
            finalPath.close()
        } else if (command == "z") {
            finalPath.close()
        }
    }

    fun fillPath(toPath: Path) {
        val local = path
        if (local != null) {
            toPath.set(local)
            return
        }
        val finalPath = Path()
        val value: StringTokenizer = StringTokenizer(
            property,
            "MLHVCSQTAZmlhvcsqtaz", true
        )
        var letter: String? = ""
        while (value.hasMoreTokens()) {
            val cmd: String = value.nextToken()
            if (cmd.isEmpty()) continue
            if (PathCommands.validCommands().contains(cmd)) {
                // Z takes no arguments, so it is applied at once with an empty tokenizer.
                if (cmd == "Z" || cmd == "z") {
                    pathCommand(finalPath, cmd, StringTokenizer("", ""))
                }
                letter = cmd
            } else {
                // Each argument run is one call, so "L 1 2 3 4" draws a single line to (1,2).
                // Numbers inside a run split only on spaces.
                pathCommand(finalPath, letter!!, StringTokenizer(cmd, " "))
            }
        }
        path = finalPath
        toPath.set(finalPath)
    }
}
