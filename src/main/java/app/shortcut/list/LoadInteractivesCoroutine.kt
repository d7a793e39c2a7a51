package app.shortcut.list

import app.session.UserSession

suspend fun ShortcutListFragment.loadInteractivesCoroutine() {
    // Interactives are loaded only when there is a current user.
    if (UserSession.currentUser() == null) return
    loadInteractives()
}
