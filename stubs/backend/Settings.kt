// Settings area of the server stand-in: muted conversations.
package backend

val settingsRoutes = mapOf<String, (Call) -> Any?>(
    "get/disturb" to { c -> c.user.disturb },
)
