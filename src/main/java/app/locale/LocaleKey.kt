/*
 * Makes locales usable as map keys by comparing and hashing their language tags, so two Locale
 * objects with the tag "en-US" count as the same key.
 */
package app.locale

import java.util.Locale

class LocaleKey(val locale: Locale) {
    override fun equals(other: Any?): Boolean {
        return other != null &&
                other is LocaleKey &&
                locale.toLanguageTag() == other.locale.toLanguageTag()
    }

    override fun hashCode(): Int {
        return locale.toLanguageTag().hashCode()
    }

    override fun toString(): String = locale.toLanguageTag()
}
