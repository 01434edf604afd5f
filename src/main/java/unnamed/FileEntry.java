package unnamed;

/** Stand-in for profileinstaller's DexProfileData (one dex file's profile). */
public final class FileEntry {
}
