/*
 * Reads float attributes from a TypedArray, falling back to the default when the parser lacks the
 * named android attribute, and ORs each array's changing configurations into config.
 */
package obtelio

import android.content.res.TypedArray
import app.compat.CompatUtils
import model.Pool
import org.xmlpull.v1.XmlPullParser

data class AndroidObteLio(
  val xmlParser: XmlPullParser,
  var config: Int = 0
) {

  val pool = Pool(7)

  fun addConfig(value: Int) {
    config = config or value
  }

  fun readFloat(array: TypedArray, name: String, index: Int, defaultValue: Float): Float {
    val value =
      if (CompatUtils.hasAndroidAttribute(xmlParser, name)) array.getFloat(index, defaultValue)
      else defaultValue
    addConfig(array.getChangingConfigurations())
    return value
  }
}
