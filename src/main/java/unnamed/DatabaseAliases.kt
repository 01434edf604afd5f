package unnamed

import androidx.room.RoomDatabase

// The package's names for Room's RoomDatabase.
typealias Context2 = RoomDatabase
