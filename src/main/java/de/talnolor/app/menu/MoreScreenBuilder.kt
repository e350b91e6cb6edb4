package de.talnolor.app.menu

class MoreScreenBuilder {
    val groups = mutableListOf<MoreScreenGroupBuilder>()

    /**
     * The title defaults to 0. The group is added only after configure runs, so groups keep call
     * order.
     */
    fun group(title: Int = 0, configure: MoreScreenGroupBuilder.() -> Unit) {
        val group = MoreScreenGroupBuilder(title)
        group.configure()
        groups.add(group)
    }
}
