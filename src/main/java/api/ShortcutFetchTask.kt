package api

/**
 * The same request as app.task2.FetchShortcutTask.
 */
typealias ShortcutFetchTask = app.task2.FetchShortcutTask
