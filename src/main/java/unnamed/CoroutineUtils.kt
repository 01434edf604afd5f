package unnamed

/** Static helpers the files call by this name (kotlin/kotlinx/Room functions and app helpers). */
object CoroutineUtils {

    @JvmStatic
    fun throwOnFailure(result: Any?) = Results.throwOnFailure(result)
}
