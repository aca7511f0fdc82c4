package app.player2

/**
 * Function reference to the row-flatness check, applied to a row index.
 */
class RowFlatFunction(private val values: IntArray) : Function1<Int, Boolean> {
    /**
     * True when the given row is uniform across the captured values.
     */
    override fun invoke(row: Int): Boolean {
        return CoverDetector.isUniformRows(row, this.values)
    }
}
