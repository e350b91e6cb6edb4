package de.talnolor.home

/** A home screen module together with its configured or saved visibility. */
data class HomeModuleEntry(val module: HomeModule, val visibility: HomeModule.Visibility)
