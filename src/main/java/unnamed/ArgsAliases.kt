package unnamed

// ArgsInvoker's names: the status tab's 5-ary combine transform, its screen, and the
// function supertype shared by that transform and CombineBlock.
typealias ArgsBlock = StatusCombiner
typealias DataSource = StatusScreen
typealias LambdaBlock = Function<Any?>
