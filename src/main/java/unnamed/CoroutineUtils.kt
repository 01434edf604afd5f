package unnamed

/** Static helpers the files call by this name (kotlin/kotlinx/Room functions and app helpers). */
object CoroutineUtils {

    /** Stands for null inside a state flow (kotlinx NULL symbol). */
    @JvmField
    val NULL = Any()

    @JvmStatic
    fun throwOnFailure(result: Any?) = Results.throwOnFailure(result)
}
