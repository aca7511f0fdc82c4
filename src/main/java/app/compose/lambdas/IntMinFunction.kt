package app.compose.lambdas

// Reference to kotlin.math.min for two ints.
object IntMinFunction : (Int, Int) -> Int {
    /**
     * Returns left when the two values are equal.
     */
    override fun invoke(left: Int, right: Int): Int = kotlin.math.min(left, right)
}
