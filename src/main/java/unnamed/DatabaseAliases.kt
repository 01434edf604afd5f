package unnamed

import androidx.room.RoomDatabase

// Names under which the files use Room's RoomDatabase.
typealias Context2 = RoomDatabase
