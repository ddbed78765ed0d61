package app.svg

/** The command letters of an SVG path's d attribute. */
object PathCommands {
    private val COMMANDS = "MLHVCSQTAZmlhvcsqtaz".map { it.toString() }.toSet()

    @JvmStatic
    fun validCommands(): Collection<String> = COMMANDS
}
