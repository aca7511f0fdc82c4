/*
 * Holds a decision tree in five arrays; the generated equals compares these arrays by reference,
 * not by content.
 */
package app.binaryformat

data class DecisionTree(
    val feature: ShortArray,
    val threshold: DoubleArray,
    val left: ShortArray,
    val right: ShortArray,
    val leaf: DoubleArray,
)
