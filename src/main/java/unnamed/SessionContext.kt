package unnamed

import androidx.sqlite.SQLiteConnection

/** The raw SQLite connection of a pooled Room connection; hands every call on to it. */
class SessionContext(raw: SQLiteConnection) : SQLiteConnection by raw
