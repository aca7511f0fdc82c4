/*
 * Parameter map whose string form puts Parameters before the base class's values string.
 */
package app.ui.util

public class Parameters(values: Map<String, List<String>>) : ParametersBase(values), ParameterValues {
    public override fun toString(): String = "Parameters ${valuesString()}"

}
