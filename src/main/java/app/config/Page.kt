package app.config

/** A page of the map; dataCommands read the page's data after a script lands on it. */
class Page(val name: String, val dataCommands: String?)
