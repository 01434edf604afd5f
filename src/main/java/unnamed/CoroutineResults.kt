package unnamed

/** Base of ServerUrlValidator's results; its companion holds static helpers the files call by this name. */
abstract class CoroutineResults
